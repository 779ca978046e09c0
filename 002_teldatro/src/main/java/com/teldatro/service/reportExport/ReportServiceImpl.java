/*
 * Builds Excel exports of two training reports: one row per department, and one block of rows per
 * user covering that user's uploaded courses. Each public method names the file, registers an
 * export task through DownloadUtils, hands the sheet building to a pool thread and returns at once
 * with a success result that wraps that task, so the caller gets the task before the file exists.
 * The background job pulls rows from TrainingApi and writes a header row and data rows with only
 * the selected columns. It then marks the same task as done with the workbook, or as failed.
 */
package com.teldatro.service.reportExport;

import com.alibaba.fastjson.JSON;
import com.teldatro.api.TrainingApi;
import com.teldatro.bo.Authenticator;
import com.teldatro.bo.JsonResult;
import com.teldatro.model.TrainingReportParam;
import com.teldatro.model.UserReportParam;
import com.teldatro.organize.common.model.pojo.ExportTaskPojo;
import com.teldatro.pojo.DepartmentTrainingReportVo;
import com.teldatro.pojo.UserReportTrainingVo;
import com.teldatro.pojo.UserReportVo;
import com.teldatro.utils.DateUtils;
import com.teldatro.utils.DownloadUtils;
import com.teldatro.utils.ThreadPoolUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Spring service. The injected MessageSource supplies localized labels for the department export
 * only, while the per-user export writes fixed Chinese text.
 */
@Service
public class ReportServiceImpl implements ReportService {
    /**
     * Resolves the department export's sheet name, file title and header labels for the current
     * client's locale.
     */
    @Autowired
    private MessageSource messageSource;

    /**
     * Source of the report rows; both exports call it only from inside the background job, not on
     * the request thread.
     */
    @Autowired
    private TrainingApi trainingApi;

    /**
     * Does only the naming, label lookup and task registration itself; the sheet is built later by
     * the pooled job, so this method returns before any report data is fetched.
     */
    @Override
    public String getDepartmentTrainingReportByExport(TrainingReportParam trainingReportParam) {
        // Selected column keys are upper-cased once, so the contains checks below match whatever
        // case the client sent; for example departmentName and userCount become DEPARTMENTNAME and
        // USERCOUNT. A null excelStr throws here, on the calling thread, before any task is saved.
        // The order of this list does not affect the sheet.
        List<String> columnList = trainingReportParam.getExcelStr().stream().map(String::toUpperCase).collect(Collectors.toList());
        // The locale is read from the current client on the request thread, and every label below
        // is resolved with it before the background job is queued.
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        // This first message names both the sheet and the file; the other messages label header
        // cells and are each used only if their column is selected.
        String name = messageSource.getMessage("training.report.department", null, locale);
        String departmentName = messageSource.getMessage("training.course.analysis.department", null, locale);
        String userCount = messageSource.getMessage("training.dept.user.num", null, locale);
        String userEnableCount = messageSource.getMessage("training.dept.enable.num", null, locale);
        String trainCount = messageSource.getMessage("training.report.train.count", null, locale);
        String trainUserCount = messageSource.getMessage("training.courser.study.user.num", null, locale);
        String trainUserTimeCount = messageSource.getMessage("training.dept.course.total.study.num", null, locale);
        String userAvgCount = messageSource.getMessage("training.report.user.avg.count", null, locale);
        String finishUserTimeCount = messageSource.getMessage("training.dept.course.total.finish.num", null, locale);
        String finishUserCount = messageSource.getMessage("training.report.finish.user.count", null, locale);
        String userTime = messageSource.getMessage("training.report.user.time", null, locale);
        String userAvgTime = messageSource.getMessage("training.report.user.avg.time", null, locale);
        // Dashes are stripped from the request's start and end dates, so a value shaped like
        // yyyy-MM-dd becomes eight digits. The file name reads title-(start-end)-stamp.xlsx with
        // full-width parentheses. A null date throws here, before the task record exists.
        String fileName = MessageFormat.format("{0}-（{1}-{2}）-{3}.xlsx", name,
                trainingReportParam.getStartDate().replaceAll("-", ""),
                trainingReportParam.getEndDate().replaceAll("-", ""),
                DateUtils.format(new Date(), "yyyMMddHHmm"));

        // Holds only the one task, so that the response wraps a list.
        List<ExportTaskPojo> taskList = new ArrayList<>();
        // Registers the task record before the job starts, storing the file name, the request
        // serialized with fastjson and the code 39. This same object is later passed to
        // successExportTask or errorExportTask, which ties the response the caller already holds
        // to the job's outcome.
        ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName, JSON.toJSONString(trainingReportParam), 39);
        // The workbook is built on a pool thread. The Runnable reads only effectively final locals
        // captured here (the request, the upper-cased columns, the resolved labels and the task),
        // so locale resolution and message lookups are already finished when it runs.
        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                // The query runs inside the try, so an API failure becomes a failed task instead
                // of an exception for the caller.
                List<DepartmentTrainingReportVo> list = trainingApi.getDepartmentTrainingReportByExport(trainingReportParam);
                //创建一个工作簿
                XSSFWorkbook wb = new XSSFWorkbook();
                //创建一个sheet
                XSSFSheet sheet = wb.createSheet(name);
                CellStyle titleSty = wb.createCellStyle();
                titleSty.setWrapText(true);

