/*
 * Builds Excel exports of inspection data, uploads each finished file to object storage and
 * records the file URL on an export task. Each public export method first chooses columns, maps
 * records to row values, and has ExcelUtils build a streaming workbook. It then hands the workbook
 * to the four-argument exportReturn, which writes a temp file, uploads it, and marks the task
 * finished. The plan-list and task-list exports decide their columns from configuration read per
 * user or per group. The details and logs exports catch export errors and call failTask to mark
 * the task failed.
 */
package com.teldatro.service.Impl;

import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.afterturn.easypoi.excel.entity.enmus.ExcelType;
import cn.afterturn.easypoi.excel.entity.params.ExcelExportEntity;
import cn.hutool.core.util.RandomUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.teldatro.constants.CommonConstants;
import com.teldatro.model.dto.ExportTaskDO;
import com.teldatro.model.dto.InspectionPlanDto;
import com.teldatro.model.dto.InspectionTagDto;
import com.teldatro.model.dto.WebDetailDto;
import com.teldatro.model.enums.DefaultEnum;
import com.teldatro.model.enums.ExcelHeaderGroupEnum;
import com.teldatro.model.enums.ExpandExecuteExpireEnum;
import com.teldatro.model.enums.ExpireStatusEnum;
import com.teldatro.model.enums.ExportTaskStatusEnum;
import com.teldatro.model.enums.InspectionPlanMainTypeEnum;
import com.teldatro.model.enums.InspectionTaskExpandStatusEnum;
import com.teldatro.model.enums.InspectionTaskStatusEnum;
import com.teldatro.model.enums.MainTypeEnum;
import com.teldatro.model.enums.OpenEnum;
import com.teldatro.model.enums.SecondWebListDetailHeaderEnum;
import com.teldatro.model.enums.SecondWebListMainHeaderEnum;
import com.teldatro.model.login.Users;
import com.teldatro.model.proxy.OssUploadMo;
import com.teldatro.model.req.InspectionConfigReq;
import com.teldatro.model.resp.InspectionPlanDtoResp;
import com.teldatro.model.resp.InspectionPlanTagDetailResp;
import com.teldatro.model.resp.InspectionPlanTaskAppLogListResp;
import com.teldatro.model.resp.InspectionPlanTaskWebListResp;
import com.teldatro.model.resp.WebDetailResp;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.EnterpriseConfigPojo;
import com.teldatro.organize.common.model.pojo.ExportTaskPojo;
import com.teldatro.organize.sdk.api.EnterpriseGroupsApi;
import com.teldatro.organize.sdk.api.ExportTaskApi;
import com.teldatro.service.ExportService;
import com.teldatro.service.InspectionConfigService;
import com.teldatro.service.OssService;
import com.teldatro.utils.DateUtil;
import com.teldatro.utils.DateUtils;
import com.teldatro.utils.ExcelUtils;
import com.teldatro.utils.PoiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * A Spring singleton whose only fields are the injected collaborators, so calls share no
 * per-export state; each export builds its own column list, rows and temp file name.
 */
@Service
public class ExportServiceImpl implements ExportService {
	private static final Logger log = LoggerFactory.getLogger(ExportServiceImpl.class);
	/**
	 * Uploads the generated file and returns the URL stored on the export task.
	 */
	@Autowired
	private OssService ossService;
	/**
	 * Reads and saves export tasks by id; every completion or failure path reloads the task
	 * through it before changing it.
	 */
	@Autowired
	private ExportTaskApi exportTaskApi;
	/**
	 * Supplies the per-group enterprise config whose flags decide the optional columns in the
	 * plan-list export.
	 */
	@Autowired
	private EnterpriseGroupsApi enterpriseConfigApi;
	/**
	 * Supplies the per-user inspection config whose tag flag decides the tag column in the
	 * task-list export.
	 */
	@Autowired
	private InspectionConfigService inspectionConfigService;

