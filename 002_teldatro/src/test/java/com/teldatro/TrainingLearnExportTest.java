/*
 * Runs the learning-task exports (training, paper summary and details, offline, work and
 * per-project user analysis) with form parameters and checks slices of the header and first data
 * rows. PERSON holds the six person cells, account through superior, that most of these exports
 * write from column 2, so a change to that block shows in every test using it. Cells that depend
 * on the clock are checked by pattern or suffix instead of value.
 */
package com.teldatro;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The learning-task exports of TrainingLearnController, called as a user would call them, read back
 * from the uploaded workbook.
 */
class TrainingLearnExportTest extends ExportTestBase {

    /**
     * Matches columns 2 to 7 of a data row. The paper summary is not checked with it, since its
     * role cell joins two roles.
     */
    private static final List<String> PERSON = Arrays.asList("zhangsan", "zhangsan", "E001", "店长", "店长", "王经理");

    @Test
    void trainTaskExport() throws Exception {
        XSSFWorkbook workbook = exportForm("/training/learn/selectUserTrainTaskByExecl", Map.of("taskName", "培训任务", "taskId", 1));
        assertEquals("培训任务", workbook.getSheetName(0));
        assertEquals(Arrays.asList("班级名称", "用户ID", "账号", "学员姓名"), row(workbook, 0).subList(0, 4));
        assertEquals(Arrays.asList("学习时长", "状态"), row(workbook, 0).subList(12, 14));
        // Column 0 holds the class name pieces, each followed by a dash, the last one included.
        assertEquals(Arrays.asList("2024年5月新员工班-第一组-", "1.0"), row(workbook, 1).subList(0, 2));
        assertEquals(PERSON, row(workbook, 1).subList(2, 8));
        // Learning time is written as hours:minutes:seconds.
        assertEquals(Arrays.asList("00:35:10", "未通过"), row(workbook, 1).subList(12, 14));
    }

    @Test
    void paperTaskSummaryExport() throws Exception {
        XSSFWorkbook workbook = exportForm("/training/learn/selectUserPaperTaskByExecl", Map.of("taskName", "考试任务", "taskId", 1));
        // The validity column sits between store and finish time, so this summary is one column
        // wider than the course paper summary.
        assertEquals(Arrays.asList("门店", "考试有效期", "完成时间", "考试次数", "平均时长", "考试分数", "状态"), row(workbook, 0).subList(14, 21));
        assertEquals(Arrays.asList("1", "zhangsan", "zhangsan", "E001", "店长,督导", "店长", "王经理", "总部/华东区", "总部", "华东区", "", "", "", "上海一店"),
                row(workbook, 1).subList(1, 15));
        // the validity is "start-end", both formatted
        assertTrue(row(workbook, 1).get(15).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d-\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"), row(workbook, 1).get(15));
        // The cells read exam count 1, average time 00:35:10 and score 88.
        assertEquals(Arrays.asList("1", "00:35:10", "88", "未通过"), row(workbook, 1).subList(17, 21));
    }

    @Test
    void paperTaskDetailsLayout() throws Exception {
        XSSFWorkbook workbook = exportForm("/training/learn/selectUserPaperTaskByExecl", Map.of("taskName", "考试任务", "taskId", 1, "exportStatus", 2));
        assertEquals(Arrays.asList("交卷时间", "用时", "成绩", "状态"), row(workbook, 0).subList(16, 20));
        // The detail layout has 20 columns, two more than the course paper details.
        assertEquals(20, row(workbook, 0).size());
        // the details list reads 3 as pass, where the summary reads it as fail
        assertEquals(Arrays.asList("00:35:10", "88", "通过"), row(workbook, 1).subList(17, 20));
        // A paper still in progress keeps its time used and dashes the score.
        assertEquals(Arrays.asList("00:50:02", "-", "考试中"), row(workbook, 2).subList(17, 20));
    }

    @Test
    void offlineTaskExport() throws Exception {
        // The sheet name is fixed for this export; the dotted taskName does not reach it.
        XSSFWorkbook workbook = exportForm("/training/learn/selectUserOfflineTaskByExecl", Map.of("taskName", "线下任务.v1", "taskId", 1));
        assertEquals("学员档案", workbook.getSheetName(0));
        assertEquals(Arrays.asList("活动时间课时", "签到时间", "签退时间", "参与人数课时", "缺勤次数课时", "出勤", "阅卷分数", "通过状态"), row(workbook, 0).subList(10, 18));
        assertEquals(PERSON, row(workbook, 1).subList(2, 8));
        // Row 1 uses 35.2 hours with no cut time and a 0% rate, then score 88.
        assertEquals(Arrays.asList("35.2", "0", "0%", "88", "未通过"), row(workbook, 1).subList(13, 18));
        // a task counted by the whole time shows no use time, cut time or rate
        assertEquals(Arrays.asList("-", "-", "-", "55.5", "-"), row(workbook, 2).subList(13, 18));
    }

    @Test
    void workTaskExport() throws Exception {
        XSSFWorkbook workbook = exportForm("/training/learn/selectUserWorkTaskByExecl", Map.of("taskName", "作业任务", "taskId", 1));
        assertEquals("作业任务", workbook.getSheetName(0));
        // Work rows carry the answer text and an attachment URL before status, score, reviewer and
        // remark.
        assertEquals(Arrays.asList("作答内容", "附件", "状态", "成绩", "审核人", "评语"), row(workbook, 0).subList(11, 17));
        assertEquals(PERSON, row(workbook, 1).subList(2, 8));
        assertEquals(Arrays.asList("陈列已按标准完成", "http://127.0.0.1:18080/stub/storage/work-1.jpg", "未通过", "88", "王经理", "很好"),
                row(workbook, 1).subList(11, 17));
        // a task still open has a start but no end yet
        assertTrue(row(workbook, 2).get(9).endsWith(" -> "), row(workbook, 2).get(9));
    }

    @Test
    void userTaskExport() throws Exception {
        XSSFWorkbook workbook = exportForm("/training/learn/selectUserTaskByExecl", Map.of("projectName", "新员工项目", "projectId", 1));
        assertEquals("学员分析", workbook.getSheetName(0));
        assertEquals(Arrays.asList("学习状态", "总分", "通过状态"), row(workbook, 0).subList(12, 15));
        assertEquals(PERSON, row(workbook, 1).subList(2, 8));
        // Learning status gives done over total tasks, 4/4, and the total score is written with
        // one decimal.
        assertEquals(Arrays.asList("进行中 4/4", "95.3", "通过"), row(workbook, 1).subList(12, 15));
    }
}
