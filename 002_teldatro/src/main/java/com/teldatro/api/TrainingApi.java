/*
 * Declares the remote calls the export service makes to the training service to fetch training,
 * course, paper, job, activity and report data as rows. Spring Cloud OpenFeign builds the
 * implementation at runtime. Each call puts its @RequestBody argument into a JSON body and its
 * @RequestParam arguments into the URL-encoded query string, then decodes the JSON reply into the
 * declared return type. The interface keeps no state, and no call needs another to run first.
 * Lookups by id (training, paper, course, stage task, job check and activity) return one object.
 * Most other calls return row lists, and one returns a wrapped page.
 */
package com.teldatro.api;

import com.teldatro.bo.Page;
import com.teldatro.model.MaterialStudyExportParam;
import com.teldatro.model.MaterialStudyVo;
import com.teldatro.model.TrainingReportParam;
import com.teldatro.model.UserReportParam;
import com.teldatro.pojo.DepartmentTrainingReportVo;
import com.teldatro.pojo.DeptSummarizeExportRequest;
import com.teldatro.pojo.DeptSummarizeResponse;
import com.teldatro.pojo.ExaminerAnalysisReq;
import com.teldatro.pojo.ExaminerAnalysisVo;
import com.teldatro.pojo.OpenShiftExcelVo;
import com.teldatro.pojo.OperateCheck;
import com.teldatro.pojo.PaperDetailExcelVo;
import com.teldatro.pojo.PaperManagementBaseInfoVo;
import com.teldatro.pojo.PaperManagementExamineeDetailVo;
import com.teldatro.pojo.PaperManagementRequest;
import com.teldatro.pojo.PaperUserDetailVo;
import com.teldatro.pojo.StudentReportVo;
import com.teldatro.pojo.TraineeAnalysisReq;
import com.teldatro.pojo.TraineeAnalysisVo;
import com.teldatro.pojo.Training;
import com.teldatro.pojo.TrainingActivity;
import com.teldatro.pojo.TrainingActivityUserVo;
import com.teldatro.pojo.TrainingCertificateDetailVo;
import com.teldatro.pojo.TrainingCourse;
import com.teldatro.pojo.TrainingCourseStageTask;
import com.teldatro.pojo.TrainingCourseUserTaskVo;
import com.teldatro.pojo.TrainingExeclVo;
import com.teldatro.pojo.TrainingJobStudentAnalyseVo;
import com.teldatro.pojo.TrainingJobUserTaskVo;
import com.teldatro.pojo.TrainingLearnShiftVo;
import com.teldatro.pojo.TrainingLearnTaskUserVo;
import com.teldatro.pojo.TrainingLearnUserVo;
import com.teldatro.pojo.TrainingLearnerAnalysisVo;
import com.teldatro.pojo.TrainingLearnerMaterialDetailVo;
import com.teldatro.pojo.TrainingLearnerPaperDetailVo;
import com.teldatro.pojo.TrainingMaterialDownloadsVo;
import com.teldatro.pojo.TrainingPaper;
import com.teldatro.pojo.UserReportVo;
import com.teldatro.pojo.Users;
import com.teldatro.pojo.UsersDutiesPojo;
import com.teldatro.training.enhancer.subject.resp.Result;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * The target is found by service name through discovery, so the training service must be
 * registered as "teldatro-training". Every call here is a POST, and each path must match a handler
 * on that service exactly. The Java method name plays no part in routing.
 */
@FeignClient(value = "teldatro-training")
public interface TrainingApi {

    /**
     * The whole TrainingExeclVo is sent as the JSON body, so every filter field the caller sets
     * reaches the server. The next five methods take the same type and differ only by path, so one
     * filled-in object can be sent to any of them.
     */
    @PostMapping("/training/export/feign/selectExeclVoByUser")
    @ResponseBody
    List<TrainingExeclVo> selectExeclVoByUser(@RequestBody TrainingExeclVo execlVo);

    @PostMapping("/training/export/feign/selectUserTraining")
    @ResponseBody
    List<TrainingExeclVo> selectUserTraining(@RequestBody TrainingExeclVo execlVo);

    @PostMapping("/training/export/feign/selectTrainingByUser")
    @ResponseBody
    List<TrainingExeclVo> selectTrainingByUser(@RequestBody TrainingExeclVo execlVo);

