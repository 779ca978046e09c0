/*
 * Queues an Excel export listing who downloaded one training material and when, and returns the
 * registered export task right away. Only the material id is saved as the task's parameters. A
 * pooled worker then loads the download records, writes a titled sheet and passes the workbook to
 * DownloadUtils, or marks the task failed if anything throws.
 */
package com.teldatro.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.api.TrainingApi;
import com.teldatro.bo.Authenticator;
import com.teldatro.bo.JsonResult;
import com.teldatro.organize.common.model.pojo.ExportTaskPojo;
import com.teldatro.pojo.TrainingMaterialDownloadsVo;
import com.teldatro.pojo.Users;
import com.teldatro.service.TrainingMaterialService;
import com.teldatro.utils.DownloadUtils;
import com.teldatro.utils.ThreadPoolUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

import javax.annotation.Resource;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.util.CellRangeAddress;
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

@Service
public class TrainingMaterialServiceImpl implements TrainingMaterialService {

    private static final Logger log = LoggerFactory.getLogger(TrainingMaterialServiceImpl.class);

    @Autowired
    private MessageSource messageSource;
    @Autowired
    private TrainingApi trainingApi;
    @Resource(name = "export")
    private Executor exportExecutor;


    @Override
    public String getMaterialDownloadsByExcel(Integer materialId, String materialName, Users user) {

        // Read on the calling thread and captured by the worker for the title and header texts.
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        JSONObject param = new JSONObject();
        param.fluentPut("materialId", materialId);

        // The localized label serves as both the file name, with .xlsx appended, and the sheet
        // name.
        String fileName = messageSource.getMessage("training.material.downloads", null, locale);
        List<ExportTaskPojo> taskList = new ArrayList<ExportTaskPojo>();
        // The task is saved before the worker is queued, so the returned list holds a task whose
        // file is not yet written.
        ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName + ".xlsx", param.toJSONString(), 38);
        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                // Loaded on the worker thread, so a failing call only marks the task failed and
                // never reaches the caller.
                List<TrainingMaterialDownloadsVo> voList = trainingApi.getMaterialDownloadsByExcel(materialId, user);
                XSSFWorkbook wb = new XSSFWorkbook();
                XSSFSheet sheet = wb.createSheet(fileName);
                // Only the title cell gets this 16-point font; header and data cells keep the
                // workbook default.
                CellStyle titleSty = wb.createCellStyle();
                XSSFFont font = wb.createFont();
                font.setFontHeightInPoints((short) 16);
                titleSty.setFont(font);

                XSSFRow row = sheet.createRow(0);
                // The title message receives materialName as its first argument, and the cell is
                // merged across columns 0 to 2 to span the table below.
                row.createCell(0).setCellValue(messageSource.getMessage("training.material.downloads.file.name",new Object[]{materialName}, locale));
                row.getCell(0).setCellStyle(titleSty);
                sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, 2));

                // Row 1 holds the column headers, so data starts at row 2: the entry at index i
                // goes to row i + 2, e.g. the third download lands on row 4.
                row = sheet.createRow(1);
                row.createCell(0).setCellValue(messageSource.getMessage("training.material.downloads.time", null, locale));
                row.createCell(1).setCellValue(messageSource.getMessage("training.course.analysis.showname", null, locale));
                row.createCell(2).setCellValue(messageSource.getMessage("training.course.analysis.username", null, locale));
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                if(!CollectionUtils.isEmpty(voList)){
                    for(int i = 0; i< voList.size(); i++){
                        row = sheet.createRow(i + 2);
                        TrainingMaterialDownloadsVo vo = voList.get(i);
                        // A missing download time is written as a single dash.
                        row.createCell(0).setCellValue(vo.getCreateTime()== null ? "-":format.format(vo.getCreateTime()));
                        row.createCell(1).setCellValue(vo.getShowName());
                        row.createCell(2).setCellValue(vo.getUserName());
                    }
                }

                    DownloadUtils.successExportTask(wb, exportTaskPojo);
                } catch (Exception e) {
                    log.error("getMaterialDownloadsByExcel", e);
                    DownloadUtils.errorExportTask(exportTaskPojo);
                }
            }
        });
        taskList.add(exportTaskPojo);
        return JsonResult.success(taskList);
    }

}
