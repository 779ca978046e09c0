/*
 * Builds two kinds of training-job Excel exports in the background and returns a task record at
 * once. Each public method reads the caller's locale and stamps the request object with the user's
 * id and group id. It then records an export task holding the request as JSON, hands a worker to a
 * thread pool, and returns the task wrapped in a success result before the file exists. The worker
 * fetches rows from TrainingApi, writes a localized header row and one row per record into a
 * single-sheet XLSX workbook, and passes it to DownloadUtils to complete the task. If anything
 * throws, the worker marks the task failed instead. The request object is shared with the worker,
 * which still reads it, and in the second export changes it, after the method returns.
 */
package com.teldatro.service.impl;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSON;
import com.teldatro.api.TrainingApi;
import com.teldatro.bo.Authenticator;
import com.teldatro.bo.JsonResult;
import com.teldatro.organize.common.model.pojo.ExportTaskPojo;
import com.teldatro.pojo.TrainingJobStudentAnalyseVo;
import com.teldatro.pojo.Users;
import com.teldatro.service.TrainingJobExcelService;
import com.teldatro.utils.DateUtils;
import com.teldatro.utils.DownloadUtils;
import com.teldatro.utils.ThreadPoolUtil;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Spring service whose only fields are the two injected beans, so concurrent exports share nothing
 * else held by this class.
 */
@Service
public class TrainingJobExcelServiceImpl implements TrainingJobExcelService {
    /**
     * Resolves every header, type, status and pass label for the locale captured from the
     * requesting client.
     */
    @Autowired
    private MessageSource messageSource;
    /**
     * Source of the row data; each worker makes one call to it before writing any cell.
     */
    @Autowired
    private TrainingApi trainingApi;

