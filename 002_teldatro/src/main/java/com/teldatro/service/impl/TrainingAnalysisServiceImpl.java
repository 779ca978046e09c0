/*
 * Builds Excel exports for training analysis: learning-material progress, paper results, learner
 * analysis, certificate holders and per-paper exam scores. Five of the six overrides follow one
 * pattern. Each reads the caller's locale and saves an export task whose parameters are the
 * request serialized as JSON. It then submits a Runnable to the shared thread pool and returns a
 * JSON success result holding that single task at once. The Runnable fetches rows from TrainingApi
 * and batches user lookups into maps keyed by user id. It writes an XSSF workbook row by row and
 * ends with successExportTask, or errorExportTask on any exception.
 */
package com.teldatro.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.api.TrainingApi;
import com.teldatro.bo.Authenticator;
import com.teldatro.bo.JsonResult;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.ExportTaskPojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.pojo.LearnerExcelVo;
import com.teldatro.pojo.MaterialDetailExcelVo;
import com.teldatro.pojo.PaperDetailExcelVo;
import com.teldatro.pojo.PaperUserDetailVo;
import com.teldatro.pojo.Training;
import com.teldatro.pojo.TrainingCertificateDetailVo;
import com.teldatro.pojo.TrainingLearnerAnalysisVo;
import com.teldatro.pojo.TrainingLearnerMaterialDetailVo;
import com.teldatro.pojo.TrainingLearnerPaperDetailVo;
import com.teldatro.pojo.TrainingPaper;
import com.teldatro.pojo.Users;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.privilege.response.BaseResult;
import com.teldatro.service.TrainingAnalysisService;
import com.teldatro.service.UserUtilService;
import com.teldatro.utils.DateUtils;
import com.teldatro.utils.DownloadUtils;
import com.teldatro.utils.ExcelUtil;
import com.teldatro.utils.ThreadPoolUtil;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.xssf.usermodel.XSSFDataFormat;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

/**
 * Spring service bean with no per-request fields. Each export keeps its data in locals and in
 * final parameters captured by its Runnable, so exports running at the same time share only the
 * injected collaborators.
 */
@Service
public class TrainingAnalysisServiceImpl implements TrainingAnalysisService {
	/**
	 * Resolves every header, label and file-name fragment for the caller's locale. Spring's
	 * getMessage without a default message throws NoSuchMessageException when a key is missing.
	 */
	@Autowired
	private MessageSource messageSource;
	/**
	 * Source of every exported row list, and of the training and paper records whose titles name
	 * two of the files.
	 */
	@Autowired
	private TrainingApi trainingApi;
	@Autowired
	private RoleApi roleApi;
	/**
	 * Supplies the batched parent, organize, user and role maps keyed by user id, plus the
	 * single-user lookup used per row in two exports.
	 */
	@Autowired
	private UserUtilService userUtilService;
	/**
	 * Answers organization-level, department and full-path lookups; each call is driven by one
	 * UsersAndOrgsMo describing the group, users and level wanted.
	 */
	@Autowired
	private UserOrganizeApi userOrganizeApi;

	/**
	 * Starts an asynchronous export of per-learner material progress and returns the saved task
	 * without waiting for the workbook. The arguments are copied into a MaterialDetailExcelVo only
	 * so they can be stored as the task's JSON parameters; the worker reads the final method
	 * parameters directly. Fourteen optional columns are switched by excelStr, and six progress
	 * columns always follow them.
	 */
	@Override
	public String getMaterialDetailExcel(final Integer userId, final Integer status, final Integer trainingId,
			final Integer groupId, final Integer materialId, final String nameOrNumber, final String excelStr) {
		// Read on the calling thread and captured by the Runnable, so the worker renders every
		// header in the requester's language.
		Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

		// 学习内容
		String materialName = this.messageSource.getMessage("training.material.new.training", null, locale);
		// The name is the localized label, an underscore and a timestamp in the yyyyMMdd_HHmmss
		// pattern, ending in .xlsx.
		final String fileName = MessageFormat.format("{0}_{1}.xlsx", materialName,
				DateUtils.format(new Date(), "yyyyMMdd_HHmmss"));

		final MaterialDetailExcelVo vo = new MaterialDetailExcelVo();
		vo.setUserId(userId);
		vo.setStatus(status);
		vo.setTrainingId(trainingId);
		vo.setGroupId(groupId);
		vo.setMaterialId(materialId);
		vo.setNameOrNumber(nameOrNumber);
		vo.setExcelStr(excelStr);
		List<ExportTaskPojo> taskList = new ArrayList<ExportTaskPojo>();
		// The task record is saved before any work is queued, so the caller receives it even when
		// the build later fails. The code 10 and the JSON of vo are stored with it.
		final ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName, JSON.toJSONString(vo), 10);

