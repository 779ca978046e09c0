/*
 * Exports the examinee details of one exam paper to Excel as a background task and returns the
 * registered task. The paper's base info and the examinee list are both fetched on the calling
 * thread, and the paper name goes into the file name. A failure while fetching the list marks the
 * task failed and is rethrown to the caller. The worker only formats the loaded list into a
 * 19-column sheet and hands it to DownloadUtils, marking the task failed if any step throws.
 */
package com.teldatro.service.impl;

import com.alibaba.fastjson.JSON;
import com.teldatro.api.TrainingApi;
import com.teldatro.bo.Authenticator;
import com.teldatro.bo.JsonResult;
import com.teldatro.organize.common.model.pojo.ExportTaskPojo;
import com.teldatro.pojo.PaperManagementBaseInfoVo;
import com.teldatro.pojo.PaperManagementExamineeDetailVo;
import com.teldatro.pojo.PaperManagementRequest;
import com.teldatro.pojo.Users;
import com.teldatro.service.TrainingPaperService;
import com.teldatro.utils.DateUtils;
import com.teldatro.utils.DownloadUtils;
import com.teldatro.utils.ExcelUtil;
import com.teldatro.utils.ThreadPoolUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.annotation.Resource;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;

@Service
public class TrainingPaperServiceImpl implements TrainingPaperService {
	


    private static final Logger log = LoggerFactory.getLogger(TrainingPaperServiceImpl.class);


    @Resource
    private MessageSource messageSource;
	
	@Resource
	private TrainingApi trainingApi;