	/**
	 * Exports plan records as main rows, each with nested detail rows, and finishes the given
	 * export task. Optional main and detail columns come from the group's enterprise config, which
	 * is fetched once before any rows are built.
	 */
	@Override
	public void exportSecondWebList(List<InspectionPlanDtoResp> records, Users user, String fileName, Integer exportTaskId) throws Exception {

		List<ExcelExportEntity> colList = new ArrayList<>();
		EnterpriseConfigPojo configPojo = enterpriseConfigApi.getEnterpriseConfig(user.getGroupId()).getData();
		colList.add(SecondWebListMainHeaderEnum.DEP_NAME.toEntity());
		colList.add(SecondWebListMainHeaderEnum.MAIN_TYPE.toEntity());
		// The tag and description columns are only added when the matching config flag equals the
		// DefaultEnum true code.
		if (configPojo.getQuestionTag().equals(DefaultEnum.DEFAULT_TRUE.getCode())) {
			colList.add(SecondWebListMainHeaderEnum.TAGS.toEntity());
		}
		if (configPojo.getQuestionDes().equals(DefaultEnum.DEFAULT_TRUE.getCode())) {
			colList.add(SecondWebListMainHeaderEnum.DESCRIPTION.toEntity());
		}
		colList.add(SecondWebListMainHeaderEnum.STATUS.toEntity());
		colList.add(SecondWebListMainHeaderEnum.LIVE_SECONDS_TOTAL.toEntity());
		colList.add(SecondWebListMainHeaderEnum.EXPECT_TIME.toEntity());
		colList.add(SecondWebListMainHeaderEnum.EXPECT_END_TIME.toEntity());
		colList.add(SecondWebListMainHeaderEnum.FINISH_TIME.toEntity());
		// The expire setting is a comma-separated list of integer codes, for example "1,3" becomes
		// [1, 3]. The expiry column is added only when that list holds the INSPECTION code. A
		// non-numeric entry makes parseInt throw NumberFormatException and aborts the export.
		if (StringUtils.isNotBlank(configPojo.getExpireExecute()) && Stream.of(configPojo.getExpireExecute().split(",")).map(Integer::parseInt).collect(Collectors.toList()).contains(MainTypeEnum.INSPECTION.getCode())) {
			colList.add(SecondWebListMainHeaderEnum.EXECUTE_EXPIRE.toEntity());
		}

		// The group entity is a header spanning several sub-columns. Its child list must be set
		// before the group is appended, so the detail columns sit after the main columns.
		ExcelExportEntity detailColGroup = ExcelHeaderGroupEnum.SECOND_WEB_LIST_DETAIL_GROUP.toEntity();
		List<ExcelExportEntity> detailColList = new ArrayList<>();
		detailColList.add(SecondWebListDetailHeaderEnum.TEMPLATE_NAME.toEntity());
		detailColList.add(SecondWebListDetailHeaderEnum.TEMPLATE_STATUS.toEntity());
		detailColList.add(SecondWebListDetailHeaderEnum.LIVE_SECONDS.toEntity());
		detailColList.add(SecondWebListDetailHeaderEnum.TOTAL_PROBLEM_NUM.toEntity());
		detailColList.add(SecondWebListDetailHeaderEnum.PROBLEM_NUM.toEntity());
		detailColList.add(SecondWebListDetailHeaderEnum.INVALID_PROBLEM_NUM.toEntity());
		detailColList.add(SecondWebListDetailHeaderEnum.START_TIME.toEntity());
		detailColList.add(SecondWebListDetailHeaderEnum.FINISH_TIME.toEntity());
		detailColList.add(SecondWebListDetailHeaderEnum.SCORE.toEntity());
		detailColList.add(SecondWebListDetailHeaderEnum.SIGN_IN_ADDRESS.toEntity());
		detailColList.add(SecondWebListDetailHeaderEnum.SIGN_OUT_ADDRESS.toEntity());
		detailColList.add(SecondWebListDetailHeaderEnum.REASON.toEntity());
		// Same check as for the main expiry column, so the main and detail expiry columns always
		// appear together.
		if (StringUtils.isNotBlank(configPojo.getExpireExecute()) && Stream.of(configPojo.getExpireExecute().split(",")).map(Integer::parseInt).collect(Collectors.toList()).contains(MainTypeEnum.INSPECTION.getCode())) {
			detailColList.add(SecondWebListDetailHeaderEnum.TEMPLATE_EXECUTE_EXPIRE.toEntity());
		}
		detailColGroup.setList(detailColList);
		colList.add(detailColGroup);

		List<Map<String, Object>> list = new ArrayList<>();
		for (InspectionPlanDtoResp record : records) {
			Map<String, Object> valMap = new HashMap<>();
			valMap.put(SecondWebListMainHeaderEnum.DEP_NAME.key(), record.getDeptName());
			valMap.put(SecondWebListMainHeaderEnum.MAIN_TYPE.key(), InspectionPlanMainTypeEnum.formatOrNull(record.getMainType()).getDesc());
			// Tag names are joined with commas, for example tags A and B give "A,B". An empty or
			// missing tag list shows "--".
			valMap.put(SecondWebListMainHeaderEnum.TAGS.key(), !CollectionUtils.isEmpty(record.getTags()) ? record.getTags().stream().map(InspectionTagDto::getTagName).collect(Collectors.joining(",")) : "--");
			valMap.put(SecondWebListMainHeaderEnum.DESCRIPTION.key(), record.getDescription());
			// Only the PASS code counts as finished. Any other status, including null, is shown
			// with the WAIT description.
			valMap.put(SecondWebListMainHeaderEnum.STATUS.key(), InspectionTaskExpandStatusEnum.PASS.getCode().equals(record.getStatus()) ? InspectionTaskExpandStatusEnum.FINISH.getDesc() : InspectionTaskExpandStatusEnum.WAIT.getDesc());
			valMap.put(SecondWebListMainHeaderEnum.LIVE_SECONDS_TOTAL.key(), record.getLiveSeconds() > 0 ? DateUtil.secondsConvertToDateStr(record.getLiveSeconds(), 0) : "--");
			valMap.put(SecondWebListMainHeaderEnum.EXPECT_TIME.key(), StringUtils.isNotBlank(record.getExpectTimeStr()) ? record.getExpectTimeStr() : "--");
			valMap.put(SecondWebListMainHeaderEnum.EXPECT_END_TIME.key(), StringUtils.isNotBlank(record.getExpectEndTimeStr()) ? record.getExpectEndTimeStr() : "--");
			valMap.put(SecondWebListMainHeaderEnum.FINISH_TIME.key(), record.getFinishTime() != null ? DateUtils.format(record.getFinishTime(), DateUtils.FORMAT_LONG) : "--");
			// Tag, description and expiry values are put whatever the config says; the config
			// checks only shape the header list built above.
			valMap.put(SecondWebListMainHeaderEnum.EXECUTE_EXPIRE.key(), ExpandExecuteExpireEnum.descOrDefault(record.getExecuteExpire()));
			// Detail rows are nested under the group key as a list of maps. When a record has no
			// data, that key is left out entirely.
			if (CollectionUtils.isNotEmpty(record.getData())) {
				List<Map<String, Object>> detailList = new ArrayList<>();
				for (InspectionPlanDto recordDatum : record.getData()) {
					Map<String, Object> detailValMap = new HashMap<>();
					detailValMap.put(SecondWebListDetailHeaderEnum.TEMPLATE_NAME.key(), recordDatum.getTemplateName() != null ? recordDatum.getTemplateName() : "--");
					// Unlike the main row, a detail that has not passed is labelled UN_FINISH
					// rather than WAIT.
					detailValMap.put(SecondWebListDetailHeaderEnum.TEMPLATE_STATUS.key(), InspectionTaskExpandStatusEnum.PASS.getCode().equals(recordDatum.getStatus()) ? InspectionTaskExpandStatusEnum.FINISH.getDesc() : InspectionTaskExpandStatusEnum.UN_FINISH.getDesc());
					// Null or zero seconds show "--"; only a positive count is formatted as a
					// duration.
					detailValMap.put(SecondWebListDetailHeaderEnum.LIVE_SECONDS.key(), recordDatum.getLiveSeconds() != null && recordDatum.getLiveSeconds() > 0 ? DateUtil.secondsConvertToDateStr(recordDatum.getLiveSeconds(), 0) : "--");
					detailValMap.put(SecondWebListDetailHeaderEnum.TOTAL_PROBLEM_NUM.key(), recordDatum.getTotalProblemNum());
					detailValMap.put(SecondWebListDetailHeaderEnum.PROBLEM_NUM.key(), recordDatum.getProblemNum());
					detailValMap.put(SecondWebListDetailHeaderEnum.INVALID_PROBLEM_NUM.key(), recordDatum.getInvalidProblemNum());
					detailValMap.put(SecondWebListDetailHeaderEnum.START_TIME.key(), recordDatum.getStartTime() != null ? DateUtils.format(recordDatum.getStartTime(), DateUtils.FORMAT_LONG) : "--");
					detailValMap.put(SecondWebListDetailHeaderEnum.FINISH_TIME.key(), recordDatum.getFinishTime() != null ? DateUtils.format(recordDatum.getFinishTime(), DateUtils.FORMAT_LONG) : "--");
					detailValMap.put(SecondWebListDetailHeaderEnum.SCORE.key(), recordDatum.getScore() != null ? recordDatum.getScore() : "--");
					detailValMap.put(SecondWebListDetailHeaderEnum.SIGN_IN_ADDRESS.key(), StringUtils.isNotBlank(recordDatum.getSignInAddress()) ? recordDatum.getSignInAddress() : "--");
					detailValMap.put(SecondWebListDetailHeaderEnum.SIGN_OUT_ADDRESS.key(), StringUtils.isNotBlank(recordDatum.getSignOutAddress()) ? recordDatum.getSignOutAddress() : "--");
					detailValMap.put(SecondWebListDetailHeaderEnum.TEMPLATE_EXECUTE_EXPIRE.key(), ExpandExecuteExpireEnum.descOrDefault(recordDatum.getExecuteExpire()));
					detailValMap.put(SecondWebListDetailHeaderEnum.REASON.key(), recordDatum.getReason() != null ? recordDatum.getReason() : "--");
					detailList.add(detailValMap);
				}
				valMap.put(ExcelHeaderGroupEnum.SECOND_WEB_LIST_DETAIL_GROUP.key(), detailList);
			}
			list.add(valMap);
		}

		// The workbook is built from the header tree and the row maps, and then the shared
		// upload-and-finish step completes the task.
		SXSSFWorkbook workbook = ExcelUtils.exportExcel(new ExportParams("详情列表", "数据", ExcelType.XSSF), colList, list);
		this.exportReturn(workbook, fileName, exportTaskId, user.getGroupId());
	}

