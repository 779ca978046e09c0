/*
 * Two asynchronous Excel exports of training shift data, each following the same path. On the
 * request thread, a method reads the current client's locale and builds a localized, timestamped
 * file name. It then registers an export task through DownloadUtils.saveExportTask and submits a
 * Runnable to the shared pool. The Runnable fetches rows from TrainingApi, fills an XSSFWorkbook
 * and passes it to successExportTask, or passes the task to errorExportTask if anything throws.
 * Each method returns a JSON success holding a one-element task list at once, before the workbook
 * exists.
 */
package com.teldatro.service.impl;

import com.alibaba.fastjson.JSON;
import com.teldatro.api.TrainingApi;
import com.teldatro.bo.Authenticator;
import com.teldatro.bo.JsonResult;
import com.teldatro.organize.common.model.pojo.ExportTaskPojo;
import com.teldatro.pojo.OpenShiftExcelVo;
import com.teldatro.pojo.StudentReportVo;
import com.teldatro.pojo.TrainingLearnShiftVo;
import com.teldatro.pojo.Users;
import com.teldatro.service.TrainingShiftExeclService;
import com.teldatro.utils.DateUtils;
import com.teldatro.utils.DownloadUtils;
import com.teldatro.utils.ThreadPoolUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.xssf.usermodel.XSSFDataFormat;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;

@Service
public class TrainingShiftExeclServiceImpl implements TrainingShiftExeclService {

    @Autowired
    private MessageSource messageSource;

    @Autowired
    private TrainingApi trainingApi;