	@Override
	public String selectExamineeDetailsByExecl(PaperManagementRequest request, Users user) {
		// The user is set on the request itself, so the same object carries it to both API calls
		// and into the JSON saved with the task.
		request.setUser(user);
        // Read on the calling thread and captured by the worker for all header and status labels.
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        String examineeDetails = messageSource.getMessage("training.user.paper.examinee.details", null, locale);
		// This call runs before the task is saved, so if it throws no task record is created.
		PaperManagementBaseInfoVo paperManagementBaseInfoVo = trainingApi.getPaperManagementBaseInfo(request);
		String paperName = paperManagementBaseInfoVo.getPaperName();
        // For example, with a paper named Final the name is the localized details label, a dash,
        // Final and the current time as yyyyMMddHHmmss; it goes through ExcelUtil.getFileName
        // before .xlsx is appended.
        String fileName = examineeDetails + "-" + paperName + DateUtils.format(new Date(), "yyyyMMddHHmmss");
        fileName = ExcelUtil.getFileName(fileName) + ".xlsx";
        List<ExportTaskPojo> taskList = new ArrayList<ExportTaskPojo>();
        // The whole request, including the user set above, is serialized as the task's parameters.
        ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName, JSON.toJSONString(request), 36);
        List<PaperManagementExamineeDetailVo> voList;
        // Fetching here, before the worker starts, lets a query failure reach the caller; the task
        // is marked failed first so it does not stay pending, and the same exception is then
        // rethrown.
        try {
            voList = trainingApi.selectExamineeDetails(request);
        } catch (RuntimeException e) {
            DownloadUtils.errorExportTask(exportTaskPojo);
            throw e;
        }
        // From here the method returns without waiting; only building and saving the sheet happen
        // on the pool.
        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                XSSFWorkbook wb = new XSSFWorkbook();
                // No name is passed, so POI gives the sheet its default name rather than the file
                // name.
                XSSFSheet sheet = wb.createSheet();
                sheet.setColumnWidth(0, 3000);
                // Header columns 0 to 18 must match the per-examinee cells written below, in the
                // same order.
                XSSFRow row = sheet.createRow(0);
                row.createCell(0).setCellValue("id");
                row.createCell(1).setCellValue(messageSource.getMessage("training.job.account.number", null, locale));
                row.createCell(2).setCellValue(messageSource.getMessage("training.user.details.name", null, locale));
                row.createCell(3).setCellValue(messageSource.getMessage("training.user.paper.examinee.type", null, locale));
                row.createCell(4).setCellValue(messageSource.getMessage("training.user.details.employeeNumber", null, locale));
                row.createCell(5).setCellValue(messageSource.getMessage("training.course.analysis.role", null, locale));
                row.createCell(6).setCellValue(messageSource.getMessage("training.course.analysis.department", null, locale));
                row.createCell(7).setCellValue(messageSource.getMessage("training.course.analysis.superior", null, locale));
                row.createCell(8).setCellValue(messageSource.getMessage("training.user.paper.shift.name", null, locale));
                row.createCell(9).setCellValue(messageSource.getMessage("training.user.paper.examinee.paper.state", null, locale));
                row.createCell(10).setCellValue(messageSource.getMessage("training.user.paper.starttime", null, locale));
                row.createCell(11).setCellValue(messageSource.getMessage("training.user.paper.submittime", null, locale));
                row.createCell(12).setCellValue(messageSource.getMessage("training.user.paper.joinpapertime", null, locale));
                row.createCell(13).setCellValue(messageSource.getMessage("training.user.paper.ip", null, locale));
                row.createCell(14).setCellValue(messageSource.getMessage("training.user.paper.answertime", null, locale));
                row.createCell(15).setCellValue(messageSource.getMessage("training.user.paper.score", null, locale));
                row.createCell(16).setCellValue(messageSource.getMessage("training.user.paper.passstate", null, locale));
                row.createCell(17).setCellValue(messageSource.getMessage("training.user.paper.cutscreencount", null, locale));
                row.createCell(18).setCellValue(messageSource.getMessage("training.user.paper.testnum", null, locale));
                // Each task builds its own formatter, since SimpleDateFormat keeps mutable state
                // between calls.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Data rows start at 1 under the header, so examinee i is written to row i + 1.
                for(int i = 0; i< voList.size(); i++){
                    row = sheet.createRow(i + 1);
                    PaperManagementExamineeDetailVo vo = voList.get(i);
                    row.createCell(0).setCellValue(vo.getUserId());
                    row.createCell(1).setCellValue(vo.getUserAccount());
                    row.createCell(2).setCellValue(vo.getUserName());
                    String userTypeDesc = "";
                    // User type 0 is labeled an enterprise user; every other value is labeled a
                    // visitor.
                    if (vo.getUserType() == 0){
                    	userTypeDesc = messageSource.getMessage("training.user.paper.enterpriseuser", null, locale);
                    }else{
                    	userTypeDesc = messageSource.getMessage("training.user.paper.visitor", null, locale);
                    }
                    row.createCell(3).setCellValue(userTypeDesc);
                    row.createCell(4).setCellValue(vo.getUserNumber());
                    row.createCell(5).setCellValue(vo.getRole());
                    row.createCell(6).setCellValue(vo.getDeptName());
                    row.createCell(7).setCellValue(vo.getParentName());
                    row.createCell(8).setCellValue(vo.getShiftName());
                    String userPaperStateDesc = "";
                    // Paper states 0 to 3 map to the nostart, papering, waitread and paperend
                    // messages; any other value leaves the cell as an empty string.
                    if (vo.getUserPaperState() == 0){
                    	userPaperStateDesc = messageSource.getMessage("training.user.paper.nostart", null, locale);
                    }else if(vo.getUserPaperState() == 1){
                    	userPaperStateDesc = messageSource.getMessage("training.user.paper.papering", null, locale);
                    }else if(vo.getUserPaperState() == 2){
                    	userPaperStateDesc = messageSource.getMessage("training.user.paper.waitread", null, locale);
                    }else if(vo.getUserPaperState() == 3){
                    	userPaperStateDesc = messageSource.getMessage("training.user.paper.paperend", null, locale);
                    }
                    row.createCell(9).setCellValue(userPaperStateDesc);
                    // Missing start, submit and join times, IP and answer time are written as a
                    // single dash.
                    row.createCell(10).setCellValue(vo.getStartTime()== null ? "-":format.format(vo.getStartTime()));
                    row.createCell(11).setCellValue(vo.getSubmitTime()== null ? "-":format.format(vo.getSubmitTime()));
                    row.createCell(12).setCellValue(vo.getJoinPaperTime()== null ? "-":format.format(vo.getJoinPaperTime()));
                    row.createCell(13).setCellValue(vo.getIp()== null ? "-":vo.getIp());
                    row.createCell(14).setCellValue(vo.getAnswerTime()== null ? "-":vo.getAnswerTime());
                    // The score is converted with doubleValue so it is stored as a numeric cell,
                    // unlike the text cells around it.
                    row.createCell(15).setCellValue(vo.getScore().doubleValue());
                    String userPassStateDesc = "";
                    // Pass state 0 is labeled not passed; any other value is labeled passed.
                    if (vo.getUserPassState() == 0){
                    	userPassStateDesc = messageSource.getMessage("training.user.paper.nopass", null, locale);
                    }else{
                    	userPassStateDesc = messageSource.getMessage("training.user.paper.pass", null, locale);
                    }
                    row.createCell(16).setCellValue(userPassStateDesc);
                    row.createCell(17).setCellValue(vo.getCutScreenCount());
                    row.createCell(18).setCellValue(vo.getTakePaperNum());
                }
                    DownloadUtils.successExportTask(wb, exportTaskPojo);
                } catch (Exception e) {
                    log.error("getExamineeDetailsExcel", e);
                    DownloadUtils.errorExportTask(exportTaskPojo);
                }
            }});
        // Added after the worker is queued, so the response returns while the sheet may still be
        // in progress.
        taskList.add(exportTaskPojo);
        return JsonResult.success(taskList);
	}
}
