/*
 * Starts an asynchronous Excel export of per-student training analysis rows and returns at once
 * with the registered export task. The caller's filters are saved as JSON with a new export task
 * record. A pooled worker then fetches the rows through trainingApi and builds a single-sheet
 * workbook with a localized header row and one row per student. It hands the workbook to
 * DownloadUtils to finish the task, or marks the task failed on any exception. The returned list
 * holds the task before its file exists.
 */
package com.teldatro.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.api.TrainingApi;
import com.teldatro.bo.Authenticator;
import com.teldatro.bo.JsonResult;
import com.teldatro.organize.common.model.pojo.ExportTaskPojo;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.pojo.Users;
import com.teldatro.pojo.UsersDutiesPojo;
import com.teldatro.service.TrainingJobStudentService;
import com.teldatro.service.UserUtilService;
import com.teldatro.utils.DateUtils;
import com.teldatro.utils.DownloadUtils;
import com.teldatro.utils.ExcelUtil;
import com.teldatro.utils.ThreadPoolUtil;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class TrainingJobStudentServiceImpl implements TrainingJobStudentService {

    private static final Logger log = LoggerFactory.getLogger(TrainingJobStudentServiceImpl.class);

    @Autowired
    private MessageSource messageSource;
    @Autowired
    private TrainingApi trainingApi;
    @Autowired
    private UserUtilService userUtilService;
    @Autowired
    private UserOrganizeApi userOrganizeApi;

    /**
     * Returns the JsonResult success string wrapping a one-element list with the new export task;
     * the spreadsheet is written later on another thread.
     */
    @Override
    public String studenTanalyseExport(Integer groupId, Integer jobId, String deptIdStr, String jobOrName, Integer learnStatus, Integer passStatus, Integer isFrozen, String taskName, Users user) {

        // The locale is read here, on the calling thread, and captured by the worker for every
        // header and status label.
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        JSONObject param = new JSONObject();
        // The recorded parameters are the filters plus the user object, serialized with fastjson
        // when the task is saved below.
        param.fluentPut("groupId", groupId).fluentPut("jobId", jobId)
                .fluentPut("deptIdStr", deptIdStr).fluentPut("jobOrName", jobOrName)
                .fluentPut("learnStatus", learnStatus).fluentPut("passStatus", passStatus)
                .fluentPut("isFrozen", isFrozen).fluentPut("user", user);

        // taskName is normalized through ExcelUtil.getFileName once, and that normalized value
        // names both the file and the sheet.
        taskName = ExcelUtil.getFileName(taskName);
        // For example, a task name of Sales yields Sales_, then the localized analysis label, an
        // underscore, today's date as yyyyMMdd, and .xlsx.
        String fileName = MessageFormat.format("{0}_{1}_{2}.xlsx", taskName, messageSource.getMessage("training.course.student.analysis", null, locale), DateUtils.format(new Date(), "yyyyMMdd"));
        List<ExportTaskPojo> taskList = new ArrayList<ExportTaskPojo>();
        // The task record is saved before the worker is queued, so it exists even if the
        // background job fails right away.
        ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName, param.toJSONString(), 30);
        // taskName was reassigned above, so it is not effectively final and the anonymous Runnable
        // cannot capture it; this copy exists for that capture.
        String finalTaskName = taskName;
        // Everything inside run() executes on the shared pool, so this method returns without
        // waiting for the data query or the workbook.
        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                // The data query runs inside the worker, so a failure here lands in the catch
                // below and marks the task failed rather than reaching the caller.
                List<UsersDutiesPojo> voList = trainingApi.getStudentAnalyseList(groupId, jobId, deptIdStr, jobOrName, learnStatus, passStatus, isFrozen, user);
                XSSFWorkbook wb = new XSSFWorkbook();
                XSSFSheet sheet = wb.createSheet(finalTaskName);
                // Row 0 is the header; columns 0 to 12 must stay in the same order as the cells
                // written for each student below.
                XSSFRow row = sheet.createRow(0);
                row.createCell(0).setCellValue("id");
                sheet.setColumnWidth(0, 3000);
                row.createCell(1).setCellValue(messageSource.getMessage("training.user.details.username", null, locale));
                row.createCell(2).setCellValue(messageSource.getMessage("training.user.details.name", null, locale));
                row.createCell(3).setCellValue(messageSource.getMessage("training.user.details.employeeNumber", null, locale));
                sheet.setColumnWidth(3, 4024);
                row.createCell(4).setCellValue(messageSource.getMessage("training.course.analysis.role", null, locale));
                row.createCell(5).setCellValue(messageSource.getMessage("training.job.post.name", null, locale));
                sheet.setColumnWidth(5, 4024);
                row.createCell(6).setCellValue(messageSource.getMessage("training.course.analysis.superior", null, locale));
                row.createCell(7).setCellValue(messageSource.getMessage("training.course.analysis.department", null, locale));
                row.createCell(8).setCellValue(messageSource.getMessage("training.course.analysis.starttime", null, locale));
                row.createCell(9).setCellValue(messageSource.getMessage("training.course.analysis.endtime", null, locale));
                row.createCell(10).setCellValue(messageSource.getMessage("training.course.analysis.study.status", null, locale));
                row.createCell(11).setCellValue(messageSource.getMessage("training.shift.pass.status", null, locale));
                row.createCell(12).setCellValue(messageSource.getMessage("training.job.certificate", null, locale));

                // Each task builds its own formatter, since SimpleDateFormat keeps mutable state
                // between calls.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Data rows start at 1 under the header; a null or empty list leaves a header-only
                // workbook that is still reported as a success.
                int i = 1;
                if(!CollectionUtils.isEmpty(voList)){
                    for(UsersDutiesPojo usersDutiesPojo : voList){
                        row = sheet.createRow(i++);
                        row.createCell(0).setCellValue(usersDutiesPojo.getId());
                        row.createCell(1).setCellValue(usersDutiesPojo.getUserName());
                        row.createCell(2).setCellValue(usersDutiesPojo.getShowName());
                        row.createCell(3).setCellValue(usersDutiesPojo.getEmployeeNumber());
                        row.createCell(4).setCellValue(usersDutiesPojo.getRole());
                        row.createCell(5).setCellValue(usersDutiesPojo.getDutiesName());
                        row.createCell(6).setCellValue(usersDutiesPojo.getParentName());
                        row.createCell(7).setCellValue(usersDutiesPojo.getOrganizeName());
                        // Missing start or end times show the placeholder - - instead of an empty
                        // cell.
                        if(usersDutiesPojo.getStartTime() == null){
                            row.createCell(8).setCellValue("- -");
                        }else{
                            row.createCell(8).setCellValue(format.format(usersDutiesPojo.getStartTime()));
                        }
                        if(usersDutiesPojo.getEndTime() == null){
                            row.createCell(9).setCellValue("- -");
                        }else{
                            row.createCell(9).setCellValue(format.format(usersDutiesPojo.getEndTime()));
                        }
                        String learnStatusName = "";
                        Integer state = usersDutiesPojo.getState();
                        // State null or 1 reads as not started, 2 as in progress, 3 as completed;
                        // any other value gets no label, only the count. For example, state 2 with
                        // 3 of 5 done gives the going label, a full-width colon, then 3/5.
                        if(state == null || state == 1){
                            learnStatusName += messageSource.getMessage("training.course.status.unstart", null, locale) + "：";
                        }else if(state == 2){
                            learnStatusName += messageSource.getMessage("training.job.status.going", null, locale) + "：";
                        }else if(state == 3){
                            learnStatusName += messageSource.getMessage("training.job.status.completed", null, locale) + "：";
                        }
                        learnStatusName +=  usersDutiesPojo.getCompleteNumber() + "/" + usersDutiesPojo.getTotalNumber();
                        row.createCell(10).setCellValue(learnStatusName);

                        Integer passStatus = usersDutiesPojo.getPassStatus();
                        // Pass status null or 0 shows - -, while 1, 2 and 3 map to their localized
                        // labels; any other value leaves cell 11 uncreated.
                        if(passStatus == null || passStatus == 0){
                            row.createCell(11).setCellValue("- -");
                        }else if(passStatus == 1){
                            row.createCell(11).setCellValue(messageSource.getMessage("training.job.unapprove", null, locale));
                        }else if(passStatus == 2){
                            row.createCell(11).setCellValue(messageSource.getMessage("training.learn.unpass", null, locale));
                        }else if(passStatus == 3){
                            row.createCell(11).setCellValue(messageSource.getMessage("training.learn.pass", null, locale));
                        }

                        // The certificate column holds the raw URL, or - - when there is none.
                        String url = usersDutiesPojo.getUrl();
                        if(url == null){
                            row.createCell(12).setCellValue("- -");
                        }else{
                            row.createCell(12).setCellValue(url);
                        }
                    }
                }

                // Every step of run() is guarded. On failure the error is logged and
                // the task is marked as failed.
                    DownloadUtils.successExportTask(wb, exportTaskPojo);
                } catch (Exception e) {
                    log.error("getUserTrainTaskExcel", e);
                    DownloadUtils.errorExportTask(exportTaskPojo);
                }
            }
        });
        // The task is added after the worker has been queued, so the response does not depend on
        // whether the export has finished.
        taskList.add(exportTaskPojo);
        return JsonResult.success(taskList);
    }
}
