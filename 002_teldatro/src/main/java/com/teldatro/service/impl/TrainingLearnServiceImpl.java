/*
 * Builds Excel exports of per-user training results for five kinds of task: learning tasks, work
 * assignments, exams, offline sessions and a project-wide trainee analysis. Each public method
 * records an export job through DownloadUtils on the calling thread, queues the workbook
 * construction on a shared thread pool, and at once returns the job record wrapped in a success
 * JSON result. The queued task fetches rows from TrainingApi, writes a localized header row and
 * one row per record with Apache POI, then marks the job successful with the workbook, or failed
 * if any exception is thrown. Every label comes from the Spring MessageSource, using the locale
 * read before the task is queued.
 */
package com.teldatro.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.api.TrainingApi;
import com.teldatro.bo.Authenticator;
import com.teldatro.bo.JsonResult;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.ExportTaskPojo;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.pojo.TrainingLearnTaskUser;
import com.teldatro.pojo.TrainingLearnTaskUserVo;
import com.teldatro.pojo.TrainingLearnUserVo;
import com.teldatro.pojo.TrainingWorkDocument;
import com.teldatro.pojo.TrainingWorkUserAnswerVo;
import com.teldatro.pojo.Users;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.service.TrainingLearnService;
import com.teldatro.service.UserUtilService;
import com.teldatro.utils.DateUtils;
import com.teldatro.utils.DownloadUtils;
import com.teldatro.utils.ExcelUtil;
import com.teldatro.utils.ThreadPoolUtil;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.xssf.usermodel.XSSFDataFormat;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Spring service bean whose fields are only injected collaborators and are never reassigned, so
 * concurrent exports share nothing here but those collaborators and the thread pool.
 */
@Service
public class TrainingLearnServiceImpl implements TrainingLearnService {

    /**
     * Used only in the catch blocks of the background tasks, where each failure is logged under
     * the name of the export method that queued it.
     */
    private static final Logger log = LoggerFactory.getLogger(TrainingLearnServiceImpl.class);

    /**
     * Resolves every header and status label in these exports, always with no message arguments
     * and the locale captured from the requesting client.
     */
    @Autowired
    private MessageSource messageSource;

    /**
     * Source of the exported rows: each export makes one fetch call, except the exam export, which
     * picks one of two calls based on exportStatus.
     */
    @Autowired
    private TrainingApi trainingApi;

    /**
     * Used only by the exam export, for department names, roles and superior names keyed by user
     * id.
     */
    @Autowired
    private UserUtilService userUtilService;

    /**
     * Used only by the exam export, to get organization names one level at a time and a separate
     * department view.
     */
    @Autowired
    private UserOrganizeApi userOrganizeApi;

    /**
     * Exports one row per learner of a learning task, with class, identity, organization, validity
     * window, start and end times, study duration and a status label. Returns the export record
     * right away, while the workbook is filled in on the thread pool, so the record's final state
     * is set only when the background task finishes.
     */
    @Override
    public String getUserTrainTaskExcel(String taskName,Integer taskId,Integer shiftId,Integer taskStatus, String creater,Users user) {
        // The locale is read here, on the request thread, and the runnable captures it, so the
        // background task does not need the client context to localize labels.
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        // This JSON holds the raw filter values and is stored with the export record; the user
        // object is not part of it, but it is still passed to the API inside the task.
        JSONObject param = new JSONObject();
        param.fluentPut("taskName",taskName).fluentPut("taskId",taskId).fluentPut("shiftId",shiftId)
                .fluentPut("taskStatus",taskStatus).fluentPut("creater",creater);
        // Reassigned only after the JSON is built, so the stored parameters keep the name as
        // entered while the file name and the sheet name use the ExcelUtil result.
        taskName = ExcelUtil.getFileName(taskName);
        //文件命名 课程名称_学员档案_日期
        String fileName = MessageFormat.format("{0}_{1}_{2}.xlsx",taskName,
                messageSource.getMessage("training.course.student.details",null,locale),
                DateUtils.format(new Date(), "yyyyMMdd"));
        // Always holds exactly the one record created below, so the response is a single-element
        // list.
        List<ExportTaskPojo> taskList = new ArrayList<>();
        // The record is created before any work is queued so the caller has a handle at once; each
        // of the five export methods passes its own number here, from 13 to 17.
        ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName,param.toJSONString(), 13);