		// The sheet is built on a pool thread; this method returns as soon as the Runnable is
		// submitted.
		ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {

			@Override
			public void run() {
				try {
				// Fetched inside the try, so a failing API call marks the task failed instead of
				// reaching the caller.
				List<TrainingLearnerMaterialDetailVo> list = trainingApi.getMaterialDetailExcelList(userId, status,
						trainingId, groupId, materialId, nameOrNumber);
				// userIdList holds each distinct non-null user id from the rows. For example, rows
				// for users 5, 5 and 9 give [5, 9] and userStr "5,9". Both stay empty when no rows
				// come back, and then the batched lookups below are skipped or receive an empty
				// list.
				List<Integer> userIdList = new ArrayList<>();
				String userStr = "";
				if (!CollectionUtils.isEmpty(list)) {
					userIdList = list.stream().map(TrainingLearnerMaterialDetailVo::getUserId).filter(Objects::nonNull)
							.distinct().collect(Collectors.toList());
					if (!CollectionUtils.isEmpty(userIdList)) {
						userStr = StringUtils.join(userIdList, ",");
					}
				}
				// excelStr: comma-separated column switches, "1" means the column is exported
				String[] flags = new String[14];
				// With no excelStr all fourteen switches read "0", so only the six fixed trailing
				// columns are written. Otherwise flags becomes whatever split returns, and indices
				// 0 to 13 are read below, so excelStr needs at least fourteen comma-separated
				// entries.
				if (StringUtils.isEmpty(excelStr)) {
					Arrays.fill(flags, "0");
				} else {
					flags = excelStr.split(",");
				}
				// The workbook lives only in this Runnable and is handed to successExportTask once
				// every row is written.
				XSSFWorkbook wb = new XSSFWorkbook();
				String studentDetails = messageSource.getMessage("training.material.student.details", null, locale);
				XSSFSheet sheet = wb.createSheet(studentDetails);
				// A wrap-text style applied only to department cells below, so names joined with
				// ";\n" show on separate lines inside one cell.
				CellStyle titleSty = wb.createCellStyle();
				titleSty.setWrapText(true);
				XSSFRow row = sheet.createRow(0);
				// currentNum is the index of the last column written. It starts at -1 so the first
				// enabled column lands at 0, and every enabled switch increments it before
				// writing, in both the header and the data rows.
				int currentNum = -1;
				// 第一行标题
				if (!StringUtils.isEmpty(flags[0]) && flags[0].equals("1")) {
					// ID
					currentNum++;
					row.createCell(currentNum).setCellValue("id");
					// POI measures column width in 1/256 of a character, so 3072 is twelve
					// characters.
					sheet.setColumnWidth(currentNum, 3072);
				}
				// A switch counts only when its entry is exactly "1"; "0", an empty entry, " 1" or
				// "true" leave the column out.
				if (!StringUtils.isEmpty(flags[1]) && flags[1].equals("1")) {
					// 登陆帐号/学员帐号
					String username = messageSource.getMessage("training.user.details.username", null, locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(username);
				}
				if (!StringUtils.isEmpty(flags[2]) && flags[2].equals("1")) {
					// 姓名/学员姓名
					String analysisName = messageSource.getMessage("training.course.trainee.name", null, locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(analysisName);
				}
				if (!StringUtils.isEmpty(flags[3]) && flags[3].equals("1")) {
					String jobnumber = messageSource.getMessage("training.course.analysis.jobnumber", null, locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(jobnumber);
				}
				// roleMap stays empty unless the role column is on. RoleApi is called only when at
				// least one user id exists, and the ids travel as one comma-joined string under
				// userIds together with the group id.
				Map<Integer, List<RolePojo>> roleMap = new HashMap<>();
				if (!StringUtils.isEmpty(flags[4]) && flags[4].equals("1")) {
					String role = messageSource.getMessage("training.course.analysis.role", null, locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(role);
					// 7680 units is thirty characters wide, for several role names in one cell.
					sheet.setColumnWidth(currentNum, 7680);
					if (!StringUtils.isEmpty(userStr)) {
						Map<String, Object> parameter = new HashMap<>();
						parameter.put("userIds", userStr);
						parameter.put("groupId", groupId);
						BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
						// A null result keeps the empty map; otherwise the map becomes whatever
						// getData returns.
						if (base != null) {
							roleMap = base.getData();
						}
					}
				}
				if (!StringUtils.isEmpty(flags[5]) && flags[5].equals("1")) {
					String post = messageSource.getMessage("training.job.post.name", null, locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(post);
				}
				Map<Integer, String> parentMap = new HashMap<>();
				if (!StringUtils.isEmpty(flags[6]) && flags[6].equals("1")) {
					String superior = messageSource.getMessage("training.course.analysis.superior", null, locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(superior);
					// Fetched only when the superior column is on; the list is passed even when
					// empty.
					parentMap = userUtilService.selectParentMap(userIdList, groupId);
				}
				Map<Integer, List<String>> organizeMap = new HashMap<>();
				if (!StringUtils.isEmpty(flags[7]) && flags[7].equals("1")) {
					String department = messageSource.getMessage("training.learn.department", null, locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(department);
					// 20480 units is eighty characters, room for several department names.
					sheet.setColumnWidth(currentNum, 20480);
					organizeMap = userUtilService.selectOrganizeMap(userIdList, groupId);
				}
				Map<Integer, List<String>> organMap1 = new HashMap<>();
				if (!StringUtils.isEmpty(flags[8]) && flags[8].equals("1")) {
					String firstOrg = messageSource.getMessage("training.course.analysis.first.organize", null, locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(firstOrg);
					if (!CollectionUtils.isEmpty(userIdList)) {
						// Level 1 request: one level, the group, all distinct user ids and
						// showDepartment off. The level 2 to 5 blocks that follow differ only in
						// the level number and the map they fill.
						UsersAndOrgsMo mo = new UsersAndOrgsMo();
						mo.setGroupId(groupId);
						mo.setLevelList(Collections.singletonList(1));
						mo.setUserIdList(userIdList);
						mo.setShowDepartment(false);

						com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi
								.getUserOrganizeLevelByUserIds(mo);
						if (base != null) {
							organMap1 = base.getData();
						}
					}
				}
				Map<Integer, List<String>> organMap2 = new HashMap<>();
				if (!StringUtils.isEmpty(flags[9]) && flags[9].equals("1")) {
					String secondOrg = messageSource.getMessage("training.course.analysis.second.organize", null,
							locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(secondOrg);
					if (!CollectionUtils.isEmpty(userIdList)) {
						UsersAndOrgsMo mo = new UsersAndOrgsMo();
						mo.setGroupId(groupId);
						mo.setLevelList(Collections.singletonList(2));
						mo.setUserIdList(userIdList);
						mo.setShowDepartment(false);
						com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi
								.getUserOrganizeLevelByUserIds(mo);
						if (base != null) {
							organMap2 = base.getData();
						}
					}
				}
				Map<Integer, List<String>> organMap3 = new HashMap<>();
				if (!StringUtils.isEmpty(flags[10]) && flags[10].equals("1")) {
					String thirdOrg = messageSource.getMessage("training.course.analysis.third.organize", null, locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(thirdOrg);
					if (!CollectionUtils.isEmpty(userIdList)) {
						UsersAndOrgsMo mo = new UsersAndOrgsMo();
						mo.setGroupId(groupId);
						mo.setLevelList(Collections.singletonList(3));
						mo.setUserIdList(userIdList);
						mo.setShowDepartment(false);
						com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi
								.getUserOrganizeLevelByUserIds(mo);
						if (base != null) {
							organMap3 = base.getData();
						}
					}
				}

				Map<Integer, List<String>> organMap4 = new HashMap<>();
				if (!StringUtils.isEmpty(flags[11]) && flags[11].equals("1")) {
					String fourthOrg = messageSource.getMessage("training.course.analysis.fourth.organize", null,
							locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(fourthOrg);
					if (!CollectionUtils.isEmpty(userIdList)) {
						UsersAndOrgsMo mo = new UsersAndOrgsMo();
						mo.setGroupId(groupId);
						mo.setLevelList(Collections.singletonList(4));
						mo.setUserIdList(userIdList);
						mo.setShowDepartment(false);
						com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi
								.getUserOrganizeLevelByUserIds(mo);
						if (base != null) {
							organMap4 = base.getData();
						}
					}
				}

				Map<Integer, List<String>> organMap5 = new HashMap<>();
				if (!StringUtils.isEmpty(flags[12]) && flags[12].equals("1")) {
					String fifthOrg = messageSource.getMessage("training.course.analysis.fifth.organize", null,
							locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(fifthOrg);
					if (!CollectionUtils.isEmpty(userIdList)) {
						UsersAndOrgsMo mo = new UsersAndOrgsMo();
						mo.setGroupId(groupId);
						mo.setLevelList(Collections.singletonList(5));
						mo.setUserIdList(userIdList);
						mo.setShowDepartment(false);
						com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi
								.getUserOrganizeLevelByUserIds(mo);
						if (base != null) {
							organMap5 = base.getData();
						}
					}
				}

				// Unlike the five level lookups, this request sets no level list and turns
				// showDepartment on; its result fills the last optional column.
				Map<Integer, List<String>> shopMap = new HashMap<>();
				if (!StringUtils.isEmpty(flags[13]) && flags[13].equals("1")) {
					String dep = messageSource.getMessage("training.course.analysis.dep", null, locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(dep);
					// 12800 units is fifty characters.
					sheet.setColumnWidth(currentNum, 12800);
					if (!CollectionUtils.isEmpty(userIdList)) {
						UsersAndOrgsMo mo = new UsersAndOrgsMo();
						mo.setGroupId(groupId);
						mo.setUserIdList(userIdList);
						mo.setShowDepartment(true);
						com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi
								.getUserOrganizeLevelByUserIds(mo);
						if (base != null) {
							shopMap = base.getData();
						}
					}
				}
				// The six trailing columns (start, end, last study time, study time, progress and
				// status) are written after every enabled optional column. With all switches off
				// they take columns 0 to 5.
				String starttime = messageSource.getMessage("training.course.analysis.starttime", null, locale);
				currentNum++;
				row.createCell(currentNum).setCellValue(starttime);
				// 4608 units is eighteen characters, used for the three time columns.
				sheet.setColumnWidth(currentNum, 4608);
				String endtime = messageSource.getMessage("training.course.analysis.endtime", null, locale);
				currentNum++;
				row.createCell(currentNum).setCellValue(endtime);
				sheet.setColumnWidth(currentNum, 4608);
				String lastStudyTime = messageSource.getMessage("training.course.analysis.last.studytime", null,
						locale);
				currentNum++;
				row.createCell(currentNum).setCellValue(lastStudyTime);
				sheet.setColumnWidth(currentNum, 4608);
				String studyTime = messageSource.getMessage("training.course.analysis.study.time", null, locale);
				currentNum++;
				row.createCell(currentNum).setCellValue(studyTime);
				String studyProgress = messageSource.getMessage("training.course.analysis.study.progress", null,
						locale);
				currentNum++;
				row.createCell(currentNum).setCellValue(studyProgress);
				String analysisStatus = messageSource.getMessage("training.course.analysis.study.status", null, locale);
				currentNum++;
				row.createCell(currentNum).setCellValue(analysisStatus);
				// One data row per fetched row, placed at sheet row i + 1 under the header.
				// currentNum goes back to -1 for each row so its columns line up with the header
				// built from the same switches.
				for (int i = 0; i < list.size(); i++) {
					currentNum = -1;
					row = sheet.createRow(i + 1);
					TrainingLearnerMaterialDetailVo vo = list.get(i);
					if (!StringUtils.isEmpty(flags[0]) && flags[0].equals("1")) {
						currentNum++;
						// The id is written through the numeric overload, so it is stored as a
						// number rather than text.
						row.createCell(currentNum).setCellValue(vo.getUserId());
					}
					if (!StringUtils.isEmpty(flags[1]) && flags[1].equals("1")) {
						currentNum++;
						row.createCell(currentNum).setCellValue(vo.getUserName());
					}
					if (!StringUtils.isEmpty(flags[2]) && flags[2].equals("1")) {
						currentNum++;
						row.createCell(currentNum).setCellValue(vo.getShowName());
					}
					if (!StringUtils.isEmpty(flags[3]) && flags[3].equals("1")) {
						currentNum++;
						// One selectUser call per row, unlike the batched maps used for the other
						// lookup columns.
						row.createCell(currentNum)
								.setCellValue(userUtilService.selectUser(vo.getUserId()).getEmployeeNumber());
					}
					if (!StringUtils.isEmpty(flags[4]) && flags[4].equals("1")) {
						String roleName = "";
						// The user's role names are joined with commas after null names are
						// dropped, so [Admin, null, Teacher] becomes "Admin,Teacher". A user with
						// no roles gets an empty cell.
						List<RolePojo> pojoList = roleMap.get(vo.getUserId());
						if (!CollectionUtils.isEmpty(pojoList)) {
							List<String> listStr = pojoList.stream().map(RolePojo::getRoleName)
									.filter(Objects::nonNull).collect(Collectors.toList());
							roleName = StringUtils.join(listStr, ",");
						}
						currentNum++;
						row.createCell(currentNum).setCellValue(roleName);
					}
					if (!StringUtils.isEmpty(flags[5]) && flags[5].equals("1")) {
						currentNum++;
						row.createCell(currentNum).setCellValue(vo.getPost());
					}
					if (!StringUtils.isEmpty(flags[6]) && flags[6].equals("1")) {
						currentNum++;
						// A user missing from parentMap gives a null string, which POI stores as a
						// blank cell.
						row.createCell(currentNum).setCellValue(parentMap.get(vo.getUserId()));
					}
					if (!StringUtils.isEmpty(flags[7]) && flags[7].equals("1")) {
						String departName = "";
						List<String> nameList = organizeMap.get(vo.getUserId());
						if (!CollectionUtils.isEmpty(nameList)) {
							// Several departments go one per line, so [Sales, East] becomes
							// "Sales;\nEast", shown on two lines by the wrap style.
							departName = String.join(";\n", nameList);
						}
						currentNum++;
						Cell cell = row.createCell(currentNum);
						cell.setCellValue(departName);
						cell.setCellStyle(titleSty);
					}
					if (!StringUtils.isEmpty(flags[8]) && flags[8].equals("1")) {
						String organName = "";
						// Spring's StringUtils.isEmpty(Object) is true only for null or the empty
						// string, so for a map this is just a null check. An empty map passes it
						// and simply yields no entry.
						if (!org.springframework.util.StringUtils.isEmpty(organMap1)) {
							List<String> pojoList = organMap1.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								// Repeated names collapse before joining, so [North, North, Coast]
								// becomes "North,Coast".
								pojoList = pojoList.stream().distinct().collect(Collectors.toList());
								organName = StringUtils.join(pojoList, ",");
							}
						}

						currentNum++;
						row.createCell(currentNum).setCellValue(organName);
					}
					if (!StringUtils.isEmpty(flags[9]) && flags[9].equals("1")) {
						String organName = "";
						if (!org.springframework.util.StringUtils.isEmpty(organMap2)) {
							List<String> pojoList = organMap2.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								pojoList = pojoList.stream().distinct().collect(Collectors.toList());
								organName = StringUtils.join(pojoList, ",");
							}
						}
						currentNum++;
						row.createCell(currentNum).setCellValue(organName);
					}
					if (!StringUtils.isEmpty(flags[10]) && flags[10].equals("1")) {
						String organName = "";
						if (!org.springframework.util.StringUtils.isEmpty(organMap3)) {
							List<String> pojoList = organMap3.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								pojoList = pojoList.stream().distinct().collect(Collectors.toList());
								organName = StringUtils.join(pojoList, ",");
							}
						}
						currentNum++;
						row.createCell(currentNum).setCellValue(organName);
					}
					if (!StringUtils.isEmpty(flags[11]) && flags[11].equals("1")) {
						String organName = "";
						if (!org.springframework.util.StringUtils.isEmpty(organMap4)) {
							List<String> pojoList = organMap4.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								pojoList = pojoList.stream().distinct().collect(Collectors.toList());
								organName = StringUtils.join(pojoList, ",");
							}
						}
						currentNum++;
						row.createCell(currentNum).setCellValue(organName);
					}
					if (!StringUtils.isEmpty(flags[12]) && flags[12].equals("1")) {
						String organName = "";
						if (!org.springframework.util.StringUtils.isEmpty(organMap5)) {
							List<String> pojoList = organMap5.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								pojoList = pojoList.stream().distinct().collect(Collectors.toList());
								organName = StringUtils.join(pojoList, ",");
							}
						}
						currentNum++;
						row.createCell(currentNum).setCellValue(organName);
					}
					if (!StringUtils.isEmpty(flags[13]) && flags[13].equals("1")) {
						String shopName = "";
						if (!org.springframework.util.StringUtils.isEmpty(shopMap)) {
							List<String> pojoList = shopMap.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								pojoList = pojoList.stream().distinct().collect(Collectors.toList());
								shopName = StringUtils.join(pojoList, ",");
							}
						}
						currentNum++;
						row.createCell(currentNum).setCellValue(shopName);
					}
					// The fixed columns follow in the same order as the six trailing headers,
					// reading each value from the row object.
					currentNum++;
					row.createCell(currentNum).setCellValue(vo.getStartTimeStr());
					currentNum++;
					row.createCell(currentNum).setCellValue(vo.getFinishTimeStr());
					currentNum++;
					row.createCell(currentNum).setCellValue(vo.getLastTimeStr());
					currentNum++;
					row.createCell(currentNum).setCellValue(vo.getStudyTimeStr());
					currentNum++;
					row.createCell(currentNum).setCellValue(vo.getStudyPercent());
					currentNum++;
					row.createCell(currentNum).setCellValue(vo.getStudyStatusStr());
					sheet.autoSizeColumn(i + 1);
				}
				// The whole build is inside this try. If any step throws, the stack trace goes
				// to standard error and the task is marked through errorExportTask.
					DownloadUtils.successExportTask(wb, exportTaskPojo);
				} catch (Exception e) {
					// The exception is only printed; the caller already holds its task and learns
					// of the failure through the task's status.
					e.printStackTrace();
					DownloadUtils.errorExportTask(exportTaskPojo);
				}
			}
		});

		// The list carries exactly one task, returned even though the Runnable may not have
		// started yet.
		taskList.add(exportTaskPojo);
		return JsonResult.success(taskList);
	}

	/**
	 * Same asynchronous pattern as the material export, applied to per-learner paper results, with
	 * task code 11 and the same fourteen optional columns. exportStatus chooses which trailing
	 * block follows them. Here groupId comes before trainingId in the parameter list. The switches
	 * are parsed before the user ids are collected, and neither step depends on the other.
	 */
	@Override
	public String getPaperDetailExcel(final Integer userId, final Integer status, final Integer groupId,
			final Integer trainingId, final Integer paperId, final String nameOrNumber, final String excelStr,
			final Integer exportStatus) {
		Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
		final PaperDetailExcelVo excelVo = new PaperDetailExcelVo();
		excelVo.setUserId(userId);
		excelVo.setStatus(status);
		excelVo.setGroupId(groupId);
		excelVo.setTrainingId(trainingId);
		excelVo.setPaperId(paperId);
		excelVo.setNameOrNumber(nameOrNumber);
		excelVo.setExcelStr(excelStr);
		excelVo.setExportStatus(exportStatus);

		// The localized paper label becomes the first part of the file name, followed by the same
		// timestamp pattern as the material export.
		String examStr = this.messageSource.getMessage("training.paper.new.training", null, locale);
		// 试卷
		final String fileName = MessageFormat.format("{0}_{1}.xlsx", examStr,
				DateUtils.format(new Date(), "yyyyMMdd_HHmmss"));

		List<ExportTaskPojo> taskList = new ArrayList<ExportTaskPojo>();
		final ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName, JSON.toJSONString(excelVo), 11);
		ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {

			@Override
			public void run() {
				try {
				// excelStr and exportStatus are forwarded to the API as well as shaping the sheet
				// layout here.
				List<TrainingLearnerPaperDetailVo> list = trainingApi.getPaperDetailExcelList(userId, status, groupId,
						trainingId, paperId, nameOrNumber, excelStr, exportStatus);

				// excelStr: comma-separated column switches, "1" means the column is exported
				String[] flags = new String[14];
				if (StringUtils.isEmpty(excelStr)) {
					Arrays.fill(flags, "0");
				} else {
					flags = excelStr.split(",");
				}
				// Same distinct non-null id collection as the material export, feeding the role,
				// superior, department and level lookups.
				List<Integer> userIdList = new ArrayList<>();
				String userStr = "";
				if (!CollectionUtils.isEmpty(list)) {
					userIdList = list.stream().map(TrainingLearnerPaperDetailVo::getUserId).filter(Objects::nonNull)
							.distinct().collect(Collectors.toList());
					if (!CollectionUtils.isEmpty(userIdList)) {
						userStr = StringUtils.join(userIdList, ",");
					}
				}
				XSSFWorkbook wb = new XSSFWorkbook();
				// The sheet reuses the material export's student-details label as its name.
				XSSFSheet sheet = wb.createSheet(messageSource.getMessage("training.material.student.details", null, locale));
				CellStyle titleSty = wb.createCellStyle();
				titleSty.setWrapText(true);
				XSSFRow row = sheet.createRow(0);
				// Column 0 gets 3000 units, about twelve characters, whichever column lands there.
				sheet.setColumnWidth(0, 3000);
				int currentNum = -1;
				// 第一行标题
				if (!StringUtils.isEmpty(flags[0]) && flags[0].equals("1")) {
					// ID
					currentNum++;
					row.createCell(currentNum).setCellValue("id");
				}
				if (!StringUtils.isEmpty(flags[1]) && flags[1].equals("1")) {
					// 登陆帐号/学员帐号
					currentNum++;
					row.createCell(currentNum)
							.setCellValue(messageSource.getMessage("training.job.account.number", null, locale));
				}
				if (!StringUtils.isEmpty(flags[2]) && flags[2].equals("1")) {
					// 姓名/学员姓名
					currentNum++;
					row.createCell(currentNum)
							.setCellValue(messageSource.getMessage("training.course.trainee.name", null, locale));
				}
				if (!StringUtils.isEmpty(flags[3]) && flags[3].equals("1")) {
					// 工号
					currentNum++;
					row.createCell(currentNum)
							.setCellValue(messageSource.getMessage("training.course.analysis.jobnumber", null, locale));
				}
				Map<Integer, List<RolePojo>> roleMap = new HashMap<>();
				if (!StringUtils.isEmpty(flags[4]) && flags[4].equals("1")) {
					currentNum++;
					row.createCell(currentNum)
							.setCellValue(messageSource.getMessage("training.course.analysis.role", null, locale));
					if (!StringUtils.isEmpty(userStr)) {
						Map<String, Object> parameter = new HashMap<>();
						parameter.put("userIds", userStr);
						parameter.put("groupId", groupId);
						BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
						if (base != null) {
							roleMap = base.getData();
						}
					}
				}
				if (!StringUtils.isEmpty(flags[5]) && flags[5].equals("1")) {
					currentNum++;
					row.createCell(currentNum)
							.setCellValue(messageSource.getMessage("training.job.post.name", null, locale));
				}
				Map<Integer, String> parentMap = new HashMap<>();
				if (!StringUtils.isEmpty(flags[6]) && flags[6].equals("1")) {
					currentNum++;
					row.createCell(currentNum)
							.setCellValue(messageSource.getMessage("training.course.analysis.superior", null, locale));
					// As in the material export, the superior map is fetched only when its column
					// is on.
					parentMap = userUtilService.selectParentMap(userIdList, groupId);
				}
				Map<Integer, List<String>> organizeMap = new HashMap<>();
				if (!StringUtils.isEmpty(flags[7]) && flags[7].equals("1")) {
					currentNum++;
					row.createCell(currentNum)
							.setCellValue(messageSource.getMessage("training.learn.department", null, locale));
					organizeMap = userUtilService.selectOrganizeMap(userIdList, groupId);
				}
				Map<Integer, List<String>> organMap1 = new HashMap<>();
				if (!StringUtils.isEmpty(flags[8]) && flags[8].equals("1")) {
					// 一级组织
					currentNum++;
					row.createCell(currentNum).setCellValue(
							messageSource.getMessage("training.course.analysis.first.organize", null, locale));
					if (!CollectionUtils.isEmpty(userIdList)) {
						UsersAndOrgsMo mo = new UsersAndOrgsMo();
						mo.setGroupId(groupId);
						mo.setLevelList(Collections.singletonList(1));
						mo.setUserIdList(userIdList);
						mo.setShowDepartment(false);

						com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi
								.getUserOrganizeLevelByUserIds(mo);
						if (base != null) {
							organMap1 = base.getData();
						}
					}
				}
				Map<Integer, List<String>> organMap2 = new HashMap<>();
				if (!StringUtils.isEmpty(flags[9]) && flags[9].equals("1")) {
					currentNum++;
					row.createCell(currentNum).setCellValue(
							messageSource.getMessage("training.course.analysis.second.organize", null, locale));
					if (!CollectionUtils.isEmpty(userIdList)) {
						UsersAndOrgsMo mo = new UsersAndOrgsMo();
						mo.setGroupId(groupId);
						mo.setLevelList(Collections.singletonList(2));
						mo.setUserIdList(userIdList);
						mo.setShowDepartment(false);
						com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi
								.getUserOrganizeLevelByUserIds(mo);
						if (base != null) {
							organMap2 = base.getData();
						}
					}
				}
				Map<Integer, List<String>> organMap3 = new HashMap<>();
				if (!StringUtils.isEmpty(flags[10]) && flags[10].equals("1")) {
					currentNum++;
					row.createCell(currentNum).setCellValue(
							messageSource.getMessage("training.course.analysis.third.organize", null, locale));
					if (!CollectionUtils.isEmpty(userIdList)) {
						UsersAndOrgsMo mo = new UsersAndOrgsMo();
						mo.setGroupId(groupId);
						mo.setLevelList(Collections.singletonList(3));
						mo.setUserIdList(userIdList);
						mo.setShowDepartment(false);
						com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi
								.getUserOrganizeLevelByUserIds(mo);
						if (base != null) {
							organMap3 = base.getData();
						}
					}
				}
				Map<Integer, List<String>> organMap4 = new HashMap<>();
				if (!StringUtils.isEmpty(flags[11]) && flags[11].equals("1")) {
					currentNum++;
					row.createCell(currentNum).setCellValue(
							messageSource.getMessage("training.course.analysis.fourth.organize", null, locale));
					if (!CollectionUtils.isEmpty(userIdList)) {
						UsersAndOrgsMo mo = new UsersAndOrgsMo();
						mo.setGroupId(groupId);
						mo.setLevelList(Collections.singletonList(4));
						mo.setUserIdList(userIdList);
						mo.setShowDepartment(false);
						com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi
								.getUserOrganizeLevelByUserIds(mo);
						if (base != null) {
							organMap4 = base.getData();
						}
					}
				}
				Map<Integer, List<String>> organMap5 = new HashMap<>();
				if (!StringUtils.isEmpty(flags[12]) && flags[12].equals("1")) {
					currentNum++;
					row.createCell(currentNum).setCellValue(
							messageSource.getMessage("training.course.analysis.fifth.organize", null, locale));
					if (!CollectionUtils.isEmpty(userIdList)) {
						UsersAndOrgsMo mo = new UsersAndOrgsMo();
						mo.setGroupId(groupId);
						mo.setLevelList(Collections.singletonList(5));
						mo.setUserIdList(userIdList);
						mo.setShowDepartment(false);
						com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi
								.getUserOrganizeLevelByUserIds(mo);
						if (base != null) {
							organMap5 = base.getData();
						}
					}
				}
				Map<Integer, List<String>> shopMap = new HashMap<>();
				if (!StringUtils.isEmpty(flags[13]) && flags[13].equals("1")) {
					currentNum++;
					row.createCell(currentNum)
							.setCellValue(messageSource.getMessage("training.course.analysis.dep", null, locale));
					if (!CollectionUtils.isEmpty(userIdList)) {
						UsersAndOrgsMo mo = new UsersAndOrgsMo();
						mo.setGroupId(groupId);
						mo.setUserIdList(userIdList);
						mo.setShowDepartment(true);
						com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi
								.getUserOrganizeLevelByUserIds(mo);
						if (base != null) {
							shopMap = base.getData();
						}
					}
				}

				// exportStatus null or 1 adds five trailing columns (finish time, attempts,
				// average time, score and status). A value of 2 adds four (hand-in time, time
				// used, score and status), and any other value adds none. The null test must come
				// first because exportStatus == 2 unboxes the Integer.
				if (exportStatus == null || exportStatus == 1) {
					// 完成时间、答题次数、平均耗时、分数、答题状态
					currentNum++;
					row.createCell(currentNum).setCellValue(
							messageSource.getMessage("training.paper.finish.time", null, locale));
					currentNum++;
					row.createCell(currentNum)
							.setCellValue(messageSource.getMessage("training.paper.num", null, locale));
					currentNum++;
					row.createCell(currentNum)
							.setCellValue(messageSource.getMessage("training.paper.time", null, locale));
					currentNum++;
					row.createCell(currentNum)
							.setCellValue(messageSource.getMessage("training.paper.score", null, locale));
					currentNum++;
					row.createCell(currentNum)
							.setCellValue(messageSource.getMessage("training.paper.status", null, locale));
				} else if (exportStatus == 2) {
					currentNum++;
					row.createCell(currentNum)
							.setCellValue(messageSource.getMessage("training.paper.handtime", null, locale));
					currentNum++;
					row.createCell(currentNum)
							.setCellValue(messageSource.getMessage("training.operate.usetime", null, locale));
					currentNum++;
					row.createCell(currentNum)
							.setCellValue(messageSource.getMessage("training.paper.score", null, locale));
					currentNum++;
					row.createCell(currentNum)
							.setCellValue(messageSource.getMessage("training.paper.status", null, locale));
				}
				// Each row repeats the header's switch tests in the same order, starting again
				// from -1.
				for (int i = 0; i < list.size(); i++) {
					currentNum = -1;
					row = sheet.createRow(i + 1);
					TrainingLearnerPaperDetailVo vo = list.get(i);
					if (!StringUtils.isEmpty(flags[0]) && flags[0].equals("1")) {
						currentNum++;
						row.createCell(currentNum).setCellValue(vo.getUserId());
					}
					if (!StringUtils.isEmpty(flags[1]) && flags[1].equals("1")) {
						currentNum++;
						row.createCell(currentNum).setCellValue(vo.getUserName());
					}
					if (!StringUtils.isEmpty(flags[2]) && flags[2].equals("1")) {
						currentNum++;
						row.createCell(currentNum).setCellValue(vo.getShowName());
					}
					if (!StringUtils.isEmpty(flags[3]) && flags[3].equals("1")) {
						currentNum++;
						row.createCell(currentNum)
								.setCellValue(userUtilService.selectUser(vo.getUserId()).getEmployeeNumber());
					}
					if (!StringUtils.isEmpty(flags[4]) && flags[4].equals("1")) {
						String roleName = "";
						List<RolePojo> pojoList = roleMap.get(vo.getUserId());
						if (!CollectionUtils.isEmpty(pojoList)) {
							List<String> listStr = pojoList.stream().map(RolePojo::getRoleName)
									.filter(Objects::nonNull).collect(Collectors.toList());
							roleName = StringUtils.join(listStr, ",");
						}
						currentNum++;
						row.createCell(currentNum).setCellValue(roleName);
					}
					if (!StringUtils.isEmpty(flags[5]) && flags[5].equals("1")) {
						currentNum++;
						row.createCell(currentNum).setCellValue(vo.getPost());
					}
					if (!StringUtils.isEmpty(flags[6]) && flags[6].equals("1")) {
						currentNum++;
						row.createCell(currentNum).setCellValue(parentMap.get(vo.getUserId()));
					}
					if (!StringUtils.isEmpty(flags[7]) && flags[7].equals("1")) {
						String departName = "";
						List<String> nameList = organizeMap.get(vo.getUserId());
						if (!CollectionUtils.isEmpty(nameList)) {
							departName = String.join(";\n", nameList);
						}
						currentNum++;
						Cell cell = row.createCell(currentNum);
						cell.setCellValue(departName);
						cell.setCellStyle(titleSty);
					}
					if (!StringUtils.isEmpty(flags[8]) && flags[8].equals("1")) {
						String organName = "";
						if (!org.springframework.util.StringUtils.isEmpty(organMap1)) {
							List<String> pojoList = organMap1.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								pojoList = pojoList.stream().distinct().collect(Collectors.toList());
								organName = StringUtils.join(pojoList, ",");
							}
						}

						currentNum++;
						row.createCell(currentNum).setCellValue(organName);
					}
					if (!StringUtils.isEmpty(flags[9]) && flags[9].equals("1")) {
						String organName = "";
						if (!org.springframework.util.StringUtils.isEmpty(organMap2)) {
							List<String> pojoList = organMap2.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								pojoList = pojoList.stream().distinct().collect(Collectors.toList());
								organName = StringUtils.join(pojoList, ",");
							}
						}
						currentNum++;
						row.createCell(currentNum).setCellValue(organName);
					}
					if (!StringUtils.isEmpty(flags[10]) && flags[10].equals("1")) {
						String organName = "";
						if (!org.springframework.util.StringUtils.isEmpty(organMap3)) {
							List<String> pojoList = organMap3.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								pojoList = pojoList.stream().distinct().collect(Collectors.toList());
								organName = StringUtils.join(pojoList, ",");
							}
						}
						currentNum++;
						row.createCell(currentNum).setCellValue(organName);
					}
					if (!StringUtils.isEmpty(flags[11]) && flags[11].equals("1")) {
						String organName = "";
						if (!org.springframework.util.StringUtils.isEmpty(organMap4)) {
							List<String> pojoList = organMap4.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								pojoList = pojoList.stream().distinct().collect(Collectors.toList());
								organName = StringUtils.join(pojoList, ",");
							}
						}
						currentNum++;
						row.createCell(currentNum).setCellValue(organName);
					}
					if (!StringUtils.isEmpty(flags[12]) && flags[12].equals("1")) {
						String organName = "";
						if (!org.springframework.util.StringUtils.isEmpty(organMap5)) {
							List<String> pojoList = organMap5.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								pojoList = pojoList.stream().distinct().collect(Collectors.toList());
								organName = StringUtils.join(pojoList, ",");
							}
						}
						currentNum++;
						row.createCell(currentNum).setCellValue(organName);
					}
					if (!StringUtils.isEmpty(flags[13]) && flags[13].equals("1")) {
						String shopName = "";
						if (!org.springframework.util.StringUtils.isEmpty(shopMap)) {
							List<String> pojoList = shopMap.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								pojoList = pojoList.stream().distinct().collect(Collectors.toList());
								shopName = StringUtils.join(pojoList, ",");
							}
						}
						currentNum++;
						row.createCell(currentNum).setCellValue(shopName);
					}

					// Must mirror the header branch above case for case, or values would sit under
					// the wrong headers.
					if (exportStatus == null || exportStatus == 1) {
						currentNum++;
						row.createCell(currentNum).setCellValue(vo.getPaperTimeStr());
						currentNum++;
						row.createCell(currentNum).setCellValue(vo.getPaperNum());
						currentNum++;
						row.createCell(currentNum).setCellValue(vo.getAverageTime());
						currentNum++;
						// A null score creates no score cell but still advances currentNum, so the
						// status stays in its own column. A score equal to -1.0 prints "-", and
						// any other prints its Double text; for example, 87.5 prints "87.5".
						if (vo.getScore() != null) {
							row.createCell(currentNum)
									.setCellValue(vo.getScore().equals(Double.valueOf(-1)) ? "-" : vo.getScore().toString());
						}
						currentNum++;
						row.createCell(currentNum).setCellValue(vo.getStatusStr());
					} else if (exportStatus == 2) {
						// Status 2 writes the paper time under the hand-in header and has no
						// attempts column, so the time used sits directly after it.
						currentNum++;
						row.createCell(currentNum).setCellValue(vo.getPaperTimeStr());
						currentNum++;
						row.createCell(currentNum).setCellValue(vo.getAverageTime());
						currentNum++;
						if (vo.getScore() != null) {
							row.createCell(currentNum)
									.setCellValue(vo.getScore().equals(Double.valueOf(-1)) ? "-" : vo.getScore().toString());
						}
						currentNum++;
						row.createCell(currentNum).setCellValue(vo.getStatusStr());
					}
					sheet.autoSizeColumn(i + 1);
				}
					// Reached only when every row was written without an exception.
					DownloadUtils.successExportTask(wb, exportTaskPojo);
				} catch (Exception e) {
					e.printStackTrace();
					DownloadUtils.errorExportTask(exportTaskPojo);
				}
			}
		});

		taskList.add(exportTaskPojo);
		return JsonResult.success(taskList);

	}

	/**
	 * Learner analysis export with switches 1 to 20, saved as task code 20. Column 0 holds the id
	 * whatever flags[0] says. The time, progress, status and exam columns, fixed in the material
	 * export, are optional here. Before saving the task it checks that the training exists. Before
	 * writing, it fills each row's names, job number, superior and departments from batched user
	 * maps.
	 */
	@Override
	public String getLearnerExcel(final Integer userId, final Integer status, final Integer trainingId,
			final Integer groupId, final String organizeIds, final String depIds, final String nameOrNumber,
			final String excelStr) {
		Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

		final LearnerExcelVo excelVo = new LearnerExcelVo();
		excelVo.setUserId(userId);
		excelVo.setStatus(status);
		excelVo.setTrainingId(trainingId);
		excelVo.setGroupId(groupId);
		excelVo.setOrganizeIds(organizeIds);
		excelVo.setDepIds(depIds);
		excelVo.setNameOrNumber(nameOrNumber);
		excelVo.setExcelStr(excelStr);

		// Runs on the calling thread. A missing training makes Assert.notNull throw
		// IllegalArgumentException with the localized message, so no task is saved or queued.
		Training training = trainingApi.getTrainingById(trainingId);
		String inexistence = this.messageSource.getMessage("training.course.inexistence", null, locale);
		Assert.notNull(training, inexistence);
		String studentAnalysis = this.messageSource.getMessage("training.course.student.analysis", null, locale);
		// The name joins the training title, the localized label and a timestamp, then passes
		// through ExcelUtil.getFileName before .xlsx is appended.
		String fileName = MessageFormat.format("{0}_{1}_{2}", training.getTitle(), studentAnalysis,
				DateUtils.format(new Date(), "yyyyMMdd_HHmmss"));
		fileName = ExcelUtil.getFileName(fileName) + ".xlsx";
		List<ExportTaskPojo> taskList = new ArrayList<ExportTaskPojo>();
		final ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName, JSON.toJSONString(excelVo), 20);
		ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
				// The locale is passed to the API along with the filters. The row query and the
				// flag parsing right after it both run inside the try. excelStr is split with no
				// empty fallback, so it must be non-null and hold at least twenty-one entries,
				// since indices up to 20 are read.
				List<TrainingLearnerAnalysisVo> list = trainingApi.getLearnerExcelList(userId, groupId, status,
						trainingId, excelStr, organizeIds, depIds, nameOrNumber, locale);
				// excelStr: comma-separated column switches, "1" means the column is exported
				String[] flags = excelStr.split(",");
				List<Integer> userIdList = new ArrayList<>();
				String userStr = "";
				if (!CollectionUtils.isEmpty(list)) {
					// These three maps are local to the enrichment step; the header and row code
					// below read the enriched row fields instead.
					Map<Integer, String> parentMap = new HashMap<>();
					Map<Integer, UsersPojo> usersPojoMap = new HashMap<>();
					Map<Integer, List<String>> organizeMap = new HashMap<>();
					userIdList = list.stream().map(TrainingLearnerAnalysisVo::getUserId).filter(Objects::nonNull)
							.distinct().collect(Collectors.toList());
					// All three lookups run only when there is at least one id; otherwise the maps
					// stay empty and enrichment sets only null parent names.
					if (!CollectionUtils.isEmpty(userIdList)) {
						userStr = StringUtils.join(userIdList, ",");
						parentMap = userUtilService.selectParentMap(userIdList, groupId);
						usersPojoMap = userUtilService.selectUserMap(userIdList);
						organizeMap = userUtilService.selectOrganizeMap(userIdList, groupId);

					}
					// When the user is found, enrichment overwrites showName and userName.
					// jobNumber is overwritten only by a non-empty employee number, so an existing
					// value survives a blank one. Departments are joined with ";" without a
					// newline, so this export's department cell stays on one line.
					for (TrainingLearnerAnalysisVo analysisVo : list) {
						UsersPojo usersPojo = usersPojoMap.get(analysisVo.getUserId());
						if (Objects.nonNull(usersPojo)) {
							analysisVo.setShowName(usersPojo.getShowName());
							analysisVo.setUserName(usersPojo.getUserName());
							if (!StringUtils.isEmpty(usersPojo.getEmployeeNumber())) {
								analysisVo.setJobNumber(usersPojo.getEmployeeNumber());
							}
						}
						analysisVo.setParentName(parentMap.get(analysisVo.getUserId()));
						List<String> nameList = organizeMap.get(analysisVo.getUserId());
						if (!CollectionUtils.isEmpty(nameList)) {
							analysisVo.setOrganizeName(String.join(";", nameList));
						}
					}
				}

				XSSFWorkbook wb = new XSSFWorkbook();
				XSSFSheet sheet = wb.createSheet(studentAnalysis);
				CellStyle titleSty = wb.createCellStyle();

				// Column 0 is given the text data format "@" as its default style and a width of
				// 3000 units.
				XSSFDataFormat dataFormat = wb.createDataFormat();
				titleSty.setDataFormat(dataFormat.getFormat("@"));
				sheet.setDefaultColumnStyle(0, titleSty);
				sheet.setColumnWidth(0, 3000);
				XSSFRow row = sheet.createRow(0);
				// id
				row.createCell(0).setCellValue("id");
				// Starts at 0 because column 0 is already taken by the id; each enabled switch
				// from 1 on advances it before writing.
				int currentNum = 0;
				// 第一行标题
				if (!StringUtils.isEmpty(flags[1]) && flags[1].equals("1")) {
					// 登陆帐号
					String userName = messageSource.getMessage("training.job.account.number", null, locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(userName);
				}
				if (!StringUtils.isEmpty(flags[2]) && flags[2].equals("1")) {
					String showName = messageSource.getMessage("training.course.trainee.name", null, locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(showName);
				}
				if (!StringUtils.isEmpty(flags[3]) && flags[3].equals("1")) {
					String jobnumber = messageSource.getMessage("training.course.analysis.jobnumber", null, locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(jobnumber);
				}
				Map<Integer, List<RolePojo>> roleMap = new HashMap<>();
				if (!StringUtils.isEmpty(flags[4]) && flags[4].equals("1")) {
					String role = messageSource.getMessage("training.course.analysis.role", null, locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(role);
					if (!StringUtils.isEmpty(userStr)) {
						Map<String, Object> parameter = new HashMap<>();
						parameter.put("userIds", userStr);
						parameter.put("groupId", groupId);
						BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
						if (base != null) {
							// Filled from RoleApi only when the role column is on and userStr is
							// non-empty, as in the other flag-driven exports.
							roleMap = base.getData();
						}
					}
				}
				if (!StringUtils.isEmpty(flags[5]) && flags[5].equals("1")) {
					String post = messageSource.getMessage("training.job.post.name", null, locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(post);
				}
				// Superior and department headers need no lookup here, because enrichment already
				// copied those values into each row.
				if (!StringUtils.isEmpty(flags[6]) && flags[6].equals("1")) {
					String superior = messageSource.getMessage("training.course.analysis.superior", null, locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(superior);
				}
				if (!StringUtils.isEmpty(flags[7]) && flags[7].equals("1")) {
					String department = messageSource.getMessage("training.learn.department", null, locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(department);
				}
				Map<Integer, List<String>> organMap1 = new HashMap<>();
				if (!StringUtils.isEmpty(flags[8]) && flags[8].equals("1")) {
					String firstOrganize = messageSource.getMessage("training.course.analysis.first.organize",
							null, locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(firstOrganize);
					if (!CollectionUtils.isEmpty(userIdList)) {
						UsersAndOrgsMo mo = new UsersAndOrgsMo();
						mo.setGroupId(groupId);
						mo.setLevelList(Collections.singletonList(1));
						mo.setUserIdList(userIdList);
						mo.setShowDepartment(false);

						com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi
								.getUserOrganizeLevelByUserIds(mo);
						if (base != null) {
							organMap1 = base.getData();
						}
					}
				}
				Map<Integer, List<String>> organMap2 = new HashMap<>();
				if (!StringUtils.isEmpty(flags[9]) && flags[9].equals("1")) {
					String secondOrganize = messageSource.getMessage("training.course.analysis.second.organize",
							null, locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(secondOrganize);
					if (!CollectionUtils.isEmpty(userIdList)) {
						UsersAndOrgsMo mo = new UsersAndOrgsMo();
						mo.setGroupId(groupId);
						mo.setLevelList(Collections.singletonList(2));
						mo.setUserIdList(userIdList);
						mo.setShowDepartment(false);

						com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi
								.getUserOrganizeLevelByUserIds(mo);
						if (base != null) {
							organMap2 = base.getData();
						}
					}
				}
				Map<Integer, List<String>> organMap3 = new HashMap<>();
				if (!StringUtils.isEmpty(flags[10]) && flags[10].equals("1")) {
					String thirdOrganize = messageSource.getMessage("training.course.analysis.third.organize",
							null, locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(thirdOrganize);
					if (!CollectionUtils.isEmpty(userIdList)) {
						UsersAndOrgsMo mo = new UsersAndOrgsMo();
						mo.setGroupId(groupId);
						mo.setLevelList(Collections.singletonList(3));
						mo.setUserIdList(userIdList);
						mo.setShowDepartment(false);
						com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi
								.getUserOrganizeLevelByUserIds(mo);
						if (base != null) {
							organMap3 = base.getData();
						}
					}
				}
				Map<Integer, List<String>> organMap4 = new HashMap<>();
				if (!StringUtils.isEmpty(flags[11]) && flags[11].equals("1")) {
					String fourthOrganize = messageSource.getMessage("training.course.analysis.fourth.organize",
							null, locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(fourthOrganize);
					if (!CollectionUtils.isEmpty(userIdList)) {
						UsersAndOrgsMo mo = new UsersAndOrgsMo();
						mo.setGroupId(groupId);
						mo.setLevelList(Collections.singletonList(4));
						mo.setUserIdList(userIdList);
						mo.setShowDepartment(false);
						com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi
								.getUserOrganizeLevelByUserIds(mo);
						if (base != null) {
							organMap4 = base.getData();
						}
					}
				}
				Map<Integer, List<String>> organMap5 = new HashMap<>();
				if (!StringUtils.isEmpty(flags[12]) && flags[12].equals("1")) {
					String fifthOrganize = messageSource.getMessage("training.course.analysis.fifth.organize",
							null, locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(fifthOrganize);
					if (!CollectionUtils.isEmpty(userIdList)) {
						UsersAndOrgsMo mo = new UsersAndOrgsMo();
						mo.setGroupId(groupId);
						mo.setLevelList(Collections.singletonList(5));
						mo.setUserIdList(userIdList);
						mo.setShowDepartment(false);
						com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi
								.getUserOrganizeLevelByUserIds(mo);
						if (base != null) {
							organMap5 = base.getData();
						}
					}
				}
				Map<Integer, List<String>> shopMap = new HashMap<>();
				if (!StringUtils.isEmpty(flags[13]) && flags[13].equals("1")) {
					String analysisDep = messageSource.getMessage("training.course.analysis.dep", null, locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(analysisDep);

					if (!CollectionUtils.isEmpty(userIdList)) {
						UsersAndOrgsMo mo = new UsersAndOrgsMo();
						mo.setGroupId(groupId);
						mo.setUserIdList(userIdList);
						mo.setShowDepartment(true);
						com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi
								.getUserOrganizeLevelByUserIds(mo);
						if (base != null) {
							shopMap = base.getData();
						}
					}
				}

				// Switches 14 to 20 cover the columns that the material export writes
				// unconditionally; here each one is optional.
				if (!StringUtils.isEmpty(flags[14]) && flags[14].equals("1")) {
					// 开始时间
					String startTime = messageSource.getMessage("training.course.analysis.starttime", null,
							locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(startTime);
				}
				if (!StringUtils.isEmpty(flags[15]) && flags[15].equals("1")) {
					String endtime = messageSource.getMessage("training.course.analysis.endtime", null, locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(endtime);
				}
				if (!StringUtils.isEmpty(flags[16]) && flags[16].equals("1")) {
					String lastStudyTime = messageSource.getMessage("training.course.analysis.last.studytime",
							null, locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(lastStudyTime);
				}
				if (!StringUtils.isEmpty(flags[17]) && flags[17].equals("1")) {
					String studyTime = messageSource.getMessage("training.course.analysis.study.time", null,
							locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(studyTime);
				}
				if (!StringUtils.isEmpty(flags[18]) && flags[18].equals("1")) {
					String studyProcess = messageSource.getMessage("training.course.analysis.study.progress", null,
							locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(studyProcess);
				}
				if (!StringUtils.isEmpty(flags[19]) && flags[19].equals("1")) {
					String studyStatus = messageSource.getMessage("training.course.analysis.study.status", null,
							locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(studyStatus);
				}
				if (!StringUtils.isEmpty(flags[20]) && flags[20].equals("1")) {
					String examNum = messageSource.getMessage("training.course.analysis.exam.num", null, locale);
					currentNum++;
					row.createCell(currentNum).setCellValue(examNum);
				}
				// Each row resets currentNum to 0 and writes its id into column 0, matching the
				// header's unconditional id column.
				for (int i = 0; i < list.size(); i++) {
					currentNum = 0;
					row = sheet.createRow(i + 1);
					TrainingLearnerAnalysisVo vo = list.get(i);
					row.createCell(0).setCellValue(vo.getUserId());
					if (!StringUtils.isEmpty(flags[1]) && flags[1].equals("1")) {
						currentNum++;
						row.createCell(currentNum).setCellValue(vo.getUserName());
					}
					if (!StringUtils.isEmpty(flags[2]) && flags[2].equals("1")) {
						currentNum++;
						row.createCell(currentNum).setCellValue(vo.getShowName());
					}
					if (!StringUtils.isEmpty(flags[3]) && flags[3].equals("1")) {
						currentNum++;
						row.createCell(currentNum).setCellValue(vo.getJobNumber());
					}
					if (!StringUtils.isEmpty(flags[4]) && flags[4].equals("1")) {
						String roleName = "";
						// Same null-only map check as the organization columns; role names are
						// joined with ";\n", so "Admin" and "Teacher" become "Admin;\nTeacher".
						if (!org.springframework.util.StringUtils.isEmpty(roleMap)) {
							List<RolePojo> pojoList = roleMap.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								List<String> listStr = pojoList.stream().map(RolePojo::getRoleName)
										.filter(Objects::nonNull).collect(Collectors.toList());
								roleName = StringUtils.join(listStr, ";\n");
							}
						}
						currentNum++;
						row.createCell(currentNum).setCellValue(roleName);
					}
					if (!StringUtils.isEmpty(flags[5]) && flags[5].equals("1")) {
						currentNum++;
						row.createCell(currentNum).setCellValue(vo.getPost());
					}
					if (!StringUtils.isEmpty(flags[6]) && flags[6].equals("1")) {
						currentNum++;
						// Read from the field set during enrichment, so a user without a superior
						// gets a blank cell.
						row.createCell(currentNum).setCellValue(vo.getParentName());
					}
					if (!StringUtils.isEmpty(flags[7]) && flags[7].equals("1")) {
						currentNum++;
						row.createCell(currentNum).setCellValue(vo.getOrganizeName());
					}
					if (!StringUtils.isEmpty(flags[8]) && flags[8].equals("1")) {
						String organName = "";
						if (!org.springframework.util.StringUtils.isEmpty(organMap1)) {
							List<String> pojoList = organMap1.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								pojoList = pojoList.stream().distinct().collect(Collectors.toList());
								// Unlike the other exports, organization names here are joined
								// with ";\n", one name per line.
								organName = StringUtils.join(pojoList, ";\n");
							}
						}
						currentNum++;
						row.createCell(currentNum).setCellValue(organName);
					}
					if (!StringUtils.isEmpty(flags[9]) && flags[9].equals("1")) {
						String organName = "";
						if (!org.springframework.util.StringUtils.isEmpty(organMap2)) {
							List<String> pojoList = organMap2.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								pojoList = pojoList.stream().distinct().collect(Collectors.toList());
								organName = StringUtils.join(pojoList, ";\n");
							}

						}
						currentNum++;
						row.createCell(currentNum).setCellValue(organName);
					}
					if (!StringUtils.isEmpty(flags[10]) && flags[10].equals("1")) {
						String organName = "";
						if (!org.springframework.util.StringUtils.isEmpty(organMap3)) {
							List<String> pojoList = organMap3.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								pojoList = pojoList.stream().distinct().collect(Collectors.toList());
								organName = StringUtils.join(pojoList, ";\n");
							}

						}

						currentNum++;
						row.createCell(currentNum).setCellValue(organName);
					}
					if (!StringUtils.isEmpty(flags[11]) && flags[11].equals("1")) {
						String organName = "";
						if (!org.springframework.util.StringUtils.isEmpty(organMap4)) {
							List<String> pojoList = organMap4.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								pojoList = pojoList.stream().distinct().collect(Collectors.toList());
								organName = StringUtils.join(pojoList, ";\n");
							}

						}
						currentNum++;
						row.createCell(currentNum).setCellValue(organName);
					}
					if (!StringUtils.isEmpty(flags[12]) && flags[12].equals("1")) {
						String organName = "";
						if (!org.springframework.util.StringUtils.isEmpty(organMap5)) {
							List<String> pojoList = organMap5.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								pojoList = pojoList.stream().distinct().collect(Collectors.toList());
								organName = StringUtils.join(pojoList, ";\n");
							}

						}
						currentNum++;
						row.createCell(currentNum).setCellValue(organName);
					}
					if (!StringUtils.isEmpty(flags[13]) && flags[13].equals("1")) {
						String shopName = "";
						if (!org.springframework.util.StringUtils.isEmpty(shopMap)) {
							List<String> pojoList = shopMap.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								pojoList = pojoList.stream().distinct().collect(Collectors.toList());
								shopName = StringUtils.join(pojoList, ";\n");
							}
						}
						currentNum++;
						row.createCell(currentNum).setCellValue(shopName);
					}
					if (!StringUtils.isEmpty(flags[14]) && flags[14].equals("1")) {
						// 开始时间
						currentNum++;
						row.createCell(currentNum).setCellValue(vo.getStartTimeStr());
					}
					if (!StringUtils.isEmpty(flags[15]) && flags[15].equals("1")) {
						currentNum++;
						row.createCell(currentNum).setCellValue(vo.getFinishTimeStr());
					}
					if (!StringUtils.isEmpty(flags[16]) && flags[16].equals("1")) {
						currentNum++;
						row.createCell(currentNum).setCellValue(vo.getLastTimeStr());
					}
					if (!StringUtils.isEmpty(flags[17]) && flags[17].equals("1")) {
						currentNum++;
						row.createCell(currentNum).setCellValue(vo.getStudyTimeStr());
					}
					if (!StringUtils.isEmpty(flags[18]) && flags[18].equals("1")) {
						currentNum++;
						row.createCell(currentNum).setCellValue(vo.getStudyPercent());
					}
					if (!StringUtils.isEmpty(flags[19]) && flags[19].equals("1")) {
						currentNum++;
						// getStudyStatusStr is used as a message key, not as display text. A key
						// missing from the message source makes getMessage throw, which fails the
						// whole task through the catch.
						String statusName = messageSource.getMessage(vo.getStudyStatusStr(), null, locale);
						row.createCell(currentNum).setCellValue(statusName);
					}
					if (!StringUtils.isEmpty(flags[20]) && flags[20].equals("1")) {
						currentNum++;
						// Switch 20, the exam column, writes getPaperStatus as returned.
						row.createCell(currentNum).setCellValue(vo.getPaperStatus());
					}
				}
					DownloadUtils.successExportTask(wb, exportTaskPojo);
				} catch (Exception e) {
					e.printStackTrace();
					DownloadUtils.errorExportTask(exportTaskPojo);
				}
			}
		});
		taskList.add(exportTaskPojo);
		return JsonResult.success(taskList);
	}

	@Override
	public String getDeptAnalysisExcel(final Integer trainingId, final Integer enterpriseId, final Integer id,
			final Integer parentId, final Integer organizeLevel, final String organizeIds) {
		return null;
	}

	/**
	 * Certificate detail export with fourteen fixed columns. The filters are gathered into a
	 * JSONObject and saved as the task's parameters with code 21. The users argument is captured
	 * by the Runnable, and its group id is read only on the worker thread.
	 */
	@Override
	public String getCertificateDetailByExecl(final String userId, final String userName, final Integer status,
			final Integer certificateId, final Users users) {
		Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

		JSONObject param = new JSONObject().fluentPut("userId", userId).fluentPut("userName", userName)
				.fluentPut("status", status).fluentPut("certificateId", certificateId).fluentPut("users", users);

		// This file name carries only the date, in the yyyyMMdd pattern, and does not pass through
		// ExcelUtil.getFileName.
		String fileName = MessageFormat.format("{0}_{1}.xlsx",
				this.messageSource.getMessage("training.honor.certificate.details", null, locale),
				DateUtils.format(new Date(), "yyyyMMdd"));
		// Resolved before submission and held in a final local so the worker can use it as the
		// sheet name.
		final String details = this.messageSource.getMessage("training.certificate.detail", null, locale);
		List<ExportTaskPojo> taskList = new ArrayList<ExportTaskPojo>();
		final ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName, param.toJSONString(), 21);
		ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
				List<Integer> userIds = null;
				// userId is a comma-separated id list, so "3,7" becomes [3, 7]. An empty or null
				// string leaves userIds null. A part that is not a plain integer, such as " 7"
				// with a space, makes parseInt throw and fails the task.
				if (!StringUtils.isEmpty(userId)) {
					String[] ids = userId.split(",");
					List<String> idList = Arrays.asList(ids);
					userIds = idList.stream().map(Integer::parseInt).collect(Collectors.toList());
				}
				// users.getGroupId() is read here, so users must be non-null for the task to
				// succeed.
				List<TrainingCertificateDetailVo> list = trainingApi.getCertificateDetailList(users.getGroupId(),
						userIds, userName, status, certificateId);
				XSSFWorkbook wb = new XSSFWorkbook();
				XSSFSheet sheet = wb.createSheet(details);
				CellStyle titleSty = wb.createCellStyle();
				XSSFFont font = wb.createFont();
				font.setFontHeightInPoints((short) 16);
				titleSty.setFont(font);
				XSSFRow row = sheet.createRow(0);
				// Headers sit at fixed indices 0 to 13, and each data row below writes the same
				// indices.
				row.createCell(0).setCellValue("id");
				row.createCell(1)
						.setCellValue(messageSource.getMessage("training.certificate.holder", null, locale));
				row.createCell(2).setCellValue(
						messageSource.getMessage("training.user.details.employeeNumber", null, locale));
				row.createCell(3).setCellValue(messageSource.getMessage("training.course.analysis.role", null, locale));
				row.createCell(4)
						.setCellValue(messageSource.getMessage("training.job.post.name", null, locale));
				row.createCell(5)
						.setCellValue(messageSource.getMessage("training.course.analysis.superior", null, locale));
				row.createCell(6)
						.setCellValue(messageSource.getMessage("training.course.analysis.department", null, locale));
				row.createCell(7)
						.setCellValue(messageSource.getMessage("training.certificate.number", null, locale));
				row.createCell(8).setCellValue(messageSource.getMessage("training.shift.orgin", null, locale));
				row.createCell(9)
						.setCellValue(messageSource.getMessage("training.job.excel.task.name", null, locale));
				row.createCell(10)
						.setCellValue(messageSource.getMessage("training.certificate.issuer", null, locale));
				row.createCell(11)
						.setCellValue(messageSource.getMessage("training.certificate.issue.time", null, locale));
				row.createCell(12).setCellValue(messageSource.getMessage("training.certificate.validity", null, locale));
				row.createCell(13).setCellValue(messageSource.getMessage("training.paper.status", null, locale));
				// SimpleDateFormat keeps internal state, so one instance per task run is used only
				// by this worker thread for both date columns.
				SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
				for (int i = 0; i < list.size(); i++) {
					row = sheet.createRow(i + 1);
					TrainingCertificateDetailVo vo = list.get(i);
					// id
					row.createCell(0).setCellValue(vo.getId());
					// 获得者
					row.createCell(1).setCellValue(vo.getUserName());
					// 工号
					row.createCell(2).setCellValue(vo.getEmployeeNumber());
					// 角色
					row.createCell(3).setCellValue(vo.getRole());
					// 岗位
					row.createCell(4).setCellValue(vo.getPost());
					// 上级
					row.createCell(5).setCellValue(vo.getParentName());
					// 部门
					row.createCell(6).setCellValue(vo.getOrganizeName());
					// 证书编号
					row.createCell(7).setCellValue(vo.getCertificateNumber());
					// 证书来源
					String originName = "";
					// Origin codes 1 to 5 map to labels, and any other code leaves the cell empty.
					// Code 2 uses a literal rather than a message key, so it reads the same in
					// every locale.
					if (vo.getOrigin() == 1) {
						originName = messageSource.getMessage("training.certificate.auto", null, locale);
					} else if (vo.getOrigin() == 2) {
						originName = "手动";
					} else if (vo.getOrigin() == 3) {
						originName = messageSource.getMessage("training.learn.title", null, locale);
					} else if (vo.getOrigin() == 4) {
						originName = messageSource.getMessage("training.job.job.name", null, locale);
					} else if (vo.getOrigin() == 5) {
						originName = messageSource.getMessage("training.job.course.name", null, locale);
					}
					row.createCell(8).setCellValue(originName);
					// 任务名称
					row.createCell(9).setCellValue(vo.getTaskName());
					// 颁发者

					row.createCell(10).setCellValue(vo.getCreateName());
					// 颁发时间
					row.createCell(11).setCellValue(format.format(vo.getCreateTime()));
					// 有效期(月）
					String validity = "";
					// A perpetual certificate shows a label. Otherwise the expiry is the issue
					// time plus getValidity months, so a validity of 12 shows the same day one
					// year later. Calendar clamps the day when the target month is shorter, so a
					// certificate issued on the 31st with one month's validity shows the last day
					// of the next month.
					if (vo.getIsAlways() == 1) {
						validity = messageSource.getMessage("training.certificate.perpetual", null, locale);
					} else {
						Calendar cal = Calendar.getInstance();
						cal.setTime(vo.getCreateTime());
						cal.add(Calendar.MONTH, vo.getValidity());
						validity = format.format(cal.getTime());
					}
					row.createCell(12).setCellValue(validity);
					// 证书状态 1.有效 2.过期 3.已收回
					String statusName = "";
					// Statuses other than 1 to 3 leave the status cell empty.
					if (vo.getStatus() == 1) {
						statusName = messageSource.getMessage("training.certificate.effective", null, locale);
					} else if (vo.getStatus() == 2) {
						statusName = messageSource.getMessage("training.certificate.expired", null, locale);
					} else if (vo.getStatus() == 3) {
						statusName = messageSource.getMessage("training.certificate.recovered", null, locale);
					}
					row.createCell(13).setCellValue(statusName);
				}
					DownloadUtils.successExportTask(wb, exportTaskPojo);
				} catch (Exception e) {
					e.printStackTrace();
					DownloadUtils.errorExportTask(exportTaskPojo);
				}
			}
		});
		taskList.add(exportTaskPojo);
		return JsonResult.success(taskList);
	}

	/**
	 * Per-paper learner export in two layouts chosen by exportStatus: 1 adds finish time,
	 * attempts, average time, score and status; 2 adds hand-in time, time used, score and status.
	 * The paper record, read on the calling thread, supplies the file-name title and the
	 * enterprise id used as the group for every lookup. The worker writes fourteen common columns
	 * for every row, then rewrites them in the layout pass before adding the trailing ones.
	 */
	@Override
	public String selectUserExamByExecl(final Integer paperId, final Integer exportStatus, final String userName,
			final Integer status, final Integer orderBy, final Integer order, final Integer userPaperType,
			final Users user) {
		Locale locale =  Authenticator.getInstance().getCurrentClient().getLocale();
		
		final PaperDetailExcelVo excelVo = new PaperDetailExcelVo();
		excelVo.setPaperId(paperId);
		excelVo.setExportStatus(exportStatus);
		excelVo.setUserName(userName);
		excelVo.setStatus(status);
		excelVo.setOrderBy(orderBy);
		excelVo.setOrder(order);
		excelVo.setUserPaperType(userPaperType);
		excelVo.setUsers(user);
		
		// The paper must exist, since its title and enterprise id are read at once on the calling
		// thread.
		TrainingPaper trainingPaper=trainingApi.trainingPaperSelectById(excelVo.getPaperId());
        final Integer groupId = trainingPaper.getEnterpriseId();
        
		String fileName = "";
		String sheetName = "";
		// exportStatus is unboxed here, so it must be non-null. For values other than 1 and 2 the
		// file and sheet names stay empty, and the worker fetches no rows.
		if (excelVo.getExportStatus() == 1) {
			fileName = MessageFormat.format("{0}_{1}_{2}", trainingPaper.getTitle(),
					this.messageSource.getMessage("training.exam.student.score", null, locale),
					DateUtils.format(new Date(), "yyyyMMdd"));
			sheetName = this.messageSource.getMessage("training.exam.student.score", null, locale);
		} else if (excelVo.getExportStatus() == 2) {
			fileName = MessageFormat.format("{0}_{1}_{2}", trainingPaper.getTitle(),
					this.messageSource.getMessage("training.exam.student.detail", null, locale),
					DateUtils.format(new Date(), "yyyyMMdd"));
			sheetName = this.messageSource.getMessage("training.exam.student.detail", null, locale);
		}

		fileName = ExcelUtil.getFileName(fileName) + ".xlsx";
		List<ExportTaskPojo> taskList = new ArrayList<ExportTaskPojo>();
		// Saved with code 22. The stored JSON includes the users object set on excelVo above.
		final ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName, JSON.toJSONString(excelVo), 22);
		// sheetName is reassigned above, so it is not effectively final and the anonymous Runnable
		// cannot read it. This copy carries the localized sheet name into the task.
		final String finalSheetName = sheetName;
		ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {

			@Override
			public void run() {
				try {
				
				XSSFWorkbook wb = new XSSFWorkbook();
				// The sheet takes the score or detail label chosen above.
				XSSFSheet sheet = wb.createSheet(finalSheetName);
				CellStyle titleSty = wb.createCellStyle();
				XSSFFont font = wb.createFont();
				font.setFontHeightInPoints((short) 16);
				titleSty.setFont(font);
				XSSFRow row = sheet.createRow(0);

				
				// The three status labels are resolved once per task rather than once per row.
				String unPassName = messageSource.getMessage("training.learn.unpass", null, locale);
				String passName = messageSource.getMessage("training.learn.pass", null, locale);
				String waitRead = messageSource.getMessage("training.learn.wait.read", null, locale);
				
				// Every lookup map starts empty, so rows without a match, and exports without
				// users, end in blank cells.
				Map<Integer, List<RolePojo>> roleMap = new HashMap<>();
				Map<Integer, List<String>> organizeMap = new HashMap<>();
				Map<Integer, String> parentMap = new HashMap<>();
				Map<Integer, List<String>> organMap1 = new HashMap<>();
				Map<Integer, List<String>> organMap2 = new HashMap<>();
				Map<Integer, List<String>> organMap3 = new HashMap<>();
				Map<Integer, List<String>> organMap4 = new HashMap<>();
				Map<Integer, List<String>> organMap5 = new HashMap<>();
				Map<Integer, List<String>> shopMap = new HashMap<>();
				Map<Integer, List<String>> shopDetailMap = new HashMap<>();

				List<PaperUserDetailVo> list = new ArrayList<PaperUserDetailVo>();
				// Each layout has its own row query; both receive the whole excelVo, including
				// sort fields and the user.
				if (excelVo.getExportStatus() == 1) {
					list = trainingApi.selectPaperUserDetailsByList(excelVo);
				} else if (excelVo.getExportStatus() == 2) {
					list = trainingApi.selectPaperUserDetailsByList2(excelVo);
				}
				List<Integer> userIdList = new ArrayList<>();
				if (!CollectionUtils.isEmpty(list)) {
					// Rows whose getIsVisitor is not 0 are left out of the lookups. Such rows get
					// no roles, superior or organizations, but still get a sheet row from their
					// own fields.
					userIdList = list.stream().filter(e -> e.getIsVisitor() == 0)
							.map(PaperUserDetailVo::getUserId).filter(Objects::nonNull).distinct()
							.collect(Collectors.toList());
				}
				// Formats finish times to the second; one instance per task run.
				SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				// All lookups are batched once for the whole sheet, and skipped entirely when no
				// non-visitor user exists.
				if (!(CollectionUtils.isEmpty(userIdList))) {
					// 用户的组织架构
					organizeMap = userUtilService.selectOrganizeMap(userIdList, groupId);
					// 用户角色关系
					roleMap = userUtilService.selectRolesByUsers(userIdList, groupId);
					// 上级领导
					parentMap = userUtilService.selectParentMap(userIdList, groupId);
					// One request object serves all five levels. Only its level list changes
					// between calls, so each call must return before the next setLevelList.
					UsersAndOrgsMo mo = new UsersAndOrgsMo();
					mo.setGroupId(groupId);
					mo.setLevelList(Collections.singletonList(1));
					mo.setUserIdList(userIdList);
					mo.setShowDepartment(false);
					com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base1 = userOrganizeApi
							.getUserOrganizeLevelByUserIds(mo);
					if (base1 != null) {
						organMap1 = base1.getData();
					}
					mo.setLevelList(Collections.singletonList(2));
					com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base2 = userOrganizeApi
							.getUserOrganizeLevelByUserIds(mo);
					if (base2 != null) {
						organMap2 = base2.getData();
					}
					mo.setLevelList(Collections.singletonList(3));
					com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base3 = userOrganizeApi
							.getUserOrganizeLevelByUserIds(mo);
					if (base3 != null) {
						organMap3 = base3.getData();
					}
					mo.setLevelList(Collections.singletonList(4));
					com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base4 = userOrganizeApi
							.getUserOrganizeLevelByUserIds(mo);
					if (base4 != null) {
						organMap4 = base4.getData();
					}
					mo.setLevelList(Collections.singletonList(5));
					com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base5 = userOrganizeApi
							.getUserOrganizeLevelByUserIds(mo);
					if (base5 != null) {
						organMap5 = base5.getData();
					}

					// 隶属门店
					UsersAndOrgsMo mo1 = new UsersAndOrgsMo();
					// A separate request with no level list and showDepartment on fetches
					// department names for column 13. A null result or null data keeps the empty
					// map.
					mo1.setGroupId(groupId);
					mo1.setUserIdList(userIdList);
					mo1.setShowDepartment(true);
					com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi
							.getUserOrganizeLevelByUserIds(mo1);
					if (base != null && base.getData() != null) {
						shopMap = base.getData();
					}
					// 隶属门店全路径
					mo1.setShowAllPath(true);
					// The same request, now with showAllPath set, goes to the path endpoint. The
					// department call above has already been sent without that flag.
					com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> bases = userOrganizeApi
							.getUserOrganizePathtByUserIds(mo1);
					if (bases != null && bases.getData() != null) {
						shopDetailMap = bases.getData();
					}
				}

				// 第一行标题
				row.createCell(0).setCellValue("id");
				// Headers 0 to 13 are common to both layouts; the layout branch appends its own
				// headers from column 14.
				row.createCell(1).setCellValue(messageSource.getMessage("training.job.account.number", null, locale));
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

				// First pass over columns 0 to 13. The layout branches fetch these rows again with
				// getRow and call createCell on the same indices. POI's createCell replaces an
				// existing cell at that index, so for layouts 1 and 2 the second pass's values are
				// the ones kept.
				for (int i = 0; i < list.size(); i++) {
					row = sheet.createRow(i + 1);
					PaperUserDetailVo vo = list.get(i);
					// The id is written as text through String.valueOf, so a null id appears as
					// "null".
					row.createCell(0).setCellValue(String.valueOf(vo.getUserId()));
					row.createCell(1).setCellValue(vo.getUserAccount());
					row.createCell(2).setCellValue(vo.getUserName());
					row.createCell(3).setCellValue(vo.getUserNumber());
					String roleName = "";
					// Spring's StringUtils.isEmpty on a map only rejects null; an empty map still
					// reaches the lookup and yields an empty name.
					if (!org.springframework.util.StringUtils.isEmpty(roleMap)) {
						List<RolePojo> pojoList = roleMap.get(vo.getUserId());
						if (!CollectionUtils.isEmpty(pojoList)) {
							List<String> listStr = pojoList.stream().map(RolePojo::getRoleName)
									.filter(Objects::nonNull).collect(Collectors.toList());
							roleName = StringUtils.join(listStr, ",");
						}
					}
					row.createCell(4).setCellValue(roleName);
					String parentName = "";
					// A user missing from parentMap leaves parentName null, which POI writes as a
					// blank cell.
					if (!org.springframework.util.StringUtils.isEmpty(parentMap)) {
						parentName = parentMap.get(vo.getUserId());
					}

					row.createCell(5).setCellValue(vo.getPost());
					row.createCell(6).setCellValue(parentName);

					String organName1 = "";
					// Spring's CollectionUtils.isEmpty is true for a null or empty map, a stricter
					// test than the StringUtils check used for roles and departments. Both end in
					// an empty cell when no names are found.
					if (!CollectionUtils.isEmpty(organMap1)) {
						List<String> pojoList = organMap1.get(vo.getUserId());
						if (!CollectionUtils.isEmpty(pojoList)) {
							pojoList = pojoList.stream().distinct().collect(Collectors.toList());
							organName1 = StringUtils.join(pojoList, ",");
						}
					}
					// Column 7 in this pass holds getDeptName from the row itself.
					row.createCell(7).setCellValue(vo.getDeptName());
					row.createCell(8).setCellValue(organName1);
					String organName2 = "";
					if (!CollectionUtils.isEmpty(organMap2)) {
						List<String> pojoList = organMap2.get(vo.getUserId());
						if (!CollectionUtils.isEmpty(pojoList)) {
							pojoList = pojoList.stream().distinct().collect(Collectors.toList());
							organName2 = StringUtils.join(pojoList, ",");
						}
					}
					row.createCell(9).setCellValue(organName2);
					String organName3 = "";
					if (!CollectionUtils.isEmpty(organMap3)) {
						List<String> pojoList = organMap3.get(vo.getUserId());
						if (!CollectionUtils.isEmpty(pojoList)) {
							pojoList = pojoList.stream().distinct().collect(Collectors.toList());
							organName3 = StringUtils.join(pojoList, ",");
						}
					}
					row.createCell(10).setCellValue(organName3);
					String organName4 = "";
					if (!CollectionUtils.isEmpty(organMap4)) {
						List<String> pojoList = organMap4.get(vo.getUserId());
						if (!CollectionUtils.isEmpty(pojoList)) {
							pojoList = pojoList.stream().distinct().collect(Collectors.toList());
							organName4 = StringUtils.join(pojoList, ",");
						}
					}
					row.createCell(11).setCellValue(organName4);
					String organName5 = "";
					if (!CollectionUtils.isEmpty(organMap5)) {
						List<String> pojoList = organMap5.get(vo.getUserId());
						if (!CollectionUtils.isEmpty(pojoList)) {
							pojoList = pojoList.stream().distinct().collect(Collectors.toList());
							organName5 = StringUtils.join(pojoList, ",");
						}
					}
					row.createCell(12).setCellValue(organName5);
					String shopName = "";
					if (!org.springframework.util.StringUtils.isEmpty(shopMap)) {
						List<String> pojoList = shopMap.get(vo.getUserId());
						if (!CollectionUtils.isEmpty(pojoList)) {
							pojoList = pojoList.stream().distinct().collect(Collectors.toList());
							shopName = StringUtils.join(pojoList, ",");
						}
					}
					row.createCell(13).setCellValue(shopName);
				}
				// Score layout: header cells 14 to 18 are added to the existing header row, giving
				// nineteen columns.
				if (excelVo.getExportStatus() == 1) {
					row = sheet.getRow(0);
					row.createCell(14).setCellValue(
							messageSource.getMessage("training.paper.finish.time", null, locale));
					row.createCell(15).setCellValue(
							messageSource.getMessage("training.paper.num", null, locale));
					row.createCell(16).setCellValue(
							messageSource.getMessage("training.course.average.time", null, locale));
					row.createCell(17).setCellValue(
							messageSource.getMessage("training.paper.score", null, locale));
					row.createCell(18).setCellValue(
							messageSource.getMessage("training.paper.status", null, locale));
					for (int i = 0; i < list.size(); i++) {
						// getRow returns the row the first pass created at i + 1, so this loop
						// adds to it instead of starting a new row.
						row = sheet.getRow(i + 1);
						PaperUserDetailVo vo = list.get(i);
						row.createCell(0).setCellValue(String.valueOf(vo.getUserId()));
						row.createCell(1).setCellValue(vo.getUserAccount());
						row.createCell(2).setCellValue(vo.getUserName());
						row.createCell(3).setCellValue(vo.getUserNumber());
						String roleName = "";
						// Here the role map is tested with CollectionUtils, so an empty map is
						// skipped as well as a null one; the cell ends up empty either way.
						if (!CollectionUtils.isEmpty(roleMap)) {
							List<RolePojo> pojoList = roleMap.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								List<String> listStr = pojoList.stream().map(RolePojo::getRoleName)
										.filter(Objects::nonNull).collect(Collectors.toList());
								roleName = StringUtils.join(listStr, ",");
							}
						}
						row.createCell(4).setCellValue(roleName);
						String parentName = "";
						if (!org.springframework.util.StringUtils.isEmpty(parentMap)) {
							parentName = parentMap.get(vo.getUserId());
						}

						row.createCell(5).setCellValue(vo.getPost());
						row.createCell(6).setCellValue(parentName);

						String organName1 = "";
						if (!org.springframework.util.StringUtils.isEmpty(organMap1)) {
							List<String> pojoList = organMap1.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								pojoList = pojoList.stream().distinct().collect(Collectors.toList());
								organName1 = StringUtils.join(pojoList, ",");
							}
						}
						// In this layout the department cell prefers the organize-map names joined
						// one per line, such as "Sales;\nEast". It falls back to getDeptName only
						// when the user has none; the first pass and the detail layout use
						// getDeptName directly.
						String departName = vo.getDeptName();
						List<String> nameList = organizeMap.get(vo.getUserId());
						if (!CollectionUtils.isEmpty(nameList)) {
							departName = String.join(";\n", nameList);
						}
						row.createCell(7).setCellValue(departName);
						row.createCell(8).setCellValue(organName1);
						String organName2 = "";
						if (!org.springframework.util.StringUtils.isEmpty(organMap2)) {
							List<String> pojoList = organMap2.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								pojoList = pojoList.stream().distinct().collect(Collectors.toList());
								organName2 = StringUtils.join(pojoList, ",");
							}
						}
						row.createCell(9).setCellValue(organName2);
						String organName3 = "";
						if (!org.springframework.util.StringUtils.isEmpty(organMap3)) {
							List<String> pojoList = organMap3.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								pojoList = pojoList.stream().distinct().collect(Collectors.toList());
								organName3 = StringUtils.join(pojoList, ",");
							}
						}
						row.createCell(10).setCellValue(organName3);
						String organName4 = "";
						if (!org.springframework.util.StringUtils.isEmpty(organMap4)) {
							List<String> pojoList = organMap4.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								pojoList = pojoList.stream().distinct().collect(Collectors.toList());
								organName4 = StringUtils.join(pojoList, ",");
							}
						}
						row.createCell(11).setCellValue(organName4);
						String organName5 = "";
						if (!org.springframework.util.StringUtils.isEmpty(organMap5)) {
							List<String> pojoList = organMap5.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								pojoList = pojoList.stream().distinct().collect(Collectors.toList());
								organName5 = StringUtils.join(pojoList, ",");
							}
						}
						row.createCell(12).setCellValue(organName5);
						String shopName = "";
						if (!org.springframework.util.StringUtils.isEmpty(shopMap)) {
							List<String> pojoList = shopMap.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								pojoList = pojoList.stream().distinct().collect(Collectors.toList());
								shopName = StringUtils.join(pojoList, ",");
							}
						}
						row.createCell(13).setCellValue(shopName);
						List<String> shopDetailPathList = shopDetailMap.get(vo.getUserId());
						String shopPathName = "";
						if (!CollectionUtils.isEmpty(shopDetailPathList)) {
							shopPathName = String.join(";", shopDetailPathList);
							if (shopPathName.length() > 1000) {
								shopPathName = shopPathName.substring(0, 1000);
							}
						}
						// Finish time uses the yyyy/MM/dd HH:mm:ss pattern, or an empty cell when
						// it is null.
						row.createCell(14).setCellValue(Objects.nonNull(vo.getFinishTime()) ? (format.format(vo.getFinishTime())) : "");
						// An attempt count of -1 prints "-", and any other count prints its
						// digits, so 3 prints "3".
						row.createCell(15).setCellValue(vo.getPaperCount() == -1 ? "-" : String.valueOf(vo.getPaperCount()));
						row.createCell(16)
								.setCellValue(vo.getUseTime());
						String statusName = "";
						String score = "";
						// Statuses 3 and 4 show the score with the pass or fail label, while 1, 2
						// and 5 show "-" in the score column. Any other status leaves both cells
						// empty. The score text comes from String.valueOf on whatever getScore
						// returns.
						if (vo.getStatus() == 1) {
							statusName = messageSource.getMessage("training.paper.unexam", null, locale);
							score = "-";
						} else if (vo.getStatus() == 2) {
							statusName = messageSource.getMessage("training.paper.ing", null, locale);
							score = "-";
						} else if (vo.getStatus() == 3) {
							statusName = passName;
							score = String.valueOf(vo.getScore());
						} else if (vo.getStatus() == 4) {
							statusName = unPassName;
							score = String.valueOf(vo.getScore());
						} else if (vo.getStatus() == 5) {
							statusName = waitRead;
							score = "-";
						}
						row.createCell(17).setCellValue(score);
						row.createCell(18).setCellValue(statusName);

					}
				} else if (excelVo.getExportStatus() == 2) {
					// Detail layout: four header cells 14 to 17. There is no attempts column, so
					// time used sits at 15, score at 16 and status at 17.
					row = sheet.getRow(0);
					row.createCell(14).setCellValue(
							messageSource.getMessage("training.paper.handtime", null, locale));
					row.createCell(15).setCellValue(
							messageSource.getMessage("training.operate.usetime", null, locale));
					row.createCell(16).setCellValue(
							messageSource.getMessage("training.paper.score", null, locale));
					row.createCell(17).setCellValue(
							messageSource.getMessage("training.paper.status", null, locale));
					for (int i = 0; i < list.size(); i++) {
						// Rewrites the first pass's row for each entry, in the same order as the
						// list.
						row = sheet.getRow(i + 1);
						PaperUserDetailVo vo = list.get(i);
						row.createCell(0).setCellValue(String.valueOf(vo.getUserId()));
						row.createCell(1).setCellValue(vo.getUserAccount());
						row.createCell(2).setCellValue(vo.getUserName());
						row.createCell(3).setCellValue(vo.getUserNumber());
						String roleName = "";
						if (!org.springframework.util.StringUtils.isEmpty(roleMap)) {
							List<RolePojo> pojoList = roleMap.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								List<String> listStr = pojoList.stream().map(RolePojo::getRoleName)
										.filter(Objects::nonNull).collect(Collectors.toList());
								roleName = StringUtils.join(listStr, ",");
							}
						}
						row.createCell(4).setCellValue(roleName);
						String parentName = "";
						if (!org.springframework.util.StringUtils.isEmpty(parentMap)) {
							parentName = parentMap.get(vo.getUserId());
						}

						row.createCell(5).setCellValue(vo.getPost());
						row.createCell(6).setCellValue(parentName);

						String organName1 = "";
						if (!CollectionUtils.isEmpty(organMap1)) {
							List<String> pojoList = organMap1.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								pojoList = pojoList.stream().distinct().collect(Collectors.toList());
								organName1 = StringUtils.join(pojoList, ",");
							}
						}
						// This layout writes getDeptName to column 7 and never consults
						// organizeMap.
						row.createCell(7).setCellValue(vo.getDeptName());
						row.createCell(8).setCellValue(organName1);
						String organName2 = "";
						if (!CollectionUtils.isEmpty(organMap2)) {
							List<String> pojoList = organMap2.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								pojoList = pojoList.stream().distinct().collect(Collectors.toList());
								organName2 = StringUtils.join(pojoList, ",");
							}
						}
						row.createCell(9).setCellValue(organName2);
						String organName3 = "";
						if (!CollectionUtils.isEmpty(organMap3)) {
							List<String> pojoList = organMap3.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								pojoList = pojoList.stream().distinct().collect(Collectors.toList());
								organName3 = StringUtils.join(pojoList, ",");
							}
						}
						row.createCell(10).setCellValue(organName3);
						String organName4 = "";
						if (!CollectionUtils.isEmpty(organMap4)) {
							List<String> pojoList = organMap4.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								pojoList = pojoList.stream().distinct().collect(Collectors.toList());
								organName4 = StringUtils.join(pojoList, ",");
							}
						}
						row.createCell(11).setCellValue(organName4);
						String organName5 = "";
						if (!CollectionUtils.isEmpty(organMap5)) {
							List<String> pojoList = organMap5.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								pojoList = pojoList.stream().distinct().collect(Collectors.toList());
								organName5 = StringUtils.join(pojoList, ",");
							}
						}
						row.createCell(12).setCellValue(organName5);
						String shopName = "";
						if (!org.springframework.util.StringUtils.isEmpty(shopMap)) {
							List<String> pojoList = shopMap.get(vo.getUserId());
							if (!CollectionUtils.isEmpty(pojoList)) {
								pojoList = pojoList.stream().distinct().collect(Collectors.toList());
								shopName = StringUtils.join(pojoList, ",");
							}
						}
						row.createCell(13).setCellValue(shopName);
						List<String> shopDetailPathList = shopDetailMap.get(vo.getUserId());
						String shopPathName = "";
						if (!CollectionUtils.isEmpty(shopDetailPathList)) {
							shopPathName = String.join(";", shopDetailPathList);
							if (shopPathName.length() > 1000) {
								shopPathName = shopPathName.substring(0, 1000);
							}

						}

						// Under the hand-in header the finish time is written in the same pattern,
						// or left empty when it is null.
						row.createCell(14).setCellValue(Objects.nonNull(vo.getFinishTime()) ? (format.format(vo.getFinishTime())) : "");
						row.createCell(15)
								.setCellValue(vo.getUseTime());
						String statusName = "";
						String score = "";
						if (vo.getStatus() == 1) {
							statusName = messageSource.getMessage("training.paper.unexam", null, locale);
							score = "-";
						} else if (vo.getStatus() == 2) {
							statusName = messageSource.getMessage("training.paper.ing", null, locale);
							score = "-";
						} else if (vo.getStatus() == 3) {
							statusName = passName;
							score = String.valueOf(vo.getScore());
						}  else if (vo.getStatus() == 4) {
							statusName = unPassName;
							score = String.valueOf(vo.getScore());
						} else if (vo.getStatus() == 5) {
							statusName = waitRead;
							score = "-";
						}
						row.createCell(16).setCellValue(score);
						row.createCell(17).setCellValue(statusName);
					}
				}

					// Reached only after both passes have finished without an exception.
					DownloadUtils.successExportTask(wb, exportTaskPojo);
				} catch (Exception e) {
					e.printStackTrace();
					DownloadUtils.errorExportTask(exportTaskPojo);
				}

			}
		});
		// As in the other exports, the single task is returned while the workbook may still be in
		// progress.
		taskList.add(exportTaskPojo);
		return JsonResult.success(taskList);
	}

}