	/**
	 * Exports task-list records and finishes the task. Unlike the plan export, its tag column
	 * depends on the user's inspection config, not the group's enterprise config. Every column is
	 * marked for merging.
	 */
	@Override
	public void webList(List<InspectionPlanTaskWebListResp> records, Users user, String fileName, Integer exportTaskId) throws Exception {
		InspectionConfigReq config = inspectionConfigService.getInspectionConfig(user);
		List<ExcelExportEntity> colList = new ArrayList<>();
		ExcelExportEntity colEntity = new ExcelExportEntity("任务名称", "NAME");
		colEntity.setNeedMerge(true);
		colList.add(colEntity);
		colEntity = new ExcelExportEntity("执行人", "OPERATOR");
		colEntity.setNeedMerge(true);
		colList.add(colEntity);
		colEntity = new ExcelExportEntity("审核人", "AUDIT");
		colEntity.setNeedMerge(true);
		colList.add(colEntity);
		// The tag column exists only when the config's tag switch equals the OPEN code. The row
		// loop checks the same flag, so header and values stay in step.
		if (config.getQuestionTag().equals(OpenEnum.OPEN.getCode())) {
			colEntity = new ExcelExportEntity("问题标签", "TAG");
			colEntity.setNeedMerge(true);
			colList.add(colEntity);
		}
		colEntity = new ExcelExportEntity("门店数量", "DEPT_NUM");
		colEntity.setNeedMerge(true);
		colList.add(colEntity);
		colEntity = new ExcelExportEntity("开始时间", "START_TIME");
		colEntity.setNeedMerge(true);
		colList.add(colEntity);
		colEntity = new ExcelExportEntity("结束时间", "END_TIME");
		colEntity.setNeedMerge(true);
		colList.add(colEntity);
		colEntity = new ExcelExportEntity("状态", "STATUS");
		colEntity.setNeedMerge(true);
		colList.add(colEntity);
		colEntity = new ExcelExportEntity("完成进度", "PERCENT");
		colEntity.setNeedMerge(true);
		colList.add(colEntity);
		colEntity = new ExcelExportEntity("备注", "REMARK");
		colEntity.setNeedMerge(true);
		colList.add(colEntity);

		List<Map<String, Object>> list = new ArrayList<>();
		// Logs every record as JSON before the rows are built.
		log.info("records:{}", JSON.toJSONString(records));
		for (InspectionPlanTaskWebListResp record : records) {
			Map<String, Object> valMap = new HashMap<>();
			valMap.put("NAME", record.getName());
			valMap.put("OPERATOR", record.getOperatorName());
			// TAG is filled only when the switch is open and the record has tags; otherwise the
			// key is left out and that cell stays empty.
			if (config.getQuestionTag().equals(OpenEnum.OPEN.getCode()) && org.apache.commons.collections4.CollectionUtils.isNotEmpty(record.getTagList())) {
				List<String> tagNameList = new ArrayList<>();
				for (InspectionPlanTagDetailResp inspectionPlanTagDetailResp : record.getTagList()) {
					tagNameList.add(inspectionPlanTagDetailResp.getTagName());
				}
				valMap.put("TAG", StringUtils.join(tagNameList, ","));
			}
			valMap.put("DEPT_NUM", record.getDeptNum());
			valMap.put("START_TIME", record.getStartTimeStr());
			valMap.put("END_TIME", record.getEndTimeStr());
			// The map insertion order does not matter here; cells are matched to headers by key,
			// such as AUDIT, not by position.
			valMap.put("AUDIT", record.getAuditName());
			// An expired record shows the EXPIRE description whatever its own status is. Otherwise
			// the status code is looked up, and an unknown code gives an empty string.
			if (record.getExpireStatus().equals(ExpireStatusEnum.DEFAULT_TRUE.getCode())) {
				valMap.put("STATUS", InspectionTaskStatusEnum.EXPIRE.getDesc());
			} else {
				valMap.put("STATUS", InspectionTaskStatusEnum.format(record.getStatus()) == null ? "" : InspectionTaskStatusEnum.format(record.getStatus()).getDesc());
			}
			valMap.put("PERCENT", record.getCompletePercent());
			valMap.put("REMARK", record.getRemark());
			list.add(valMap);
		}
		SXSSFWorkbook workbook = ExcelUtils.exportExcel(new ExportParams(CommonConstants.TASK_EXCEL_FILE_NAME, "数据", ExcelType.XSSF), colList, list);
		this.exportReturn(workbook, fileName, exportTaskId, user.getGroupId());
	}