    @PostMapping("/training/export/feign/selectExeclVoByDep")
    @ResponseBody
    List<TrainingExeclVo> selectExeclVoByDep(@RequestBody TrainingExeclVo execlVo);

    @PostMapping("/training/export/feign/selectExeclVoByRole")
    @ResponseBody
    List<TrainingExeclVo> selectExeclVoByRole(@RequestBody TrainingExeclVo execlVo);

    @PostMapping("/training/export/feign/selectExeclVoByTrain")
    @ResponseBody
    List<TrainingExeclVo> selectExeclVoByTrain(@RequestBody TrainingExeclVo execlVo);

    /**
     * The filter type and the row type differ here: OpenShiftExcelVo goes out, and each row that
     * comes back is decoded as TrainingLearnShiftVo.
     */
    @PostMapping(value = "/training/export/feign/selectOpenShift")
    @ResponseBody
    List<TrainingLearnShiftVo> selectOpenShift(@RequestBody OpenShiftExcelVo openShiftExcelVo);

    /**
     * StudentReportVo serves as both the filter body and the element type of the returned list.
     */
    @PostMapping(value = "/training/export/feign/selectStudentReport")
    @ResponseBody
    List<StudentReportVo> selectStudentReport(@RequestBody StudentReportVo studentReportVo);

    @PostMapping(value = "/training/export/feign/selectMainByStudentByExecl")
    @ResponseBody
    List<TrainingExeclVo> selectMainByStudentByExecl(@RequestBody TrainingExeclVo execlVo);

    /**
     * All six values travel as query parameters, with no body. The Java parameter names become the
     * query keys, so renaming one changes what the server reads. The produces value becomes the
     * Accept header, which asks for UTF-8 JSON.
     */
    @PostMapping(value = "/training/export/feign/getMaterialDetailExcelList", produces = "application/json;charset=utf-8")
    @ResponseBody
    List<TrainingLearnerMaterialDetailVo> getMaterialDetailExcelList(@RequestParam Integer trainingId,
                                                                     @RequestParam Integer materialId,
                                                                     @RequestParam Integer userId,
                                                                     @RequestParam Integer deptId,
                                                                     @RequestParam Integer companyId,
                                                                     @RequestParam String keyword);

    /**
     * This uses the same query-parameter style. startTime and endTime are untyped strings, so the
     * caller must format them the way the training service's handler parses them.
     */
    @PostMapping(value = "/training/export/feign/getPaperDetailExcelList",produces = "application/json;charset=utf-8")
    @ResponseBody
    List<TrainingLearnerPaperDetailVo> getPaperDetailExcelList(@RequestParam Integer trainingId,
                                                               @RequestParam Integer paperId,
                                                               @RequestParam Integer userId,
                                                               @RequestParam Integer deptId,
                                                               @RequestParam Integer companyId,
                                                               @RequestParam String startTime,
                                                               @RequestParam String endTime,
                                                               @RequestParam Integer status);

    /**
     * Both carriers are used here: the eight filters go into the query string, and the Locale is
     * serialized as the JSON body. This is the only call in the interface that sends a Locale.
     */
    @PostMapping(value = "/training/export/feign/getLearnerExcelList",produces = "application/json;charset=utf-8")
    @ResponseBody
    List<TrainingLearnerAnalysisVo> getLearnerExcelList(@RequestParam Integer trainingId,
                                                        @RequestParam Integer courseId,
                                                        @RequestParam Integer userId,
                                                        @RequestParam Integer companyId,
                                                        @RequestParam String startTime,
                                                        @RequestParam String endTime,
                                                        @RequestParam String name,
                                                        @RequestParam String deptName,
                                                        @RequestBody Locale locale);

    /**
     * The filter is a loose map sent as a JSON object. Its keys are not checked at compile time
     * and must match the names the training service reads. The next five calls take the same kind
     * of map.
     */
    @PostMapping("/training/export/feign/getUserTrainTaskExcel")
    @ResponseBody
    List<TrainingLearnTaskUserVo> getUserTrainTaskExcel(@RequestBody Map<String,Object> map);

