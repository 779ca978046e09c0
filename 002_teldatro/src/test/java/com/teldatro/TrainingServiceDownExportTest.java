/*
 * Points the training service address at a port nothing listens on, calls each export once and
 * expects its task to end in status 3. Form and JSON endpoints sit in two maps keyed by path. Two
 * method sources feed those keys to parameterized tests that post the matching body. The shift
 * exports are called on the service bean directly after signing in as user 1, and their JSON
 * answer is parsed for the task id.
 */
package com.teldatro;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.pojo.OpenShiftExcelVo;
import com.teldatro.pojo.StudentReportVo;
import com.teldatro.service.TrainingShiftExeclService;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestPropertySource;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Exports whose workbook is built on the pool thread, with the training service unreachable: the
 * saved task is marked failed (status 3) instead of staying pending.
 */
@TestPropertySource(properties = "test.teldatro-training-url=http://127.0.0.1:1")
class TrainingServiceDownExportTest extends ExportTestBase {

    /**
     * Map.of takes at most ten pairs, so more than five further form exports would need
     * Map.ofEntries.
     */
    private static final Map<String, Map<String, ?>> FORMS = Map.of(
            "/training/jobCertification/selectUserTrainTaskByExecl", Map.of("stageTaskId", 1, "taskName", "店长认证"),
            "/training/jobStudent/studenTanalyseExport", Map.of("groupId", 1, "jobId", 1, "taskName", "店长认证"),
            "/training/learn/selectUserTrainTaskByExecl", Map.of("taskName", "培训任务", "taskId", 1),
            "/training/material/getMaterialDownloadsByExcel", Map.of("materialId", 1, "materialName", "陈列手册"),
            "/analysis/getMaterialDetailExcel", Map.of("trainingId", 1, "materialId", 1, "excelStr", "0,1,1,0,1,0,0,0,1,0,0,0,0,1"));

    /**
     * The values are posted as JSON bodies; each empty JSONObject sends {}. This map uses six of
     * Map.of's ten pairs.
     */
    private static final Map<String, Object> JSONS = Map.of(
            "/training/dept/exportSummarizeExcel", Map.of("selectedColumn", "DEPT_NAME"),
            "/report/getDepartmentTrainingReportByExport", Map.of("excelStr", Arrays.asList("departmentName"), "startDate", "2024-05-01", "endDate", "2024-05-31"),
            "/report/getUserReportByExport", Map.of("startDate", "2024-05-01", "endDate", "2024-05-31", "selectedColumn", Arrays.asList("SHOWNAME")),
            "/training/selectExeclVoByUserByExecl", Map.of("excelStr", "0,1,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0"),
            "/job/selectUserJobDetailByExcel", new JSONObject(),
            "/job/selectJobStudentDetailByExecl", new JSONObject());

    /**
     * Map.of has no fixed key order, so the parameterized cases may run in any order and each must
     * stand alone.
     */
    static Stream<String> forms() {
        return FORMS.keySet().stream();
    }

    static Stream<String> jsons() {
        return JSONS.keySet().stream();
    }

    @Autowired
    private TrainingShiftExeclService trainingShiftExeclService;

    @ParameterizedTest
    @MethodSource("forms")
    void aFormExportIsMarkedFailed(String path) throws Exception {
        assertEquals(3, endStatus(taskId(postForm(path, FORMS.get(path)))));
    }

    @ParameterizedTest
    @MethodSource("jsons")
    void aJsonExportIsMarkedFailed(String path) throws Exception {
        assertEquals(3, endStatus(taskId(postJson(path, JSONS.get(path)))));
    }

    @Test
    void shiftExportsAreMarkedFailed() throws Exception {
        // The service is called outside a request, so user 1 is signed in first.
        signInAsUser1();
        // Each method returns a JSON string, which is parsed and read for its task id just like
        // the HTTP answers.
        assertEquals(3, endStatus(taskId(JSON.parseObject(trainingShiftExeclService.selectOpenShiftByExecl(new OpenShiftExcelVo())))));
        assertEquals(3, endStatus(taskId(JSON.parseObject(trainingShiftExeclService.selectStudentReportByExecl(new StudentReportVo())))));
    }
}