	/**
	 * Writes the workbook to a randomly named file under /extend, uploads it, and marks the task
	 * finished. It also logs the saved task and the save result.
	 */
	public void exportReturn(Workbook workbook, Integer exportTaskId, Integer groupId) throws Exception {
		// 32 random characters give each export its own temp file, so concurrent exports do not
		// overwrite each other's files.
		String randomName = RandomUtil.randomString(32) + ".xls";
		String tempPath = "/extend/" + randomName;
		PoiUtil.downLoadExcelToLocalPath(workbook, tempPath);
		log.info("生成本地excel{}", tempPath);
		File file = FileUtils.getFile(tempPath);
		try {
			String url = ossService.uploadFile(OssUploadMo.builder().businessCode("inspection").enterprisePath(groupId).build(), file);
			// The task is read fresh by id so only its URL and status change. The upload comes
			// first, so a task is never marked finished without a URL.
			ExportTaskPojo data = exportTaskApi.getTaskById(exportTaskId).getData();
			data.setUrl(url);
			data.setStatus(ExportTaskStatusEnum.FINISH.getCode());
			log.info("下载文件保存参数：{}", JSONObject.toJSONString(data));
			BaseResult<Integer> result = exportTaskApi.saveExportTask(data);
			log.info("下载文件保存返回：{}", JSONObject.toJSONString(result));
		} finally {
			// The temp file is removed even when the upload or save throws.
			FileUtils.deleteQuietly(FileUtils.getFile(tempPath));
		}
	}

