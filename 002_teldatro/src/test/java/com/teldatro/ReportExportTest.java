/*
 * Checks the department report and the per-user report exports. Each request carries a date range
 * and a JSON list of column names. The reply names a file built from that range, and the stored
 * workbook holds the chosen columns in a fixed order. Missing or unknown values become blank
 * cells, and a user without courses gets dashes.
 */
package com.teldatro;

import com.alibaba.fastjson.JSONObject;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Department and per-user training report exports.
 */
class ReportExportTest extends ExportTestBase {

    @Test
    void departmentReportTakesColumnsInAnyCaseAndWritesThemInFixedOrder() throws Exception {
        // The names arrive in mixed case and as time, department, count; the header comes out as
        // department, count, time.
        JSONObject answer = postJson("/report/getDepartmentTrainingReportByExport", Map.of(
                "excelStr", Arrays.asList("userTime", "departmentName", "USERCOUNT"), "startDate", "2024-05-01", "endDate", "2024-05-31"));
        String name = answer.getJSONArray("data").getJSONObject(0).getString("name");
        // The range 2024-05-01 to 2024-05-31 appears as 20240501-20240531 between the title and a
        // suffix ending in .xlsx.
        assertTrue(name.startsWith("部门培训报表-（20240501-20240531）-") && name.endsWith(".xlsx"), name);
        XSSFWorkbook workbook = finishedWorkbook(pendingTask(answer));
        assertEquals("部门培训报表", workbook.getSheetName(0));
        assertEquals(Arrays.asList("部门", "部门人数", "学习时长"), row(workbook, 0));
        assertEquals(Arrays.asList("上海一店", "14.0", "750.5"), row(workbook, 1));
        // The count is numeric and prints as 14.0. The study time prints as 750.5 and 250 with no
        // added .0, so it is written as text.
        assertEquals(Arrays.asList("上海二店", "9.0", "250"), row(workbook, 2));
    }

    @Test
    void userReportWritesOneRowPerCourseAndKeepsUnknownValuesInTheirColumn() throws Exception {
        JSONObject answer = postJson("/report/getUserReportByExport", Map.of("startDate", "2024-05-01", "endDate", "2024-05-31",
                "selectedColumn", Arrays.asList("SHOWNAME", "USERSTATUS", "NEWTRAININGCOUNT", "TRAININGNAME", "ISUSING", "FILETYPE", "ISSHOW", "DOWNLOADS", "STUDYTIME")));
        String name = answer.getJSONArray("data").getJSONObject(0).getString("name");
        assertTrue(name.startsWith("学习统计-个人维度-上传课程-(20240501-20240531)-"), name);
        XSSFWorkbook workbook = finishedWorkbook(pendingTask(answer));
        assertEquals("个人维度", workbook.getSheetName(0));
        assertEquals(Arrays.asList("姓名", "学员状态", "新增课程个数", "课程名称", "课程状态", "课程类型", "是否隐藏", "下载次数", "学习时长(min)"), row(workbook, 0));
        // Status codes are written as their label text, and numeric counts print as doubles.
        assertEquals(Arrays.asList("张三", "冻结", "2.0", "门店服务规范", "上架", "文档", "未隐藏", "3.0", "28.5"), row(workbook, 1));
        // unknown status, no course state, unknown type, no hidden flag, no study time: blank cells
        assertEquals(Arrays.asList("王五", "", "2.0", "新品介绍", "", "", "", "7.0"), row(workbook, 3));
        // the user's second course on the next row, under the course headers
        assertEquals(Arrays.asList("", "", "", "收银流程", "下架", "视频", "未隐藏", "1.0", "12.0"), row(workbook, 4));
        // a user without courses gets dashes in the course columns
        assertEquals(Arrays.asList("赵六", "正常", "0.0", "-", "-", "-", "-", "-", "-"), row(workbook, 5));
    }

    @Test
    void userReportLeavesAMissingStandardTimeEmpty() throws Exception {
        XSSFWorkbook workbook = finishedWorkbook(pendingTask(postJson("/report/getUserReportByExport", Map.of("startDate", "2024-05-01", "endDate", "2024-05-31",
                "selectedColumn", Arrays.asList("TRAININGNAME", "STANDARDTIME")))));
        // The missing standard time leaves no cell at all. row() stops at the last cell present,
        // so this row lists one value, not two.
        assertEquals(Arrays.asList("新品介绍"), row(workbook, 3));
        // The next course of the same user does have a standard time, printed as 15.0.
        assertEquals(Arrays.asList("收银流程", "15.0"), row(workbook, 4));
    }
}
