/*
 * Posts the training analysis exports as form parameters, waits for each export task to finish,
 * and checks sheet names, header order and cell text. An excelStr flag list switches the optional
 * user columns on or off, and each export's result columns follow whatever the flags say. A flag
 * list that is too short ends the task at status 3, and an unknown training makes the request fail
 * before any pending task is returned.
 */
package com.teldatro;

import com.alibaba.fastjson.JSONObject;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Training analysis exports (material, paper, learner, certificate and exam results), called as a
 * user would call them and read back from storage.
 */
class TrainingAnalysisExportTest extends ExportTestBase {

    /**
     * With all 21 flags on, the learner export writes 21 columns; with only three flags, its task
     * fails.
     */
    private static final String ALL_ON = "1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1";

    @Test
    void getMaterialDetailExcelWritesTheSwitchedOnColumnsThenTheFixedOnes() throws Exception {
        // switches: account, name, role, first organize level, store
        XSSFWorkbook workbook = exportForm("/analysis/getMaterialDetailExcel",
                Map.of("trainingId", 1, "materialId", 1, "excelStr", "0,1,1,0,1,0,0,0,1,0,0,0,0,1"));
        // Flags 1, 2, 4, 8 and 13 are on, giving five user columns and no id column.
        assertEquals("学员学习明细", workbook.getSheetName(0));
        // Six result columns follow that no flag controls: start, finish, last study, duration,
        // progress and state.
        assertEquals(Arrays.asList("账号", "学员姓名", "角色", "一级组织", "门店", "开始时间", "完成时间", "最近学习时间", "学习时长", "学习进度", "学习状态"),
                row(workbook, 0));
        // A user's several roles share one cell joined by a comma. The duration is text in
        // minutes, and progress carries a percent sign.
        assertEquals(Arrays.asList("zhangsan", "张三", "店长,督导", "总部", "上海一店", "2024-05-06 09:30", "2024-05-06 10:15", "2024-05-06 10:15", "45分钟", "100%", "已完成"),
                row(workbook, 1));
        assertEquals(Arrays.asList("lisi", "李四", "店员"), row(workbook, 2).subList(0, 3));
    }

    @Test
    void getPaperDetailExcelWithoutSwitchesWritesOnlyTheResultColumns() throws Exception {
        // No excelStr is sent, so no user column appears at all.
        XSSFWorkbook workbook = exportForm("/analysis/getPaperDetailExcel", Map.of("trainingId", 1, "paperId", 1));
        assertEquals(Arrays.asList("完成时间", "考试次数", "考试时间", "成绩", "状态"), row(workbook, 0));
        // The exam count prints as 1 without .0, so it is a text cell. The score prints as 92.0,
        // so it is numeric.
        assertEquals(Arrays.asList("2024-05-06 10:15", "1", "45分钟", "92.0", "已通过"), row(workbook, 1));
        assertEquals(Arrays.asList("2024-05-07 15:20", "2", "1小时20分钟", "48.5", "未通过"), row(workbook, 2));
    }

    @Test
    void getLearnerExcelReadsTheStudyStatusLabelFromTheBundle() throws Exception {
        JSONObject answer = postForm("/analysis/getLearnerExcel", Map.of("trainingId", 1, "excelStr", ALL_ON));
        String name = answer.getJSONArray("data").getJSONObject(0).getString("name");
        // The file name begins with the training's name, then the analysis label and a suffix
        // ending in .xlsx.
        assertTrue(name.startsWith("新员工入职培训_学员分析_") && name.endsWith(".xlsx"), name);
        XSSFWorkbook workbook = finishedWorkbook(pendingTask(answer));
        assertEquals(21, row(workbook, 0).size());
        // The id is numeric and prints as 1.0. Cells 17 to 20 end each row with duration,
        // progress, study state and exam state.
        assertEquals(Arrays.asList("1.0", "zhangsan", "张三", "E001"), row(workbook, 1).subList(0, 4));
        assertEquals(Arrays.asList("45分钟", "100%", "已完成", "已通过"), row(workbook, 1).subList(17, 21));
        assertEquals(Arrays.asList("1小时20分钟", "60%", "进行中", "未考试"), row(workbook, 2).subList(17, 21));
    }

    @Test
    void getLearnerExcelWithTooFewSwitchesIsMarkedFailed() throws Exception {
        // The task is created and returned, then ends at 3 instead of 2. taskId is used because
        // pendingTask would fail its status-1 check if the task had already moved on.
        assertEquals(3, endStatus(taskId(postForm("/analysis/getLearnerExcel", Map.of("trainingId", 1, "excelStr", "0,1,1")))));
    }

