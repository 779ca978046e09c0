/*
 * Checks two exports that lay out their sheets differently. The download record opens with a title
 * row merged over its three columns, so its header is row 1. The examinee details keep the default
 * sheet name and start with the header.
 */
package com.teldatro;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The material-downloads export and the paper examinee-details export, called as a user would call
 * them, read back from the uploaded workbook.
 */
class TrainingMaterialPaperExportTest extends ExportTestBase {

    @Test
    void materialDownloadsExportHasTitleHeaderAndRows() throws Exception {
        XSSFWorkbook workbook = exportForm("/training/material/getMaterialDownloadsByExcel", Map.of("materialId", 1, "materialName", "陈列手册"));
        assertEquals("课件下载记录", workbook.getSheetName(0));
        assertEquals(Arrays.asList("课件《陈列手册》下载记录"), row(workbook, 0));
        // The merged title spans A1:C1, the width of the three header cells below.
        assertEquals("A1:C1", workbook.getSheetAt(0).getMergedRegion(0).formatAsString());
        assertEquals(Arrays.asList("下载时间", "姓名", "账号"), row(workbook, 1));
        assertEquals(Arrays.asList("张三", "zhangsan"), row(workbook, 2).subList(1, 3));
    }

    @Test
    void examineeDetailsExport() throws Exception {
        // This export goes through export with a plain map, not exportForm.
        XSSFWorkbook workbook = export("/trainingPaper/selectExamineeDetailsByExecl", Map.of("paperId", 1));
        assertEquals("Sheet0", workbook.getSheetName(0));
        assertEquals(Arrays.asList("id", "账号", "姓名", "考生类型", "工号", "角色", "部门", "上级", "班级名称", "考试状态"), row(workbook, 0).subList(0, 10));
        assertEquals(Arrays.asList("IP", "答题时长", "分数", "通过状态", "切屏次数", "考试次数"), row(workbook, 0).subList(13, 19));
        assertEquals(Arrays.asList("1.0", "zhangsan", "zhangsan", "访客", "E001", "店长", "华东区/上海一店", "王经理", "2024年5月新员工班", "已交卷"),
                row(workbook, 1).subList(0, 10));
        // Score, cut count and exam count read back with a trailing .0, while time used is
        // hours:minutes:seconds.
        assertEquals(Arrays.asList("192.168.1.11", "00:45:00", "90.0", "通过", "0.0", "1.0"), row(workbook, 1).subList(13, 19));
    }
}
