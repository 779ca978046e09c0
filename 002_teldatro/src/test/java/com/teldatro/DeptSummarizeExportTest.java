/*
 * Checks the department summary export, whose selectedColumn value lists column names. The export
 * writes the known columns in a fixed order, skips names it does not know, and splits self-study
 * counts into two columns.
 */
package com.teldatro;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Department study summary export: columns chosen by selectedColumn, written in the enum's order.
 */
class DeptSummarizeExportTest extends ExportTestBase {

    @Test
    void exportSummarizeExcelWritesTheChosenColumnsInEnumOrder() throws Exception {
        XSSFWorkbook workbook = export("/training/dept/exportSummarizeExcel",
                Map.of("selectedColumn", "PASS_RATIO,DEPT_NAME,TOTAL_STUDY_TIME_STR,CAL_DAY"));
        // Asked as pass ratio, department, study time, day, the header comes out as department,
        // day, study time, pass ratio, so the order inside selectedColumn has no effect.
        assertEquals(Arrays.asList("部门", "日期", "总学习时长", "通过率"), row(workbook, 0));
        assertEquals(Arrays.asList("上海一店", "2024-05-06", "12小时30分", "90"), row(workbook, 1));
        assertEquals(Arrays.asList("上海二店", "2024-05-06", "4小时10分", "60"), row(workbook, 2));
    }

    @Test
    void anUnknownColumnIsLeftOut() throws Exception {
        // The unknown name fails nothing; it is dropped from both header and data, leaving one
        // column.
        XSSFWorkbook workbook = export("/training/dept/exportSummarizeExcel", Map.of("selectedColumn", "NO_SUCH_COLUMN,DEPT_NAME"));
        assertEquals(Collections.singletonList("部门"), row(workbook, 0));
        assertEquals(Collections.singletonList("上海一店"), row(workbook, 1));
    }

    @Test
    void selfStudyAndCourseSelfStudyAreTwoColumns() throws Exception {
        XSSFWorkbook workbook = export("/training/dept/exportSummarizeExcel",
                Map.of("selectedColumn", "SELF_STUDY_USER_NUM,SELF_STUDY_COURSE_USER_NUM"));
        assertEquals(Arrays.asList("自主学习人次", "自主课程学习人次"), row(workbook, 0));
        // Each count keeps its own value, 10 and 7 in the first data row, so neither column sums
        // or copies the other.
        assertEquals(Arrays.asList("10", "7"), row(workbook, 1));
    }
}
