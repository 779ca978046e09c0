/*
 * Calls the job certification, job student and job detail exports and checks their workbooks
 * through header and row slices, so time-dependent columns stay out. Form exports go through
 * exportForm and JSON ones through export. The last test instead posts, reads the file name from
 * the answer, and hands the pending task to finishedWorkbook to get the workbook. Several tests
 * pin how a status turns into a label, such as awaiting marking, pending review or a dash.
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
 * Job certification, job student and job detail exports, called as a user would call them and read
 * back from storage. Times are left out: they are written in the server's time zone.
 */
class TrainingJobExportTest extends ExportTestBase {

    @Test
    void selectUserTrainTaskByExeclListsTheStageTaskUsers() throws Exception {
        XSSFWorkbook workbook = exportForm("/training/jobCertification/selectUserTrainTaskByExecl",
                Map.of("stageTaskId", 1, "taskName", "店长/认证"));
        // The sheet name is the taskName with its slash dropped: "店长/认证" becomes "店长认证".
        assertEquals("店长认证", workbook.getSheetName(0));
        assertEquals(Arrays.asList("id", "账号", "姓名", "工号", "角色", "岗位", "上级", "部门"), row(workbook, 0).subList(0, 8));
        assertEquals(Arrays.asList("1.0", "zhangsan", "zhangsan", "E001", "店长", "店长", "王经理", "华东区/上海一店"), row(workbook, 1).subList(0, 8));
        // Time used is written as hours:minutes:seconds here, unlike the minute counts of the
        // course exports.
        assertEquals(Arrays.asList("00:45:00", "未通过"), row(workbook, 1).subList(10, 12));
        // The second user's status reads as awaiting marking, so this column holds more than pass
        // and fail.
        assertEquals("待批阅", row(workbook, 2).get(11));
    }

    @Test
    void selectUserPaperByExeclSummaryAddsOrganizeLevelsAndBestScore() throws Exception {
        XSSFWorkbook workbook = exportForm("/training/jobCertification/selectUserPaperByExecl",
                Map.of("stageTaskId", 1, "taskName", "店长认证", "exportStatus", 1));
        // exportStatus 1 is the summary layout. Six organization columns follow the department,
        // then finish time, exam count, average time, score and status.
        assertEquals(Arrays.asList("部门", "一级组织", "二级组织", "三级组织", "四级组织", "五级组织", "门店", "完成时间", "考试次数", "平均时长", "考试分数", "状态"),
                row(workbook, 0).subList(7, 19));
        // The id is "1" rather than "1.0" in this layout.
        assertEquals(Arrays.asList("1", "zhangsan"), row(workbook, 1).subList(0, 2));
        assertEquals(Arrays.asList("总部/华东区", "总部", "华东区", "", "", "", "上海一店"), row(workbook, 1).subList(7, 14));
        assertEquals(Arrays.asList("1", "00:45:00", "90", "未通过"), row(workbook, 1).subList(15, 19));
        assertEquals("待批阅", row(workbook, 2).get(18));
    }

    @Test
    void selectUserPaperByExeclDetailShowsScoreOnlyWhenMarked() throws Exception {
        XSSFWorkbook workbook = exportForm("/training/jobCertification/selectUserPaperByExecl",
                Map.of("stageTaskId", 1, "taskName", "店长认证", "exportStatus", 2));
        // exportStatus 2 is the detail layout, whose last four header cells are hand-in time, time
        // used, score and status.
        assertEquals(Arrays.asList("交卷时间", "用时", "成绩", "状态"), row(workbook, 0).subList(14, 18));
        assertEquals(Arrays.asList("00:45:00", "90", "通过"), row(workbook, 1).subList(15, 18));
        // A paper still in progress keeps its time used but dashes the score.
        assertEquals(Arrays.asList("01:20:00", "-", "考试中"), row(workbook, 2).subList(15, 18));
    }

