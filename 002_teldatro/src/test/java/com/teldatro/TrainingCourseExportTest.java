/*
 * Drives each course export with form parameters and checks the sheet name, the header row (row 0)
 * and slices of the user rows below it. Cells are read back as strings, so numeric ids show as
 * "1.0" in most exports but as "1" in the paper result export. The one failure case checks only
 * the end status of the saved task, not a workbook.
 */
package com.teldatro;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The course exports of TrainingCourseController, called as a user would call them, read back from
 * the uploaded workbook (task 1 and 2, course 1 of the training stand-in; user 1 of group 1).
 */
class TrainingCourseExportTest extends ExportTestBase {

    /**
     * The flags in excelStr are 0/1 by position. Seven are set here (1, 2, 4, 7, 8, 13, 17), yet
     * the header has eight cells: id comes first even though flag 0 is 0.
     */
    @Test
    void courseUserAnalysisWritesTheFlaggedColumns() throws Exception {
        // flags: 1 account, 2 name, 4 role, 7 department, 8 first level, 13 store, 17 status
        XSSFWorkbook workbook = exportForm("/training/course/selectCourseUserAnalysisByExecl",
                Map.of("courseId", 1, "excelStr", "0,1,1,0,1,0,0,1,1,0,0,0,0,1,0,0,0,1"));
        assertEquals("学员分析", workbook.getSheetName(0));
        assertEquals(Arrays.asList("id", "账号", "姓名", "角色", "部门", "一级组织", "门店", "学习状态"), row(workbook, 0));
        // Role joins several roles with a comma. Department runs from the top level down. The
        // learning status adds done over total, here 3/3.
        assertEquals(Arrays.asList("1.0", "张三", "zhangsan", "店长,督导", "总部/华东区", "总部", "上海一店", "已完成(按时) 3/3"), row(workbook, 1));
    }

    @Test
    void courseUserAnalysisWithTooFewFlagsIsMarkedFailed() throws Exception {
        // Only three flags are sent, against the 18 used above. The request still answers with a
        // task id, but that task ends in status 3 instead of producing a workbook.
        assertEquals(3, endStatus(taskId(postForm("/training/course/selectCourseUserAnalysisByExecl", Map.of("courseId", 1, "excelStr", "0,1,1")))));
    }

    @Test
    void courseMaterialExport() throws Exception {
        XSSFWorkbook workbook = exportForm("/training/course/selectCourseMaterialByExecl", Map.of("taskId", 1));
        // Columns 8 and 9 are left out of the check, so only the leading person columns and the
        // trailing study figures are pinned.
        assertEquals(Arrays.asList("id", "账号", "姓名", "工号", "角色", "岗位", "上级", "部门"), row(workbook, 0).subList(0, 8));
        assertEquals(Arrays.asList("学习次数", "学习时长", "状态"), row(workbook, 0).subList(10, 13));
        // Here the department holds region and store, where the course analysis export wrote it
        // from the head office down.
        assertEquals(Arrays.asList("1.0", "zhangsan", "zhangsan", "E001", "店长", "店长", "王经理", "华东区/上海一店"), row(workbook, 1).subList(0, 8));
        assertEquals(Arrays.asList("2.0", "45分钟", "已完成"), row(workbook, 1).subList(10, 13));
    }

    @Test
    void courseTrainingExportFillsTheLevelAndStoreColumns() throws Exception {
        // With exportStatus 1 the header carries five organization levels and a store after the
        // department, which pushes the status out to column 18.
        XSSFWorkbook workbook = exportForm("/training/course/selectCourseTrainingByExecl", Map.of("taskId", 1, "exportStatus", 1));
        assertEquals(Arrays.asList("上级", "部门", "一级组织", "二级组织", "三级组织", "四级组织", "五级组织", "门店"), row(workbook, 0).subList(6, 14));
        assertEquals("状态", row(workbook, 0).get(18));
        // superior and department come from the organize stand-in, levels and store too
        assertEquals(Arrays.asList("1.0", "zhangsan", "zhangsan", "E001", "店长", "店长", "王经理", "总部/华东区", "总部", "华东区", "", "", "", "上海一店"),
                row(workbook, 1).subList(0, 14));
        // Unused levels below the second come out as empty strings, not dropped cells. That is why
        // count, duration and status sit at 16 to 18, six columns further right than in the
        // material export.
        assertEquals(Arrays.asList("2.0", "45分钟", "已完成"), row(workbook, 1).subList(16, 19));
    }

    @Test
    void coursePaperResultExport() throws Exception {
        // Task 2 is the exam task in this data; without exportStatus the sheet is the result
        // summary.
        XSSFWorkbook workbook = exportForm("/training/course/selectCoursePaperByExecl", Map.of("taskId", 2));
        assertEquals("考试成绩", workbook.getSheetName(0));
        assertEquals(Arrays.asList("门店", "完成时间", "考试次数", "平均时长", "成绩", "状态"), row(workbook, 0).subList(13, 19));
        assertEquals(Arrays.asList("1", "zhangsan", "zhangsan", "E001", "店长", "店长", "王经理", "总部/华东区", "总部", "华东区", "", "", "", "上海一店"),
                row(workbook, 1).subList(0, 14));
        // The id here is "1", not "1.0". The cells after the store hold exam count, average time,
        // score and pass status.
        assertEquals(Arrays.asList("1", "45分钟", "92.5", "通过"), row(workbook, 1).subList(15, 19));
        // status 2 is still in the exam: no count, time or score
        assertEquals(Arrays.asList("-", "-", "-", "-", "考试中"), row(workbook, 2).subList(14, 19));
    }

    @Test
    void coursePaperDetailsLayout() throws Exception {
        // exportStatus 2 switches to the detail layout: another sheet name and 18 columns, with
        // hand-in time and time used in place of count and average.
        XSSFWorkbook workbook = exportForm("/training/course/selectCoursePaperByExecl", Map.of("taskId", 2, "exportStatus", 2));
        assertEquals("考试成绩明细", workbook.getSheetName(0));
        assertEquals(Arrays.asList("门店", "交卷时间", "用时", "成绩", "状态"), row(workbook, 0).subList(13, 18));
        assertEquals(18, row(workbook, 0).size());
        assertEquals(Arrays.asList("45分钟", "92.5", "通过"), row(workbook, 1).subList(15, 18));
        // A user still in the exam has a time used but a dash for the score.
        assertEquals(Arrays.asList("20分钟", "-", "考试中"), row(workbook, 2).subList(15, 18));
    }

    @Test
    void courseWorkExport() throws Exception {
        // The work export shares the organization-level columns of the paper export, but its
        // department holds region and store.
        XSSFWorkbook workbook = exportForm("/training/course/selectCourseWorkByExecl", Map.of("taskId", 2));
        assertEquals("答题结果", workbook.getSheetName(0));
        assertEquals(Arrays.asList("id", "账号", "学员姓名", "工号"), row(workbook, 0).subList(0, 4));
        assertEquals(Arrays.asList("门店", "提交时间", "作答次数", "成绩", "状态"), row(workbook, 0).subList(13, 18));
        assertEquals(Arrays.asList("华东区/上海一店", "总部", "华东区", "", "", "", "上海一店"), row(workbook, 1).subList(7, 14));
        // Column 15 is the answer count, 10 for row 1. Row 2 has a score of 58.
        assertEquals(Arrays.asList("10.0", "92.5", "已通过"), row(workbook, 1).subList(15, 18));
        // status 2 is still answering
        assertEquals(Arrays.asList("8.0", "58", "进行中"), row(workbook, 2).subList(15, 18));
    }
}