                // Row 0 is the header; only selected columns get a cell.
                XSSFRow row = sheet.createRow(0);
                // currentNum starts at -1, and each selected column increments it before writing.
                // Chosen columns are therefore packed left with no gaps and ordered by these if
                // blocks, not by the request. With only USERCOUNT and TRAINCOUNT selected, they
                // land in cells 0 and 1.
                int currentNum = -1;
                // 按所选列写入表头
                if (columnList.contains("DEPARTMENTNAME")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(departmentName);
                }
                if (columnList.contains("USERCOUNT")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(userCount);
                }
                if (columnList.contains("USERENABLECOUNT")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(userEnableCount);
                }
                if (columnList.contains("TRAINCOUNT")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(trainCount);
                }
                if (columnList.contains("TRAINUSERCOUNT")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(trainUserCount);
                }
                if (columnList.contains("TRAINUSERTIMECOUNT")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(trainUserTimeCount);
                }
                if (columnList.contains("USERAVGCOUNT")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(userAvgCount);
                }
                if (columnList.contains("FINISHUSERTIMECOUNT")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(finishUserTimeCount);
                }
                if (columnList.contains("FINISHUSERCOUNT")) {

                    currentNum++;
                    row.createCell(currentNum).setCellValue(finishUserCount);
                }
                if (columnList.contains("USERTIME")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(userTime);
                }
                if (columnList.contains("USERAVGTIME")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(userAvgTime);
                }