	/**
	 * Completes every export in this class: it writes a temp file in the working directory,
	 * uploads it under the group's path with the inspection business code, and saves the task as
	 * finished. Exceptions from writing, upload or save propagate to the caller.
	 */
	private void exportReturn(Workbook workbook, String filename, Integer exportTaskId, Integer groupId) throws Exception {
		String randomName = RandomUtil.randomString(32) + ".xlsx";
		String tempPath = "./" + randomName;
		PoiUtil.downLoadExcelToLocalPath(workbook, tempPath);
		log.info("生成本地excel{}", tempPath);
		File file = FileUtils.getFile(tempPath);
		try {
			String url = ossService.uploadFile(OssUploadMo.builder().businessCode("inspection").enterprisePath(groupId).build(), file);
			// The task is reloaded by id just before saving, so the saved task differs from the
			// stored one only in its URL and FINISH status.
			ExportTaskPojo exportTaskPojo = exportTaskApi.getTaskById(exportTaskId).getData();
			exportTaskPojo.setUrl(url);
			exportTaskPojo.setStatus(ExportTaskStatusEnum.FINISH.getCode());
			exportTaskApi.saveExportTask(exportTaskPojo);
		} finally {
			// deleteQuietly ignores a missing file or a failed delete, so cleanup never turns a
			// completed export into an error. It runs on a failed upload or save too.
			FileUtils.deleteQuietly(FileUtils.getFile(tempPath));
		}
	}