    @PostMapping("/training/export/feign/getUserWorkTaskExcel")
    @ResponseBody
    List<TrainingLearnTaskUserVo> getUserWorkTaskExcel(@RequestBody Map<String,Object> map);

    @PostMapping(value = "/training/export/feign/getUserPaperTaskExcel",produces = "application/json;charset=utf-8")
    @ResponseBody
    List<TrainingLearnTaskUserVo> getUserPaperTaskExcel(@RequestBody Map<String,Object> map);

    @PostMapping(value = "/training/export/feign/getUserAllPaperTaskExcel",produces = "application/json;charset=utf-8")
    @ResponseBody
    List<TrainingLearnTaskUserVo> getUserAllPaperTaskExcel(@RequestBody Map<String,Object> map);

    @PostMapping("/training/export/feign/getUserOfflineTaskExcel")
    @ResponseBody
    List<TrainingLearnTaskUserVo> getUserOfflineTaskExcel(@RequestBody Map<String,Object> map);

    /**
     * The map body is the same as in the task exports above, but rows decode into
     * TrainingLearnUserVo instead of TrainingLearnTaskUserVo.
     */
    @PostMapping("/training/export/feign/getUserTaskExcel")
    @ResponseBody
    List<TrainingLearnUserVo> getUserTaskExcel(@RequestBody Map<String,Object> map);

    @PostMapping("/training/export/feign/selectUserJobsDetailByExcel")
    @ResponseBody
    List<TrainingJobStudentAnalyseVo> selectUserJobsDetailByExcel(@RequestBody TrainingJobStudentAnalyseVo analyseVo);

    @PostMapping(value = "/training/export/feign/selectTrainingByDepExcel")
    @ResponseBody
    List<TrainingExeclVo> selectTrainingByDepExcel(@RequestBody TrainingExeclVo trainingExeclVo);

    /**
     * Returns a single Training rather than a list; the boxed id is sent as a query parameter.
     */
    @PostMapping("/training/export/feign/getTrainingById")
    @ResponseBody
    Training getTrainingById(@RequestParam Integer trainingId);

    /**
     * Feign expands userIdList into one repeated userIdList query parameter per element, so a long
     * list makes the URL longer. The other four filters sit next to it in the query string.
     */
    @PostMapping(value = "/training/export/feign/getCertificateDetailList", produces = "application/json;charset=utf-8")
    @ResponseBody
    List<TrainingCertificateDetailVo> getCertificateDetailList(@RequestParam Integer trainingId,
                                                               @RequestParam List<Integer> userIdList,
                                                               @RequestParam String keyword,
                                                               @RequestParam Integer companyId,
                                                               @RequestParam Integer status);

    /**
     * This shares its body type, Accept header and row type with selectPaperUserDetailsByList2
     * below. Only the path sends the two to different handlers.
     */
    @PostMapping(value = "/training/export/feign/selectPaperUserDetailsByList", produces = "application/json;charset=utf-8")
    @ResponseBody
    List<PaperUserDetailVo> selectPaperUserDetailsByList(@RequestBody PaperDetailExcelVo trainingExeclVo);

    @PostMapping(value = "/training/export/feign/selectPaperUserDetailsByList2", produces = "application/json;charset=utf-8")
    @ResponseBody
    List<PaperUserDetailVo> selectPaperUserDetailsByList2(@RequestBody PaperDetailExcelVo trainingExeclVo);

    /**
     * paperId is a primitive int, so a value is always sent. A caller passing an Integer has it
     * unboxed first, which throws a NullPointerException on null before any request is made.
     */
    @PostMapping(value = "/training/export/feign/trainingPaperSelectById", produces = "application/json;charset=utf-8")
    @ResponseBody
    TrainingPaper trainingPaperSelectById(@RequestParam int paperId);

    /**
     * There is no body, so every filter, including the free-text deptName, courseName and
     * taskName, is URL-encoded into the query string.
     */
    @PostMapping("/training/export/feign/getCourseUserAnalysisList")
    @ResponseBody
    List<TrainingCourseUserTaskVo> getCourseUserAnalysisList(@RequestParam Integer companyId,
                                                             @RequestParam String deptName,
                                                             @RequestParam Integer status,
                                                             @RequestParam String courseName,
                                                             @RequestParam Integer taskId,
                                                             @RequestParam String taskName,
                                                             @RequestParam Integer userId,
                                                             @RequestParam Integer courseId);

