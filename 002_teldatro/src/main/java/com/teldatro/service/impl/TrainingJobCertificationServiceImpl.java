/*
 * Builds three Excel exports of per-user training job records: job task details, paper (exam)
 * results and offline class attendance. Each public method serializes its arguments to JSON and
 * derives a localized file name. It then registers an export task through
 * DownloadUtils.saveExportTask, submits a Runnable to the shared thread pool and returns a JSON
 * success response that holds only that task. The Runnable fetches rows from TrainingApi and
 * writes a header row of localized labels plus one row per record. It then passes the workbook to
 * DownloadUtils.successExportTask, or on any exception logs it and calls
 * DownloadUtils.errorExportTask on the same task.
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
import com.teldatro.pojo.TrainingJobUserTask;
import com.teldatro.pojo.TrainingJobUserTaskVo;
import com.teldatro.pojo.Users;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.service.TrainingJobCertificationService;
import com.teldatro.service.UserUtilService;
import com.teldatro.utils.DateUtils;
import com.teldatro.utils.DownloadUtils;
import com.teldatro.utils.ExcelUtil;
import com.teldatro.utils.ThreadPoolUtil;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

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

@Service
public class TrainingJobCertificationServiceImpl implements TrainingJobCertificationService {

    /**
     * Shared by the three background tasks to log an export failure before the task is marked
     * failed.
     */
    private final static Logger log = LoggerFactory.getLogger(TrainingJobCertificationServiceImpl.class);

    /**
     * Resolves every header label, status name and file name segment for the requester's locale.
     */
    @Autowired
    private MessageSource messageSource;

    @Autowired
    private TrainingApi trainingApi;

    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private UserOrganizeApi userOrganizeApi;

    /**
     * Registers a job task detail export for one stage task and starts building it asynchronously.
     * The returned JSON contains the registered task, not the file, so the caller gets a response
     * while the workbook may still be in progress.
     */
    @Override
    public String selectUserJobDetailByExcel(Integer stageTaskId, Integer taskStatus, String taskName, String userName, Users user) {
        // The locale is read here, before the hand-off to the pool, and the Runnable captures this
        // value so the worker writes labels in the requester's language.
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

        // Records the raw arguments, including taskName before the conversion below, and stores
        // them on the export task as its parameter string.
        JSONObject param = new JSONObject()
                .fluentPut("stageTaskId", stageTaskId)
                .fluentPut("taskStatus", taskStatus)
                .fluentPut("taskName", taskName)
                .fluentPut("userName", userName)
                .fluentPut("user", user);

        // From here on taskName holds the value returned by ExcelUtil.getFileName; it is used both
        // in the file name and as the sheet name.
        taskName = ExcelUtil.getFileName(taskName);
        // Pattern taskName_label_date; for a converted task name "Onboarding" this gives
        // "Onboarding_<localized label>_<today as yyyyMMdd>.xlsx".
        String fileName = MessageFormat.format("{0}_{1}_{2}.xlsx", taskName,
                messageSource.getMessage("training.course.student.details", null, locale),
                DateUtils.format(new Date(), "yyyyMMdd"));
        // The response body is a list even though it only ever contains this one task.
        List<ExportTaskPojo> taskList = new ArrayList<>();
        // Each method passes a different integer to saveExportTask (31 here, 12 and 32 in the
        // methods below), along with the name and the serialized parameters.
        ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName, param.toJSONString(), 31);
        // taskName is reassigned above, so it is not effectively final and the anonymous Runnable
        // cannot capture it; this copy can be captured.
        String finalTaskName = taskName;

        // Runs on the shared pool without waiting. The outcome is visible only through the export
        // task's success or error update, never through this method's return value.
        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                // 获取所有数据
                List<TrainingJobUserTaskVo> voList = trainingApi.
                        getJobUserTaskList(stageTaskId, taskStatus, userName, user);
                // 创建excel
                XSSFWorkbook wb = new XSSFWorkbook();
                // The sheet takes the converted task name, the same value used in the file name.
                XSSFSheet sheet = wb.createSheet(finalTaskName);
                // POI widths are in 1/256 of a character, so 3000 gives the id column roughly 11
                // characters.
                sheet.setColumnWidth(0, 3000);
                // 构建表头
                XSSFRow row = sheet.createRow(0);

                // Header has twelve columns, 0 to 11. The data loop writes the same indices in the
                // same order, so a new column must be added in both places.
                row.createCell(0).setCellValue("id");
                row.createCell(1).setCellValue(messageSource.getMessage("training.job.account.number", null, locale));
                row.createCell(2).setCellValue(messageSource.getMessage("training.user.details.name", null, locale));
                row.createCell(3).setCellValue(messageSource.getMessage("training.user.details.employeeNumber", null, locale));
                row.createCell(4).setCellValue(messageSource.getMessage("training.course.analysis.role", null, locale));
                row.createCell(5).setCellValue(messageSource.getMessage("training.job.post.name", null, locale));
                row.createCell(6).setCellValue(messageSource.getMessage("training.course.analysis.superior", null, locale));
                row.createCell(7).setCellValue(messageSource.getMessage("training.course.analysis.department", null, locale));
                row.createCell(8).setCellValue(messageSource.getMessage("training.course.analysis.starttime", null, locale));
                row.createCell(9).setCellValue(messageSource.getMessage("training.course.analysis.endtime", null, locale));
                row.createCell(10).setCellValue(messageSource.getMessage("training.course.analysis.study.time", null, locale));
                row.createCell(11).setCellValue(messageSource.getMessage("training.paper.status", null, locale));

                // SimpleDateFormat is not thread-safe, so it is created inside run() and each
                // export task gets its own instance.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                // Record i goes to sheet row i + 1 because row 0 is the header. An empty list
                // yields a file with the header only.
                for (int i = 0; i < voList.size(); i++) {
                    row = sheet.createRow(i + 1);

                    TrainingJobUserTaskVo vo = voList.get(i);

                    row.createCell(0).setCellValue(vo.getUserId());

                    row.createCell(1).setCellValue(vo.getUserAccount());

                    row.createCell(2).setCellValue(vo.getUserName());

                    row.createCell(3).setCellValue(vo.getEmployeeNumber());

                    row.createCell(4).setCellValue(vo.getRole());

                    row.createCell(5).setCellValue(vo.getPost());

                    row.createCell(6).setCellValue(vo.getParentName());

                    row.createCell(7).setCellValue(vo.getOrganizeName());

                    // Missing start or end times are shown as "-" rather than left blank.
                    row.createCell(8).setCellValue(vo.getStartTime() == null ? "-" : format.format(vo.getStartTime()));

                    row.createCell(9).setCellValue((vo.getEndTime() == null ? "-" : format.format(vo.getEndTime())));

                    row.createCell(10).setCellValue(vo.getUseTimeFormal() == null ? "-" : vo.getUseTimeFormal());

                    // Status codes map 0 to not started, 1 to in progress, 2 to waiting for
                    // review, 3 to not passed and 4 to completed. Any other value leaves the cell
                    // empty.
                    String statusName = "";
                    if (vo.getTaskStatus() == 0) {
                        statusName = messageSource.getMessage("training.course.status.unstart", null, locale);
                    } else if (vo.getTaskStatus() == 1) {
                        statusName = messageSource.getMessage("training.job.status.going", null, locale);
                    } else if (vo.getTaskStatus() == 2) {
                        statusName = messageSource.getMessage("training.learn.wait.read", null, locale);
                    } else if (vo.getTaskStatus() == 3) {
                        statusName = messageSource.getMessage("training.learn.unpass", null, locale);
                    } else if (vo.getTaskStatus() == 4) {
                        statusName = messageSource.getMessage("training.job.status.completed", null, locale);
                    }
                    row.createCell(11).setCellValue(statusName);
                }

                // An exception thrown while fetching data, building rows or saving the workbook
                // reaches errorExportTask.
                    DownloadUtils.successExportTask(wb, exportTaskPojo);
                } catch (Exception e) {
                    // Logs the exception and marks the same task as failed, so a waiting client
                    // sees an error state instead of a task that never finishes.
                    log.error("getUserTrainTaskExcel", e);
                    DownloadUtils.errorExportTask(exportTaskPojo);
                }
            }
        });

        // Added after submission, so the caller receives the task while the worker may still be
        // filling the workbook.
        taskList.add(exportTaskPojo);

        return JsonResult.success(taskList);
    }


    /**
     * Exports paper results in one of two layouts. A null exportStatus or 1 gives the summary
     * layout and 2 gives the per-attempt detail layout. Any other value gives an empty file name
     * and no data fetch, so the sheet has only the 14 shared header columns.
     */
    @Override
    public String selectUserPaperByExecl(Integer stageTaskId, Integer taskStatus, String taskName, String userName, Integer exportStatus, Users user) {

        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

        JSONObject param = new JSONObject()
                .fluentPut("stageTaskId", stageTaskId)
                .fluentPut("taskStatus", taskStatus)
                .fluentPut("taskName", taskName)
                .fluentPut("userName", userName)
                .fluentPut("user", user);

        // Stays empty when exportStatus is neither null, 1 nor 2.
        String fileName = "";

        taskName = ExcelUtil.getFileName(taskName);

        // Null and 1 are treated the same, so the summary layout is the default.
        if (exportStatus == null || exportStatus == 1) {
            fileName = MessageFormat.format("{0}_{1}_{2}.xlsx", taskName,
                    messageSource.getMessage("training.paper.result", null, locale),
                    DateUtils.format(new Date(), "yyyyMMdd"));
        } else if (exportStatus == 2) {
            fileName = MessageFormat.format("{0}_{1}_{2}.xlsx", taskName,
                    messageSource.getMessage("training.paper.result.details", null, locale),
                    DateUtils.format(new Date(), "yyyyMMdd"));
        }

        List<ExportTaskPojo> taskList = new ArrayList<>();
        // Registered under code 12 for both layouts; only the file name label distinguishes them.
        ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName, param.toJSONString(), 12);

        String finalTaskName = taskName;
        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                // Starts empty so that an unrecognized exportStatus leaves nothing to write,
                // instead of a null list.
                List<TrainingJobUserTaskVo> voList = new ArrayList<>();
                // 获取所有数据
                if (exportStatus == null || exportStatus == 1) {
                    voList = trainingApi.getJobUserPaperList(stageTaskId, taskStatus, userName, user);
                } else if (exportStatus == 2) {
                    voList = trainingApi.getJobUserPaperList2(stageTaskId, taskStatus, userName, user);
                }
                // Each user appears once in this list even when several rows belong to that user,
                // for example one per paper attempt. Every lookup map below is keyed by these ids.
                List<Integer> userIdList = voList.stream().map(TrainingJobUserTask::getUserId).distinct().collect(Collectors.toList());
                XSSFWorkbook wb = new XSSFWorkbook();
                XSSFSheet sheet = wb.createSheet(finalTaskName);
                sheet.setColumnWidth(0, 3000);
                // 获取所有层级的机构信息

                Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList, user.getGroupId());

                // Every map starts empty so the row loop can still run when the lookups below are
                // skipped because there are no users.
                Map<Integer, List<RolePojo>> roleMap = new HashMap<>();

                Map<Integer, String> parentMap = new HashMap<>();

                // organMap1 to organMap5 hold, per user id, organization names at levels 1 to 5.
                // Each is filled by its own remote call.
                Map<Integer, List<String>> organMap1 = new HashMap<>();

                Map<Integer, List<String>> organMap2 = new HashMap<>();

                Map<Integer, List<String>> organMap3 = new HashMap<>();

                Map<Integer, List<String>> organMap4 = new HashMap<>();

                Map<Integer, List<String>> organMap5 = new HashMap<>();

                Map<Integer, List<String>> shopMap = new HashMap<>();

                Map<Integer, List<String>> shopDetailMap = new HashMap<>();

                // Lookups run only when at least one user exists. The first record's enterprise id
                // is used as the group id for every call, which also prevents voList.get(0) from
                // failing on an empty list.
                if (!CollectionUtils.isEmpty(userIdList)) {
                    roleMap = userUtilService.selectRolesByUsers(userIdList, voList.get(0).getEnterpriseId());
                    parentMap = userUtilService.selectParentMap(userIdList, voList.get(0).getEnterpriseId());

                    // One request object is reused. Its level list is replaced before each call,
                    // so each call must follow its own setLevelList line.
                    UsersAndOrgsMo mo = new UsersAndOrgsMo();

                    mo.setGroupId(voList.get(0).getEnterpriseId());
                    mo.setLevelList(Collections.singletonList(1));
                    mo.setUserIdList(userIdList);
                    mo.setShowDepartment(false);

                    // Only a null result is checked here; the data itself may be null. The row
                    // loop's Spring StringUtils.isEmpty(Object) check, which is true for null or
                    // an empty string but not for an empty map, skips a null map.
                    BaseResult<Map<Integer, List<String>>> base1 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);

                    if (base1 != null) {
                        organMap1 = base1.getData();
                    }
                    mo.setLevelList(Collections.singletonList(2));
                    BaseResult<Map<Integer, List<String>>> base2 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                    if (base2 != null) {
                        organMap2 = base2.getData();
                    }
                    mo.setLevelList(Collections.singletonList(3));
                    BaseResult<Map<Integer, List<String>>> base3 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                    if (base3 != null) {
                        organMap3 = base3.getData();
                    }
                    mo.setLevelList(Collections.singletonList(4));
                    BaseResult<Map<Integer, List<String>>> base4 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                    if (base4 != null) {
                        organMap4 = base4.getData();
                    }
                    mo.setLevelList(Collections.singletonList(5));
                    BaseResult<Map<Integer, List<String>>> base5 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                    if (base5 != null) {
                        organMap5 = base5.getData();
                    }
                    //　获取所在的机构 展示所在机构
                    UsersAndOrgsMo mo1 = new UsersAndOrgsMo();

                    mo1.setGroupId(voList.get(0).getEnterpriseId());

                    mo1.setUserIdList(userIdList);
                    mo1.setShowDepartment(true);
                    BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo1);
                    // Both the result and its data are checked, so shopMap keeps its empty default
                    // when either is null.
                    if (base != null && base.getData() != null) {
                        shopMap = base.getData();
                    }
                    // showAllPath is set on the same request object after the first call, so only
                    // the path lookup sees it.
                    mo1.setShowAllPath(true);
                    BaseResult<Map<Integer, List<String>>> bases = userOrganizeApi.getUserOrganizePathtByUserIds(mo1);

                    if (bases != null && bases.getData() != null) {
                        shopDetailMap = bases.getData();
                    }

                }

                // Labels used repeatedly inside the row loops are resolved once here instead of
                // once per row.
                String unExam = messageSource.getMessage("training.course.status.unexam", null, locale);
                String waitRead = messageSource.getMessage("training.learn.wait.read", null, locale);
                String unPassName = messageSource.getMessage("training.learn.unpass", null, locale);
                String passName = messageSource.getMessage("training.paper.pass", null, locale);

                // 构建表头
                XSSFRow row = sheet.createRow(0);
                // Columns 0 to 13 are shared by both layouts. Columns from 14 on are appended to
                // this same header row later, depending on exportStatus.
                row.createCell(0).setCellValue("id");
                row.createCell(1).setCellValue(messageSource.getMessage("training.user.details.username", null, locale));
                row.createCell(2).setCellValue(messageSource.getMessage("training.user.details.name", null, locale));
                row.createCell(3).setCellValue(messageSource.getMessage("training.user.details.employeeNumber", null, locale));
                row.createCell(4).setCellValue(messageSource.getMessage("training.course.analysis.role", null, locale));
                row.createCell(5).setCellValue(messageSource.getMessage("training.job.post.name", null, locale));
                row.createCell(6).setCellValue(messageSource.getMessage("training.course.analysis.superior", null, locale));
                row.createCell(7).setCellValue(messageSource.getMessage("training.course.analysis.department", null, locale));
                row.createCell(8).setCellValue(messageSource.getMessage("training.course.analysis.first.organize", null, locale));
                row.createCell(9).setCellValue(messageSource.getMessage("training.course.analysis.second.organize", null, locale));
                row.createCell(10).setCellValue(messageSource.getMessage("training.course.analysis.third.organize", null, locale));
                row.createCell(11).setCellValue(messageSource.getMessage("training.course.analysis.fourth.organize", null, locale));
                row.createCell(12).setCellValue(messageSource.getMessage("training.course.analysis.fifth.organize", null, locale));
                row.createCell(13).setCellValue(messageSource.getMessage("training.course.analysis.dep", null, locale));

                for (int i = 0; i < voList.size(); i++) {
                    row = sheet.createRow(i + 1);
                    TrainingJobUserTaskVo vo = voList.get(i);
                    // The user id is written as text here, while the other two exports pass the
                    // value straight to setCellValue.
                    row.createCell(0).setCellValue(String.valueOf(vo.getUserId()));
                    row.createCell(1).setCellValue(vo.getUserAccount());
                    row.createCell(2).setCellValue(vo.getUserName());
                    row.createCell(3).setCellValue(vo.getEmployeeNumber());
                    row.createCell(4).setCellValue(vo.getRole());
                    row.createCell(5).setCellValue(vo.getPost());
                    row.createCell(6).setCellValue(vo.getParentName());

                    // Duplicate level-1 names for a user are dropped and the rest joined with
                    // commas; ["East","North","East"] becomes "East,North".
                    String organName1 = "";

                    if (!StringUtils.isEmpty(organMap1)) {
                        List<String> pojoList = organMap1.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)) {
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName1 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                        }
                    }

                    String departName = "";
                    // Department names come from userUtilService and are joined with ";\n", so
                    // ["Sales","Support"] becomes "Sales;\nSupport" with each name on its own line
                    // inside the cell.
                    List<String> nameList = organizeMap.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(nameList)) {
                        departName = String.join(";\n", nameList);
                    }

                    // Department goes in column 7, before the level-1 organization in column 8,
                    // matching the header order.
                    row.createCell(7).setCellValue(departName);

                    row.createCell(8).setCellValue(organName1);


                    // Levels 2 to 5 and the direct organization repeat the level-1 pattern:
                    // distinct names, comma-joined, empty when the map or the user's entry is
                    // missing.
                    String organName2 = "";

                    if (!StringUtils.isEmpty(organMap2)) {
                        List<String> pojoList = organMap2.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)) {
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName2 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                        }
                    }

                    // Level 2 names go in column 9; levels 3, 4 and 5 follow in columns 10, 11 and
                    // 12.
                    row.createCell(9).setCellValue(organName2);

                    String organName3 = "";

                    if (!StringUtils.isEmpty(organMap3)) {
                        List<String> pojoList = organMap3.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)) {
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName3 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                        }
                    }

                    row.createCell(10).setCellValue(organName3);

                    String organName4 = "";

                    if (!StringUtils.isEmpty(organMap4)) {
                        List<String> pojoList = organMap4.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)) {
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName4 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                        }
                    }

                    row.createCell(11).setCellValue(organName4);

                    String organName5 = "";

                    if (!StringUtils.isEmpty(organMap5)) {
                        List<String> pojoList = organMap5.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)) {
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName5 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                        }
                    }

                    row.createCell(12).setCellValue(organName5);

                    // Names from the showDepartment lookup, written to column 13, the last shared
                    // column.
                    String shopName = "";

                    if (!StringUtils.isEmpty(shopMap)) {
                        List<String> pojoList = shopMap.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(pojoList)) {
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            shopName = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                        }
                    }

                    row.createCell(13).setCellValue(shopName);
                }

                // The layout-specific columns are added in a second pass. sheet.getRow(i + 1)
                // finds the row created for the same record above, which works only because both
                // loops walk voList in the same order.
                if (exportStatus == null || exportStatus == 1) {
                    row = sheet.getRow(0);
                    row.createCell(14).setCellValue(messageSource.getMessage("training.paper.finish.time", null, locale));
                    row.createCell(15).setCellValue(messageSource.getMessage("training.paper.num", null, locale));
                    row.createCell(16).setCellValue(messageSource.getMessage("training.course.average.time", null, locale));
                    row.createCell(17).setCellValue(messageSource.getMessage("training.certificate.paper.score", null, locale));
                    row.createCell(18).setCellValue(messageSource.getMessage("training.paper.status", null, locale));

                    // A new formatter per task, for the same thread-safety reason as in the first
                    // export.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    for (int i = 0; i < voList.size(); i++) {
                        row = sheet.getRow(i + 1);

                        TrainingJobUserTaskVo vo = voList.get(i);

                        // The summary layout shows the task end time as finish time, with "-" when
                        // it is null, and uses the same "-" for missing count, time and score.
                        row.createCell(14).setCellValue(vo.getEndTime() == null ? "-" : format.format(vo.getEndTime()));

                        row.createCell(15).setCellValue(vo.getPaperCount() == null ? "-" : vo.getPaperCount().toString());

                        row.createCell(16).setCellValue(vo.getUseTimeFormal() == null ? "-" : vo.getUseTimeFormal());

                        row.createCell(17).setCellValue(vo.getScore() == null ? "-" : vo.getScore().toString());

                        String statusName = "";

                        // Summary status codes map 0 to not examined, 1 to in progress, 2 to
                        // waiting for review, 3 to not passed and 4 to passed. Any other value
                        // leaves the cell empty.
                        if (vo.getTaskStatus() == 0) {
                            statusName = unExam;
                        } else if (vo.getTaskStatus() == 1) {
                            statusName = messageSource.getMessage("training.paper.ing", null, locale);
                        } else if (vo.getTaskStatus() == 2) {
                            statusName = waitRead;
                        } else if (vo.getTaskStatus() == 3) {
                            statusName = unPassName;
                        } else if (vo.getTaskStatus() == 4) {
                            statusName = passName;
                        }
                        row.createCell(18).setCellValue(statusName);

                    }
                } else if (exportStatus == 2) {
                    // The detail layout adds four columns, 14 to 17: submit time, time used, score
                    // and status.
                    row = sheet.getRow(0);
                    row.createCell(14).setCellValue(messageSource.getMessage("training.paper.handtime", null, locale));
                    row.createCell(15).setCellValue(messageSource.getMessage("training.operate.usetime", null, locale));
                    row.createCell(16).setCellValue(messageSource.getMessage("training.paper.score", null, locale));
                    row.createCell(17).setCellValue(messageSource.getMessage("training.paper.status", null, locale));

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    for (int i = 0; i < voList.size(); i++) {
                        row = sheet.getRow(i + 1);

                        TrainingJobUserTaskVo vo = voList.get(i);

                        // With no submit time no cell is created, so the cell stays blank instead
                        // of showing "-".
                        if (vo.getSubmitTime() != null) {
                            row.createCell(14).setCellValue(format.format(vo.getSubmitTime()));
                        }

                        row.createCell(15).setCellValue(vo.getUseTimeFormal() == null ? "-" : vo.getUseTimeFormal());

                        String statusName = "";
                        String score = "";
                        // Detail status codes differ from the summary mapping: 0 and 1 mean not
                        // examined, 2 in progress, 3 passed, 4 not passed and 5 waiting for
                        // review. Only 3 and 4 show a score; any other code leaves both score and
                        // status empty.
                        if (vo.getTaskStatus() == 1 || vo.getTaskStatus() == 0) {
                            statusName = messageSource.getMessage("training.paper.unexam", null, locale);
                            score = "-";
                        } else if (vo.getTaskStatus() == 2) {
                            statusName = messageSource.getMessage("training.paper.ing", null, locale);
                            score = "-";
                        } else if (vo.getTaskStatus() == 3) {
                            statusName = passName;
                            score = String.valueOf(vo.getScore());
                        } else if (vo.getTaskStatus() == 4) {
                            statusName = unPassName;
                            score = String.valueOf(vo.getScore());
                        } else if (vo.getTaskStatus() == 5) {
                            statusName = waitRead;
                            score = "-";
                        }

                        row.createCell(16).setCellValue(score);

                        row.createCell(17).setCellValue(statusName);

                    }
                }

                    // Reached only after both passes finish, so the stored workbook always has
                    // every layout column filled.
                    DownloadUtils.successExportTask(wb, exportTaskPojo);
                } catch (Exception e) {
                    log.error("getUserTrainTaskExcel", e);
                    DownloadUtils.errorExportTask(exportTaskPojo);
                }
            }
        });
        taskList.add(exportTaskPojo);
        return JsonResult.success(taskList);
    }

    /**
     * Exports offline class attendance for a stage task, filtered by shift task id and user name,
     * in 18 columns. It follows the same register, run in the background and return flow as the
     * other exports.
     */
    @Override
    public String selectUserOfflineByExecl(Integer stageTaskId, Integer shiftTaskId, String taskName, String userName, Users user) {
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

        JSONObject param = new JSONObject()
                .fluentPut("stageTaskId", stageTaskId)
                .fluentPut("shiftTaskId", shiftTaskId)
                .fluentPut("taskName", taskName)
                .fluentPut("userName", userName)
                .fluentPut("user", user);

        taskName = ExcelUtil.getFileName(taskName);
        String fileName = MessageFormat.format("{0}_{1}_{2}.xlsx", taskName,
                messageSource.getMessage("training.course.student.details", null, locale),
                DateUtils.format(new Date(), "yyyyMMdd"));
        List<ExportTaskPojo> taskList = new ArrayList<>();
        // Code 32 for this export; the file name label is the same one the job detail export uses.
        ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName, param.toJSONString(), 32);
        String finalTaskName = taskName;

        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                // 获取所有数据
                List<TrainingJobUserTaskVo> voList = trainingApi.
                        getUserOfflineList(stageTaskId, shiftTaskId, userName, user);
                // 创建excel
                XSSFWorkbook wb = new XSSFWorkbook();
                XSSFSheet sheet = wb.createSheet(finalTaskName);
                // Width is set on column 1, the user id, because column 0 here holds the class
                // name.
                sheet.setColumnWidth(1, 3000);
                // 构建表头
                XSSFRow row = sheet.createRow(0);

                row.createCell(0).setCellValue(messageSource.getMessage("training.certificate.offline.class", null, locale));
                row.createCell(1).setCellValue(messageSource.getMessage("training.user.details.id", null, locale));
                row.createCell(2).setCellValue(messageSource.getMessage("training.job.account.number", null, locale));
                row.createCell(3).setCellValue(messageSource.getMessage("training.user.details.name", null, locale));
                row.createCell(4).setCellValue(messageSource.getMessage("training.user.details.employeeNumber", null, locale));
                row.createCell(5).setCellValue(messageSource.getMessage("training.course.analysis.role", null, locale));
                row.createCell(6).setCellValue(messageSource.getMessage("training.job.post.name", null, locale));
                row.createCell(7).setCellValue(messageSource.getMessage("training.course.analysis.superior", null, locale));
                row.createCell(8).setCellValue(messageSource.getMessage("training.course.analysis.department", null, locale));
                row.createCell(9).setCellValue(messageSource.getMessage("training.certificate.activity.validity", null, locale));
                // Header text is the activity time label followed directly by the hours unit
                // label; columns 13 and 14 are built the same way.
                row.createCell(10).setCellValue(messageSource.getMessage("training.certificate.activity.time", null, locale) + messageSource.getMessage("training.material.hours", null, locale));
                row.createCell(11).setCellValue(messageSource.getMessage("training.certificate.sign.time", null, locale));
                row.createCell(12).setCellValue(messageSource.getMessage("training.certificate.signout.time", null, locale));
                row.createCell(13).setCellValue(messageSource.getMessage("training.job.participation.number", null, locale) + messageSource.getMessage("training.material.hours", null, locale));
                row.createCell(14).setCellValue(messageSource.getMessage("training.absences.number", null, locale) + messageSource.getMessage("training.material.hours", null, locale));
                row.createCell(15).setCellValue(messageSource.getMessage("training.course.attendance", null, locale));
                row.createCell(16).setCellValue(messageSource.getMessage("training.certificate.mark", null, locale));
                row.createCell(17).setCellValue(messageSource.getMessage("training.shift.pass.status", null, locale));

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                for (int i = 0; i < voList.size(); i++) {
                    row = sheet.createRow(i + 1);

                    TrainingJobUserTaskVo vo = voList.get(i);

                    row.createCell(0).setCellValue(vo.getShiftName());

                    row.createCell(1).setCellValue(vo.getUserId());

                    row.createCell(2).setCellValue(vo.getUserAccount());

                    row.createCell(3).setCellValue(vo.getUserName());

                    row.createCell(4).setCellValue(vo.getEmployeeNumber());


                    row.createCell(5).setCellValue(vo.getRole());

                    row.createCell(6).setCellValue(vo.getPost());

                    row.createCell(7).setCellValue(vo.getParentName());

                    row.createCell(8).setCellValue(vo.getOrganizeName());

                    // Validity is start and end joined by " - ", with a missing side left empty;
                    // two null times give just " - ".
                    row.createCell(9).setCellValue((vo.getTaskStartTime() == null ? "" : format.format(vo.getTaskStartTime())) + " - " + (vo.getTaskEndTime() == null ? "" : format.format(vo.getTaskEndTime())));

                    row.createCell(10).setCellValue((vo.getActTime() == null ? "" : vo.getActTime().toString()));

                    row.createCell(11).setCellValue(vo.getStartTime() == null ? "-" : format.format(vo.getStartTime()));

                    row.createCell(12).setCellValue((vo.getEndTime() == null ? "-" : format.format(vo.getEndTime())));

                    // The flag is unboxed to an int. 0 shows the recorded participation, absence
                    // and rate, 1 shows dashes, and 2 depends on whether the task has ended. Any
                    // other value leaves the three cells empty. With 0 and an outRate of 85, the
                    // rate cell reads "85%".
                    int allTime = vo.getIsAllTime();
                    String useTimeVo = "";
                    String cutTimeVo = "";
                    String outRate = "";
                    if (allTime == 0) {
                        useTimeVo = (vo.getUseTimeVo() == null ? "" : vo.getUseTimeVo().toString());
                        cutTimeVo = (vo.getCutTimeVo() == null ? "" : vo.getCutTimeVo().toString());
                        outRate = (vo.getOutRate() == null ? "" : vo.getOutRate().toString() + "%");
                    } else if (allTime == 1) {
                        useTimeVo = "-";
                        cutTimeVo = "-";
                        outRate = "-";
                    } else if (allTime == 2) {
                        // For flag 2, once the task end time is before now, participation is "0",
                        // the rate is "0%" and absence comes from the record. Before that, or with
                        // no end time, all three show "-".
                        if (vo.getTaskEndTime() != null && vo.getTaskEndTime().compareTo(new Date()) < 0) {
                            useTimeVo = "0";
                            cutTimeVo = (vo.getCutTimeVo() == null ? "" : vo.getCutTimeVo().toString());
                            outRate = "0%";
                        } else {
                            useTimeVo = "-";
                            cutTimeVo = "-";
                            outRate = "-";
                        }
                    }

                    row.createCell(13).setCellValue(useTimeVo);

                    row.createCell(14).setCellValue(cutTimeVo);

                    row.createCell(15).setCellValue(outRate);

                    row.createCell(16).setCellValue((vo.getScore() == null ? "-" : vo.getScore().toString()));

                    String statusName = "";
                    // Status is null-checked before comparing. 3 shows passed, 4 shows not passed
                    // and anything else, null included, shows "-". In the first export, 3 means
                    // not passed.
                    if (vo.getTaskStatus() != null && vo.getTaskStatus() == 3) {
                        statusName = messageSource.getMessage("training.learn.pass", null, locale);
                    } else if (vo.getTaskStatus() != null && vo.getTaskStatus() == 4) {
                        statusName = messageSource.getMessage("training.learn.unpass", null, locale);
                    } else {
                        statusName = "-";
                    }

                    row.createCell(17).setCellValue(statusName);
                }

                    DownloadUtils.successExportTask(wb, exportTaskPojo);
                } catch (Exception e) {
                    // Same failure handling as the other exports: log the exception, then mark the
                    // registered task failed.
                    log.error("getUserTrainTaskExcel", e);
                    DownloadUtils.errorExportTask(exportTaskPojo);
                }
            }
        });

        // Returned right away with the pending task; the workbook is attached later by the
        // background task.
        taskList.add(exportTaskPojo);

        return JsonResult.success(taskList);
    }


}