        // An anonymous class can only capture effectively final locals, and taskName is reassigned
        // above, so this copy is what the runnable uses for the sheet name.
        String finalTaskName = taskName;
        // execute returns at once; nothing thrown inside run reaches this method, which is why run
        // catches everything and reports it through the export record.
        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The try covers the API call as well as the workbook building, so a fetch
                // failure, a null list reaching size(), or a POI error all end in errorExportTask.
                try {
                // Parameters for the API call; unlike the stored JSON it carries the user object,
                // and it leaves out the task name.
                Map<String, Object> project = new HashMap<>();
                project.put("taskId", taskId);
                project.put("shiftId",shiftId);
                project.put("taskStatus",taskStatus);
                project.put("creater",creater);
                project.put("user",user);
                List<TrainingLearnTaskUserVo> voList = trainingApi.getUserTrainTaskExcel(project);

                // 创建工作簿
                XSSFWorkbook wb = new XSSFWorkbook();
                // 创建表
                XSSFSheet sheet = wb.createSheet(finalTaskName);

                // 设置ID为文本格式
                CellStyle titleSty = wb.createCellStyle();
                // A data format registered on this workbook; it only affects cells that use
                // titleSty.
                XSSFDataFormat dataFormat = wb.createDataFormat();
                // "@" is Excel's built-in text format, so values in the ID column are treated as
                // text rather than as numbers.
                titleSty.setDataFormat(dataFormat.getFormat("@"));

                // 应用于列 2,第二列，用户ID
                sheet.setDefaultColumnStyle(1, titleSty);
                // POI column widths are in 1/256ths of a character, so 3000 gives roughly 11.7
                // characters for the ID column.
                sheet.setColumnWidth(1, 3000);
                // Row 0 is the header, so the record at list index i is written to sheet row i +
                // 1.
                XSSFRow row = sheet.createRow(0);
                //班级名称、用户 ID、用户登录帐号、用户姓名、员工工号、学员角色、岗位、上级、部门、课程有效期、开始时间、结束时间、学习时长、状态
                row.createCell(0).setCellValue(messageSource.getMessage("training.learn.shift.classes.name",null,locale));
                row.createCell(1).setCellValue(messageSource.getMessage("training.user.details.id",null,locale));
                row.createCell(2).setCellValue(messageSource.getMessage("training.user.details.username",null,locale));
                row.createCell(3).setCellValue(messageSource.getMessage("training.course.trainee.name",null,locale));
                row.createCell(4).setCellValue(messageSource.getMessage("training.user.details.employeeNumber",null,locale));
                row.createCell(5).setCellValue(messageSource.getMessage("training.course.analysis.role",null,locale));
                row.createCell(6).setCellValue(messageSource.getMessage("training.job.post.name",null,locale));
                row.createCell(7).setCellValue(messageSource.getMessage("training.course.analysis.superior",null,locale));
                row.createCell(8).setCellValue(messageSource.getMessage("training.course.analysis.department",null,locale));
                row.createCell(9).setCellValue(messageSource.getMessage("training.learn.course.validity",null,locale));
                row.createCell(10).setCellValue(messageSource.getMessage("training.course.analysis.starttime",null,locale));
                row.createCell(11).setCellValue(messageSource.getMessage("training.course.analysis.endtime",null,locale));
                row.createCell(12).setCellValue(messageSource.getMessage("training.course.analysis.study.time",null,locale));
                row.createCell(13).setCellValue(messageSource.getMessage("training.paper.status",null,locale));

                // One formatter per job, created inside the task, because SimpleDateFormat keeps
                // mutable state and would be unsafe to share between exports running at the same
                // time.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                for (int i = 0; i< voList.size(); i++){
                    row = sheet.createRow(i + 1);
                    TrainingLearnTaskUserVo vo = voList.get(i);
                    // The class cell joins the shift, group and supplemen names with hyphens, e.g.
                    // "Shift A-Group 1-Extra".
                    row.createCell(0).setCellValue(vo.getShiftName()+"-"+vo.getGroupName()+"-"+vo.getSupplemenName());
                    row.createCell(1).setCellValue(vo.getUserId());
                    row.createCell(2).setCellValue(vo.getUserAccount());
                    row.createCell(3).setCellValue(vo.getUserName());
                    row.createCell(4).setCellValue(vo.getEmployeeNumber());
                    row.createCell(5).setCellValue(vo.getRole());
                    row.createCell(6).setCellValue(vo.getPost());
                    row.createCell(7).setCellValue(vo.getParentName());
                    row.createCell(8).setCellValue(vo.getOrganizeName());
                    // Each end of the validity window is formatted on its own, and an empty string
                    // is used where a bound is null, so a missing end date leaves the formatted
                    // start followed by " - " and nothing after it.
                    row.createCell(9).setCellValue((vo.getTaskStartTime()==null ? "" : format.format(vo.getTaskStartTime())) + " - " +  (vo.getTaskEndTime()==null ? "" : format.format(vo.getTaskEndTime())));
                    // A "-" marks a learner who has no recorded start; the end-time and duration
                    // cells that follow use the same placeholder.
                    row.createCell(10).setCellValue(vo.getStartTime()==null ? "-" : format.format(vo.getStartTime()));
                    row.createCell(11).setCellValue(vo.getEndTime()==null ? "-" : format.format(vo.getEndTime()));
                    row.createCell(12).setCellValue(vo.getUseTimeFormal()==null ? "-" : vo.getUseTimeFormal());
                    String statusName = "";
                    // Status codes 0 to 4 map to not started, in progress, waiting for review,
                    // failed and completed; any other code leaves the status cell as an empty
                    // string.
                    if(vo.getTaskStatus() == 0){
                        statusName = messageSource.getMessage("training.course.status.unstart",null,locale);
                    }else if(vo.getTaskStatus() == 1){
                        statusName = messageSource.getMessage("training.job.status.going",null,locale);
                    }else if(vo.getTaskStatus() == 2){
                        statusName = messageSource.getMessage("training.learn.wait.read",null,locale);
                    }else if(vo.getTaskStatus() == 3){
                        statusName = messageSource.getMessage("training.learn.unpass",null,locale);
                    }else if(vo.getTaskStatus() == 4){
                        statusName = messageSource.getMessage("training.job.status.completed",null,locale);
                    }
                    // Written even when no branch matched, so every data row always has a status
                    // cell.
                    row.createCell(13).setCellValue(statusName);
                }
                // Every step is guarded. If one throws, the record is marked failed instead of
                // successful, and the error is logged with the method name.
                    DownloadUtils.successExportTask(wb,exportTaskPojo);
                } catch (Exception e) {
                    // The error is logged with the method name, then the record is marked failed;
                    // the partly built workbook is dropped.
                    log.error("getUserTrainTaskExcel", e);
                    DownloadUtils.errorExportTask(exportTaskPojo);
                }
            }
        });
        // Added after the task is queued, so the task may still be running, or may already be
        // done, when the response is built.
        taskList.add(exportTaskPojo);
        // The caller gets back only the export record; the file itself becomes available through
        // the export record once the background task completes.
        return JsonResult.success(taskList);
    }

    /**
     * Exports one row per learner of a work assignment, adding the learner's submission: commit
     * time, answer text, attachment paths, review status, score, reviewer and comment. It follows
     * the same record, queue and return flow as the learning-task export, but passes 14 and reads
     * rows from getUserWorkTaskExcel.
     */
    @Override
    public String getUserWorkTask(String taskName, Integer taskId, Integer shiftId, Integer taskStatus, String creater, Users user) {
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        JSONObject param = new JSONObject();
        param.fluentPut("taskName",taskName).fluentPut("taskId",taskId).fluentPut("shiftId",shiftId)
                .fluentPut("taskStatus",taskStatus).fluentPut("creater",creater);
        // As in the other exports, the raw name goes into the stored JSON and the ExcelUtil result
        // goes into the file and sheet names; the file name uses the same message key as the
        // learning-task export.
        taskName = ExcelUtil.getFileName(taskName);
        //文件命名 课程名称_学员档案_日期
        String fileName = MessageFormat.format("{0}_{1}_{2}.xlsx",taskName,
                messageSource.getMessage("training.course.student.details",null,locale),
                DateUtils.format(new Date(), "yyyyMMdd"));
        List<ExportTaskPojo> taskList = new ArrayList<>();
        // Number 14 is this method's value in the 13 to 17 series used by the five exports.
        ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName,param.toJSONString(), 14);

        // Effectively final copy of the reassigned name, needed so the anonymous runnable can
        // capture it.
        String finalTaskName = taskName;
        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // As in every export here, any exception inside the task marks the record failed
                // instead of escaping the pool thread.
                try {
                Map<String, Object> project = new HashMap<>();
                project.put("taskId", taskId);
                project.put("shiftId",shiftId);
                project.put("taskStatus",taskStatus);
                project.put("creater",creater);
                project.put("user",user);
                // Rows come from the work-assignment query; each row may carry a nested answer
                // object that is read column by column below.
                List<TrainingLearnTaskUserVo> voList = trainingApi.getUserWorkTaskExcel(project);
                // 创建工作簿
                XSSFWorkbook wb = new XSSFWorkbook();
                // 创建表
                XSSFSheet sheet = wb.createSheet(finalTaskName);

                // 设置ID为文本格式
                CellStyle titleSty = wb.createCellStyle();
                // The text format is used only for the default style of the ID column, set just
                // below.
                XSSFDataFormat dataFormat = wb.createDataFormat();
                titleSty.setDataFormat(dataFormat.getFormat("@"));

                // 应用于列 2,第二列，用户ID
                sheet.setDefaultColumnStyle(1, titleSty);
                // About 11.7 characters wide, given POI's 1/256-character width unit.
                sheet.setColumnWidth(1, 3000);
                // Header row with 17 columns, 0 to 16; data rows start at index 1.
                XSSFRow row = sheet.createRow(0);
                row.createCell(0).setCellValue(messageSource.getMessage("training.learn.shift.classes.name",null,locale));
                row.createCell(1).setCellValue(messageSource.getMessage("training.user.details.id",null,locale));
                row.createCell(2).setCellValue(messageSource.getMessage("training.user.details.username",null,locale));
                row.createCell(3).setCellValue(messageSource.getMessage("training.course.trainee.name",null,locale));
                row.createCell(4).setCellValue(messageSource.getMessage("training.user.details.employeeNumber",null,locale));
                row.createCell(5).setCellValue(messageSource.getMessage("training.course.analysis.role",null,locale));
                row.createCell(6).setCellValue(messageSource.getMessage("training.job.post.name",null,locale));
                row.createCell(7).setCellValue(messageSource.getMessage("training.course.analysis.superior",null,locale));
                row.createCell(8).setCellValue(messageSource.getMessage("training.course.analysis.department",null,locale));
                row.createCell(9).setCellValue(messageSource.getMessage("training.learn.job.validity",null,locale));
                row.createCell(10).setCellValue(messageSource.getMessage("training.course.submit.time",null,locale));
                row.createCell(11).setCellValue(messageSource.getMessage("training.learn.respond.content",null,locale));
                row.createCell(12).setCellValue(messageSource.getMessage("training.learn.attach",null,locale));
                row.createCell(13).setCellValue(messageSource.getMessage("training.paper.status",null,locale));
                row.createCell(14).setCellValue(messageSource.getMessage("training.paper.score",null,locale));
                row.createCell(15).setCellValue(messageSource.getMessage("training.job.reviewer",null,locale));
                row.createCell(16).setCellValue(messageSource.getMessage("training.learn.comment.content",null,locale));

                // Minute precision, with no seconds, unlike the other exports in this class, and
                // the same pattern is used for the validity window and for the commit time.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // A null or empty list skips the loop and yields a file with only the header row;
                // the learning-task export has no such guard.
                if (!CollectionUtils.isEmpty(voList)) {
                    for (int i = 0; i < voList.size(); i++) {
                        row = sheet.createRow(i + 1);
                        TrainingLearnTaskUserVo vo = voList.get(i);
                        row.createCell(0).setCellValue(vo.getShiftName() + "-" + vo.getGroupName() + "-" + vo.getSupplemenName());
                        row.createCell(1).setCellValue(vo.getUserId());
                        row.createCell(2).setCellValue(vo.getUserAccount());
                        row.createCell(3).setCellValue(vo.getUserName());
                        row.createCell(4).setCellValue(vo.getEmployeeNumber());
                        row.createCell(5).setCellValue(vo.getRole());
                        row.createCell(6).setCellValue(vo.getPost());
                        row.createCell(7).setCellValue(vo.getParentName());
                        row.createCell(8).setCellValue(vo.getOrganizeName());
                        // The conditional wraps the whole concatenation, so a null start time
                        // gives an empty cell even when an end time exists; with a start time
                        // present, a null end time gives the start followed by " -> ".
                        row.createCell(9).setCellValue(vo.getStartTime() == null ? "" : format.format(vo.getStartTime()) + " -> " + (vo.getEndTime() == null ? "" : format.format(vo.getEndTime())));
                        // The answer object may be null for learners who have not submitted;
                        // Spring's StringUtils.isEmpty on a non-String object is true only for
                        // null, so the checks below act as null checks on it and on the commit
                        // time.
                        TrainingWorkUserAnswerVo userAnswerVo = vo.getWorkUserAnswerVo();
                        //课程提交时间
                        row.createCell(10).setCellValue( StringUtils.isEmpty(userAnswerVo) || StringUtils.isEmpty(userAnswerVo.getCommitTime()) ? "" : format.format(userAnswerVo.getCommitTime()));
                        //回答报告正文
                        row.createCell(11).setCellValue(StringUtils.isEmpty(userAnswerVo) ? "" : userAnswerVo.getAnswer());
                        // Stays empty when there is no answer, no document list, or no non-null
                        // path.
                        String url = "";
                        if(!StringUtils.isEmpty(userAnswerVo) && !CollectionUtils.isEmpty(userAnswerVo.getWorkDocumentList())){
                            // Paths are taken in order, nulls dropped and duplicates removed, e.g.
                            // [a.pdf, null, a.pdf, b.doc] becomes a.pdf;b.doc once joined.
                            List<String> pathList = userAnswerVo.getWorkDocumentList().stream().map(TrainingWorkDocument::getPath).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                            if(!CollectionUtils.isEmpty(pathList)) {
                                url = String.join(";", pathList);
                            }
                        }
                        // 回答报告附件url地址；
                        row.createCell(12).setCellValue(url);
                        // Filled in by the branches below, which always assign a label.
                        String statusName = "";
                        //0 未完成，1:待交付,2:待审核,3:审核未通过,4:审核通过,
                        if(vo.getTaskStatus()!=null && vo.getTaskStatus() == 2){
                            statusName = messageSource.getMessage("training.learn.wait.read",null,locale);
                        }else if(vo.getTaskStatus()!=null && vo.getTaskStatus() == 3){
                            statusName = messageSource.getMessage("training.job.status.not.pass",null,locale);
                        }else if(vo.getTaskStatus()!=null && vo.getTaskStatus() == 4){
                            statusName = messageSource.getMessage("training.job.status.pass",null,locale);
                        }else{
                            statusName = messageSource.getMessage("training.course.unsubmit",null,locale);
                        }
                        row.createCell(13).setCellValue(statusName);
                        //分数
                        row.createCell(14).setCellValue(vo.getScore()==null ? "" : vo.getScore().toString());
                        //作业评阅人、审评评语
                        row.createCell(15).setCellValue(StringUtils.isEmpty(userAnswerVo) ? "" : userAnswerVo.getRemarkerName());
                        // Reviewer and comment both come from the answer object, so they are empty
                        // for learners with no submission.
                        row.createCell(16).setCellValue(StringUtils.isEmpty(userAnswerVo) ? "" : userAnswerVo.getComment());
                    }
                }
                    // Reached even when the list was empty, so an empty result still counts as a
                    // successful export with a header-only sheet.
                    DownloadUtils.successExportTask(wb,exportTaskPojo);
                } catch (Exception e) {
                    // Logged under this method's name, then the record is marked failed.
                    log.error("getUserWorkTask", e);
                    DownloadUtils.errorExportTask(exportTaskPojo);
                }
            }
        });
        // The returned list holds only this record, whatever the background task later does with
        // it.
        taskList.add(exportTaskPojo);
        return JsonResult.success(taskList);
    }

    /**
     * Exports exam results, in one of two layouts chosen by exportStatus: a per-user summary (null
     * or 1) or per-attempt detail (2). Both layouts share columns 0 to 15, where roles, superiors,
     * department, five organization levels and a department view are fetched per user id from the
     * user and organization services rather than taken from the rows. The layout-specific columns,
     * 16 onward, are added in a second pass over rows the first pass has already created.
     */
    @Override
    public String getUserPaperTaskExcel(String taskName, Integer taskId, Integer shiftId, Integer taskStatus, String creater, Integer exportStatus, Users user) {
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        JSONObject param = new JSONObject();
        param.fluentPut("taskName",taskName).fluentPut("taskId",taskId).fluentPut("shiftId",shiftId)
                .fluentPut("taskStatus",taskStatus).fluentPut("creater",creater);
        // The name is changed only after the stored JSON is built, so the JSON keeps the raw name.
        taskName = ExcelUtil.getFileName(taskName);
        //文件命名 任务详情_课程名称
        String fileName = MessageFormat.format("{0}_{1}.xlsx",messageSource.getMessage("training.task.detail",null,locale),taskName);
        List<ExportTaskPojo> taskList = new ArrayList<>();
        // Number 15 is this method's value in the 13 to 17 series; note that exportStatus is not
        // included in the stored JSON.
        ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName,param.toJSONString(), 15);

        // Effectively final copy of the reassigned name, needed for the anonymous runnable.
        String finalTaskName = taskName;
        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                // taskStatus and the user go to whichever of the two API calls is chosen below;
                // exportStatus itself is not passed.
                Map<String, Object> project = new HashMap<>();
                project.put("taskId", taskId);
                project.put("shiftId",shiftId);
                project.put("taskStatus",taskStatus);
                project.put("creater",creater);
                project.put("user",user);

                // 创建工作簿
                XSSFWorkbook wb = new XSSFWorkbook();
                // 创建表
                XSSFSheet sheet = wb.createSheet(finalTaskName);

                // 设置字体大小
                CellStyle titleSty = wb.createCellStyle();
                XSSFFont font= wb.createFont();
                font.setFontHeightInPoints((short) 16);
                titleSty.setFont(font);

                // Every lookup map starts empty, so the row loop can read from them even when no
                // users are returned; they are replaced only when userIdList is non-empty.
                Map<Integer, List<RolePojo>> roleMap = new HashMap<>();
                Map<Integer,String> parentMap = new HashMap<>();
                Map<Integer, List<String>> organMap1 = new HashMap<>();
                Map<Integer, List<String>> organMap2 = new HashMap<>();
                Map<Integer, List<String>> organMap3 = new HashMap<>();
                Map<Integer, List<String>> organMap4 = new HashMap<>();
                Map<Integer, List<String>> organMap5 = new HashMap<>();
                Map<Integer, List<String>> shopMap = new HashMap<>();

                // Stays an empty list if exportStatus is anything other than null, 1 or 2, which
                // gives a header-only sheet with columns 0 to 15 and no layout-specific columns.
                List<TrainingLearnTaskUserVo> voList = new ArrayList<>();

                // null or 1 selects the summary query, 2 the detail query; the same rule picks the
                // extra columns further down.
                if(exportStatus == null || exportStatus == 1){ //导出用户考卷汇总
                    voList = trainingApi.getUserPaperTaskExcel(project);
                }else if(exportStatus == 2){ //导出用户考卷明细
                    voList = trainingApi.getUserAllPaperTaskExcel(project);
                }

                // Distinct ids, so a user with three attempts in the detail export is looked up
                // only once, e.g. ids [7, 7, 7, 9] become [7, 9].
                List<Integer> userIdList = voList.stream().map(TrainingLearnTaskUser::getUserId).distinct().collect(Collectors.toList());
                // Keyed by the requesting user's group id and called even for an empty id list;
                // its result is read for every row without a null check.
                Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList, user.getGroupId());
                // Skips every remote lookup when there are no rows, which also guards the
                // voList.get(0) calls below.
                if(!CollectionUtils.isEmpty(userIdList)){
                    // The first row's enterprise id is used as the group for every lookup, so the
                    // rows are taken to belong to a single enterprise.
                    roleMap = userUtilService.selectRolesByUsers(userIdList,voList.get(0).getEnterpriseId());
                    parentMap = userUtilService.selectParentMap(userIdList, voList.get(0).getEnterpriseId());
                    // One request object is reused for levels 1 to 5; only the level list changes
                    // between the five calls, and the calls run one after another.
                    UsersAndOrgsMo mo = new UsersAndOrgsMo();
                    mo.setGroupId(voList.get(0).getEnterpriseId());
                    mo.setLevelList(Collections.singletonList(1));
                    mo.setUserIdList(userIdList);
                    mo.setShowDepartment(false);
                    // A null response keeps the empty map, but a response with null data replaces
                    // the map with null; the row loop handles that through its null checks.
                    BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                    if(base != null){
                        organMap1 = base.getData();
                    }
                    mo.setLevelList(Collections.singletonList(2));
                    base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                    if(base != null){
                        organMap2 = base.getData();
                    }
                    mo.setLevelList(Collections.singletonList(3));
                    base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                    if(base != null){
                        organMap3 = base.getData();
                    }
                    mo.setLevelList(Collections.singletonList(4));
                    base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                    if(base != null){
                        organMap4 = base.getData();
                    }
                    mo.setLevelList(Collections.singletonList(5));
                    base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                    if(base != null){
                        organMap5 = base.getData();
                    }

                    // A separate request with no level list and showDepartment set to true; its
                    // result fills the department-view column, 14.
                    UsersAndOrgsMo mo1 = new UsersAndOrgsMo();
                    mo1.setGroupId(voList.get(0).getEnterpriseId());
                    mo1.setUserIdList(userIdList);
                    mo1.setShowDepartment(true);
                    BaseResult<Map<Integer, List<String>>> base2 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo1);
                    // Unlike the level maps, this one is replaced only when the data is non-null.
                    if(base2 != null && base2.getData() != null){
                        shopMap = base2.getData();
                    }
                }


                // Header columns 0 to 15 are common to both layouts; 16 and up are added to this
                // same row later, once the layout is known.
                XSSFRow row = sheet.createRow(0);
                row.createCell(0).setCellValue(messageSource.getMessage("training.learn.classes.name",null,locale));
                row.createCell(1).setCellValue(messageSource.getMessage("training.user.details.id",null,locale));
                row.createCell(2).setCellValue(messageSource.getMessage("training.user.details.username",null,locale));
                row.createCell(3).setCellValue(messageSource.getMessage("training.course.trainee.name",null,locale));
                row.createCell(4).setCellValue(messageSource.getMessage("training.user.details.employeeNumber",null,locale));
                row.createCell(5).setCellValue(messageSource.getMessage("training.course.analysis.role",null,locale));
                row.createCell(6).setCellValue(messageSource.getMessage("training.job.post.name",null,locale));
                row.createCell(7).setCellValue(messageSource.getMessage("training.course.analysis.superior",null,locale));
                row.createCell(8).setCellValue(messageSource.getMessage("training.course.analysis.department",null,locale));
                row.createCell(9).setCellValue(messageSource.getMessage("training.course.analysis.first.organize",null,locale));
                row.createCell(10).setCellValue(messageSource.getMessage("training.course.analysis.second.organize",null,locale));
                row.createCell(11).setCellValue(messageSource.getMessage("training.course.analysis.third.organize",null,locale));
                row.createCell(12).setCellValue(messageSource.getMessage("training.course.analysis.fourth.organize",null,locale));
                row.createCell(13).setCellValue(messageSource.getMessage("training.course.analysis.fifth.organize",null,locale));
                row.createCell(14).setCellValue(messageSource.getMessage("training.course.analysis.dep",null,locale));

                row.createCell(15).setCellValue(messageSource.getMessage("training.learn.paper.validity",null,locale));

                // This loop creates every data row; the layout-specific loops later fetch those
                // rows with getRow, so they must run after it.
                for (int i = 0; i< voList.size(); i++){
                    row = sheet.createRow(i + 1);
                    TrainingLearnTaskUserVo vo = voList.get(i);
                    row.createCell(0).setCellValue(vo.getShiftName()+"-"+vo.getGroupName()+"-"+vo.getSupplemenName());
                    // The id is written as a string; this sheet sets no text style on column 1.
                    row.createCell(1).setCellValue(String.valueOf(vo.getUserId()));
                    row.createCell(2).setCellValue(vo.getUserAccount());
                    row.createCell(3).setCellValue(vo.getUserName());
                    row.createCell(4).setCellValue(vo.getEmployeeNumber());
                    String roleName = "";
                    // Role names are joined with commas and null names are dropped, e.g. roles
                    // named Trainer and Manager give Trainer,Manager.
                    if(!CollectionUtils.isEmpty(roleMap)){
                        List<RolePojo> pojoList = roleMap.get(vo.getUserId());
                        if(!CollectionUtils.isEmpty(pojoList)){
                            List<String> listStr = pojoList.stream().map(RolePojo::getRoleName).filter(Objects::nonNull).collect(Collectors.toList());
                            roleName = org.apache.commons.lang.StringUtils.join(listStr,",");
                        }
                    }
                    row.createCell(5).setCellValue(roleName);
                    row.createCell(6).setCellValue(vo.getPost());
                    String parentName = "";
                    // Spring's StringUtils.isEmpty on a map is true only for null, so this is a
                    // null check; a map with no entry for the user still passes, and get then
                    // returns null.
                    if(!StringUtils.isEmpty(parentMap)){
                        parentName = parentMap.get(vo.getUserId());
                    }
                    row.createCell(7).setCellValue(parentName);
                    String organName1 = "";
                    if(!StringUtils.isEmpty(organMap1)){
                        List<String> pojoList = organMap1.get(vo.getUserId());
                        if(!CollectionUtils.isEmpty(pojoList)){
                            // Duplicates are removed before joining, e.g. [North, North, East]
                            // becomes North,East; the same step is applied to levels 2 to 5 and to
                            // the department view.
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName1 = org.apache.commons.lang.StringUtils.join(pojoList,",");
                        }
                    }
                    String departName = "";
                    // Department names are joined with ";\n", so each one appears on its own line
                    // within the cell.
                    List<String> nameList = organizeMap.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(nameList)) {
                        departName = String.join(";\n", nameList);
                    }
                    row.createCell(8).setCellValue(departName);
                    // The level-1 name is computed before the department cell is written, but
                    // written after it, so column 9 still follows column 8.
                    row.createCell(9).setCellValue(organName1);
                    String organName2 = "";
                    if(!StringUtils.isEmpty(organMap2)){
                        List<String> pojoList = organMap2.get(vo.getUserId());
                        if(!CollectionUtils.isEmpty(pojoList)){
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName2 = org.apache.commons.lang.StringUtils.join(pojoList,",");
                        }
                    }
                    row.createCell(10).setCellValue(organName2);
                    String organName3 = "";
                    if(!StringUtils.isEmpty(organMap3)){
                        List<String> pojoList = organMap3.get(vo.getUserId());
                        if(!CollectionUtils.isEmpty(pojoList)){
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName3 = org.apache.commons.lang.StringUtils.join(pojoList,",");
                        }
                    }
                    row.createCell(11).setCellValue(organName3);
                    String organName4 = "";
                    if(!StringUtils.isEmpty(organMap4)){
                        List<String> pojoList = organMap4.get(vo.getUserId());
                        if(!CollectionUtils.isEmpty(pojoList)){
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName4 = org.apache.commons.lang.StringUtils.join(pojoList,",");
                        }
                    }
                    row.createCell(12).setCellValue(organName4);
                    String organName5 = "";
                    if(!StringUtils.isEmpty(organMap5)){
                        List<String> pojoList = organMap5.get(vo.getUserId());
                        if(!CollectionUtils.isEmpty(pojoList)){
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName5 = org.apache.commons.lang.StringUtils.join(pojoList,",");
                        }
                    }
                    row.createCell(13).setCellValue(organName5);
                    String shopName = "";
                    if(!StringUtils.isEmpty(shopMap)){
                        List<String> pojoList = shopMap.get(vo.getUserId());
                        if(!CollectionUtils.isEmpty(pojoList)){
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            shopName = org.apache.commons.lang.StringUtils.join(pojoList,",");
                        }
                    }
                    row.createCell(14).setCellValue(shopName);

                    //课程有效期
                    if(StringUtils.isEmpty(vo.getTaskEndTime())){
                        row.createCell(15).setCellValue(DateUtils.format(vo.getTaskStartTime())+"-"+DateUtils.format(new Date(),"yyyy-MM-dd HH:mm:ss"));
                    }else{
                        row.createCell(15).setCellValue(DateUtils.format(vo.getTaskStartTime())+"-"+DateUtils.format(vo.getTaskEndTime()));
                    }
                }


                // Summary layout: adds columns 16 to 20 to the header and to every data row.
                if(exportStatus == null || exportStatus == 1){
                    row = sheet.getRow(0);
                    //完成考试时间 完成次数  平均时长  考试成绩  合格状态
                    row.createCell(16).setCellValue(messageSource.getMessage("training.paper.finish.time",null,locale));
                    row.createCell(17).setCellValue(messageSource.getMessage("training.paper.num",null,locale));
                    row.createCell(18).setCellValue(messageSource.getMessage("training.course.average.time",null,locale));
                    row.createCell(19).setCellValue(messageSource.getMessage("training.certificate.paper.score",null,locale));
                    row.createCell(20).setCellValue(messageSource.getMessage("training.paper.status",null,locale));
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    for (int i = 0; i< voList.size(); i++){
                        // Gets the row made in the first loop; index i + 1 matches because both
                        // loops walk voList in the same order.
                        row = sheet.getRow(i + 1);
                        TrainingLearnTaskUserVo vo = voList.get(i);
                        //完成考试时间
                        row.createCell(16).setCellValue(vo.getEndTime()==null ? "-" : format.format(vo.getEndTime()));
                        //考试次数
                        row.createCell(17).setCellValue(vo.getPaperCount()==null ? "-" : vo.getPaperCount().toString());
                        //考试使用时长
                        row.createCell(18).setCellValue(vo.getUseTimeFormal()==null ? "-" : vo.getUseTimeFormal());
                        //考试分数
                        row.createCell(19).setCellValue(vo.getScore()==null ? "-" : vo.getScore().toString());
                        // Filled in by the branches below; it stays empty for any code outside 0
                        // to 4.
                        String statusName = "";
                        //0 未开始 1:进行中 2：等待阅卷 3:不通过 4:通过
                        if(vo.getTaskStatus() == 0){
                            statusName = messageSource.getMessage("training.course.status.unstart",null,locale);
                        }else if(vo.getTaskStatus() == 1){
                            statusName = messageSource.getMessage("training.course.status.ing",null,locale);
                        }else if(vo.getTaskStatus() == 2){
                            statusName = messageSource.getMessage("training.learn.wait.read",null,locale);
                        }else if(vo.getTaskStatus() == 3){
                            statusName = messageSource.getMessage("training.learn.unpass",null,locale);
                        }else if(vo.getTaskStatus() == 4){
                            statusName = messageSource.getMessage("training.paper.pass",null,locale);
                        }
                        row.createCell(20).setCellValue(statusName);
                    }
                }
                // Detail layout: only four extra columns, 16 to 19, and status codes that differ
                // from the summary layout.
                if(exportStatus != null && exportStatus == 2){
                    row = sheet.getRow(0);
                    //完成时间	  考试使用时长	考试分数	考试状态
                    row.createCell(16).setCellValue(messageSource.getMessage("training.paper.handtime",null,locale));
                    row.createCell(17).setCellValue(messageSource.getMessage("training.operate.usetime",null,locale));
                    row.createCell(18).setCellValue(messageSource.getMessage("training.paper.score",null,locale));
                    row.createCell(19).setCellValue(messageSource.getMessage("training.paper.status",null,locale));
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    for (int i = 0; i< voList.size(); i++){
                        row = sheet.getRow(i + 1);
                        TrainingLearnTaskUserVo vo = voList.get(i);
                        //完成考试时间	使用时长
                        row.createCell(16).setCellValue( vo.getCommitTime() == null ? "-" : format.format(vo.getCommitTime()));
                        row.createCell(17).setCellValue(vo.getUseTimeFormal()==null ? "-" : vo.getUseTimeFormal());
                        // Status and score are set together, per code, in the branches below.
                        String statusName = "";
                        String score = "";
                        //0 未提交 1:未提交 2：等待阅卷 3:通过 4:不通过 ，5:作业待阅卷
                        if(vo.getTaskStatus() == 1 || vo.getTaskStatus() == 0){
                            statusName = messageSource.getMessage("training.paper.unexam",null,locale);
                            score = "-";
                        }else if(vo.getTaskStatus() == 2){
                            statusName = messageSource.getMessage("training.paper.ing",null,locale);
                            score = "-";
                        }else if(vo.getTaskStatus() == 3){
                            statusName = messageSource.getMessage("training.paper.pass",null,locale);
                            score = String.valueOf(vo.getScore());
                        }else if(vo.getTaskStatus() == 4){
                            statusName = messageSource.getMessage("training.learn.unpass",null,locale);
                            score = String.valueOf(vo.getScore());
                        }else if(vo.getTaskStatus() == 5){
                            statusName = messageSource.getMessage("training.learn.wait.read",null,locale);
                            score = "-";
                        }
                        row.createCell(18).setCellValue(score);
                        row.createCell(19).setCellValue(statusName);
                    }
                }
                    // Marks the record successful once whichever layout was chosen has been
                    // written.
                    DownloadUtils.successExportTask(wb,exportTaskPojo);
                } catch (Exception e) {
                    // Logged under this method's name, then the record is marked failed.
                    log.error("getUserPaperTaskExcel", e);
                    DownloadUtils.errorExportTask(exportTaskPojo);
                }
            }
        });
        taskList.add(exportTaskPojo);
        return JsonResult.success(taskList);
    }


    /**
     * Exports one row per attendee of an offline session: sign-in and sign-out times, activity
     * hours, attended and missed hours, attendance rate, mark and a pass label. The attendance
     * columns depend on the row's isAllTime code and, for code 2, on whether the task has already
     * ended. It follows the same record, queue and return flow as the other exports, with 16 as
     * its number.
     */
    @Override
    public String getUserOfflineTaskExcel(String taskName,Integer taskId,Integer shiftId, String creater,Users user) {
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        JSONObject param = new JSONObject();
        // No taskStatus filter for this export; only the task, shift and creater go into the
        // stored JSON.
        param.fluentPut("taskName",taskName).fluentPut("taskId",taskId).fluentPut("shiftId",shiftId)
                .fluentPut("creater",creater);
        // Only the part before the first dot is used, e.g. Onboarding.Session becomes Onboarding;
        // split runs on the calling thread outside any try, so taskName must not be null.
        String fileName = MessageFormat.format("{0}_{1}_{2}",taskName.split("\\.")[0],
                messageSource.getMessage("training.course.student.details",null,locale),
                DateUtils.format(new Date(), "yyyyMMdd"));
        // The whole composed name is cleaned first and the extension is added afterwards, so the
        // extension never passes through ExcelUtil.
        fileName = ExcelUtil.getFileName(fileName) + ".xlsx";
        List<ExportTaskPojo> taskList = new ArrayList<>();
        // Number 16 is this method's value in the 13 to 17 series.
        ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName,param.toJSONString(), 16);

        // The sheet is named with a fixed localized label rather than the task name, resolved
        // before queueing.
        String sheetName = messageSource.getMessage("training.course.student.details",null,locale);
        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                // Unlike the other export maps, this one carries no taskStatus.
                Map<String, Object> project = new HashMap<>();
                project.put("taskId", taskId);
                project.put("shiftId",shiftId);
                project.put("creater",creater);
                project.put("user",user);
                List<TrainingLearnTaskUserVo> voList = trainingApi.getUserOfflineTaskExcel(project);

                // These labels are resolved once per job and reused in the header and in every
                // row.
                String employeeNumber = messageSource.getMessage("training.user.details.employeeNumber",null,locale);
                String department = messageSource.getMessage("training.course.analysis.department",null,locale);
                String passStatusName = messageSource.getMessage("training.shift.pass.status",null,locale);
                String passName = messageSource.getMessage("training.learn.pass",null,locale);
                String unPassName = messageSource.getMessage("training.learn.unpass",null,locale);


                // 创建工作簿
                XSSFWorkbook wb = new XSSFWorkbook();
                // 创建表
                XSSFSheet sheet = wb.createSheet(sheetName);

                // 设置ID为文本格式
                CellStyle titleSty = wb.createCellStyle();
                XSSFDataFormat dataFormat = wb.createDataFormat();
                titleSty.setDataFormat(dataFormat.getFormat("@"));

                // Column 1 gets the text default style so user ids are treated as text, about 11.7
                // characters wide.
                sheet.setDefaultColumnStyle(1, titleSty);
                sheet.setColumnWidth(1, 3000);
                XSSFRow row = sheet.createRow(0);

                row.createCell(0).setCellValue(messageSource.getMessage("training.learn.shift.classes.name",null,locale));
                row.createCell(1).setCellValue(messageSource.getMessage("training.user.details.id",null,locale));
                row.createCell(2).setCellValue(messageSource.getMessage("training.user.details.username",null,locale));
                row.createCell(3).setCellValue(messageSource.getMessage("training.course.trainee.name",null,locale));
                row.createCell(4).setCellValue(employeeNumber);
                row.createCell(5).setCellValue(messageSource.getMessage("training.course.analysis.role",null,locale));
                row.createCell(6).setCellValue(messageSource.getMessage("training.job.post.name",null,locale));
                row.createCell(7).setCellValue(messageSource.getMessage("training.course.analysis.superior",null,locale));
                row.createCell(8).setCellValue(department);
                row.createCell(9).setCellValue(messageSource.getMessage("training.certificate.activity.validity",null,locale));
                // Each duration header is a label followed by the localized hours unit; the same
                // pattern is used for columns 13 and 14.
                row.createCell(10).setCellValue(messageSource.getMessage("training.certificate.activity.time",null,locale)+messageSource.getMessage("training.material.hours",null,locale));
                row.createCell(11).setCellValue(messageSource.getMessage("training.certificate.sign.time",null,locale));
                row.createCell(12).setCellValue(messageSource.getMessage("training.certificate.signout.time",null,locale));
                row.createCell(13).setCellValue(messageSource.getMessage("training.job.participation.number",null,locale)+messageSource.getMessage("training.material.hours",null,locale));
                row.createCell(14).setCellValue(messageSource.getMessage("training.absences.number",null,locale)+messageSource.getMessage("training.material.hours",null,locale));
                row.createCell(15).setCellValue(messageSource.getMessage("training.course.attendance",null,locale));
                row.createCell(16).setCellValue(messageSource.getMessage("training.certificate.mark",null,locale));
                row.createCell(17).setCellValue(passStatusName);

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                for (int i = 0; i< voList.size(); i++){
                    row = sheet.createRow(i + 1);
                    TrainingLearnTaskUserVo vo = voList.get(i);
                    row.createCell(0).setCellValue(vo.getShiftName()+"-"+vo.getGroupName()+"-"+vo.getSupplemenName());
                    row.createCell(1).setCellValue(vo.getUserId());
                    row.createCell(2).setCellValue(vo.getUserAccount());
                    row.createCell(3).setCellValue(vo.getUserName());
                    row.createCell(4).setCellValue(vo.getEmployeeNumber());
                    row.createCell(5).setCellValue(vo.getRole());
                    row.createCell(6).setCellValue(vo.getPost());
                    row.createCell(7).setCellValue(vo.getParentName());
                    row.createCell(8).setCellValue(vo.getOrganizeName());
                    row.createCell(9).setCellValue((vo.getTaskStartTime()==null ? "" : format.format(vo.getTaskStartTime())) + " - " +  (vo.getTaskEndTime()==null ? "" : format.format(vo.getTaskEndTime())));
                    // Activity hours go in as text, empty when missing.
                    row.createCell(10).setCellValue(vo.getActTime()==null ? "" : vo.getActTime().toString());
                    row.createCell(11).setCellValue(vo.getStartTime()==null ? "-" : format.format(vo.getStartTime()));
                    row.createCell(12).setCellValue(vo.getEndTime()==null ? "-" : format.format(vo.getEndTime()));
                    //出勤时长
                    int allTime = vo.getIsAllTime();
                    String useTimeVo = "";
                    String cutTimeVo = "";
                    String outRate = "";
                    // Attendance rate gets a percent sign, e.g. a rate of 80 is written as 80%.
                    if(allTime == 0 ){
                        useTimeVo = vo.getUseTimeVo() == null ? "" : vo.getUseTimeVo().toString();
                        cutTimeVo = vo.getCutTimeVo() == null ? "" : vo.getCutTimeVo().toString();
                        outRate = vo.getOutRate() == null ? "" : vo.getOutRate().toString() + "%";
                    }else if(allTime == 1){
                        useTimeVo = "-";
                        cutTimeVo = "-";
                        outRate = "-";
                    }else if(allTime == 2){
                        // Code 2 after the task end time: attended hours become "0", the rate
                        // "0%", and missed hours come from the row; before the end time, or when
                        // no end time exists, every cell shows "-".
                        if(vo.getTaskEndTime() != null && vo.getTaskEndTime().compareTo(new Date() )< 0){
                            useTimeVo = "0";
                            cutTimeVo = vo.getCutTimeVo() == null ? "" : vo.getCutTimeVo().toString();
                            outRate = "0%";
                        }else{
                            useTimeVo = "-";
                            cutTimeVo = "-";
                            outRate = "-";
                        }
                    }
                    row.createCell(13).setCellValue(useTimeVo);
                    row.createCell(14).setCellValue(cutTimeVo);
                    row.createCell(15).setCellValue(outRate);
                    //考评
                    row.createCell(16).setCellValue(vo.getScore()==null ? "-" : vo.getScore().toString());
                    String statusName = "";
                    // Code 3 maps to the failed label, 4 to the passed label, and anything else,
                    // including null, to "-".
                    if(vo.getTaskStatus() != null && vo.getTaskStatus() == 3){
                         statusName = unPassName;
                    }else if(vo.getTaskStatus() != null && vo.getTaskStatus() == 4){
                        statusName = passName;
                    }else{
                        statusName = "-";
                    }
                    row.createCell(17).setCellValue(statusName);
                }
                    // Marks the record successful with the finished workbook.
                    DownloadUtils.successExportTask(wb,exportTaskPojo);
                } catch (Exception e) {
                    // Logged under this method's name, then the record is marked failed.
                    log.error("getUserOfflineTaskExcel", e);
                    DownloadUtils.errorExportTask(exportTaskPojo);
                }
            }
        });
        // Returns the single export record while the task may still be running.
        taskList.add(exportTaskPojo);
        return JsonResult.success(taskList);
    }

    /**
     * Exports a trainee analysis for a project, with one row per learner: arrival time, start and
     * end times, learning progress as finished over total tasks, a total score rounded to one
     * decimal, and a pass status. Its filters differ from the task exports (project, id, group
     * name, creator and user name), and rows come as TrainingLearnUserVo from getUserTaskExcel. It
     * uses number 17 in the export series and the same record, queue and return flow.
     */
    @Override
    public String getUserTaskExcel(String projectName,Integer projectId,Integer id, String groupName,Integer creatorId,String userName,Users user) {
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        JSONObject param = new JSONObject();
        param.fluentPut("projectId",projectId).fluentPut("id",id).fluentPut("groupName",groupName)
                .fluentPut("creatorId",creatorId).fluentPut("userName",userName);
        //文件命名 项目名称_学员分析_导出日期
        String studentAnalysis = messageSource.getMessage("training.course.student.analysis",null,locale);
        // The raw project name goes into the pattern arguments; ExcelUtil then cleans the whole
        // name before the extension is added.
        String fileName = MessageFormat.format("{0}_{1}_{2}",projectName, studentAnalysis,
                DateUtils.format(new Date(), "yyyyMMdd"));
        fileName = ExcelUtil.getFileName(fileName)+".xlsx";
        List<ExportTaskPojo> taskList = new ArrayList<>();
        // Number 17 is this method's value in the 13 to 17 series.
        ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName,param.toJSONString(), 17);
         // Same pattern as the other exports: build the record, queue the work, and return the
         // record without waiting.
         ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                Map<String, Object> project = new HashMap<>();
                project.put("projectId",projectId);
                project.put("id",id);
                project.put("groupName",groupName);
                project.put("creatorId",creatorId);
                project.put("userName",userName);
                project.put("user",user);
                // Rows use a different view type from the other four exports, so field names
                // differ, e.g. getJobNumber and getDepartment.
                List<TrainingLearnUserVo > voList = trainingApi.getUserTaskExcel(project);
                // 创建工作簿
                XSSFWorkbook wb = new XSSFWorkbook();
                // 创建表(学员分析)
                XSSFSheet sheet = wb.createSheet(messageSource.getMessage("training.course.student.analysis",null,locale));
                // 设置ID为文本格式
                CellStyle titleSty = wb.createCellStyle();
                XSSFDataFormat dataFormat = wb.createDataFormat();
                titleSty.setDataFormat(dataFormat.getFormat("@"));
                // 应用于列 2,第二列，用户ID
                sheet.setDefaultColumnStyle(1, titleSty);
                sheet.setColumnWidth(1, 3000);
                // Header of 15 columns, 0 to 14; data rows start at index 1.
                XSSFRow row = sheet.createRow(0);
                //班级名称、用户 ID、用户登录帐号、用户姓名、员工工号、学员角色、岗位、上级、部门、到岗时间、开始时间、结束时间、学习状态、考试成绩、考试状态
                row.createCell(0).setCellValue(messageSource.getMessage("training.learn.shift.classes.name",null,locale));
                row.createCell(1).setCellValue(messageSource.getMessage("training.user.details.id",null,locale));
                row.createCell(2).setCellValue(messageSource.getMessage("training.user.details.username",null,locale));
                row.createCell(3).setCellValue(messageSource.getMessage("training.course.trainee.name",null,locale));
                row.createCell(4).setCellValue(messageSource.getMessage("training.user.details.employeeNumber",null,locale));
                row.createCell(5).setCellValue(messageSource.getMessage("training.course.analysis.role",null,locale));
                row.createCell(6).setCellValue(messageSource.getMessage("training.job.post.name",null,locale));
                row.createCell(7).setCellValue(messageSource.getMessage("training.course.analysis.superior",null,locale));
                row.createCell(8).setCellValue(messageSource.getMessage("training.course.analysis.department",null,locale));
                row.createCell(9).setCellValue(messageSource.getMessage("training.learn.arrival.time",null,locale));
                row.createCell(10).setCellValue(messageSource.getMessage("training.course.analysis.starttime",null,locale));
                row.createCell(11).setCellValue(messageSource.getMessage("training.course.analysis.endtime",null,locale));
                row.createCell(12).setCellValue(messageSource.getMessage("training.course.analysis.study.status",null,locale));
                row.createCell(13).setCellValue(messageSource.getMessage("training.paper.total.score",null,locale));
                row.createCell(14).setCellValue(messageSource.getMessage("training.shift.pass.status",null,locale));
                // Per-job formatter, not shared across threads.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                for (int i = 0; i< voList.size(); i++){
                    row = sheet.createRow(i + 1);
                    TrainingLearnUserVo vo = voList.get(i);
                    row.createCell(0).setCellValue(vo.getShiftName()+"-"+vo.getGroupName()+"-"+vo.getSupplemenName());
                    row.createCell(1).setCellValue(vo.getUserId());
                    row.createCell(2).setCellValue(vo.getUserAccount());
                    row.createCell(3).setCellValue(vo.getUserName());
                    row.createCell(4).setCellValue(vo.getJobNumber());
                    row.createCell(5).setCellValue(vo.getRole());
                    row.createCell(6).setCellValue(vo.getPost());
                    row.createCell(7).setCellValue(vo.getParentName());
                    row.createCell(8).setCellValue(vo.getDepartment());
                    // The arrival column shows the row's creation time, or "-" when it is missing.
                    row.createCell(9).setCellValue(vo.getCreateTime() == null ? "-" : format.format(vo.getCreateTime()));
                    row.createCell(10).setCellValue(vo.getStartTime() == null ? "-" : format.format(vo.getStartTime()));
                    row.createCell(11).setCellValue(vo.getEndTime() == null ? "-" :  format.format(vo.getEndTime()));

                    // These three labels are looked up again on every row; the resulting text is
                    // the same for every row.
                    String unStart = messageSource.getMessage("training.course.status.unstart",null,locale);
                    String going = messageSource.getMessage("training.job.status.going",null,locale);
                    String completed = messageSource.getMessage("training.job.status.completed",null,locale);
                    // Codes 0 and 1 both use the not-started label, 2 in progress and 3 completed,
                    // each followed by finished over total tasks, e.g. code 2 with 3 of 5 done
                    // gives the in-progress label and " 3/5". Any other non-null code leaves the
                    // cell uncreated.
                    if(vo.getLearnStatus() != null) {
                        if (vo.getLearnStatus() == 0) {
                            row.createCell(12).setCellValue(unStart+" "+vo.getFinishTask()+"/"+vo.getLearnTask());
                        } else if (vo.getLearnStatus() == 1) {
                            row.createCell(12).setCellValue(unStart+" "+vo.getFinishTask()+"/"+vo.getLearnTask());
                        } else if (vo.getLearnStatus() == 2) {
                            row.createCell(12).setCellValue(going+" "+vo.getFinishTask()+"/"+vo.getLearnTask());
                        } else if (vo.getLearnStatus() == 3) {
                            row.createCell(12).setCellValue(completed+" "+vo.getFinishTask()+"/"+vo.getLearnTask());
                        }
                    }else{
                        row.createCell(12).setCellValue( "-");
                    }
                    if(vo.getScore()!=null){
                        // HALF_UP rounding to one decimal, e.g. 87.25 becomes 87.3 and 87.24
                        // becomes 87.2.
                        row.createCell(13).setCellValue(vo.getScore().setScale(1, BigDecimal.ROUND_HALF_UP).toString());
                    }else{
                        row.createCell(13).setCellValue("-");
                    }
                    // Only 1 counts as passed; any other non-null value shows the failed label,
                    // and null shows "-".
                    if(vo.getPassStatus()!=null){
                        if(vo.getPassStatus()==1){
                            row.createCell(14).setCellValue(messageSource.getMessage("training.paper.pass",null,locale));
                        }else{
                            row.createCell(14).setCellValue(messageSource.getMessage("training.learn.unpass",null,locale));
                        }
                    }else{
                        row.createCell(14).setCellValue("-");
                    }
                }
                    // Marks the record successful once all rows are written.
                    DownloadUtils.successExportTask(wb,exportTaskPojo);
                } catch (Exception e) {
                    // Logged under this method's name, then the record is marked failed.
                    log.error("getUserTaskExcel", e);
                    DownloadUtils.errorExportTask(exportTaskPojo);
                }
            }
        });
        // The response carries only this record; the file is produced and its status set by the
        // background task.
        taskList.add(exportTaskPojo);
        return JsonResult.success(taskList);
    }
}