	@Override
	public ExportTaskDO getTaskById(Integer exportTaskId) {
		ExportTaskDO taskDO = new ExportTaskDO();
		ExportTaskPojo data = exportTaskApi.getTaskById(exportTaskId).getData();
		BeanUtils.copyProperties(data, taskDO);
		return taskDO;
	}

	@Override
	public void exportWebDetails(List<WebDetailResp> records, Users user, String fileName, Integer exportTaskId) {
		SXSSFWorkbook workbook = null;
		ExportParams params = new ExportParams(CommonConstants.TASK_DETAIL_EXCEL_FILE_NAME, CommonConstants.TASK_DETAIL_EXCEL_FILE_NAME, ExcelType.XSSF);

		List<WebDetailDto> dtos = new ArrayList<>();
		for (WebDetailResp record : records) {
			WebDetailDto webDetailDto = new WebDetailDto();
			webDetailDto.setDdManager(record.getDdManagerName());
			webDetailDto.setAreaManager(record.getAreaManagerName());
			webDetailDto.setDescription(record.getDescription());
			webDetailDto.setTemplateName(record.getTemplateName());
			webDetailDto.setTagName(record.getTagName());
			webDetailDto.setOperatorName(record.getOperatorName());
			webDetailDto.setOperatorRole(record.getOperatorRole());
			webDetailDto.setOrgName(record.getOrgName());
			webDetailDto.setOperatorParentName(record.getOperatorParentName());
			webDetailDto.setTaskName(record.getTaskName());
			webDetailDto.setDepName(record.getDepName());
			webDetailDto.setShopId(record.getShopId());
			// The main type code is replaced by its description text.
			webDetailDto.setMainType(InspectionPlanMainTypeEnum.formatOrNull(record.getMainType()).getDesc());
			// Status 1 shows the FINISH description; any other value shows WAIT.
			webDetailDto.setStatus(record.getStatus() == 1 ? InspectionTaskExpandStatusEnum.FINISH.getDesc() : InspectionTaskExpandStatusEnum.WAIT.getDesc());
			// Expected start and end times use the no-seconds format, while finish and create
			// times use the long format; a null time leaves that cell unset.
			if (record.getExpectTime() != null) {
				webDetailDto.setExpectTime(DateUtils.format(record.getExpectTime(), DateUtils.FORMAT_NO_SECNOD));
			}
			if (record.getExpectEndTime() != null) {
				webDetailDto.setExpectEndTime(DateUtils.format(record.getExpectEndTime(), DateUtils.FORMAT_NO_SECNOD));
			}
			if(record.getFinishTime() != null) {
				webDetailDto.setFinishTime(DateUtils.format(record.getFinishTime(), DateUtils.FORMAT_LONG));
			}
			// "Finished in time" is filled only when all three times exist. A helper result of 1
			// gives "是" and any other result gives "否".
			if (record.getExpectTime() != null && record.getExpectEndTime() != null && record.getFinishTime() != null) {
				webDetailDto.setFinishInTime(DateUtil.isFinishInTime(record.getExpectEndTime(), record.getFinishTime()) == 1 ? "是" : "否");
			}
			// An expiry value of -1 or an unknown code leaves the column blank; any other value is
			// looked up for its description.
			if(record.getExecuteExpire() != -1 && ExpandExecuteExpireEnum.formatOrNull(record.getExecuteExpire()) != null) {
				webDetailDto.setExecuteExpire(ExpandExecuteExpireEnum.formatOrNull(record.getExecuteExpire()).getDesc());
			}
			// Create time is formatted without a null check, unlike the other times.
			webDetailDto.setCreateTime(DateUtils.format(record.getCreateTime(), DateUtils.FORMAT_LONG));
			dtos.add(webDetailDto);
		}
		// An empty record list still yields a workbook, so the task is completed with a file
		// rather than left unfinished.
		if (org.springframework.util.CollectionUtils.isEmpty(records)) {
			workbook = ExcelUtils.exportExcel(new ArrayList(), params, WebDetailDto.class, Locale.CHINA, null, null);
		} else {
			workbook = ExcelUtils.exportExcel(dtos, params, WebDetailDto.class, Locale.CHINA, null, null);
		}
		// Export failures are logged, not rethrown, and the task is marked failed.
		try {
			// Only exportReturn is inside the try. A failure while building the workbook or
			// converting records propagates, and the task is not marked failed.
			exportReturn(workbook, fileName, exportTaskId, user.getGroupId());
		} catch (Exception e) {
			log.info("导出失败",e);
			failTask(exportTaskId);
		}
	}