    /**
     * Exports one row per record from selectUserJobsDetailByExcel in 26 columns (0 to 25): user
     * identity and organization, overall job progress, then per-task name, type, progress, status,
     * times, scores, counts and pass state. Returns as soon as the task is recorded; the workbook
     * is produced on a pool thread.
     */
    @Override
    public String selectUserJobDetailByExcel(TrainingJobStudentAnalyseVo jobUserTaskVo, Users user) {
        // The locale is read here on the calling thread and captured by the worker, so the labels
        // in the file follow the requester even though the worker runs later.
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        String name = messageSource.getMessage("training.job.excel.detail.name", null, locale);
        // The file name is the localized label, an underscore, a 14-digit timestamp, and ".xlsx".
        String fileName = MessageFormat.format("{0}_{1}.xlsx", name, DateUtils.format(new Date(), "yyyyMMddHHmmss"));
        // These ids are set before the JSON snapshot below, so the stored task parameters include
        // them, and the worker's query sees the same object.
        jobUserTaskVo.setUserId(user.getId());
        jobUserTaskVo.setEnterpriseId(user.getGroupId());
        List<ExportTaskPojo> taskList = new ArrayList<>();
        // Records the task before the worker starts, so the returned list always holds it. The
        // JSON is taken now, so later changes to the request object are not stored with the task.
        // The final argument is passed through as given.
        ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName, JSON.toJSONString(jobUserTaskVo), 34);
        // 创建异步任务
        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                // Any exception from here on, including one thrown by this call, is caught below
                // and marks the task failed rather than reaching the caller, who already holds the
                // task record.
                List<TrainingJobStudentAnalyseVo> list = trainingApi.selectUserJobsDetailByExcel(jobUserTaskVo);
                XSSFWorkbook wb = new XSSFWorkbook();
                // The sheet takes the localized label as its name. POI rejects sheet names
                // containing characters such as a slash or a square bracket, and that exception
                // would end in the failure branch.
                XSSFSheet sheet = wb.createSheet(name);
                CellStyle titleSty = wb.createCellStyle();
                titleSty.setWrapText(true);
                // Row 0 is the header and data rows start at 1, so list index i lands on row i +
                // 1.
                XSSFRow row = sheet.createRow(0);
                //列标题以及设置列宽
                row.createCell(0).setCellValue("id");
                // Column widths are in units of 1/256 of a character, so 3000 is about 11.7
                // characters, while 5000 and 7500 are about 19.5 and 29.3.
                sheet.setColumnWidth(0, 3000);
                row.createCell(1).setCellValue(messageSource.getMessage("training.user.details.username", null, locale));
                String jobName = messageSource.getMessage("training.job.excel.job.name", null, locale);
                row.createCell(2).setCellValue(jobName);
                String userName = messageSource.getMessage("training.ranking.name", null, locale);
                row.createCell(3).setCellValue(userName);
                sheet.setColumnWidth(3, 5000);
                String number = messageSource.getMessage("training.course.analysis.jobnumber", null, locale);
                row.createCell(4).setCellValue(number);
                sheet.setColumnWidth(4, 5000);
                String department = messageSource.getMessage("training.course.analysis.department", null, locale);
                row.createCell(5).setCellValue(department);
                String postName = messageSource.getMessage("training.job.post.name", null, locale);
                row.createCell(6).setCellValue(postName);
                sheet.setColumnWidth(6, 7500);
                row.createCell(7).setCellValue(messageSource.getMessage("training.course.analysis.role", null, locale));
                row.createCell(8).setCellValue(messageSource.getMessage("training.course.analysis.superior", null, locale));
                sheet.setColumnWidth(8, 7500);
                String jobProgress = messageSource.getMessage("training.job.excel.job.progress", null, locale);
                row.createCell(9).setCellValue(jobProgress);
                String taskName = messageSource.getMessage("training.job.excel.task.name", null, locale);
                row.createCell(10).setCellValue(taskName);
                String taskType = messageSource.getMessage("training.job.excel.task.type", null, locale);
                row.createCell(11).setCellValue(taskType);
                String progress = messageSource.getMessage("training.learn.job.progress", null, locale);
                row.createCell(12).setCellValue(progress);
                String learnStatus = messageSource.getMessage("training.learn.task.status", null, locale);
                row.createCell(13).setCellValue(learnStatus);
                String startTime = messageSource.getMessage("training.job.excel.start.time", null, locale);
                row.createCell(14).setCellValue(startTime);
                String endTime = messageSource.getMessage("training.job.excel.end.time", null, locale);
                row.createCell(15).setCellValue(endTime);
                String taskTime = messageSource.getMessage("training.job.excel.task.time", null, locale);
                row.createCell(16).setCellValue(taskTime);
                String taskStartTime = messageSource.getMessage("training.job.excel.task.start.time", null, locale);
                row.createCell(17).setCellValue(taskStartTime);
                String taskEndTime = messageSource.getMessage("training.job.excel.task.end.time", null, locale);
                row.createCell(18).setCellValue(taskEndTime);
                String useTime = messageSource.getMessage("training.job.excel.use.time", null, locale);
                row.createCell(19).setCellValue(useTime);
                String totalScore = messageSource.getMessage("training.job.excel.total.score", null, locale);
                row.createCell(20).setCellValue(totalScore);
                String passScore = messageSource.getMessage("training.job.excel.pass.score", null, locale);
                row.createCell(21).setCellValue(passScore);
                String score = messageSource.getMessage("training.job.excel.score", null, locale);
                row.createCell(22).setCellValue(score);
                String useCount = messageSource.getMessage("training.job.excel.use.count", null, locale);
                row.createCell(23).setCellValue(useCount);
                String avgTime = messageSource.getMessage("training.job.excel.avg.time", null, locale);
                row.createCell(24).setCellValue(avgTime);
                String passStatus = messageSource.getMessage("training.job.excel.pass.status", null, locale);
                row.createCell(25).setCellValue(passStatus);
                // Type, status and pass labels are resolved once here, outside the row loop, and
                // reused for every row.
                String train = messageSource.getMessage("training.job.train.name", null, locale);
                String paper = messageSource.getMessage("training.paper.exam", null, locale);
                String shift = messageSource.getMessage("training.job.excel.shift.activity", null, locale);
                String operate = messageSource.getMessage("training.operate.name", null, locale);
                String material = messageSource.getMessage("training.job.excel.material", null, locale);
                String unStart = messageSource.getMessage("training.course.status.unstart", null, locale);
                String going = messageSource.getMessage("training.job.status.going", null, locale);
                String completed = messageSource.getMessage("training.job.status.completed", null, locale);
                String wait = messageSource.getMessage("training.job.unapprove", null, locale);
                String read = messageSource.getMessage("training.learn.wait.read", null, locale);
                String pass = messageSource.getMessage("training.learn.pass", null, locale);
                String unPass = messageSource.getMessage("training.learn.unpass", null, locale);

