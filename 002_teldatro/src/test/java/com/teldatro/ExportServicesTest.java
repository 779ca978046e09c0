/*
 * Calls export services directly on the application's beans rather than over HTTP, then waits
 * until each export task reaches status 2 in the organize stub and reads the stored workbook back.
 * The shift exports return a JSON string whose data array holds the pending task. The upload path
 * takes a task saved beforehand with DownloadUtils.saveExportTask inside an ExportParam, together
 * with either a constant row class fed by collection JSON or an explicit head and item lists.
 */
package com.teldatro;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.config.ExportConst;
import com.teldatro.model.ExportParam;
import com.teldatro.pojo.OpenShiftExcelVo;
import com.teldatro.pojo.StudentReportVo;
import com.teldatro.service.TrainingShiftExeclService;
import com.teldatro.service.export.ExportService;
import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.utils.DownloadUtils;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The export services no controller calls, called on the started application's beans with the
 * session of user 1 in group 1 set on the calling thread, as the interceptor would set it.
 */
class ExportServicesTest extends ExportTestBase {

    @Autowired
    private TrainingShiftExeclService trainingShiftExeclService;

    @Autowired
    private ExportService exportService;

    /**
     * Runs before every test, so the session is in place on the thread that calls the service.
     */
    @BeforeEach
    void signIn() {
        signInAsUser1();
    }

    @Test
    void selectOpenShiftByExeclCountsShiftsPerCreator() throws Exception {
        JSONObject answer = JSON.parseObject(trainingShiftExeclService.selectOpenShiftByExecl(new OpenShiftExcelVo()));
        // pendingTask asserts the task is at status 1 and returns its id. finishedWorkbook polls
        // that id until status 2 and downloads the workbook from the task's url.
        XSSFWorkbook workbook = finishedWorkbook(pendingTask(answer));
        assertEquals("开班统计", workbook.getSheetName(0));
        assertEquals(Arrays.asList("创建人", "部门", "班级人数", "草稿", "待上线", "进行中", "待处理", "已结班"), row(workbook, 0).subList(1, 9));
        // The creator's account and name fill cells 0 and 1, then come the department path and six
        // counts. POI prints numeric cells as doubles, hence 6.0 rather than 6.
        assertEquals(Arrays.asList("wangjingli", "王经理", "华东区/上海一店", "6.0", "1.0", "1.0", "2.0", "1.0", "1.0"), row(workbook, 1));
    }

    @Test
    void selectStudentReportByExeclLabelsShiftLearnAndPassStatus() throws Exception {
        JSONObject answer = JSON.parseObject(trainingShiftExeclService.selectStudentReportByExecl(new StudentReportVo()));
        // the group of the session goes into the query
        assertEquals(1, JSON.parseObject(answer.getJSONArray("data").getJSONObject(0).getString("params")).getIntValue("enterpriseId"));
        XSSFWorkbook workbook = finishedWorkbook(pendingTask(answer));
        // The report has 22 columns; the cells below are checked by position within them.
        assertEquals(22, row(workbook, 0).size());
        assertEquals(Arrays.asList("店长岗位认证", "店长一班", "王经理"), row(workbook, 1).subList(0, 3));
        // The shift state label is followed by a numeric 1.0 and then the learner's account, name
        // and job number.
        assertEquals(Arrays.asList("进行中", "1.0", "zhangsan", "张三", "E001"), row(workbook, 1).subList(5, 10));
        // Cells 17 to 21 hold the learning state with done/total, three scores and the pass label.
        assertEquals(Arrays.asList("已完成 6/6", "95", "90", "100", "通过"), row(workbook, 1).subList(17, 22));
        // Cell 4 of a shift without an end date ends in the no-limit label after the arrow.
        assertTrue(row(workbook, 2).get(4).endsWith(" -> 不限期"));
        // A learner still in progress, 2 of 6, gets dashes in all four score and pass cells.
        assertEquals(Arrays.asList("进行中 2/6", "-", "-", "-", "-"), row(workbook, 2).subList(17, 22));
    }

    @Test
    void uploadWritesAConstClassExportWithItsAnnotatedHeaders() throws Exception {
        ExportParam param = new ExportParam();
        // ConstClazz with MaterialStudy picks a row class whose annotations supply the headers.
        param.setExportType(ExportConst.Type.ConstClazz);
        param.setExportClazz(ExportConst.ClazzType.MaterialStudy);
        // The task is saved first. Its id is what finishedWorkbook later polls.
        param.setTask(DownloadUtils.saveExportTask("资料学习.xlsx", "{}", 1));
        // Fields missing from the JSON (role, post, department) come out as empty cells. Status 2
        // is written as its label, and studyRate lands in cell 11.
        param.setCollectionJson("[{\"showName\":\"张三\",\"jobNumber\":\"E001\",\"status\":2,\"studyRate\":\"100%\"}]");
        Result<Void> result = exportService.upload(param);
        assertTrue(result.isSuccess());
        // A successful result alone does not mean the workbook is stored, so the test still waits
        // for status 2.
        XSSFWorkbook workbook = finishedWorkbook(param.getTask().getId());
        // no sheet name given: "数据"
        assertEquals("数据", workbook.getSheetName(0));
        assertEquals(Arrays.asList("姓名", "工号", "角色", "岗位", "部门", "学习状态"), row(workbook, 0).subList(0, 6));
        assertEquals(Arrays.asList("张三", "E001", "", "", "", "已完课"), row(workbook, 1).subList(0, 6));
        assertEquals("100%", row(workbook, 1).get(11));
    }

    @Test
    void uploadWritesADynamicHeadExport() throws Exception {
        ExportParam param = new ExportParam();
        param.setExportType(ExportConst.Type.DynamicHead);
        // An export class is set for the dynamic head too, since upload refuses DynamicHead
        // without one, as the last test shows.
        param.setExportClazz(ExportConst.ClazzType.MaterialStudy);
        param.setSheet("成绩");
        param.setTask(DownloadUtils.saveExportTask("成绩.xlsx", "{}", 1));
        // Head holds one inner list per column. Items are rows whose values are matched to columns
        // by position.
        param.setHead(Arrays.asList(Collections.singletonList("姓名"), Collections.singletonList("分数")));
        param.setItems(Arrays.asList(Arrays.asList("张三", 90), Arrays.asList("李四", 75)));
        assertTrue(exportService.upload(param).isSuccess());
        XSSFWorkbook workbook = finishedWorkbook(param.getTask().getId());
        assertEquals("成绩", workbook.getSheetName(0));
        assertEquals(Arrays.asList("姓名", "分数"), row(workbook, 0));
        // The Integer 90 is written as a numeric cell and therefore reads back as 90.0.
        assertEquals(Arrays.asList("张三", "90.0"), row(workbook, 1));
        assertEquals(Arrays.asList("李四", "75.0"), row(workbook, 2));
    }

    @Test
    void uploadWithoutTypeOrDataClassFails() {
        // Neither ExportParam sets a task. A missing export type and a missing export class give
        // the same message, so the message does not say which field is absent.
        ExportParam noType = new ExportParam();
        Result<Void> result = exportService.upload(noType);
        assertFalse(result.isSuccess());
        assertEquals("导出类型错误", result.getMessage());

        ExportParam noClass = new ExportParam();
        noClass.setExportType(ExportConst.Type.DynamicHead);
        result = exportService.upload(noClass);
        assertFalse(result.isSuccess());
        assertEquals("导出类型错误", result.getMessage());
    }
}