	@Override
	public void exportlogs(List<InspectionPlanTaskAppLogListResp> records, Users user, String fileName,Integer exportTaskId) {
		SXSSFWorkbook workbook = null;
		ExportParams params = new ExportParams(CommonConstants.TASK_LOGS, CommonConstants.TASK_LOGS, ExcelType.XSSF);
		// An empty record list is exported as an empty list, so a file is still produced and the
		// task is finished.
		if(org.springframework.util.CollectionUtils.isEmpty(records)){
			workbook = ExcelUtils.exportExcel(new ArrayList(), params,InspectionPlanTaskAppLogListResp.class, Locale.CHINA, null, null);
		} else {
			workbook = ExcelUtils.exportExcel(records, params, InspectionPlanTaskAppLogListResp.class, Locale.CHINA, null, null);
		}
		// As in the details export, failures are logged and the task is marked failed.
		try {
			// Errors from building the workbook happen before this try. They propagate, and in
			// that case failTask is never called.
			exportReturn(workbook, fileName, exportTaskId, user.getGroupId());
		} catch (Exception e) {
			log.info("导出失败",e);
			failTask(exportTaskId);
		}
	}

	/**
	 * Marks the task failed; like a finished one, it is re-read by id and only its status changes.
	 */
	private void failTask(Integer exportTaskId) {
		// failTask itself can throw if the task lookup or the save fails. That exception escapes
		// the catch block that called it.
		ExportTaskPojo exportTaskPojo = exportTaskApi.getTaskById(exportTaskId).getData();
		exportTaskPojo.setStatus(ExportTaskStatusEnum.FAIL.getCode());
		exportTaskApi.saveExportTask(exportTaskPojo);
	}
}