    @Override
    public String selectOpenShiftByExecl(OpenShiftExcelVo vo) {

        // The locale is read here, on the request thread; the pool thread never calls
        // Authenticator and reuses this captured value for every header label.
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        String openCount = messageSource.getMessage("training.shift.open.count",null,locale);
        // The name has the form "<label>_<yyyyMMdd_HHmmss>.xlsx", so two exports started within
        // the same second get the same name.
        String fileName = MessageFormat.format("{0}_{1}.xlsx",openCount, DateUtils.format(new Date(),"yyyyMMdd_HHmmss"));
        List<ExportTaskPojo> taskList = new ArrayList<>();

        // The task is stored with the query object serialized as JSON and the code 8 as given; the
        // same object is later handed to successExportTask or errorExportTask by the worker.
        ExportTaskPojo exportTaskPojo = DownloadUtils.
                saveExportTask(fileName, JSON.toJSONString(vo), 8);


        // Submission does not wait: the method goes on to return the task while the rows are still
        // being fetched and written.
        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                // Here vo is still the method parameter, captured by the anonymous class; an empty
                // list yields a sheet with only the header row, and a thrown exception lands in
                // the catch below.
                List<TrainingLearnShiftVo> list = trainingApi.selectOpenShift(vo);
                XSSFWorkbook wb = new XSSFWorkbook();
                // The sheet reuses the localized label that also starts the file name.
                XSSFSheet sheet = wb.createSheet(openCount);
                //设置标题样式
                CellStyle titleSty = wb.createCellStyle();
                XSSFFont font = wb.createFont();
                font.setFontHeightInPoints((short) 16);
                // 设置字体样式
                titleSty.setFont(font);
                // Row 0 holds the nine column titles; data rows start at index 1, so the column
                // order here must match the cell indexes written in the loop.
                XSSFRow row = sheet.createRow(0);
                //设置列名
                row.createCell(0).setCellValue(messageSource.getMessage("training.user.details.employeeNumber",null,locale));
                row.createCell(1).setCellValue(messageSource.getMessage("training.learn.class.founder",null,locale));
                row.createCell(2).setCellValue(messageSource.getMessage("training.learn.department",null,locale));
                row.createCell(3).setCellValue(messageSource.getMessage("training.learn.class.number",null,locale));
                row.createCell(4).setCellValue(messageSource.getMessage("training.job.status.draft",null,locale));
                row.createCell(5).setCellValue(messageSource.getMessage("training.learn.wait.online",null,locale));
                row.createCell(6).setCellValue(messageSource.getMessage("training.job.status.doing",null,locale));
                row.createCell(7).setCellValue(messageSource.getMessage("training.job.status.pending",null,locale));
                row.createCell(8).setCellValue(messageSource.getMessage("training.job.status.shift.closed",null,locale));
                // Element i goes to row i + 1, so the first record lands directly under the
                // header, e.g. list index 0 becomes sheet row 1.
                for(int i = 0; i < list.size(); i ++) {
                    //创建行
                    row = sheet.createRow(i + 1);
                    // This local vo shadows the captured query parameter for the rest of the loop
                    // body.
                    TrainingLearnShiftVo vo = list.get(i);
                    //员工账号
                    row.createCell(0).setCellValue(vo.getUserName());
                    //创建者
                    row.createCell(1).setCellValue(vo.getCreatorName());
                    //部门
                    row.createCell(2).setCellValue(vo.getOrganizeName());
                    //创建班级数
                    row.createCell(3).setCellValue(vo.getShiftNum());
                    //草稿数
                    row.createCell(4).setCellValue(vo.getNotNum());
                    //待上线数
                    row.createCell(5).setCellValue(vo.getWaitNum());
                    //上线中数
                    row.createCell(6).setCellValue(vo.getGoingNum());
                    //已结束数
                    row.createCell(7).setCellValue(vo.getClosingNum());
                    //已下线数
                    row.createCell(8).setCellValue(vo.getFinishNum());
                }
                // A failure while building or writing the workbook is printed and recorded on the task through
                // errorExportTask instead of being rethrown on the pool thread.
                    // 输出Excel文件
                    DownloadUtils.successExportTask(wb,exportTaskPojo);
                } catch (Exception e)  {
                    // The stack trace is printed and the task is marked failed; the exception is
                    // not rethrown, so the pool thread ends normally.
                    e.printStackTrace();
                    DownloadUtils.errorExportTask(exportTaskPojo);
                }
            }
        });
        // The list always holds exactly this one task.
        taskList.add(exportTaskPojo);
        return JsonResult.success(taskList);
    }


    /**
     * The same export flow as the open-shift report, with twenty-two columns and code-to-label
     * translation for shift, learning and pass status.
     */
    @Override
    public String selectStudentReportByExecl(StudentReportVo vo) {


        Users user = Authenticator.getInstance().getCurrentUser();
        vo.setEnterpriseId(user.getGroupId());

        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        // All status labels are resolved once here rather than per row; several serve both
        // mappings below, e.g. unStart and going label shift codes 5 and 6 as well as learning
        // codes 1 and 2.
        String draft = messageSource.getMessage("training.job.status.draft",null,locale);
        String waitOnline = messageSource.getMessage("training.job.status.wait.online",null,locale);
        String unStart = messageSource.getMessage("training.course.status.unstart",null,locale);
        String waitOpen = messageSource.getMessage("training.job.status.wait.open",null,locale);
        String doing = messageSource.getMessage("training.job.status.doing",null,locale);
        String going = messageSource.getMessage("training.job.status.going",null,locale);
        String pending = messageSource.getMessage("training.job.status.pending",null,locale);
        String shiftClosed = messageSource.getMessage("training.job.status.shift.closed",null,locale);
        String ended = messageSource.getMessage("training.job.status.ended",null,locale);
        String completed = messageSource.getMessage("training.job.status.completed",null,locale);
        String unpass = messageSource.getMessage("training.learn.unpass",null,locale);
        String pass = messageSource.getMessage("training.paper.pass",null,locale);
        // The file name uses the report label plus a second-resolution timestamp, as in the first
        // export.
        String fileName = MessageFormat.format("{0}_{1}.xlsx",
                        messageSource.getMessage("training.learn.shift.student.report",null,locale),
                        DateUtils.format(new Date(),"yyyyMMdd_HHmmss"));

        List<ExportTaskPojo> taskList = new ArrayList<>();

        // Same task registration as before, with code 9 and the vo that now includes the
        // enterprise id.
        ExportTaskPojo exportTaskPojo = DownloadUtils.
                saveExportTask(fileName, JSON.toJSONString(vo), 9);

        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                // This query runs on the pool thread with the parameter object as it stood after
                // the enterprise id was set.
                List<StudentReportVo> list = trainingApi.selectStudentReport(vo);
                XSSFWorkbook wb = new XSSFWorkbook();

                // The sheet name adds only the day (yyyyMMdd) to the label, while the file name
                // also carries the time.
                XSSFSheet sheet = wb.createSheet(messageSource.getMessage("training.learn.shift.student.report",null,locale)
                        +"_"+ DateUtils.format(new Date(),"yyyyMMdd"));

                // 学员id列按文本格式显示
                CellStyle titleSty = wb.createCellStyle();
                // A data format of "@" is the spreadsheet text format; set as the default style of
                // column 6, it makes user ids display as text rather than as numbers.
                XSSFDataFormat dataFormat = wb.createDataFormat();
                titleSty.setDataFormat(dataFormat.getFormat("@"));
                // Column index 6 is the user id column written in the loop; the width 3000 is in
                // POI's 1/256-character units, about 11.7 characters.
                sheet.setDefaultColumnStyle(6,titleSty);
                sheet.setColumnWidth(6,3000);

                // Header cells 0 to 21 must stay in step with the cell indexes in the loop.
                XSSFRow row = sheet.createRow(0);
                //设置列名
                row.createCell(0).setCellValue(messageSource.getMessage("training.learn.title",null,locale)+"/"+"岗位认证名称");
                row.createCell(1).setCellValue(messageSource.getMessage("training.learn.classes.name",null,locale));
                row.createCell(2).setCellValue(messageSource.getMessage("training.learn.class.founder",null,locale));
                row.createCell(3).setCellValue(messageSource.getMessage("training.learn.class.time",null,locale));
                // Column 4 joins two labels with "/" because its cell shows a validity range built
                // from two dates.
                row.createCell(4).setCellValue(messageSource.getMessage("training.learn.classes.validity",null,locale)
                        +"/"
                        +messageSource.getMessage("training.learn.shift.off.activity.time",null,locale));
                row.createCell(5).setCellValue(messageSource.getMessage("training.learn.classes.status",null,locale));
                row.createCell(6).setCellValue(messageSource.getMessage("training.user.details.id",null,locale));
                row.createCell(7).setCellValue(messageSource.getMessage("training.user.details.username",null,locale));
                row.createCell(8).setCellValue(messageSource.getMessage("training.course.trainee.name",null,locale));
                row.createCell(9).setCellValue(messageSource.getMessage("training.user.details.employeeNumber",null,locale));
                row.createCell(10).setCellValue(messageSource.getMessage("training.course.analysis.role",null,locale));
                row.createCell(11).setCellValue(messageSource.getMessage("training.job.post.name",null,locale));
                row.createCell(12).setCellValue(messageSource.getMessage("training.course.analysis.superior",null,locale));
                row.createCell(13).setCellValue(messageSource.getMessage("training.course.analysis.department",null,locale));
                row.createCell(14).setCellValue(messageSource.getMessage("training.learn.arrival.time",null,locale));
                row.createCell(15).setCellValue(messageSource.getMessage("training.shift.start.time",null,locale));
                row.createCell(16).setCellValue(messageSource.getMessage("training.shift.end.time",null,locale));
                row.createCell(17).setCellValue(messageSource.getMessage("training.course.analysis.study.status",null,locale));
                row.createCell(18).setCellValue(messageSource.getMessage("training.paper.total.score",null,locale));
                row.createCell(19).setCellValue(messageSource.getMessage("training.job.online.paper.avgscore",null,locale));
                row.createCell(20).setCellValue(messageSource.getMessage("training.job.offline.paper.avgscore",null,locale));
                row.createCell(21).setCellValue(messageSource.getMessage("training.shift.pass.status",null,locale));
                // Each record becomes row i + 1 below the header, exactly as in the first export.
                for(int i = 0; i < list.size(); i ++) {
                    //创建行
                    row = sheet.createRow(i + 1);
                    // The loop's vo shadows the query parameter; everything below reads the report
                    // row.
                    StudentReportVo vo = list.get(i);

                    //岗位认证名称
                    row.createCell(0).setCellValue(vo.getProjectName());
                    //班级名称
                    row.createCell(1).setCellValue(vo.getShiftInfoDesc());
                    //创建者
                    row.createCell(2).setCellValue(vo.getCreatorName());
                    //创建时间
                    row.createCell(3).setCellValue(StudentReportVo.formatTime(vo.getShiftCreateTime()));
                    //班级有效期
                    String shiftTermOfValidity = "-";
                    // Without a create time the validity cell stays "-" whatever the other fields
                    // hold.
                    if (vo.getShiftCreateTime() != null){
                        // A value of 1 means no time limit and gives "<created> -> <indefinite
                        // label>"; the null check comes first so the comparison never unboxes
                        // null.
                        if(vo.getIsNotimeLimit() != null && vo.getIsNotimeLimit() == 1) {
                            shiftTermOfValidity = new StringBuilder(StudentReportVo.formatTime(vo.getShiftCreateTime())).append(" -> ").
                                    append(messageSource.getMessage("training.learn.shift.indefinite",null,locale)).toString();
                        } else {
                            // With a time limit, a missing end time leaves "-"; otherwise the cell
                            // reads "<created> -> <end>", both formatted by
                            // StudentReportVo.formatTime.
                            if (vo.getShiftEndTime() != null){
                                shiftTermOfValidity = new StringBuilder(StudentReportVo.formatTime(vo.getShiftCreateTime())).append(" -> ").
                                        append(StudentReportVo.formatTime(vo.getShiftEndTime())).toString();
                            }
                        }
                    }

                    row.createCell(4).setCellValue(shiftTermOfValidity);
                    //班级状态
                    String shiftStatusDesc = "-";
                    // Codes 0 to 7 map to shift labels, e.g. 3 becomes the pending label; null or
                    // any other code keeps "-".
                    if (vo.getShiftStatus() != null){
                        if (vo.getShiftStatus() == 0) {
                            shiftStatusDesc = draft;
                        } else if(vo.getShiftStatus() == 1) {
                            shiftStatusDesc = waitOpen;
                        } else if(vo.getShiftStatus() == 2) {
                            shiftStatusDesc = doing;
                        } else if(vo.getShiftStatus() == 3) {
                            shiftStatusDesc = pending;
                        } else if(vo.getShiftStatus() == 4) {
                            shiftStatusDesc = shiftClosed;
                        } else if(vo.getShiftStatus() == 5) {
                            shiftStatusDesc = unStart;
                        } else if(vo.getShiftStatus() == 6) {
                            shiftStatusDesc = going;
                        } else if(vo.getShiftStatus() == 7) {
                            shiftStatusDesc = ended;
                        }
                    }
                    row.createCell(5).setCellValue(shiftStatusDesc);
                    // 学员id
                    row.createCell(6).setCellValue(vo.getUserId());
                    sheet.setColumnWidth(6,3000);
                    //账号
                    row.createCell(7).setCellValue(vo.getUserAccount());
                    //学员姓名
                    row.createCell(8).setCellValue(vo.getUserName());
                    //工号
                    row.createCell(9).setCellValue(vo.getJobNumber());
                    //角色
                    row.createCell(10).setCellValue(vo.getRole());
                    //岗位
                    row.createCell(11).setCellValue(vo.getDutiesName());
                    //上级
                    row.createCell(12).setCellValue(vo.getParentName());
                    //部门
                    row.createCell(13).setCellValue(vo.getOrganizeName());
                    //入场时间
                    row.createCell(14).setCellValue(StudentReportVo.formatTime(vo.getCreateTime()));
                    //开始学习时间
                    row.createCell(15).setCellValue(StudentReportVo.formatTime(vo.getStartLearnTime()));
                    //结束学习时间
                    row.createCell(16).setCellValue(StudentReportVo.formatTime(vo.getEndLearnTime()));
                    //学习状态及进度
                    String learnStatusDesc = "-";
                    // A null learn status gives a plain "-". Any other value gets a progress
                    // suffix, even a code outside 0 to 3, which keeps "-" as its label: status 2
                    // with 3 finished of 10 tasks gives "<going> 3/10", and status 9 gives "-
                    // 3/10".
                    if (vo.getLearnStatus() != null){
                        if (vo.getLearnStatus() == 0) {
                            learnStatusDesc = waitOnline;
                        } else if(vo.getLearnStatus() == 1) {
                            learnStatusDesc = unStart;
                        } else if(vo.getLearnStatus() == 2) {
                            learnStatusDesc = going;
                        } else if(vo.getLearnStatus() == 3) {
                            learnStatusDesc = completed;
                        }
                        // Null task counts print as "0", so a status with no counts reads e.g.
                        // "<completed> 0/0".
                        learnStatusDesc = learnStatusDesc +" "+(vo.getFinishTask() == null ? "0" : vo.getFinishTask()) + "/" + (vo.getLearnTask() == null ? "0" : vo.getLearnTask());
                    }
                    // The three score columns that follow are written as text, "-" for null and
                    // otherwise the value's toString, so they are not numeric cells.
                    row.createCell(17).setCellValue(learnStatusDesc);
                    //测试成绩总分
                    row.createCell(18).setCellValue(vo.getScore() == null ? "-" : vo.getScore().toString());
                    //线上考试平均分
                    row.createCell(19).setCellValue(vo.getXsScore() == null ? "-" : vo.getXsScore().toString());
                    //线下考试平均分
                    row.createCell(20).setCellValue(vo.getXxScore() == null ? "-" : vo.getXxScore().toString());
                    //通过状态
                    String passStatusDesc = "-";
                    // Only 0 and 1 map to the unpass and pass labels; null or other codes stay
                    // "-".
                    if (vo.getPassStatus() != null){
                        if (vo.getPassStatus() == 0) {
                            passStatusDesc = unpass;
                        } else if(vo.getPassStatus() == 1) {
                            passStatusDesc = pass;
                        }
                    }
                    row.createCell(21).setCellValue(passStatusDesc);
                }
                // A failure while building or writing the workbook is printed and recorded on the task through
                // errorExportTask instead of being rethrown on the pool thread.
                    // 输出Excel文件
                    DownloadUtils.successExportTask(wb,exportTaskPojo);
                } catch (Exception e) {
                    // As in the first export, a failure is printed and recorded on the task, and
                    // it never reaches the request that started the export.
                    e.printStackTrace();
                    DownloadUtils.errorExportTask(exportTaskPojo);
                }
            }
        });

        // The returned list holds just this task, whose state the worker updates later.
        taskList.add(exportTaskPojo);

        // The response is a JSON string from JsonResult.success, sent back before the worker
        // finishes.
        return JsonResult.success(taskList);
    }


}
