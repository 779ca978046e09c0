/*
 * Builds a department study-summary Excel export in the background. The calling thread saves an
 * export task record and returns it at once inside a JSON result. A pooled worker then fetches the
 * summary rows and writes a workbook with one column per requested column name. It finishes by
 * marking that same task object as succeeded or failed, so callers use the returned task to find
 * the finished file.
 */
package com.teldatro.service.impl;

import com.alibaba.fastjson.JSON;
import com.teldatro.api.TrainingApi;
import com.teldatro.bo.Authenticator;
import com.teldatro.bo.JsonResult;
import com.teldatro.enums.DeptStatisticsExportEnum;
import com.teldatro.organize.common.model.pojo.ExportTaskPojo;
import com.teldatro.pojo.DeptSummarizeExportRequest;
import com.teldatro.pojo.DeptSummarizeResponse;
import com.teldatro.service.IDeptStatisticExcelService;
import com.teldatro.utils.DateUtils;
import com.teldatro.utils.DownloadUtils;
import com.teldatro.utils.ExcelUtil;
import com.teldatro.utils.ExportInvokeFieldUtils;
import com.teldatro.utils.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.xssf.usermodel.XSSFDataFormat;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;

@Service
public class DeptStatisticsExportServiceImpl implements IDeptStatisticExcelService {
	
	@Resource
    private MessageSource messageSource;

	@Resource
	private TrainingApi trainingApi;
    
	@Override
	public String exportStudySummarizeExcel(final DeptSummarizeExportRequest request) {
		
		// A name that matches no enum name never produces a column, and column order follows the
		// enum order, not the order in the request.
		List<String> selectedColumns = Stream.of(request.getSelectedColumn().split(",")).collect(Collectors.toList());
    	final Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
    	String deptStatistics = messageSource.getMessage("training.dept.statistics", null, locale);
    	String studyStatistics = messageSource.getMessage("training.dept.study.statistics", null, locale);
		// The file name is the two localized labels joined by a dash, followed by today's date as
		// yyyyMMdd.
		String fileName = deptStatistics + "-" + studyStatistics + DateUtils.format(new Date(), "yyyyMMdd");
		fileName = ExcelUtil.getFileName(fileName) + ".xlsx";
    	List<ExportTaskPojo> taskList = new ArrayList<>();
    	// The task is saved before the worker is submitted, so the record returned to the caller
    	// exists whatever the worker later does.
    	final ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName, JSON.toJSONString(request), 35);
    	ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
				List<DeptSummarizeResponse> list = trainingApi.queryStudySummarizeExcelList(request);			
				XSSFWorkbook wb = new XSSFWorkbook();
				int dataCount = list.size();
				XSSFSheet sheet = wb.createSheet();
				// 第一列设为文本格式，避免当是数字时，excel自己默认按照科学计数法处理
				CellStyle titleSty = wb.createCellStyle();
				XSSFDataFormat dataFormat = wb.createDataFormat();
				titleSty.setDataFormat(dataFormat.getFormat("@"));
				sheet.setDefaultColumnStyle(0, titleSty);
				sheet.setColumnWidth(0, 3000);
				// The loop runs dataCount + 1 times: row 0 is the header and row i holds element
				// i-1. For example, 3 responses fill rows 0 to 3, and an empty list gives a header
				// only.
				for(int i = 0 ; i <= dataCount ; i++){
					// 创建单行对象
					XSSFRow row = sheet.createRow(i);
					// Only selected columns advance this counter, so cells are packed left without
					// gaps. Selecting the second and fourth enum names puts them in cells 0 and 1.
					int currentNum = 0;
					for(String columnName : DeptStatisticsExportEnum.getNames()){
						if(selectedColumns.contains(columnName)){
							if(row.getRowNum() == 0){
								String messageSourceMessage = messageSource.getMessage(DeptStatisticsExportEnum.getMessageNameByName(columnName), null, locale);
								row.createCell(currentNum).setCellValue(messageSourceMessage);
							}
							else{
								DeptSummarizeResponse deptStudySummarizeExcelResponse = list.get(i-1);
								row.createCell(currentNum).setCellValue(ExportInvokeFieldUtils.getFieldByString(deptStudySummarizeExcelResponse,DeptStatisticsExportEnum.getFieldNameByName(columnName)));
							}
							currentNum++;
						}
					}
				}
					// Any exception raised earlier in the worker, including from the query, skips
					// this call and marks the task as failed instead.
					DownloadUtils.successExportTask(wb, exportTaskPojo);
				} catch (Exception e) {
					e.printStackTrace();
					DownloadUtils.errorExportTask(exportTaskPojo);
				}
				
			}
		});
    	taskList.add(exportTaskPojo);
		// Returns before the workbook is built, with a list holding only the new task.
		return JsonResult.success(taskList);
	}
	
}