    @Test
    void getLearnerExcelOfAnUnknownTrainingSavesNoTask() {
        JSONObject answer = postForm("/analysis/getLearnerExcel", Map.of("trainingId", 404, "excelStr", ALL_ON));
        // Training 404 yields a failed answer with the generic system-error message instead of a
        // pending task.
        assertFalse(answer.getBooleanValue("success"));
        assertEquals("系统错误", answer.getString("message"));
    }

    @Test
    void getCertificateDetailByExeclShowsOriginValidityAndStatus() throws Exception {
        // userId carries two ids, comma-separated, in one form value.
        XSSFWorkbook workbook = exportForm("/analysis/getCertificateDetailByExecl", Map.of("userId", "1,2", "userName", "", "status", 1));
        assertEquals("证书明细", workbook.getSheetName(0));
        assertEquals(Arrays.asList("来源", "任务名称", "发证人", "发证时间", "证书有效期", "状态"), row(workbook, 0).subList(8, 14));
        assertEquals(Arrays.asList("11.0", "zhangsan", "E001"), row(workbook, 1).subList(0, 3));
        // twelve months of validity from the issue day
        assertEquals(Arrays.asList("自动发放", "店长岗位认证", "王经理", "2024/05/06", "2025/05/06", "有效"), row(workbook, 1).subList(8, 14));
        // A manually issued certificate without an expiry reads as permanently valid, and this
        // one's status is the revoked label.
        assertEquals(Arrays.asList("手动", "店长岗位认证", "王经理", "2024/05/07", "永久有效", "已收回"), row(workbook, 2).subList(8, 14));
    }

    @Test
    void selectUserExamByExeclScoreLayout() throws Exception {
        // exportStatus 1 picks the score layout. The next test's 2 picks the detail layout, and
        // the remaining filters are all zero.
        JSONObject answer = postForm("/analysis/selectUserExamByExecl", Map.of("paperId", 1, "exportStatus", 1, "userName", "",
                "status", 0, "orderBy", 0, "order", 0, "userPaperType", 0));
        assertTrue(answer.getJSONArray("data").getJSONObject(0).getString("name").startsWith("陈列标准考试_考生成绩_"));
        XSSFWorkbook workbook = finishedWorkbook(pendingTask(answer));
        assertEquals("考生成绩", workbook.getSheetName(0));
        assertEquals(Arrays.asList("完成时间", "考试次数", "平均时长", "成绩", "状态"), row(workbook, 0).subList(14, 19));
        // The id prints as 1, so it is text here. Cells 1 and 2 both hold the account.
        assertEquals(Arrays.asList("1", "zhangsan", "zhangsan", "E001"), row(workbook, 1).subList(0, 4));
        // The department path comes first, then five organize levels with levels three to five
        // empty, then the store.
        assertEquals(Arrays.asList("总部/华东区", "总部", "华东区", "", "", "", "上海一店"), row(workbook, 1).subList(7, 14));
        assertEquals(Arrays.asList("1", "00:45:00", "92", "通过"), row(workbook, 1).subList(15, 19));
        // Times are hh:mm:ss text. The second learner's exam count is a dash, and 92 and 48.5
        // print as written, so scores are text.
        assertEquals(Arrays.asList("-", "01:20:00", "48.5", "未通过"), row(workbook, 2).subList(15, 19));
    }

    @Test
    void selectUserExamByExeclDetailLayout() throws Exception {
        XSSFWorkbook workbook = exportForm("/analysis/selectUserExamByExecl", Map.of("paperId", 1, "exportStatus", 2, "userName", "",
                "status", 0, "orderBy", 0, "order", 0, "userPaperType", 0));
        assertEquals("考生明细", workbook.getSheetName(0));
        // This layout has a hand-in time instead of the finish time and no exam count, so it ends
        // at cell 17, one column short of the score layout.
        assertEquals(Arrays.asList("交卷时间", "用时", "成绩", "状态"), row(workbook, 0).subList(14, 18));
        // Cell 7 holds the path below the first level and cell 8 the first level, unlike the score
        // layout's full path.
        assertEquals(Arrays.asList("华东区/上海一店", "总部"), row(workbook, 1).subList(7, 9));
        assertEquals(Arrays.asList("00:45:00", "92", "通过"), row(workbook, 1).subList(15, 18));
        assertEquals(Arrays.asList("01:20:00", "48.5", "未通过"), row(workbook, 2).subList(15, 18));
    }
}