    @Test
    void selectUserOfflineByExeclShowsHoursByIsAllTime() throws Exception {
        XSSFWorkbook workbook = exportForm("/training/jobCertification/selectUserOfflineByExecl",
                Map.of("stageTaskId", 1, "taskName", "店长认证"));
        // Each row starts with the offline class name, then the user id and account.
        assertEquals(Arrays.asList("线下课", "用户ID", "账号"), row(workbook, 0).subList(0, 3));
        assertEquals(Arrays.asList("岗位认证一期", "1.0", "zhangsan"), row(workbook, 1).subList(0, 3));
        // Row 1 has use time 45.0, zero cut time, a 0% rate, score 90 and a pass. Row 2 keeps only
        // its score, 45, and dashes the other four.
        assertEquals(Arrays.asList("45.0", "0", "0%", "90", "通过"), row(workbook, 1).subList(13, 18));
        assertEquals(Arrays.asList("-", "-", "-", "45", "-"), row(workbook, 2).subList(13, 18));
    }

    @Test
    void studenTanalyseExportShowsProgressAndPassStatus() throws Exception {
        XSSFWorkbook workbook = exportForm("/training/jobStudent/studenTanalyseExport",
                Map.of("groupId", 1, "jobId", 1, "taskName", "店长认证"));
        assertEquals(Arrays.asList("学习状态", "通过状态", "证书"), row(workbook, 0).subList(10, 13));
        assertEquals(Arrays.asList("1.0", "zhangsan", "张三"), row(workbook, 1).subList(0, 3));
        // Learning status joins a label and done over total with a full-width colon. Pass status
        // here reads as pending review.
        assertEquals(Arrays.asList("进行中：3/3", "待审核"), row(workbook, 1).subList(10, 12));
        // The second user shows "- -" for pass status rather than a label.
        assertEquals(Arrays.asList("未开始：1/3", "- -"), row(workbook, 2).subList(10, 12));
    }

    @Test
    void selectUserJobDetailByExcelShowsRatesAndTaskTypes() throws Exception {
        // An empty JSON object is enough to start this export.
        XSSFWorkbook workbook = export("/job/selectUserJobDetailByExcel", new JSONObject());
        assertEquals("岗位认证学员明细", workbook.getSheetName(0));
        // The header has 26 cells.
        assertEquals(26, row(workbook, 0).size());
        // Rates are written with two decimals and a percent sign.
        assertEquals(Arrays.asList("80.00%", "陈列标准课程", "培训名称", "100.00%", "进行中"), row(workbook, 1).subList(9, 14));
        // a training task shows its time under 用时, an exam under 平均用时
        assertEquals(Arrays.asList("50分钟", "100", "60", "88", "2", "--"), row(workbook, 1).subList(19, 25));
        // Row 2 is an exam task: its 用时 cell is "--" and its average time, 35分钟, sits at column
        // 24.
        assertEquals(Arrays.asList("--", "100", "60", "52", "1", "35分钟"), row(workbook, 2).subList(19, 25));
        // a task of no known type awaiting review shows its use time in neither column
        assertEquals(Arrays.asList("--", "待审核"), Arrays.asList(row(workbook, 3).get(11), row(workbook, 3).get(13)));
        assertEquals(Arrays.asList("--", "--"), Arrays.asList(row(workbook, 3).get(19), row(workbook, 3).get(24)));
    }

    @Test
    void selectJobStudentDetailByExeclNamesAnXlsxFile() throws Exception {
        // This export is checked through its answer first. data[0].name carries the file name,
        // which is checked only by prefix and extension.
        JSONObject answer = postJson("/job/selectJobStudentDetailByExecl", new JSONObject());
        String name = answer.getJSONArray("data").getJSONObject(0).getString("name");
        assertTrue(name.startsWith("岗位认证学员详情_") && name.endsWith(".xlsx"), name);
        XSSFWorkbook workbook = finishedWorkbook(pendingTask(answer));
        assertEquals(Arrays.asList("1.0", "zhangsan", "zhangsan", "E001"), row(workbook, 1).subList(0, 4));
        // Learning status here separates label and done/total with a plain space, unlike the
        // full-width colon of the job student export.
        assertEquals(Arrays.asList("进行中 4/5", "40", "48", "待审核", "店长岗位认证", "店长成长地图"), row(workbook, 1).subList(10, 16));
        // A user not yet started shows a dash in column 13, where row 1 has its review status.
        assertEquals(Arrays.asList("未开始 2/5", "-"), Arrays.asList(row(workbook, 2).get(10), row(workbook, 2).get(13)));
    }
}