                // A null or empty result still gives a workbook that holds just the header row,
                // and the task is still marked successful.
                if (!CollectionUtils.isEmpty(list)) {
                    for (int i = 0; i < list.size(); i++) {
                        // Each data row restarts the column counter and repeats the header's
                        // selection checks in the same order, which keeps every value under its
                        // header. A new column must be added at matching positions in both blocks.
                        currentNum = -1;
                        // Data starts below the header, so list element i goes to sheet row i+1.
                        row = sheet.createRow(i + 1);
                        DepartmentTrainingReportVo vo = list.get(i);
                        if (columnList.contains("DEPARTMENTNAME")) {
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getDepartmentName());
                        }

                        if (columnList.contains("USERCOUNT")) {
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getUserCount());
                        }
                        if (columnList.contains("USERENABLECOUNT")) {
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getUserEnableCount());
                        }
                        if (columnList.contains("TRAINCOUNT")) {
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getTrainCount());
                        }
                        if (columnList.contains("TRAINUSERCOUNT")) {
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getTrainUserCount());
                        }
                        if (columnList.contains("TRAINUSERTIMECOUNT")) {
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getTrainUserTimeCount());
                        }
                        if (columnList.contains("USERAVGCOUNT")) {
                            currentNum++;

                            // This value and the three at the end of the row are written as text
                            // through toString, while the other counts go straight to
                            // setCellValue. A null in any of these four throws, and the catch
                            // below turns that into a failed task.
                            row.createCell(currentNum).setCellValue(vo.getUserAvgCount().toString());
                        }

                        if (columnList.contains("FINISHUSERTIMECOUNT")) {
                            currentNum++;

                            row.createCell(currentNum).setCellValue(vo.getFinishUserTimeCount());
                        }
                        if (columnList.contains("FINISHUSERCOUNT")) {
                            currentNum++;

                            row.createCell(currentNum).setCellValue(vo.getFinishUserCount().toString());
                        }
                        if (columnList.contains("USERTIME")) {
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getUserTime().toString());
                        }
                        if (columnList.contains("USERAVGTIME")) {
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getUserAvgTime().toString());
                        }
                    }

                }
                    // Hands the finished workbook and the task to DownloadUtils, which completes
                    // the same record the caller already received.
                    DownloadUtils.successExportTask(wb, exportTaskPojo);
                } catch (Exception e) {
                    // Any Exception from the API call or from sheet building lands here and marks
                    // the task failed. Nothing is rethrown, so the pool thread carries on, and the
                    // caller learns the outcome only through the task record.
                    DownloadUtils.errorExportTask(exportTaskPojo);
                }
            }

        });
        // Returns straight after queuing the job, without waiting for it: the response is a
        // success result that wraps a one-element list with the task, not the file.
        taskList.add(exportTaskPojo);
        return JsonResult.success(taskList);
    }


    /**
     * Exports the per-user upload report. The user's own fields go on the first row of the block,
     * and each course in the user's training list gets its own row. Labels and value mappings are
     * fixed Chinese text, not message lookups.
     */
    @Override
    public String getUserReportByExport(UserReportParam param) {

        // Unlike the department export, both dates are parsed with the pattern yyyy-MM-dd HH:mm:ss
        // and reformatted to yyyyMMdd, so the request's date strings are expected in that pattern.
        // The title prefix is fixed text.
        String fileName = "学习统计-个人维度-上传课程-("+ DateUtils.format(DateUtils.parse(param.getStartDate(),"yyyy-MM-dd HH:mm:ss") ,"yyyyMMdd")+"-"+
                DateUtils.format(DateUtils.parse(param.getEndDate(),"yyyy-MM-dd HH:mm:ss") ,"yyyyMMdd")+")-"+
                DateUtils.format(new Date(), "yyyMMddHHmm") + ".xlsx";

        List<ExportTaskPojo> taskList = new ArrayList<>();
        // Same registration as the department export, but with the code 40 and this request
        // serialized as given.
        ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName, JSON.toJSONString(param), 40);
        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                // Data is fetched inside the job, so a failure of this call marks the task failed
                // instead of reaching the caller.
                List<UserReportVo> list = trainingApi.getUserReportByExport(param);
                // The selected keys are used exactly as the request sends them, with no
                // upper-casing, so they match only if they already equal the upper-case names
                // tested below. A null selection throws at the first contains call, which fails
                // the task.
                List<String> columnList = param.getSelectedColumn();

                //创建一个工作簿
                XSSFWorkbook wb = new XSSFWorkbook();
                //创建一个sheet
                XSSFSheet sheet = wb.createSheet("个人维度");
                CellStyle titleSty = wb.createCellStyle();
                titleSty.setWrapText(true);

                XSSFRow row = sheet.createRow(0);
                // Uses the same packing as the department export. The user columns come first,
                // ending with NEWTRAININGCOUNT, and the course columns follow in this fixed order,
                // so the first selected course column sits right after the last selected user
                // column.
                int currentNum = -1;
                // 按所选列写入表头
                if (columnList.contains("SHOWNAME")){
                    currentNum++;
                    row.createCell(currentNum).setCellValue("姓名");
                }
                if (columnList.contains("ORGANIZENAME")){
                    currentNum++;
                    row.createCell(currentNum).setCellValue("部门");
                }
                if (columnList.contains("ROLENAME")){
                    currentNum++;
                    row.createCell(currentNum).setCellValue("角色");
                }
                if (columnList.contains("MOBILEPHONE")){
                    currentNum++;
                    row.createCell(currentNum).setCellValue("手机");
                }
                if (columnList.contains("EMAIL")){
                    currentNum++;
                    row.createCell(currentNum).setCellValue("邮箱");
                }
                if (columnList.contains("ONBOARDINGDATE")){
                    currentNum++;
                    row.createCell(currentNum).setCellValue("入职日期");
                }
                if (columnList.contains("USERSTATUS")){
                    currentNum++;
                    row.createCell(currentNum).setCellValue("学员状态");
                }
                if (columnList.contains("NEWTRAININGCOUNT")){
                    currentNum++;
                    row.createCell(currentNum).setCellValue("新增课程个数");
                }
                if (columnList.contains("TRAININGNAME")){
                    currentNum++;
                    row.createCell(currentNum).setCellValue("课程名称");
                }
                if (columnList.contains("ISUSING")){
                    currentNum++;
                    row.createCell(currentNum).setCellValue("课程状态");
                }
                if (columnList.contains("FILETYPE")){
                    currentNum++;
                    row.createCell(currentNum).setCellValue("课程类型");
                }
                if (columnList.contains("ISSHOW")){
                    currentNum++;
                    row.createCell(currentNum).setCellValue("是否隐藏");
                }
                if (columnList.contains("STANDARDTIME")){
                    currentNum++;
                    row.createCell(currentNum).setCellValue("标准时长(min)");
                }
                if (columnList.contains("SCORE")){
                    currentNum++;
                    row.createCell(currentNum).setCellValue("课程评分");
                }
                if (columnList.contains("RECOMMEND")){
                    currentNum++;
                    row.createCell(currentNum).setCellValue("推荐系数");
                }
                if (columnList.contains("CREATETIME")){
                    currentNum++;
                    row.createCell(currentNum).setCellValue("上传时间");
                }
                if (columnList.contains("UPDATETIME")){
                    currentNum++;
                    row.createCell(currentNum).setCellValue("更新时间");
                }
                if (columnList.contains("VERSION")){
                    currentNum++;
                    row.createCell(currentNum).setCellValue("版本");
                }
                if (columnList.contains("STUDYNUM")){
                    currentNum++;
                    row.createCell(currentNum).setCellValue("学习人数");
                }
                if (columnList.contains("FINISHNUM")){
                    currentNum++;
                    row.createCell(currentNum).setCellValue("完成人数");
                }
                if (columnList.contains("LIKECOUNT")){
                    currentNum++;
                    row.createCell(currentNum).setCellValue("点赞人数");
                }
                if (columnList.contains("COLLECTNUM")){
                    currentNum++;
                    row.createCell(currentNum).setCellValue("收藏人数");
                }
                if (columnList.contains("COMMENTUSERNUM")){
                    currentNum++;
                    row.createCell(currentNum).setCellValue("评论人数");
                }
                if (columnList.contains("COMMENTNUM")){
                    currentNum++;
                    row.createCell(currentNum).setCellValue("评论次数");
                }
                if (columnList.contains("DOWNLOADS")){
                    currentNum++;
                    row.createCell(currentNum).setCellValue("下载次数");
                }
                if (columnList.contains("STUDYTIME")){
                    currentNum++;
                    row.createCell(currentNum).setCellValue("学习时长(min)");
                }

                if (!CollectionUtils.isEmpty(list)) {
                    // Kept apart from i because one user can take several sheet rows; it counts
                    // the rows written so far, with the header at 0.
                    int rowNum = 0;
                    for (int i = 0; i < list.size(); i++) {
                        rowNum++;
                        row = sheet.createRow(rowNum);
                        // Reset for each user; after the user columns it holds the index of the
                        // last user cell, which the course blocks build on.
                        currentNum = -1;
                        UserReportVo vo = list.get(i);
                        if (columnList.contains("SHOWNAME")){
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getShowName());
                        }
                        if (columnList.contains("ORGANIZENAME")){
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getOrganizeName());
                        }
                        if (columnList.contains("ROLENAME")){
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getRoleName());
                        }
                        if (columnList.contains("MOBILEPHONE")){
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getMobilePhone());
                        }
                        if (columnList.contains("EMAIL")){
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getEmail());
                        }
                        if (columnList.contains("ONBOARDINGDATE")){
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getOnboardingDate());
                        }
                        if (columnList.contains("USERSTATUS")){
                            currentNum++;
                            // Status 2, 1 and 0 map to fixed labels. A null or any other value
                            // creates no cell, but the index has already moved on, so the cell
                            // stays empty and later columns stay aligned.
                            if(vo.getUserStatus()!=null){
                                if(vo.getUserStatus().equals(2)){
                                    row.createCell(currentNum).setCellValue("离职");
                                }else if(vo.getUserStatus().equals(1)){
                                    row.createCell(currentNum).setCellValue("冻结");
                                }else if(vo.getUserStatus().equals(0)){
                                    row.createCell(currentNum).setCellValue("正常");
                                }
                            }
                        }
                        if (columnList.contains("NEWTRAININGCOUNT")){
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getNewTrainingCount());
                        }
                        // A user with courses gets one row per course; a user without courses gets
                        // a single row with - in each selected course column.
                        if(!CollectionUtils.isEmpty(vo.getTrainingList())){
                            List<UserReportTrainingVo> trainingVoList = vo.getTrainingList();
                            for(int j = 0;j<trainingVoList.size();j++){
                                UserReportTrainingVo trainingVo = trainingVoList.get(j);
                                // Each course starts again from currentNum, the last user column,
                                // so every course row puts its values under the same course
                                // headers. With SHOWNAME, TRAININGNAME and SCORE selected and two
                                // courses, the first row fills cells 0, 1 and 2, and the second
                                // row leaves cell 0 empty and fills cells 1 and 2.
                                int newNum = currentNum;
                                // 同一用户的后续课程各占一行
                                if(j>0){
                                    // The first course shares the user's row, and each later
                                    // course opens the next sheet row. A user with three courses
                                    // therefore takes three rows, and the next user starts below
                                    // the last of them.
                                    rowNum ++;
                                    row = sheet.createRow(rowNum);
                                }
                                if (columnList.contains("TRAININGNAME")){
                                    newNum++;
                                    row.createCell(newNum).setCellValue(trainingVo.getTrainingName());
                                }
                                if (columnList.contains("ISUSING")){
                                    newNum++;
                                    // Only 1 and 0 get a label; other values leave the cell empty
                                    // but keep the column position.
                                    if(trainingVo.getIsUsing()!=null){
                                        if(trainingVo.getIsUsing().equals(1)){
                                            row.createCell(newNum).setCellValue("上架");
                                        }else if(trainingVo.getIsUsing().equals(0)){
                                            row.createCell(newNum).setCellValue("下架");
                                        }
                                    }
                                }
                                if (columnList.contains("FILETYPE")){
                                    newNum++;
                                    // File types 1 to 8 each map to a fixed label; a null or any
                                    // other value leaves the cell empty.
                                    if(trainingVo.getFileType()!=null){
                                        if(trainingVo.getFileType().equals(1)){
                                            row.createCell(newNum).setCellValue("文档");
                                        }else if(trainingVo.getFileType().equals(2)){
                                            row.createCell(newNum).setCellValue("图片");
                                        }else if(trainingVo.getFileType().equals(3)){
                                            row.createCell(newNum).setCellValue("视频");
                                        }else if(trainingVo.getFileType().equals(4)){
                                            row.createCell(newNum).setCellValue("音频");
                                        }else if(trainingVo.getFileType().equals(5)){
                                            row.createCell(newNum).setCellValue("压缩文件");
                                        }else if(trainingVo.getFileType().equals(6)){
                                            row.createCell(newNum).setCellValue("富文本");
                                        }else if(trainingVo.getFileType().equals(7)){
                                            row.createCell(newNum).setCellValue("商品");
                                        }else if(trainingVo.getFileType().equals(8)){
                                            row.createCell(newNum).setCellValue("课程");
                                        }
                                    }
                                }
                                if (columnList.contains("ISSHOW")){
                                    newNum++;
                                    // 1 and 0 map to the two visibility labels; any other value
                                    // leaves the cell empty.
                                    if(trainingVo.getIsShow()!=null){
                                        if(trainingVo.getIsShow().equals(1)){
                                            row.createCell(newNum).setCellValue("未隐藏");
                                        }else if(trainingVo.getIsShow().equals(0)){
                                            row.createCell(newNum).setCellValue("隐藏");
                                        }
                                    }
                                }
                                if (columnList.contains("STANDARDTIME")){
                                    newNum++;
                                    // Standard time is written as a numeric cell, and a missing one
                                    // leaves its cell empty. For users without courses this same
                                    // column holds the text "-".
                                    if(trainingVo.getStandardTime()!=null){
                                        row.createCell(newNum).setCellValue(trainingVo.getStandardTime().doubleValue());
                                    }
                                }
                                if (columnList.contains("SCORE")){
                                    newNum++;
                                    // Concatenating with an empty string writes the score as text,
                                    // so a null score becomes the text null rather than an empty
                                    // cell.
                                    row.createCell(newNum).setCellValue(trainingVo.getScore()+"");
                                }
                                if (columnList.contains("RECOMMEND")){
                                    newNum++;
                                    row.createCell(newNum).setCellValue(trainingVo.getRecommend());
                                }
                                if (columnList.contains("CREATETIME")){
                                    newNum++;
                                    row.createCell(newNum).setCellValue(trainingVo.getCreateTime());
                                }
                                if (columnList.contains("UPDATETIME")){
                                    newNum++;
                                    row.createCell(newNum).setCellValue(trainingVo.getUpdateTime());
                                }
                                if (columnList.contains("VERSION")){
                                    newNum++;
                                    row.createCell(newNum).setCellValue(trainingVo.getVersion());
                                }
                                if (columnList.contains("STUDYNUM")){
                                    newNum++;
                                    row.createCell(newNum).setCellValue(trainingVo.getStudyNum());
                                }
                                if (columnList.contains("FINISHNUM")){
                                    newNum++;
                                    row.createCell(newNum).setCellValue(trainingVo.getFinishNum());
                                }
                                if (columnList.contains("LIKECOUNT")){
                                    newNum++;
                                    row.createCell(newNum).setCellValue(trainingVo.getLikeCount());
                                }
                                if (columnList.contains("COLLECTNUM")){
                                    newNum++;
                                    row.createCell(newNum).setCellValue(trainingVo.getCollectNum());
                                }
                                if (columnList.contains("COMMENTUSERNUM")){
                                    newNum++;
                                    row.createCell(newNum).setCellValue(trainingVo.getCommentUserNum());
                                }
                                if (columnList.contains("COMMENTNUM")){
                                    newNum++;
                                    row.createCell(newNum).setCellValue(trainingVo.getCommentNum());
                                }
                                if (columnList.contains("DOWNLOADS")){
                                    newNum++;
                                    row.createCell(newNum).setCellValue(trainingVo.getDownloads());
                                }
                                // A missing study time leaves its cell empty.
                                if (columnList.contains("STUDYTIME")){
                                    newNum++;
                                    if(trainingVo.getStudyTime()!=null){
                                        row.createCell(newNum).setCellValue(trainingVo.getStudyTime().doubleValue());
                                    }
                                }
                            }
                        }else{
                            // Without courses, currentNum itself moves over each selected course
                            // column and writes the text - there, so the row spans the same
                            // columns as the header.
                            if (columnList.contains("TRAININGNAME")){
                                currentNum++;
                                row.createCell(currentNum).setCellValue("-");
                            }
                            if (columnList.contains("ISUSING")){
                                currentNum++;
                                row.createCell(currentNum).setCellValue("-");
                            }
                            if (columnList.contains("FILETYPE")){
                                currentNum++;
                                row.createCell(currentNum).setCellValue("-");
                            }
                            if (columnList.contains("ISSHOW")){
                                currentNum++;
                                row.createCell(currentNum).setCellValue("-");
                            }
                            if (columnList.contains("STANDARDTIME")){
                                currentNum++;
                                row.createCell(currentNum).setCellValue("-");
                            }
                            if (columnList.contains("SCORE")){
                                currentNum++;
                                row.createCell(currentNum).setCellValue("-");
                            }
                            if (columnList.contains("RECOMMEND")){
                                currentNum++;
                                row.createCell(currentNum).setCellValue("-");
                            }
                            if (columnList.contains("CREATETIME")){
                                currentNum++;
                                row.createCell(currentNum).setCellValue("-");
                            }
                            if (columnList.contains("UPDATETIME")){
                                currentNum++;
                                row.createCell(currentNum).setCellValue("-");
                            }
                            if (columnList.contains("VERSION")){
                                currentNum++;
                                row.createCell(currentNum).setCellValue("-");
                            }
                            if (columnList.contains("STUDYNUM")){
                                currentNum++;
                                row.createCell(currentNum).setCellValue("-");
                            }
                            if (columnList.contains("FINISHNUM")){
                                currentNum++;
                                row.createCell(currentNum).setCellValue("-");
                            }
                            if (columnList.contains("LIKECOUNT")){
                                currentNum++;
                                row.createCell(currentNum).setCellValue("-");
                            }
                            if (columnList.contains("COLLECTNUM")){
                                currentNum++;
                                row.createCell(currentNum).setCellValue("-");
                            }
                            if (columnList.contains("COMMENTUSERNUM")){
                                currentNum++;
                                row.createCell(currentNum).setCellValue("-");
                            }
                            if (columnList.contains("COMMENTNUM")){
                                currentNum++;
                                row.createCell(currentNum).setCellValue("-");
                            }
                            if (columnList.contains("DOWNLOADS")){
                                currentNum++;
                                row.createCell(currentNum).setCellValue("-");
                            }
                            if (columnList.contains("STUDYTIME")){
                                currentNum++;
                                row.createCell(currentNum).setCellValue("-");
                            }
                        }

                    }

                }
                    // Also reached when the user list is null or empty, which gives a workbook
                    // with only the header row.
                    DownloadUtils.successExportTask(wb, exportTaskPojo);
                } catch (Exception e) {
                    // As in the department export, any Exception thrown inside the job marks the
                    // task failed and is not rethrown.
                    DownloadUtils.errorExportTask(exportTaskPojo);
                }
            }

        });
        // Returns the task straight after queuing the job; its outcome is recorded only when the
        // job reaches successExportTask or errorExportTask.
        taskList.add(exportTaskPojo);
        return JsonResult.success(taskList);
    }

}