    /**
     * Fetches a single course by a primitive id, with the same unboxing rule as
     * trainingPaperSelectById.
     */
    @PostMapping("/training/export/feign/getCourseById")
    @ResponseBody
    TrainingCourse getCourseById(@RequestParam int courseId);

    /**
     * Its signature and Accept header are identical to getCourseTrainingList2 below; only the path
     * decides which handler builds the rows.
     */
    @PostMapping(value = "/training/export/feign/getCourseTrainingList", produces = "application/json;charset=utf-8")
    @ResponseBody
    List<TrainingCourseUserTaskVo> getCourseTrainingList(@RequestParam Integer companyId,
                                                         @RequestParam String keyword,
                                                         @RequestParam Integer deptId,
                                                         @RequestParam Integer status,
                                                         @RequestParam Integer courseId);

    @PostMapping(value = "/training/export/feign/getCourseTrainingList2", produces = "application/json;charset=utf-8")
    @ResponseBody
    List<TrainingCourseUserTaskVo> getCourseTrainingList2(@RequestParam Integer companyId,
                                                          @RequestParam String keyword,
                                                          @RequestParam Integer deptId,
                                                          @RequestParam Integer status,
                                                          @RequestParam Integer courseId);

    /**
     * Returns one stage task. stageTaskId is a primitive, like the paper, course and job-check
     * lookups, while the training and activity lookups take Integer.
     */
    @PostMapping("/training/export/feign/getTrainingCourseStageTaskById")
    @ResponseBody
    TrainingCourseStageTask getTrainingCourseStageTaskById(@RequestParam int stageTaskId);

    /**
     * Request and reply are both single objects, so this returns one TraineeAnalysisVo rather than
     * a row list; getExaminerAnalysis has the same shape.
     */
    @PostMapping("/training/export/feign/getTraineeAnalysis")
    @ResponseBody
    TraineeAnalysisVo getTraineeAnalysis(@RequestBody TraineeAnalysisReq traineeAnalysisReq);

    /**
     * Fetches one OperateCheck by a primitive jobId, so a null id fails in the caller when it is
     * unboxed.
     */
    @PostMapping("/training/export/feign/getOperateCheckById")
    @ResponseBody
    OperateCheck getOperateCheckById(@RequestParam int jobId);

    /**
     * Users goes in the JSON body, while jobId, companyId and status stay in the query string.
     * Status is a String here, unlike the Integer status filters elsewhere.
     */
    @PostMapping("/training/export/feign/getJobUserTaskList")
    @ResponseBody
    List<TrainingJobUserTaskVo> getJobUserTaskList(@RequestParam Integer jobId,
                                                   @RequestParam Integer companyId,
                                                   @RequestParam String status,
                                                   @RequestBody Users users);

    @PostMapping("/training/export/feign/getExaminerAnalysis")
    @ResponseBody
    ExaminerAnalysisVo getExaminerAnalysis(@RequestBody ExaminerAnalysisReq req);

    /**
     * This filters by deptId where getJobUserTaskList uses companyId. getJobUserPaperList2 and
     * getUserOfflineList share this exact parameter list, but only this method sets the UTF-8
     * Accept header.
     */
    @PostMapping(value = "/training/export/feign/getJobUserPaperList", produces = "application/json;charset=utf-8")
    @ResponseBody
    List<TrainingJobUserTaskVo> getJobUserPaperList(@RequestParam Integer jobId,
                                                    @RequestParam Integer deptId,
                                                    @RequestParam String status,
                                                    @RequestBody Users users);

    @PostMapping("/training/export/feign/getJobUserPaperList2")
    @ResponseBody
    List<TrainingJobUserTaskVo> getJobUserPaperList2(@RequestParam Integer jobId,
                                                     @RequestParam Integer deptId,
                                                     @RequestParam String status,
                                                     @RequestBody Users users);

    @PostMapping("/training/export/feign/getUserOfflineList")
    @ResponseBody
    List<TrainingJobUserTaskVo> getUserOfflineList(@RequestParam Integer jobId,
                                                   @RequestParam Integer deptId,
                                                   @RequestParam String status,
                                                   @RequestBody Users users);