                // An empty list yields a workbook with only the header row, which is still handed
                // over as a successful export.
                for (int i = 0; i < list.size(); i++) {
                    row = sheet.createRow(i + 1);
                    TrainingJobStudentAnalyseVo vo = list.get(i);
                    row.createCell(0).setCellValue(vo.getUserId());
                    row.createCell(1).setCellValue(vo.getUserAccount());
                    row.createCell(2).setCellValue(vo.getCertificationName());
                    row.createCell(3).setCellValue(vo.getUserName());
                    row.createCell(4).setCellValue(vo.getEmployeeNumber());
                    row.createCell(5).setCellValue(vo.getOrganizeName());
                    row.createCell(6).setCellValue(vo.getDutiesName());
                    row.createCell(7).setCellValue(vo.getRole());
                    row.createCell(8).setCellValue(vo.getParentName());
                    // The job rate is a fraction scaled to a percentage with two decimals,
                    // rounding half up: 0.8567 becomes 85.67% and 0.12345 becomes 12.35%. Every
                    // row must carry a job rate. Unlike the task rate in column 12, a null here
                    // throws, and the whole export goes to the failure branch.
                    row.createCell(9).setCellValue(vo.getJobRate().multiply(new BigDecimal("100")).setScale(2, BigDecimal.ROUND_HALF_UP) + "%");
                    row.createCell(10).setCellValue(vo.getTaskName());
                    // Codes 1 to 5 map to the five type labels; a null or any other code leaves
                    // the placeholder --.
                    String typeName = "--";
                    if (vo.getTaskType() != null) {
                        if (vo.getTaskType() == 1) {
                            typeName = train;
                        } else if (vo.getTaskType() == 2) {
                            typeName = paper;
                        } else if (vo.getTaskType() == 3) {
                            typeName = shift;
                        } else if (vo.getTaskType() == 4) {
                            typeName = operate;
                        } else if (vo.getTaskType() == 5) {
                            typeName = material;
                        }
                    }
                    row.createCell(11).setCellValue(typeName);
                    row.createCell(12).setCellValue(vo.getTaskRate() != null ? vo.getTaskRate().multiply(new BigDecimal("100")).setScale(2, BigDecimal.ROUND_HALF_UP) + "%" : "--");
                    String learnName = "--";
                    // Status 4 depends on the task type: exam tasks (type 2) show the
                    // waiting-to-read label and all other types show the unapproved label.
                    // Statuses 3, 2 and 1 map to completed, going and not started; a null or any
                    // other code stays --.
                    if (vo.getLearnStatus() != null) {
                        // 状态为待批阅
                        if (vo.getLearnStatus() == 4) {
                            // 1 培训，2 考试，3 转岗，4 操作，5 资料
                            if (Integer.valueOf(2).equals(vo.getTaskType())) {
                                learnName = read;
                            } else {
                                learnName = wait;
                            }
                        } else if (vo.getLearnStatus() == 3) {
                            learnName = completed;
                        } else if (vo.getLearnStatus() == 2) {
                            learnName = going;
                        } else if (vo.getLearnStatus() == 1) {
                            learnName = unStart;
                        }
                    }
                    row.createCell(13).setCellValue(learnName);
                    // All four date columns use hutool's formatter with a 24-hour pattern and show
                    // -- when the date is null.
                    row.createCell(14).setCellValue(vo.getStartTime() == null ? "--" : DateUtil.format(vo.getStartTime(), "yyyy-MM-dd HH:mm:ss"));
                    row.createCell(15).setCellValue(vo.getEndTime() == null ? "--" : DateUtil.format(vo.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
                    row.createCell(16).setCellValue(vo.getTaskTime() == null ? "--" : vo.getTaskTime());
                    row.createCell(17).setCellValue(vo.getTaskStartTime() == null ? "--" : DateUtil.format(vo.getTaskStartTime(), "yyyy-MM-dd HH:mm:ss"));
                    row.createCell(18).setCellValue(vo.getTaskEndTime() == null ? "--" : DateUtil.format(vo.getTaskEndTime(), "yyyy-MM-dd HH:mm:ss"));
                    // Columns 19 and 24 both read useTime but split it by task type. Column 19
                    // shows it for types other than 2 and 4, and column 24 for types other than 1,
                    // 3 and 5. So a type 2 row shows -- in 19 and the time in 24, a type 1 row
                    // shows the reverse, and a null type shows -- in both. The null checks come
                    // first, so the == comparisons never unbox null.
                    row.createCell(19).setCellValue(vo.getUseTime() == null || vo.getTaskType() == null || vo.getTaskType() == 2 || vo.getTaskType() == 4 ? "--" : vo.getUseTime());
                    // ObjectUtils.isEmpty is true for null here, so a score of 0 still prints as
                    // 0; only a missing value gives --.
                    row.createCell(20).setCellValue(ObjectUtils.isEmpty(vo.getTotalScore()) ? "--" : vo.getTotalScore().toString());
                    row.createCell(21).setCellValue(ObjectUtils.isEmpty(vo.getPassScore()) ? "--" : vo.getPassScore().toString());
                    row.createCell(22).setCellValue(ObjectUtils.isEmpty(vo.getScore()) ? "--" : vo.getScore().toString());
                    row.createCell(23).setCellValue(vo.getUseCount() != null ? vo.getUseCount().toString() : "--");
                    row.createCell(24).setCellValue(vo.getUseTime() == null || vo.getTaskType() == null || vo.getTaskType() == 1 || vo.getTaskType() == 3 || vo.getTaskType() == 5 ? "--" : vo.getUseTime());
                    String passName = "--";
                    // Pass status 3 is pass and 2 is fail; 1 and any other code print --, unlike
                    // the student export below, which labels 1 as unapproved.
                    if (vo.getPassStatus() != null && vo.getPassStatus() == 3) {
                        passName = pass;
                    } else if (vo.getPassStatus() != null && vo.getPassStatus() == 2) {
                        passName = unPass;
                    }
                    row.createCell(25).setCellValue(passName);
                    sheet.autoSizeColumn(i + 1);
                }
                    // Hands the finished workbook to DownloadUtils together with the task recorded
                    // before the worker started.
                    DownloadUtils.successExportTask(wb, exportTaskPojo);
                } catch (Exception e) {
                    // The failure is only printed and recorded on the task; the caller has already
                    // returned and is not told.
                    e.printStackTrace();
                    DownloadUtils.errorExportTask(exportTaskPojo);
                }
            }
        });
        // The list holds exactly one task and is returned before the worker finishes, so the
        // caller must follow the task to learn when the file is ready or has failed.
        taskList.add(exportTaskPojo);
        return JsonResult.success(taskList);
    }

    /**
     * Exports one row per student from selectJobStudentDetail in 16 columns (0 to 15): identity,
     * role, post, superior and department, start and end times, learning status with task counts,
     * online and offline average scores, pass status, certification and map name. Like the export
     * above, it returns the recorded task right away.
     */
    @Override
    public String selectJobStudentDetailByExecl(TrainingJobStudentAnalyseVo jobUserTaskVo, Users user) {
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        // This label serves both as the file name prefix and as the sheet name.
        String studentDetail = messageSource.getMessage("training.job.student.detail", null, locale);
        // This name has a date-only stamp (yyyyMMdd), unlike the other export.
        String fileName = MessageFormat.format("{0}_{1}.xlsx", studentDetail, DateUtils.format(new Date(), "yyyyMMdd"));
        jobUserTaskVo.setUserId(user.getId());
        jobUserTaskVo.setEnterpriseId(user.getGroupId());
        List<ExportTaskPojo> taskList = new ArrayList<>();
        // The JSON is taken before the worker calls setUser, so the stored parameters never
        // contain the user object.
        ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName, JSON.toJSONString(jobUserTaskVo), 18);
        // 创建异步任务
        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                // The user is attached inside the worker, after the snapshot, and the query reads
                // it from the shared request object.
                jobUserTaskVo.setUser(user);
                List<TrainingJobStudentAnalyseVo> list = trainingApi.selectJobStudentDetail(jobUserTaskVo);
                XSSFWorkbook wb = new XSSFWorkbook();
                XSSFSheet sheet = wb.createSheet(studentDetail);
                CellStyle titleSty = wb.createCellStyle();
                titleSty.setWrapText(true);
                // Status labels are resolved once before the loop, while pass labels are looked up
                // again for each row.
                String unStart = messageSource.getMessage("training.course.status.unstart", null, locale);
                String going = messageSource.getMessage("training.job.status.going", null, locale);
                String completed = messageSource.getMessage("training.job.status.completed", null, locale);
                String unapproveName = messageSource.getMessage("training.job.unapprove", null, locale);
                XSSFRow row = sheet.createRow(0);
                //列标题以及设置列宽
                row.createCell(0).setCellValue("id");
                sheet.setColumnWidth(0, 3000);
                row.createCell(1).setCellValue(messageSource.getMessage("training.job.account.number", null, locale));
                row.createCell(2).setCellValue(messageSource.getMessage("training.course.trainee.name", null, locale));
                row.createCell(3).setCellValue(messageSource.getMessage("training.user.details.employeeNumber", null, locale));
                row.createCell(4).setCellValue(messageSource.getMessage("training.course.analysis.role", null, locale));
                row.createCell(5).setCellValue(messageSource.getMessage("training.job.post.name", null, locale));
                row.createCell(6).setCellValue(messageSource.getMessage("training.course.analysis.superior", null, locale));
                row.createCell(7).setCellValue(messageSource.getMessage("training.course.analysis.department", null, locale));
                row.createCell(8).setCellValue(messageSource.getMessage("training.course.analysis.starttime", null, locale));
                row.createCell(9).setCellValue(messageSource.getMessage("training.course.analysis.endtime", null, locale));
                row.createCell(10).setCellValue(messageSource.getMessage("training.course.analysis.study.status", null, locale));
                row.createCell(11).setCellValue(messageSource.getMessage("training.job.online.paper.avgscore", null, locale));
                row.createCell(12).setCellValue(messageSource.getMessage("training.job.offline.paper.avgscore", null, locale));
                row.createCell(13).setCellValue(messageSource.getMessage("training.shift.pass.status", null, locale));
                row.createCell(14).setCellValue(messageSource.getMessage("training.job.auth.name", null, locale));
                row.createCell(15).setCellValue(messageSource.getMessage("training.job.map", null, locale));
                // SimpleDateFormat is not thread-safe, so one instance is made per worker run and
                // used only by this thread.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                for (int i = 0; i < list.size(); i++) {
                    row = sheet.createRow(i + 1);
                    TrainingJobStudentAnalyseVo vo = list.get(i);
                    row.createCell(0).setCellValue(vo.getUserId());
                    row.createCell(1).setCellValue(vo.getUserAccount());
                    row.createCell(2).setCellValue(vo.getUserName());
                    row.createCell(3).setCellValue(vo.getEmployeeNumber());
                    row.createCell(4).setCellValue(vo.getRole());
                    row.createCell(5).setCellValue(vo.getDutiesName());
                    row.createCell(6).setCellValue(vo.getParentName());
                    row.createCell(7).setCellValue(vo.getOrganizeName());
                    // A missing start time leaves the cell empty, while a missing end time shows
                    // -.
                    row.createCell(8).setCellValue(vo.getStartTime() == null ? "" : format.format(vo.getStartTime()));
                    row.createCell(9).setCellValue(vo.getEndTime() == null ? "-" : format.format(vo.getEndTime()));
                    String learnStatusName = "-";
                    // Spring's StringUtils.isEmpty is true for null or an empty string, so on this
                    // numeric status it acts as a null check.
                    if (!StringUtils.isEmpty(vo.getLearnStatus())) {
                        if (vo.getLearnStatus() == 1) {
                            // Each status prints its label, a space, and finished/total tasks. For
                            // example, status 2 with 3 of 5 tasks done gives the going label
                            // followed by 3/5. A null count prints as the text null, and codes
                            // other than 1 to 4 keep -.
                            learnStatusName = unStart + " " + vo.getFinishTask() + "/" + vo.getLearnTask();
                        } else if (vo.getLearnStatus() == 2) {
                            learnStatusName = going + " " + vo.getFinishTask() + "/" + vo.getLearnTask();
                        } else if (vo.getLearnStatus() == 3) {
                            learnStatusName = completed + " " + vo.getFinishTask() + "/" + vo.getLearnTask();
                        } else if (vo.getLearnStatus() == 4) {
                            learnStatusName = unapproveName + " " + vo.getFinishTask() + "/" + vo.getLearnTask();
                        }
                    }
                    row.createCell(10).setCellValue(learnStatusName);
                    // Columns 11 and 12 take getXsScore and getXxScore under the online and
                    // offline average headers and show - when the value is null.
                    row.createCell(11).setCellValue(vo.getXsScore() == null ? "-" : vo.getXsScore().toString());
                    row.createCell(12).setCellValue(vo.getXxScore() == null ? "-" : vo.getXxScore().toString());
                    String passStatusName = "-";
                    if (!StringUtils.isEmpty(vo.getPassStatus())) {
                        if (vo.getPassStatus() == 1) {
                            passStatusName = messageSource.getMessage("training.job.unapprove", null, locale);
                        } else if (vo.getPassStatus() == 2) {
                            passStatusName = messageSource.getMessage("training.learn.unpass", null, locale);
                        } else if (vo.getPassStatus() == 3) {
                            // Status 3 appends a trailing space to the pass label; 1 is
                            // unapproved, 2 is fail, and any other code prints -.
                            passStatusName = messageSource.getMessage("training.learn.pass", null, locale) + " ";
                        } else{
                            passStatusName = "-";
                        }
                    }
                    row.createCell(13).setCellValue(passStatusName);
                    row.createCell(14).setCellValue(vo.getCertificationName());
                    // A null or empty map name shows -.
                    row.createCell(15).setCellValue(StringUtils.isEmpty(vo.getMapName()) ? "-" : vo.getMapName());
                }
                    // Same completion step as the other export: the workbook and the task recorded
                    // before the worker started go to DownloadUtils.
                    DownloadUtils.successExportTask(wb, exportTaskPojo);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Marks the recorded task failed so it does not stay pending; nothing is
                    // rethrown.
                    DownloadUtils.errorExportTask(exportTaskPojo);
                }
            }
        });
        // As in the other export, a one-element list is returned while the worker may still be
        // running.
        taskList.add(exportTaskPojo);
        return JsonResult.success(taskList);
    }


}