    /**
     * Seven query filters go with a Users body, and rows come back as UsersDutiesPojo.
     */
    @PostMapping("/training/export/feign/getStudentAnalyseList")
    @ResponseBody
    List<UsersDutiesPojo> getStudentAnalyseList(@RequestParam Integer trainingId,
                                                @RequestParam Integer deptId,
                                                @RequestParam String startTime,
                                                @RequestParam String endTime,
                                                @RequestParam Integer companyId,
                                                @RequestParam Integer paperId,
                                                @RequestParam Integer materialId,
                                                @RequestBody Users users);

    /**
     * TrainingJobStudentAnalyseVo is both the filter body and the row type, as in
     * selectUserJobsDetailByExcel.
     */
    @PostMapping("/training/export/feign/selectJobStudentDetail")
    @ResponseBody
    List<TrainingJobStudentAnalyseVo> selectJobStudentDetail(@RequestBody TrainingJobStudentAnalyseVo vo);

    /**
     * The Users body is declared before the query parameters. Argument order does not matter
     * because Feign places each argument by its annotation, not its position.
     */
    @PostMapping("/training/export/feign/getTrainingActivityUserVoList")
    @ResponseBody
    List<TrainingActivityUserVo> getTrainingActivityUserVoList(@RequestBody Users users,
                                                               @RequestParam String keyword,
                                                               @RequestParam Integer activityId,
                                                               @RequestParam Integer companyId);

    /**
     * Fetches one activity by a boxed id sent as a query parameter.
     */
    @PostMapping("/training/export/feign/getActivityById")
    @ResponseBody
    TrainingActivity getActivityById(@RequestParam Integer activityId);

    /**
     * 门店培训情况汇总Excel列表
     */
    @PostMapping("/training/export/feign/queryDeptExcelStatistics")
    @ResponseBody
    List<DeptSummarizeResponse> queryStudySummarizeExcelList(@RequestBody DeptSummarizeExportRequest deptSummarizeExportRequest);

    /**
     * materialId goes in the query string and Users goes in the body.
     */
    @PostMapping("/training/export/feign/getMaterialDownloadsByExcel")
    @ResponseBody
    List<TrainingMaterialDownloadsVo> getMaterialDownloadsByExcel(@RequestParam Integer materialId,
                                                                  @RequestBody Users users);

    /**
     * The Java name drops the ByExecl suffix that the path carries, so search the training service
     * by path to find this handler. getPaperManagementBaseInfo takes the same request type, so one
     * PaperManagementRequest can drive both calls.
     */
    @PostMapping("/training/export/feign/selectExamineeDetailsByExecl")
    @ResponseBody
    List<PaperManagementExamineeDetailVo> selectExamineeDetails(@RequestBody PaperManagementRequest paperManagementRequest);

    @PostMapping("/training/export/feign/getPaperManagementBaseInfo")
    @ResponseBody
    PaperManagementBaseInfoVo getPaperManagementBaseInfo(@RequestBody PaperManagementRequest paperManagementRequest);

    /**
     * This is the only call whose reply is wrapped. The rows arrive as a Page inside Result, so
     * callers must unwrap both layers to reach the MaterialStudyVo entries.
     */
    @PostMapping("/training/export/feign/getMaterialStudyByPage")
    @ResponseBody
    Result<Page<MaterialStudyVo>> getMaterialStudyByPage(@RequestBody MaterialStudyExportParam materialStudyExportParam);

    /**
     * A typed parameter object replaces the loose maps and long query lists used above, so the
     * filter fields are fixed by TrainingReportParam and checked at compile time.
     */
    @PostMapping("/training/export/feign/getDepartmentTrainingReportByExport")
    @ResponseBody
    List<DepartmentTrainingReportVo> getDepartmentTrainingReportByExport(@RequestBody TrainingReportParam params);

    /**
     * It follows the same pattern as the department report above, with UserReportParam as the body
     * and UserReportVo rows in the reply.
     */
    @PostMapping("/training/export/feign/getUserReportByExport")
    @ResponseBody
    List<UserReportVo> getUserReportByExport(@RequestBody UserReportParam params);
}
