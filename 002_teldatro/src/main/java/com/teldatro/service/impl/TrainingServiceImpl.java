/*
 * Builds Excel (.xlsx) exports of training statistics as background jobs. Each public method
 * resolves the current client's locale and the texts it needs, registers an export task through
 * DownloadUtils.saveExportTask, hands a Runnable to the shared pool from ThreadPoolUtil, and
 * returns a JSON success result holding that one task before any row is read. The Runnable fetches
 * rows from TrainingApi and, for the per-user exports, looks up roles, duties, superiors and
 * organization names in bulk by user id through RoleApi, UserUtilService and UserOrganizeApi. It
 * then writes an XSSFWorkbook in memory and passes it to DownloadUtils.successExportTask, or calls
 * errorExportTask when anything in the job throws. Several exports take a comma-separated flag
 * string in which a "1" at a position turns a column on; the header row and every data row test
 * the same flags in the same order, so a running column counter keeps values under their headers.
 */
package com.teldatro.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.api.TrainingApi;
import com.teldatro.bo.Authenticator;
import com.teldatro.bo.JsonResult;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.ExportTaskPojo;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.pojo.ExaminerAnalysisReq;
import com.teldatro.pojo.ExaminerAnalysisUserVo;
import com.teldatro.pojo.ExaminerAnalysisVo;
import com.teldatro.pojo.OperateCheck;
import com.teldatro.pojo.TraineeAnalysisReq;
import com.teldatro.pojo.TraineeAnalysisUserVo;
import com.teldatro.pojo.TraineeAnalysisVo;
import com.teldatro.pojo.TrainingActivity;
import com.teldatro.pojo.TrainingActivityUserVo;
import com.teldatro.pojo.TrainingExeclVo;
import com.teldatro.pojo.Users;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.privilege.response.BaseResult;
import com.teldatro.service.TrainingService;
import com.teldatro.service.UserUtilService;
import com.teldatro.utils.DateUtils;
import com.teldatro.utils.DownloadUtils;
import com.teldatro.utils.ExcelUtil;
import com.teldatro.utils.ThreadPoolUtil;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.springframework.util.CollectionUtils;

/**
 * Spring bean whose fields are only the five injected collaborators, and none of them is
 * reassigned after injection. Each export keeps its workbook, lookup maps and column counter in
 * locals captured by its own Runnable. The only objects a running job shares with the caller are
 * the request objects passed in, which the job reads again on the pool thread after the method has
 * returned.
 */
@Service
public class TrainingServiceImpl implements TrainingService {
    /**
     * Supplies every header, status word, sheet name and file-name part in the current client's
     * locale. The three-argument getMessage throws NoSuchMessageException when a key is missing.
     * Inside a Runnable that exception ends in errorExportTask; on the calling thread it reaches
     * the caller instead.
     */
    @Autowired
    private MessageSource messageSource;
    /**
     * Used only by the three exports that batch role lookups through getUserRoleList. They pass a
     * parameter map holding the user ids joined by commas and the group id. The student summary
     * export takes its roles from UserUtilService instead.
     */
    @Autowired
    private RoleApi roleApi;
    /**
     * Bulk source of organization names per user. It is called with a UsersAndOrgsMo that carries
     * either a single level from 1 to 5 with showDepartment false, or no level list with
     * showDepartment true for the organization column.
     */
    @Autowired
    private UserOrganizeApi userOrganizeApi;
    /**
     * Provides the per-user maps for the duty, superior and department columns, keyed by user id
     * and scoped to the requesting user's group. For the student summary export it also provides
     * the role map.
     */
    @Autowired
    private UserUtilService userUtilService;
    /**
     * Source of each export's rows and of the operate check and activity records whose names go
     * into file names. The row queries run on the pool thread; the name lookups run on the calling
     * thread before the task is registered.
     */
    @Autowired
    private TrainingApi trainingApi;

    /**
     * Exports one row per record from selectExeclVoByUser, with columns chosen through excelStr.
     * Flags 1–13 select identity, role, post, superior and organization columns, and flags 14–19
     * select participation, study and finish counts, the two rates and study time. Flags are read
     * up to index 19, so the split must yield at least 20 elements. If it yields fewer, the
     * ArrayIndexOutOfBoundsException is raised inside the Runnable, caught there, and the task is
     * marked failed.
     */
    @Override
    public String selectExeclVoByUserByExecl(TrainingExeclVo trainingExeclVo) {
        // String.split drops trailing empty strings, so "0,1,1,,," yields only three elements.
        // Each position is one column flag, and only the exact text "1" turns its column on. Index
        // 0 is never read here because the id column is written unconditionally.
        String [] str = trainingExeclVo.getExcelStr().split(",");
        // The locale is read on the calling thread and captured by the Runnable. Headers, rows and
        // the file name therefore all use the requester's language even though the sheet is filled
        // on a pool thread.
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        String accountNumber = messageSource.getMessage("training.job.account.number", null, locale);
        String trainingCount = messageSource.getMessage("training.shift.training.count", null, locale);
        String student = messageSource.getMessage("training.shift.student", null, locale);
        // The name joins the localized training-count and student labels and a yyyyMMdd_HHmmss
        // timestamp with underscores, then adds .xlsx. Two exports of this kind started in the
        // same second in the same locale produce the same name.
        String fileName = MessageFormat.format("{0}_{1}_{2}.xlsx", trainingCount, student, DateUtils.format(new Date(), "yyyyMMdd_HHmmss"));
        List<ExportTaskPojo> taskList = new ArrayList<>();
        // The task is registered before any work starts. It stores the request serialized to JSON
        // at this moment and this export's type code, 1. The returned ExportTaskPojo is both the
        // handle given back to the caller and the record the Runnable later completes or fails.
        ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName, JSON.toJSONString(trainingExeclVo), 1);
        /*创建线程任务*/
        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                // Rows are fetched on the pool thread, so a slow query delays only the job, not
                // the HTTP response. An empty list still produces a workbook with just the header
                // row. A null list would throw at list.size() in the row loop, which the catch
                // turns into a failed task.
                List<TrainingExeclVo> list = trainingApi.selectExeclVoByUser(trainingExeclVo);
                List<Integer> userIdList = new ArrayList<>();
                String userStr = "";
                if (!CollectionUtils.isEmpty(list)) {
                    // Distinct non-null user ids in first-seen order. Every bulk lookup below uses
                    // this list, so each user is queried once even when several rows carry the
                    // same id.
                    userIdList = list.stream().map(TrainingExeclVo::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(userIdList)) {
                        // The role service takes the ids as one comma-joined string, so ids [7,
                        // 12] become "7,12". The string stays empty when no id was collected, and
                        // the role lookup is then skipped entirely.
                        userStr = StringUtils.join(userIdList, ",");
                    }
                }
                
                // The whole workbook is held in memory by XSSF. Memory therefore grows with rows
                // times selected columns until successExportTask receives the finished workbook.
                XSSFWorkbook wb = new XSSFWorkbook();
                XSSFSheet sheet = wb.createSheet(trainingCount);
                // A wrap-text style that is applied only to department cells. Names there are
                // joined with ";\n", and the wrap makes each one display on its own line.
                CellStyle titleSty = wb.createCellStyle();
                titleSty.setWrapText(true);
                XSSFRow row = sheet.createRow(0);
                // Column 0 always holds the user id, so optional columns start at index 1.
                row.createCell(0).setCellValue("id");
                // currentNum is the index of the last column written. Each enabled flag increments
                // it before creating its cell. With flags 1, 3 and 5 on, the header reads id,
                // account, employee number, post in columns 0 to 3. The row loop below must repeat
                // the same checks in the same order, or values land under the wrong headers.
                int currentNum = 0;
                if(!(StringUtils.isEmpty(str[1]))){
                    if(str[1].equals("1")){
                        currentNum++;
                        row.createCell(currentNum).setCellValue(accountNumber);
                    }
                }
                if(!(StringUtils.isEmpty(str[2]))){
                    if(str[2].equals("1")){
                        currentNum++;
                        row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.trainee.name", null, locale));
                    }
                }
                if(!(StringUtils.isEmpty(str[3]))){
                    if(str[3].equals("1")){
                        String employeeNumber = messageSource.getMessage("training.user.details.employeeNumber", null, locale);
                        currentNum++;
                        row.createCell(currentNum).setCellValue(employeeNumber);
                    }
                }
                // Starts as an empty map so the row loop can read it when the role column is off
                // or no ids exist. It is replaced only when the service returns a non-null result
                // wrapper.
                Map<Integer, List<RolePojo>> roleMap = new HashMap<>();
                /*角色*/
                if(!org.springframework.util.StringUtils.isEmpty(str[4]) && str[4].equals("1")){
                    String role = messageSource.getMessage("training.course.analysis.role", null, locale);
                    currentNum++;
                    row.createCell(currentNum).setCellValue(role);
                    // Spring's StringUtils.isEmpty is true only for null or the empty string. Here
                    // it skips the remote role call when no user id was collected, while the
                    // header cell has already been written.
                    if(!org.springframework.util.StringUtils.isEmpty(userStr)){
                        Map<String, Object> parameter = new HashMap<>();
                        parameter.put("userIds", userStr);
                        // The group id is read from the request's user, so the request must carry
                        // a user whenever this column is on; the role lookup is scoped to that
                        // group.
                        parameter.put("groupId", trainingExeclVo.getUser().getGroupId());
                        BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                        if(base != null){
                            // The map is replaced by whatever getData() returns. For that reason
                            // the row loop null-checks roleMap before each read.
                            roleMap = base.getData();
                        }
                    }
                }
                Map<Integer, UserDutiesMo> dutiesMap = new HashMap<>();
                // The duty lookup runs whenever the post column is on, even with an empty id list.
                // Each map value's getDutieName supplies the cell text.
                if(!(StringUtils.isEmpty(str[5]))){
                    if(str[5].equals("1")){
                        String post = messageSource.getMessage("training.job.post.name", null, locale);
                        currentNum++;
                        row.createCell(currentNum).setCellValue(post);
                        dutiesMap = userUtilService.selectDutiesMap(userIdList, trainingExeclVo.getUser().getGroupId());
                    }
                }
                /*上级*/
                Map<Integer, String> parentMap = new HashMap<>();
                // Superior names keyed by user id, fetched only when flag 6 is on. A user absent
                // from the map reads back as null.
                if(!org.springframework.util.StringUtils.isEmpty(str[6]) && str[6].equals("1")){
                    String leader = messageSource.getMessage("training.course.analysis.superior", null, locale);
                    currentNum++;
                    row.createCell(currentNum).setCellValue(leader);
                    parentMap = userUtilService.selectParentMap(userIdList, trainingExeclVo.getUser().getGroupId());
                }
                /*部门*/
                Map<Integer, List<String>> organizeMap = new HashMap<>();
                // Department names per user, possibly several, come from UserUtilService. The
                // level columns that follow use the organize API instead.
                if(!org.springframework.util.StringUtils.isEmpty(str[7]) && str[7].equals("1")){
                    String department = messageSource.getMessage("training.learn.department", null, locale);
                    currentNum++;
                    row.createCell(currentNum).setCellValue(department);
                    organizeMap = userUtilService.selectOrganizeMap(userIdList, trainingExeclVo.getUser().getGroupId());
                }
                // Flags 8 to 12 each request one organization level, 1 through 5, with one remote
                // call per enabled level. Each resulting map lists a user's names at that level;
                // names may repeat and are de-duplicated when the cell is written.
                Map<Integer, List<String>> organMap1 = new HashMap<>();
                if(!org.springframework.util.StringUtils.isEmpty(str[8]) && str[8].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.first.organize", null, locale));
                    if(!CollectionUtils.isEmpty(userIdList)){
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(trainingExeclVo.getUser().getGroupId());
                        // Arrays.asList(1) asks for level 1 only. The blocks for flags 9 to 12
                        // differ from this one only in the level number and the header key.
                        mo.setLevelList(Arrays.asList(1));
                        mo.setUserIdList(userIdList);
                        // A level list combined with showDepartment false returns that level's
                        // names. The flag-13 block below sends no level list and sets
                        // showDepartment true.
                        mo.setShowDepartment(false);
                        com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if(base != null){
                            organMap1 = base.getData();
                        }
                    }
                }
                Map<Integer, List<String>> organMap2 = new HashMap<>();
                if(!org.springframework.util.StringUtils.isEmpty(str[9]) && str[9].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.second.organize", null, locale));
                    if(!CollectionUtils.isEmpty(userIdList)){
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(trainingExeclVo.getUser().getGroupId());
                        mo.setLevelList(Arrays.asList(2));
                        mo.setUserIdList(userIdList);
                        mo.setShowDepartment(false);
                        com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if(base != null){
                            organMap2 = base.getData();
                        }
                    }
                }
                Map<Integer, List<String>> organMap3 = new HashMap<>();
                if(!org.springframework.util.StringUtils.isEmpty(str[10]) && str[10].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.third.organize", null, locale));
                    if(!CollectionUtils.isEmpty(userIdList)){
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(trainingExeclVo.getUser().getGroupId());
                        mo.setLevelList(Arrays.asList(3));
                        mo.setUserIdList(userIdList);
                        mo.setShowDepartment(false);
                        com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if(base != null){
                            organMap3 = base.getData();
                        }
                    }
                }
                Map<Integer, List<String>> organMap4 = new HashMap<>();
                if(!org.springframework.util.StringUtils.isEmpty(str[11]) && str[11].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.fourth.organize", null, locale));
                    if(!CollectionUtils.isEmpty(userIdList)){
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(trainingExeclVo.getUser().getGroupId());
                        mo.setLevelList(Arrays.asList(4));
                        mo.setUserIdList(userIdList);
                        mo.setShowDepartment(false);
                        com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if(base != null){
                            organMap4 = base.getData();
                        }
                    }
                }
                Map<Integer, List<String>> organMap5 = new HashMap<>();
                if(!org.springframework.util.StringUtils.isEmpty(str[12]) && str[12].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.fifth.organize", null, locale));
                    if(!CollectionUtils.isEmpty(userIdList)){
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(trainingExeclVo.getUser().getGroupId());
                        mo.setLevelList(Arrays.asList(5));
                        mo.setUserIdList(userIdList);
                        mo.setShowDepartment(false);
                        com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if(base != null){
                            organMap5 = base.getData();
                        }
                    }
                }
                /*机构*/
                Map<Integer, List<String>> shopMap = new HashMap<>();
                // Flag 13, the organization column, calls the same organize API with no level list
                // and showDepartment true. Its values are de-duplicated and comma-joined like the
                // level columns.
                if(!org.springframework.util.StringUtils.isEmpty(str[13]) && str[13].equals("1")) {
                    String shopNames = messageSource.getMessage("training.course.analysis.dep", null, locale);
                    currentNum++;
                    row.createCell(currentNum).setCellValue(shopNames);
                    if(!CollectionUtils.isEmpty(userIdList)){
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(trainingExeclVo.getUser().getGroupId());
                        mo.setUserIdList(userIdList);
                        mo.setShowDepartment(true);
                        com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if(base != null){
                            shopMap = base.getData();
                        }
                    }
                }
                /*参加培训数*/
                if(!org.springframework.util.StringUtils.isEmpty(str[14]) && str[14].equals("1")) {
                    // Flags 14–19 only add header text here. Their values come straight from each
                    // row's own fields in the loop below, so no lookup is needed for them.
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.learn.join.training.count", null, locale));
                }
                /*学习培训数*/
                if(!org.springframework.util.StringUtils.isEmpty(str[15]) && str[15].equals("1")) {
                    String studyCount = messageSource.getMessage("training.shift.study.training.count", null, locale);
                    currentNum++;
                    row.createCell(currentNum).setCellValue(studyCount);
                }
                /*完成培训数*/
                if(!org.springframework.util.StringUtils.isEmpty(str[16]) && str[16].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.learn.training.count", null, locale));
                }
                /*学习比率*/
                if(!org.springframework.util.StringUtils.isEmpty(str[17]) && str[17].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.shift.study.rate", null, locale));
                }
                /*完成比率*/
                if(!org.springframework.util.StringUtils.isEmpty(str[18]) && str[18].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.learn.end.rate", null, locale));
                }
                /*学习时间*/
                if(!org.springframework.util.StringUtils.isEmpty(str[19]) && str[19].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.shift.study.time", null, locale));
                }
                // One sheet row per fetched record, written at index i+1 so the header keeps row
                // 0.
                for(int i = 0 ; i < list.size(); i ++){
                    // The counter is reset for every row so optional columns restart right after
                    // the fixed id column.
                    currentNum = 0;
                    row = sheet.createRow(i+1);
                    TrainingExeclVo vo = list.get(i);
                    // The id goes through the numeric setCellValue overload, so the cell holds a
                    // number, not text.
                    row.createCell(0).setCellValue(vo.getUserId());
                    if(!(StringUtils.isEmpty(str[1]))){
                        if(str[1].equals("1")){
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getUserName());
                        }
                    }
                    if(!(StringUtils.isEmpty(str[2]))){
                        if(str[2].equals("1")){
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getShowName());
                        }
                    }
                    if(!(StringUtils.isEmpty(str[3]))){
                        if(str[3].equals("1")){
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getEmployeeNumber());
                        }
                    }
                    /*角色*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[4]) && str[4].equals("1")){
                        String roleName = "";
                        // In effect a null check on the map, because Spring's isEmpty only tests
                        // for null or the empty string. An empty map passes this test, and the get
                        // below then returns null, which the next check handles.
                        if(!org.springframework.util.StringUtils.isEmpty(roleMap)){
                            List<RolePojo> pojoList = roleMap.get(vo.getUserId());
                            if(!CollectionUtils.isEmpty(pojoList)){
                                List<String> listStr = pojoList.stream().map(RolePojo::getRoleName).filter(Objects::nonNull).collect(Collectors.toList());
                                // Role names are joined with ";\n", so roles A and B give "A;\nB",
                                // with null names dropped first. Unlike the department column,
                                // this cell gets no wrap style.
                                roleName = StringUtils.join(listStr, ";\n");
                            }
                        }
                        currentNum++;
                        row.createCell(currentNum).setCellValue(roleName);
                    }
                    if(!(StringUtils.isEmpty(str[5]))){
                        if(str[5].equals("1")){
                            String postName = "";
                            // Both the map and the user's entry are checked before getDutieName is
                            // called. Otherwise the post cell receives an empty string, which
                            // keeps later columns in place.
                            if(!org.springframework.util.StringUtils.isEmpty(dutiesMap) && !org.springframework.util.StringUtils.isEmpty(dutiesMap.get(vo.getUserId()))){
                                postName = dutiesMap.get(vo.getUserId()).getDutieName();
                            }
                            currentNum++;
                            row.createCell(currentNum).setCellValue(postName);
                        }
                    }
                    /*上级*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[6]) && str[6].equals("1")){
                        String parentName = "";
                        if(!org.springframework.util.StringUtils.isEmpty(parentMap)){
                            // The superior name is read directly. The guard covers only a null
                            // map, so a user missing from it gets whatever the map returns for
                            // that key.
                            parentName = parentMap.get(vo.getUserId());
                        }
                        currentNum++;
                        row.createCell(currentNum).setCellValue(parentName);
                    }
                    /*部门*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[7]) && str[7].equals("1")){
                        String departName = "";
                        // Several departments are joined with ";\n", and the cell gets the wrap
                        // style, so a user in two departments sees them on two lines. An empty or
                        // missing list gives an empty string.
                        List<String> nameList = organizeMap.get(vo.getUserId());
                        if(!CollectionUtils.isEmpty(nameList)){
                            departName = String.join(";\n",nameList);
                        }
                        currentNum++;
                        Cell cell = row.createCell(currentNum);
                        cell.setCellValue(departName);
                        cell.setCellStyle(titleSty);
                    }
                    /*1级机构*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[8]) && str[8].equals("1")) {
                        String organName1 = "";
                        if(!org.springframework.util.StringUtils.isEmpty(organMap1)){
                            List<String> pojoList = organMap1.get(vo.getUserId());
                            if(!CollectionUtils.isEmpty(pojoList)){
                                // Duplicate names are removed in first-seen order and joined with
                                // commas, so [A, A, B] becomes "A,B". A user missing from the map
                                // gets an empty string; the blocks for levels 2 to 5 and the
                                // organization column behave the same way.
                                pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                organName1 = StringUtils.join(pojoList, ",");
                            }
                        }
                        currentNum++;
                        row.createCell(currentNum).setCellValue(organName1);
                    }
                    /*2级机构*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[9]) && str[9].equals("1")) {
                        String organName2 = "";
                        if(!org.springframework.util.StringUtils.isEmpty(organMap2)){
                            List<String> pojoList = organMap2.get(vo.getUserId());
                            if(!CollectionUtils.isEmpty(pojoList)){
                                pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                organName2 = StringUtils.join(pojoList, ",");
                            }
                        }
                        currentNum++;
                        row.createCell(currentNum).setCellValue(organName2);
                    }
                    /*3级机构*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[10]) && str[10].equals("1")) {
                        String organName3 = "";
                        if(!org.springframework.util.StringUtils.isEmpty(organMap3)){
                            List<String> pojoList = organMap3.get(vo.getUserId());
                            if(!CollectionUtils.isEmpty(pojoList)){
                                pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                organName3 = StringUtils.join(pojoList, ",");
                            }
                        }
                        currentNum++;
                        row.createCell(currentNum).setCellValue(organName3);
                    }
                    /*4级机构*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[11]) && str[11].equals("1")) {
                        String organName4 = "";
                        if(!org.springframework.util.StringUtils.isEmpty(organMap4)){
                            List<String> pojoList = organMap4.get(vo.getUserId());
                            if(!CollectionUtils.isEmpty(pojoList)){
                                pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                organName4 = StringUtils.join(pojoList, ",");
                            }
                        }
                        currentNum++;
                        row.createCell(currentNum).setCellValue(organName4);
                    }
                    /*5级机构*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[12]) && str[12].equals("1")) {
                        String organName5 = "";
                        if(!org.springframework.util.StringUtils.isEmpty(organMap5)){
                            List<String> pojoList = organMap5.get(vo.getUserId());
                            if(!CollectionUtils.isEmpty(pojoList)){
                                pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                organName5 = StringUtils.join(pojoList, ",");
                            }
                        }
                        currentNum++;
                        row.createCell(currentNum).setCellValue(organName5);
                    }
                    /*机构*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[13]) && str[13].equals("1")) {
                        String shopName = "";
                        if(!org.springframework.util.StringUtils.isEmpty(shopMap)){
                            List<String> pojoList = shopMap.get(vo.getUserId());
                            if(!CollectionUtils.isEmpty(pojoList)){
                                pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                shopName = StringUtils.join(pojoList, ",");
                            }
                        }
                        currentNum++;
                        row.createCell(currentNum).setCellValue(shopName);
                    }
                    /*参加培训数*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[14]) && str[14].equals("1")) {
                        currentNum++;
                        // Flags 14 to 16 write the row's counts exactly as returned by the
                        // training API, with no lookup or conversion.
                        row.createCell(currentNum).setCellValue(vo.getShowNum());
                    }
                    /*学习培训数*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[15]) && str[15].equals("1")) {
                        currentNum++;
                        row.createCell(currentNum).setCellValue(vo.getStudyNum());
                    }
                    /*完成培训数*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[16]) && str[16].equals("1")) {
                        currentNum++;
                        row.createCell(currentNum).setCellValue(vo.getFinishNum());
                    }
                    /*学习比率*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[17]) && str[17].equals("1")) {
                        currentNum++;
                        // String concatenation turns each rate into text, so 85 becomes "85%".
                        // These cells therefore hold strings, not numbers, and spreadsheet
                        // formulas cannot sum them directly.
                        row.createCell(currentNum).setCellValue(vo.getStudyRate()+"%");
                    }
                    /*完成比率*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[18]) && str[18].equals("1")) {
                        currentNum++;
                        row.createCell(currentNum).setCellValue(vo.getFinishRate()+"%");
                    }
                    /*学习时间*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[19]) && str[19].equals("1")) {
                        currentNum++;
                        // Study time is written as the preformatted string the row already
                        // carries, not derived here.
                        row.createCell(currentNum).setCellValue(vo.getStudyTimeStr());
                    }
                    sheet.autoSizeColumn(i+1);
                }
                // The whole build and the hand-over of the finished workbook are inside the try. If
                // either throws, the task is marked as failed through errorExportTask.
                    DownloadUtils.successExportTask(wb, exportTaskPojo);
                }catch (Exception e){
                    // The stack trace goes only to standard error. The failed task record is what
                    // tells the requester that the export did not finish.
                    e.printStackTrace();
                    DownloadUtils.errorExportTask(exportTaskPojo);
                }
            }
        });
        // The list holds just this one task. It is returned while the Runnable may still be
        // running, so the response identifies the task rather than a finished file.
        taskList.add(exportTaskPojo);
        return JsonResult.success(taskList);
    }

    /**
     * Per-user training detail export over the rows of selectUserTraining. Flags 1–13 behave as in
     * the count export. Flags 14–20 select the row's title, getStartTime, getStartDate, getEndDate
     * and getLastDate values, the study time and the status. Flags are read up to index 20, so the
     * split must give at least 21 elements; otherwise the job fails through the catch.
     */
    @Override
    public String selectUserTrainingByExecl(TrainingExeclVo trainingExeclVo) {
        String [] str = trainingExeclVo.getExcelStr().split(",");
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        String accountNumber = messageSource.getMessage("training.job.account.number", null, locale);
        String trainingCount = messageSource.getMessage("training.shift.training.count", null, locale);
        String studyDetail = messageSource.getMessage("training.study.detail", null, locale);
        // The three status labels are resolved once, outside the job, and reused for every row.
        // They map status 0, 1 and 2 in the status column.
        String statusUn = messageSource.getMessage("training.course.status.un", null, locale);
        String statusIng = messageSource.getMessage("training.course.status.ing", null, locale);
        String statusEnd = messageSource.getMessage("training.course.status.end", null, locale);
        // The file name joins the training-count label, the study-detail label and a
        // yyyyMMdd_HHmmss timestamp.
        String fileName = MessageFormat.format("{0}_{1}_{2}.xlsx", trainingCount, studyDetail, DateUtils.format(new Date(), "yyyyMMdd_HHmmss"));
        List<ExportTaskPojo> taskList = new ArrayList<>();
        // Type code 2 marks this task; the request is serialized now, before the job starts
        // reading it.
        ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName, JSON.toJSONString(trainingExeclVo), 2);
        /*创建线程任务*/
        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                // Rows may repeat a user. The distinct id list built below still makes every
                // lookup query each user once, and repeated rows then reuse the same map entries.
                List<TrainingExeclVo> list = trainingApi.selectUserTraining(trainingExeclVo);
                List<Integer> userIdList = new ArrayList<>();
                String userStr = "";
                if (!CollectionUtils.isEmpty(list)) {
                    userIdList = list.stream().map(TrainingExeclVo::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(userIdList)) {
                        userStr = StringUtils.join(userIdList, ",");
                    }
                }
                
                XSSFWorkbook wb = new XSSFWorkbook();
                // Unlike the count export, this sheet is named after the study-detail label.
                XSSFSheet sheet = wb.createSheet(studyDetail);
                CellStyle titleSty = wb.createCellStyle();
                titleSty.setWrapText(true);
                XSSFRow row = sheet.createRow(0);
                row.createCell(0).setCellValue("id");
                int currentNum = 0;
                if(!(StringUtils.isEmpty(str[1]))){
                    if(str[1].equals("1")){
                        currentNum++;
                        row.createCell(currentNum).setCellValue(accountNumber);
                    }
                }
                if(!(StringUtils.isEmpty(str[2]))){
                    if(str[2].equals("1")){
                        currentNum++;
                        row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.trainee.name", null, locale));
                    }
                }
                if(!(StringUtils.isEmpty(str[3]))){
                    if(str[3].equals("1")){
                        String employeeNumber = messageSource.getMessage("training.user.details.employeeNumber", null, locale);
                        currentNum++;
                        row.createCell(currentNum).setCellValue(employeeNumber);
                    }
                }
                Map<Integer, List<RolePojo>> roleMap = new HashMap<>();
                /*角色*/
                if(!org.springframework.util.StringUtils.isEmpty(str[4]) && str[4].equals("1")){
                    String role = messageSource.getMessage("training.course.analysis.role", null, locale);
                    currentNum++;
                    row.createCell(currentNum).setCellValue(role);
                    if(!org.springframework.util.StringUtils.isEmpty(userStr)){
                        Map<String, Object> parameter = new HashMap<>();
                        parameter.put("userIds", userStr);
                        parameter.put("groupId", trainingExeclVo.getUser().getGroupId());
                        BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                        if(base != null){
                            roleMap = base.getData();
                        }
                    }
                }
                // The lookups for flags 5 to 13 mirror the count export, including duty, superior
                // and department calls that are made even for an empty id list.
                Map<Integer, UserDutiesMo> dutiesMap = new HashMap<>();
                if(!(StringUtils.isEmpty(str[5]))){
                    if(str[5].equals("1")){
                        String post = messageSource.getMessage("training.job.post.name", null, locale);
                        currentNum++;
                        row.createCell(currentNum).setCellValue(post);
                        dutiesMap = userUtilService.selectDutiesMap(userIdList, trainingExeclVo.getUser().getGroupId());
                    }
                }
                /*上级*/
                Map<Integer, String> parentMap = new HashMap<>();
                if(!org.springframework.util.StringUtils.isEmpty(str[6]) && str[6].equals("1")){
                    String leader = messageSource.getMessage("training.course.analysis.superior", null, locale);
                    currentNum++;
                    row.createCell(currentNum).setCellValue(leader);
                    parentMap = userUtilService.selectParentMap(userIdList, trainingExeclVo.getUser().getGroupId());
                }
                /*部门*/
                Map<Integer, List<String>> organizeMap = new HashMap<>();
                if(!org.springframework.util.StringUtils.isEmpty(str[7]) && str[7].equals("1")){
                    String department = messageSource.getMessage("training.learn.department", null, locale);
                    currentNum++;
                    row.createCell(currentNum).setCellValue(department);
                    organizeMap = userUtilService.selectOrganizeMap(userIdList, trainingExeclVo.getUser().getGroupId());
                }
                Map<Integer, List<String>> organMap1 = new HashMap<>();
                if(!org.springframework.util.StringUtils.isEmpty(str[8]) && str[8].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.first.organize", null, locale));
                    if(!CollectionUtils.isEmpty(userIdList)){
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(trainingExeclVo.getUser().getGroupId());
                        mo.setLevelList(Arrays.asList(1));
                        mo.setUserIdList(userIdList);
                        mo.setShowDepartment(false);
                        com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if(base != null){
                            organMap1 = base.getData();
                        }
                    }
                }
                Map<Integer, List<String>> organMap2 = new HashMap<>();
                if(!org.springframework.util.StringUtils.isEmpty(str[9]) && str[9].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.second.organize", null, locale));
                    if(!CollectionUtils.isEmpty(userIdList)){
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(trainingExeclVo.getUser().getGroupId());
                        mo.setLevelList(Arrays.asList(2));
                        mo.setUserIdList(userIdList);
                        mo.setShowDepartment(false);
                        com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if(base != null){
                            organMap2 = base.getData();
                        }
                    }
                }
                Map<Integer, List<String>> organMap3 = new HashMap<>();
                if(!org.springframework.util.StringUtils.isEmpty(str[10]) && str[10].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.third.organize", null, locale));
                    if(!CollectionUtils.isEmpty(userIdList)){
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(trainingExeclVo.getUser().getGroupId());
                        mo.setLevelList(Arrays.asList(3));
                        mo.setUserIdList(userIdList);
                        mo.setShowDepartment(false);
                        com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if(base != null){
                            organMap3 = base.getData();
                        }
                    }
                }
                Map<Integer, List<String>> organMap4 = new HashMap<>();
                if(!org.springframework.util.StringUtils.isEmpty(str[11]) && str[11].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.fourth.organize", null, locale));
                    if(!CollectionUtils.isEmpty(userIdList)){
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(trainingExeclVo.getUser().getGroupId());
                        mo.setLevelList(Arrays.asList(4));
                        mo.setUserIdList(userIdList);
                        mo.setShowDepartment(false);
                        com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if(base != null){
                            organMap4 = base.getData();
                        }
                    }
                }
                Map<Integer, List<String>> organMap5 = new HashMap<>();
                if(!org.springframework.util.StringUtils.isEmpty(str[12]) && str[12].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.fifth.organize", null, locale));
                    if(!CollectionUtils.isEmpty(userIdList)){
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(trainingExeclVo.getUser().getGroupId());
                        mo.setLevelList(Arrays.asList(5));
                        mo.setUserIdList(userIdList);
                        mo.setShowDepartment(false);
                        com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if(base != null){
                            organMap5 = base.getData();
                        }
                    }
                }
                /*机构*/
                Map<Integer, List<String>> shopMap = new HashMap<>();
                if(!org.springframework.util.StringUtils.isEmpty(str[13]) && str[13].equals("1")) {
                    String shopNames = messageSource.getMessage("training.course.analysis.dep", null, locale);
                    currentNum++;
                    row.createCell(currentNum).setCellValue(shopNames);
                    if(!CollectionUtils.isEmpty(userIdList)){
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(trainingExeclVo.getUser().getGroupId());
                        mo.setUserIdList(userIdList);
                        mo.setShowDepartment(true);
                        com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if(base != null){
                            shopMap = base.getData();
                        }
                    }
                }
                /*培训项目*/
                if(!org.springframework.util.StringUtils.isEmpty(str[14]) && str[14].equals("1")) {
                    // Flags 14–20 only write header text. Each one maps to a single row field in
                    // the data loop, in the same order.
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.study.training.name", null, locale));
                }
                /*时间*/
                if(!org.springframework.util.StringUtils.isEmpty(str[15]) && str[15].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.user.fraction.createTime", null, locale));
                }
                /*开始时间*/
                if(!org.springframework.util.StringUtils.isEmpty(str[16]) && str[16].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.shift.study.start.time", null, locale));
                }
                /*截至时间*/
                if(!org.springframework.util.StringUtils.isEmpty(str[17]) && str[17].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.study.finish.time", null, locale));
                }
                /*最后学习时间*/
                if(!org.springframework.util.StringUtils.isEmpty(str[18]) && str[18].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.last.studytime", null, locale));
                }
                /*学习时间*/
                if(!org.springframework.util.StringUtils.isEmpty(str[19]) && str[19].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.shift.study.time", null, locale));
                }
                /*学习状态*/
                if(!org.springframework.util.StringUtils.isEmpty(str[20]) && str[20].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.study.status", null, locale));
                }
                // The formatter is created inside the job so this run owns its own instance;
                // SimpleDateFormat is not thread-safe. It formats in the JVM's default time zone.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                for(int i = 0 ; i < list.size(); i ++){
                    currentNum = 0;
                    row = sheet.createRow(i+1);
                    TrainingExeclVo vo = list.get(i);
                    row.createCell(0).setCellValue(vo.getUserId());
                    if(!(StringUtils.isEmpty(str[1]))){
                        if(str[1].equals("1")){
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getUserName());
                        }
                    }
                    if(!(StringUtils.isEmpty(str[2]))){
                        if(str[2].equals("1")){
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getShowName());
                        }
                    }
                    if(!(StringUtils.isEmpty(str[3]))){
                        if(str[3].equals("1")){
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getEmployeeNumber());
                        }
                    }
                    /*角色*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[4]) && str[4].equals("1")){
                        String roleName = "";
                        if(!org.springframework.util.StringUtils.isEmpty(roleMap)){
                            List<RolePojo> pojoList = roleMap.get(vo.getUserId());
                            if(!CollectionUtils.isEmpty(pojoList)){
                                List<String> listStr = pojoList.stream().map(RolePojo::getRoleName).filter(Objects::nonNull).collect(Collectors.toList());
                                roleName = StringUtils.join(listStr, ";\n");
                            }
                        }
                        currentNum++;
                        row.createCell(currentNum).setCellValue(roleName);
                    }
                    if(!(StringUtils.isEmpty(str[5]))){
                        if(str[5].equals("1")){
                            String postName = "";
                            if(!org.springframework.util.StringUtils.isEmpty(dutiesMap) && !org.springframework.util.StringUtils.isEmpty(dutiesMap.get(vo.getUserId()))){
                                postName = dutiesMap.get(vo.getUserId()).getDutieName();
                            }
                            currentNum++;
                            row.createCell(currentNum).setCellValue(postName);
                        }
                    }
                    /*上级*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[6]) && str[6].equals("1")){
                        String parentName = "";
                        if(!org.springframework.util.StringUtils.isEmpty(parentMap)){
                            parentName = parentMap.get(vo.getUserId());
                        }
                        currentNum++;
                        row.createCell(currentNum).setCellValue(parentName);
                    }
                    /*部门*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[7]) && str[7].equals("1")){
                        String departName = "";
                        List<String> nameList = organizeMap.get(vo.getUserId());
                        if(!CollectionUtils.isEmpty(nameList)){
                            departName = String.join(";\n",nameList);
                        }
                        currentNum++;
                        Cell cell = row.createCell(currentNum);
                        cell.setCellValue(departName);
                        cell.setCellStyle(titleSty);
                    }
                    /*1级机构*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[8]) && str[8].equals("1")) {
                        String organName1 = "";
                        if(!org.springframework.util.StringUtils.isEmpty(organMap1)){
                            List<String> pojoList = organMap1.get(vo.getUserId());
                            if(!CollectionUtils.isEmpty(pojoList)){
                                pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                organName1 = StringUtils.join(pojoList, ",");
                            }
                        }
                        currentNum++;
                        row.createCell(currentNum).setCellValue(organName1);
                    }
                    /*2级机构*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[9]) && str[9].equals("1")) {
                        String organName2 = "";
                        if(!org.springframework.util.StringUtils.isEmpty(organMap2)){
                            List<String> pojoList = organMap2.get(vo.getUserId());
                            if(!CollectionUtils.isEmpty(pojoList)){
                                pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                organName2 = StringUtils.join(pojoList, ",");
                            }
                        }
                        currentNum++;
                        row.createCell(currentNum).setCellValue(organName2);
                    }
                    /*3级机构*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[10]) && str[10].equals("1")) {
                        String organName3 = "";
                        if(!org.springframework.util.StringUtils.isEmpty(organMap3)){
                            List<String> pojoList = organMap3.get(vo.getUserId());
                            if(!CollectionUtils.isEmpty(pojoList)){
                                pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                organName3 = StringUtils.join(pojoList, ",");
                            }
                        }
                        currentNum++;
                        row.createCell(currentNum).setCellValue(organName3);
                    }
                    /*4级机构*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[11]) && str[11].equals("1")) {
                        String organName4 = "";
                        if(!org.springframework.util.StringUtils.isEmpty(organMap4)){
                            List<String> pojoList = organMap4.get(vo.getUserId());
                            if(!CollectionUtils.isEmpty(pojoList)){
                                pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                organName4 = StringUtils.join(pojoList, ",");
                            }
                        }
                        currentNum++;
                        row.createCell(currentNum).setCellValue(organName4);
                    }
                    /*5级机构*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[12]) && str[12].equals("1")) {
                        String organName5 = "";
                        if(!org.springframework.util.StringUtils.isEmpty(organMap5)){
                            List<String> pojoList = organMap5.get(vo.getUserId());
                            if(!CollectionUtils.isEmpty(pojoList)){
                                pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                organName5 = StringUtils.join(pojoList, ",");
                            }
                        }
                        currentNum++;
                        row.createCell(currentNum).setCellValue(organName5);
                    }
                    /*机构*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[13]) && str[13].equals("1")) {
                        String shopName = "";
                        if(!org.springframework.util.StringUtils.isEmpty(shopMap)){
                            List<String> pojoList = shopMap.get(vo.getUserId());
                            if(!CollectionUtils.isEmpty(pojoList)){
                                pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                shopName = StringUtils.join(pojoList, ",");
                            }
                        }
                        currentNum++;
                        row.createCell(currentNum).setCellValue(shopName);
                    }
                    /*培训项目*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[14]) && str[14].equals("1")) {
                        currentNum++;
                        row.createCell(currentNum).setCellValue(vo.getTitle());
                    }
                    /*时间*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[15]) && str[15].equals("1")) {
                        currentNum++;
                        // A null date becomes an empty string; any other date is written as
                        // yyyy-MM-dd HH:mm:ss text. The start, end and last-study columns that
                        // follow use the same rule.
                        row.createCell(currentNum).setCellValue(vo.getStartTime() != null ? simpleDateFormat.format(vo.getStartTime()) : "");
                    }
                    /*开始时间*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[16]) && str[16].equals("1")) {
                        currentNum++;
                        row.createCell(currentNum).setCellValue(vo.getStartDate() != null ? simpleDateFormat.format(vo.getStartDate()) : "");
                    }
                    /*截止时间*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[17]) && str[17].equals("1")) {
                        currentNum++;
                        row.createCell(currentNum).setCellValue(vo.getEndDate() != null ? simpleDateFormat.format(vo.getEndDate()) : "");
                    }
                    /*最后学习时间*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[18]) && str[18].equals("1")) {
                        currentNum++;
                        row.createCell(currentNum).setCellValue(vo.getLastDate() != null ? simpleDateFormat.format(vo.getLastDate()) : "");
                    }
                    /*学习时间*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[19]) && str[19].equals("1")) {
                        currentNum++;
                        row.createCell(currentNum).setCellValue(vo.getStudyTimeStr());
                    }
                    /*学习状态*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[20]) && str[20].equals("1")) {
                        // Integer.valueOf(...).equals is false for null, so a null or unknown
                        // status leaves the cell empty. Status 0, 1 and 2 map to the labels under
                        // training.course.status.un, .ing and .end.
                        Integer status = vo.getStatus();
                        String statusName = "";
                        if(Integer.valueOf(0).equals(status)){
                            statusName = statusUn;
                        }
                        else if(Integer.valueOf(1).equals(status)){
                            statusName = statusIng;
                        }
                        else if(Integer.valueOf(2).equals(status)){
                            statusName = statusEnd;
                        }
                        currentNum++;
                        row.createCell(currentNum).setCellValue(statusName);
                    }
                    sheet.autoSizeColumn(i+1);
                }
                    DownloadUtils.successExportTask(wb, exportTaskPojo);
                }catch (Exception e){
                    e.printStackTrace();
                    DownloadUtils.errorExportTask(exportTaskPojo);
                }
            }
        });
        taskList.add(exportTaskPojo);
        return JsonResult.success(taskList);
    }
    /**
     * Exports the trainings of one user, as returned by selectTrainingByUser, into seven fixed
     * columns: title, four dates in MM/dd HH:mm, study time, and a combined status-and-rate cell.
     * There are no column flags, so excelStr is not read.
     */
    @Override
    public String selectTrainingByUserByExecl(TrainingExeclVo trainingExeclVo) {
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        String trainingCount = messageSource.getMessage("training.shift.training.count", null, locale);
        String studyStatus = messageSource.getMessage("training.course.analysis.study.status", null, locale);
        String statusUn = messageSource.getMessage("training.course.status.un", null, locale);
        String statusEnd = messageSource.getMessage("training.course.status.end", null, locale);
        // The name is built without an extension. It joins the count label, then excelShowName
        // directly followed by the detail label, then a yyyyMMdd_HHmmss timestamp. The whole
        // string passes through ExcelUtil.getFileName before .xlsx is added.
        String fileName = MessageFormat.format("{0}_{1}{2}_{3}",trainingCount ,trainingExeclVo.getExcelShowName(), messageSource.getMessage("training.learn.detail.name", null, locale), DateUtils.format(new Date(), "yyyyMMdd_HHmmss"));
        fileName = ExcelUtil.getFileName(fileName) + ".xlsx";
        List<ExportTaskPojo> taskList = new ArrayList<>();
        // Type code 3; the request JSON is stored as the task's parameters.
        ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName, JSON.toJSONString(trainingExeclVo), 3);
        /*创建线程任务*/
        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                List<TrainingExeclVo> list = trainingApi.selectTrainingByUser(trainingExeclVo);
                XSSFWorkbook wb = new XSSFWorkbook();
                XSSFSheet sheet = wb.createSheet(trainingCount);
                CellStyle titleSty = wb.createCellStyle();
                XSSFFont font = wb.createFont();
                font.setFontHeightInPoints((short)16);
                titleSty.setFont(font);
                XSSFRow row = sheet.createRow(0);
                row.createCell(0).setCellValue(messageSource.getMessage("training.learn.join.training.name", null, locale));
                row.createCell(1).setCellValue(messageSource.getMessage("training.user.fraction.createTime", null, locale));
                row.createCell(2).setCellValue(messageSource.getMessage("training.course.analysis.starttime", null, locale));
                row.createCell(3).setCellValue(messageSource.getMessage("training.course.analysis.endtime", null, locale));
                row.createCell(4).setCellValue(messageSource.getMessage("training.paper.last.study", null, locale));
                row.createCell(5).setCellValue(messageSource.getMessage("training.shift.study.time", null, locale));
                row.createCell(6).setCellValue(studyStatus);
                // A short format without the year, created per run of the job for the same
                // thread-safety reason as in the detail export.
                SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm");
                for(int i = 0 ; i < list.size(); i++){
                    row = sheet.createRow(i+1);
                    TrainingExeclVo vo = list.get(i);
                    row.createCell(0).setCellValue(vo.getTitle());
                    // Spring's isEmpty works here as a null check on the Date, so a missing date
                    // gives an empty cell text.
                    row.createCell(1).setCellValue(org.springframework.util.StringUtils.isEmpty(vo.getStartTime()) ? "" : format.format(vo.getStartTime()));
                    row.createCell(2).setCellValue(org.springframework.util.StringUtils.isEmpty(vo.getStartDate()) ? "" : format.format(vo.getStartDate()));
                    row.createCell(3).setCellValue(org.springframework.util.StringUtils.isEmpty(vo.getEndDate()) ? "" : format.format(vo.getEndDate()));
                    row.createCell(4).setCellValue(org.springframework.util.StringUtils.isEmpty(vo.getLastDate()) ? "" : format.format(vo.getLastDate()));
                    row.createCell(5).setCellValue(vo.getStudyTimeStr());
                    String statusName = "";
                    // The status getter is null-checked before the == comparisons unbox it. Values
                    // other than 0, 1 or 2 leave the status text empty.
                    if(!org.springframework.util.StringUtils.isEmpty(vo.getTrainingStatus())){
                        if(vo.getTrainingStatus() == 0){
                            statusName = statusUn;
                        }
                        else if(vo.getTrainingStatus() == 1){
                            // The in-progress label is looked up for each row that needs it. It
                            // resolves to the same text every time.
                            statusName = messageSource.getMessage("training.course.status.ing", null, locale);
                        }
                        else if(vo.getTrainingStatus() == 2){
                            statusName = statusEnd;
                        }
                    }
                    // Status and rate share one cell. Status 1 with rate 40 gives the in-progress
                    // label, a space and "40%". A missing or unknown status leaves a leading space
                    // before the rate.
                    row.createCell(6).setCellValue(statusName + " " + vo.getStudyRate() + "%");
                }
                    DownloadUtils.successExportTask(wb, exportTaskPojo);
                }catch (Exception e){
                    e.printStackTrace();
                    DownloadUtils.errorExportTask(exportTaskPojo);
                }
            }
        });
        taskList.add(exportTaskPojo);
        return JsonResult.success(taskList);
    }

    /**
     * Department summary export with eight fixed columns: department name, participant, studying
     * and finished counts, both rates with a percent sign, total study time and per-person study
     * time. Rows come from selectExeclVoByDep and are written in the order returned.
     */
    @Override
    public String selectExeclVoByDepByExecl(TrainingExeclVo trainingExeclVo) {
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        String department = messageSource.getMessage("training.learn.department", null, locale);
        String trainingCount = messageSource.getMessage("training.shift.training.count", null, locale);
        String dep = messageSource.getMessage("training.shift.department", null, locale);
        // The name joins the count label, the department label and a yyyyMMdd_HHmmss timestamp;
        // type code 4 follows below.
        String fileName = MessageFormat.format("{0}_{1}_{2}.xlsx", trainingCount, dep, DateUtils.format(new Date(), "yyyyMMdd_HHmmss"));
        List<ExportTaskPojo> taskList = new ArrayList<>();
        ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName, JSON.toJSONString(trainingExeclVo), 4);
        /*创建线程任务*/
        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                List<TrainingExeclVo> list = trainingApi.selectExeclVoByDep(trainingExeclVo);
                XSSFWorkbook wb = new XSSFWorkbook();
                XSSFSheet sheet = wb.createSheet(trainingCount);
                CellStyle titleSty = wb.createCellStyle();
                XSSFFont font = wb.createFont();
                font.setFontHeightInPoints((short)16);
                titleSty.setFont(font);
                XSSFRow row = sheet.createRow(0);
                row.createCell(0).setCellValue(department);
                row.createCell(1).setCellValue(messageSource.getMessage("training.learn.join.people.count", null, locale));
                row.createCell(2).setCellValue(messageSource.getMessage("training.shift.study.count", null, locale));
                row.createCell(3).setCellValue(messageSource.getMessage("training.learn.end.people.count", null, locale));
                row.createCell(4).setCellValue(messageSource.getMessage("training.shift.study.rate", null, locale));
                row.createCell(5).setCellValue(messageSource.getMessage("training.learn.end.rate", null, locale));
                row.createCell(6).setCellValue(messageSource.getMessage("training.shift.study.time", null, locale));
                row.createCell(7).setCellValue(messageSource.getMessage("training.learn.person.average.time", null, locale));
                for(int i = 0 ; i < list.size(); i++){
                    row = sheet.createRow(i+1);
                    TrainingExeclVo vo = list.get(i);
                    // getShowName is written under the department header, and each row's counts
                    // follow in columns 1 to 3.
                    row.createCell(0).setCellValue(vo.getShowName());
                    row.createCell(1).setCellValue(vo.getShowNum());
                    row.createCell(2).setCellValue(vo.getStudyNum());
                    row.createCell(3).setCellValue(vo.getFinishNum());
                    // Both rates become text with a percent sign, for example 50 becomes "50%".
                    // Study time and per-person time are written as the preformatted strings in
                    // the row.
                    row.createCell(4).setCellValue(vo.getStudyRate() + "%");
                    row.createCell(5).setCellValue(vo.getFinishRate() + "%");
                    row.createCell(6).setCellValue(vo.getStudyTimeStr());
                    row.createCell(7).setCellValue(vo.getPerStudyTimeStr());
                }
                    DownloadUtils.successExportTask(wb, exportTaskPojo);
                }catch (Exception e){
                    e.printStackTrace();
                    DownloadUtils.errorExportTask(exportTaskPojo);
                }
            }
        });
        taskList.add(exportTaskPojo);
        return JsonResult.success(taskList);
    }

    /**
     * Role summary export with the same eight columns and value mapping as the department summary,
     * but with the role label in column 0 and rows from selectExeclVoByRole. Type code 5 marks its
     * task.
     */
    @Override
    public String selectExeclVoByRoleByExecl(TrainingExeclVo trainingExeclVo) {
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        // The shift role label is used only in the file name; the separate analysis role label
        // heads column 0.
        String rolesName = messageSource.getMessage("training.shift.role", null, locale);
        String trainingCount = messageSource.getMessage("training.shift.training.count", null, locale);
        String role = messageSource.getMessage("training.course.analysis.role", null, locale);
        String fileName = MessageFormat.format("{0}_{1}_{2}.xlsx", trainingCount, rolesName, DateUtils.format(new Date(), "yyyyMMdd_HHmmss"));
        List<ExportTaskPojo> taskList = new ArrayList<>();
        ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName, JSON.toJSONString(trainingExeclVo), 5);
        /*创建线程任务*/
        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                List<TrainingExeclVo> list = trainingApi.selectExeclVoByRole(trainingExeclVo);
                XSSFWorkbook wb = new XSSFWorkbook();
                XSSFSheet sheet = wb.createSheet(fileName);
                CellStyle titleSty = wb.createCellStyle();
                XSSFFont font = wb.createFont();
                font.setFontHeightInPoints((short)16);
                titleSty.setFont(font);
                XSSFRow row = sheet.createRow(0);
                row.createCell(0).setCellValue(role);
                row.createCell(1).setCellValue(messageSource.getMessage("training.learn.join.people.count", null, locale));
                row.createCell(2).setCellValue(messageSource.getMessage("training.shift.study.count", null, locale));
                row.createCell(3).setCellValue(messageSource.getMessage("training.learn.end.people.count", null, locale));
                row.createCell(4).setCellValue(messageSource.getMessage("training.shift.study.rate", null, locale));
                row.createCell(5).setCellValue(messageSource.getMessage("training.learn.end.rate", null, locale));
                row.createCell(6).setCellValue(messageSource.getMessage("training.shift.study.time", null, locale));
                row.createCell(7).setCellValue(messageSource.getMessage("training.learn.person.average.time", null, locale));
                for(int i = 0 ; i < list.size(); i++){
                    row = sheet.createRow(i+1);
                    TrainingExeclVo vo = list.get(i);
                    row.createCell(0).setCellValue(vo.getShowName());
                    row.createCell(1).setCellValue(vo.getShowNum());
                    row.createCell(2).setCellValue(vo.getStudyNum());
                    row.createCell(3).setCellValue(vo.getFinishNum());
                    row.createCell(4).setCellValue(vo.getStudyRate() + "%");
                    row.createCell(5).setCellValue(vo.getFinishRate() + "%");
                    row.createCell(6).setCellValue(vo.getStudyTimeStr());
                    row.createCell(7).setCellValue(vo.getPerStudyTimeStr());
                }
                    DownloadUtils.successExportTask(wb, exportTaskPojo);
                }catch (Exception e){
                    e.printStackTrace();
                    DownloadUtils.errorExportTask(exportTaskPojo);
                }
            }
        });
        taskList.add(exportTaskPojo);
        return JsonResult.success(taskList);
    }

    /**
     * Per-training summary export with eleven fixed columns: name, creation time, material count,
     * finish times, three people counts, two rates, total study time and per-person study time.
     * Rows come from selectExeclVoByTrain, and type code 6 marks the task.
     */
    @Override
    public String selectExeclVoByTrainByExecl(TrainingExeclVo trainingExeclVo) {
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        String trainingsName = messageSource.getMessage("training.shift.training", null, locale);
        String trainingCount = messageSource.getMessage("training.shift.training.count", null, locale);
        String fileName = MessageFormat.format("{0}_{1}_{2}.xlsx", trainingCount, trainingsName, DateUtils.format(new Date(), "yyyyMMdd_HHmmss"));
        List<ExportTaskPojo> taskList = new ArrayList<>();
        ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName, JSON.toJSONString(trainingExeclVo), 6);
        /*创建线程任务*/
        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                List<TrainingExeclVo> list = trainingApi.selectExeclVoByTrain(trainingExeclVo);
                XSSFWorkbook wb = new XSSFWorkbook();
                XSSFSheet sheet = wb.createSheet(fileName);
                CellStyle titleSty = wb.createCellStyle();
                XSSFFont font = wb.createFont();
                font.setFontHeightInPoints((short)16);
                titleSty.setFont(font);
                XSSFRow row = sheet.createRow(0);
                row.createCell(0).setCellValue(messageSource.getMessage("training.job.train.name", null, locale));
                row.createCell(1).setCellValue(messageSource.getMessage("training.user.fraction.createTime", null, locale));
                row.createCell(2).setCellValue(messageSource.getMessage("training.shift.attach.count", null, locale));
                row.createCell(3).setCellValue(messageSource.getMessage("training.shift.training.time", null, locale));
                row.createCell(4).setCellValue(messageSource.getMessage("training.learn.join.people.count", null, locale));
                row.createCell(5).setCellValue(messageSource.getMessage("training.shift.study.count", null, locale));
                row.createCell(6).setCellValue(messageSource.getMessage("training.learn.end.people.count", null, locale));
                row.createCell(7).setCellValue(messageSource.getMessage("training.shift.study.rate", null, locale));
                row.createCell(8).setCellValue(messageSource.getMessage("training.learn.end.rate", null, locale));
                row.createCell(9).setCellValue(messageSource.getMessage("training.shift.study.time", null, locale));
                row.createCell(10).setCellValue(messageSource.getMessage("training.learn.person.average.time", null, locale));
                // The creation time keeps the year here, unlike the MM/dd HH:mm format of the
                // per-user training list.
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                for(int i = 0 ; i < list.size(); i++){
                    row = sheet.createRow(i+1);
                    TrainingExeclVo vo = list.get(i);
                    row.createCell(0).setCellValue(vo.getShowName());
                    // A null start time becomes an empty cell text; any other value is formatted
                    // with the year.
                    row.createCell(1).setCellValue(!org.springframework.util.StringUtils.isEmpty(vo.getStartTime()) ? format.format(vo.getStartTime()) : "");
                    // Material count and finish times are written as returned, with no conversion.
                    row.createCell(2).setCellValue(vo.getMaterialNum());
                    row.createCell(3).setCellValue(vo.getFinishTimes());
                    row.createCell(4).setCellValue(vo.getShowNum());
                    row.createCell(5).setCellValue(vo.getStudyNum());
                    row.createCell(6).setCellValue(vo.getFinishNum());
                    row.createCell(7).setCellValue(vo.getStudyRate() + "%");
                    row.createCell(8).setCellValue(vo.getFinishRate() + "%");
                    row.createCell(9).setCellValue(vo.getStudyTimeStr());
                    row.createCell(10).setCellValue(vo.getPerStudyTimeStr());
                }
                    DownloadUtils.successExportTask(wb, exportTaskPojo);
                }catch (Exception e){
                    e.printStackTrace();
                    DownloadUtils.errorExportTask(exportTaskPojo);
                }
            }
        });
        taskList.add(exportTaskPojo);
        return JsonResult.success(taskList);
    }

    /**
     * Student summary export over the rows of selectMainByStudentByExecl. Flags 1–13 match the
     * other per-user exports. Flags 15–20 each add a pair of columns (a count and its finished or
     * passed count), and flags 14, 21 and 22 add one column each. With every flag on, the sheet
     * has 1 + 13 + 1 + 12 + 2 = 29 columns. Flags are read up to index 22.
     */
    @Override
    public String selectMainByStudentByExecl(TrainingExeclVo trainingExeclVo) {
        String [] str = trainingExeclVo.getExcelStr().split(",");
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        // These two labels surround or precede the dates in the file name, depending on whether
        // the request carries a date range.
        String zName = messageSource.getMessage("training.paper.expire.to", null, locale);
        String jzName = messageSource.getMessage("training.paper.time.end.to", null, locale);
        String name = "";
        // yyyyMMdd day format for the file name, used on the calling thread only.
        SimpleDateFormat formats = new SimpleDateFormat("yyyyMMdd");
        // With both request dates set, the name is the start date, the training.paper.expire.to
        // label, then the end date. Otherwise it is the training.paper.time.end.to label followed
        // by today's date.
        if(!org.springframework.util.StringUtils.isEmpty(trainingExeclVo.getStartDate()) && !org.springframework.util.StringUtils.isEmpty(trainingExeclVo.getEndDate())){
            name = formats.format(trainingExeclVo.getStartDate()) + zName + formats.format(trainingExeclVo.getEndDate());
        }
        else{
            name = jzName + formats.format(new Date());
        }
        // The name carries no time of day, so two such exports for the same dates in one locale
        // get the same file name.
        String fileName = MessageFormat.format("{0}_{1}.xlsx", name, messageSource.getMessage("training.learn.student.count", null, locale));
        List<ExportTaskPojo> taskList = new ArrayList<>();
        // Type code 7; the request JSON is stored as the task's parameters.
        ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName, JSON.toJSONString(trainingExeclVo), 7);
        /*创建线程任务*/
        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                // No comma-joined id string is built here, because roles come from UserUtilService
                // with the id list itself.
                List<TrainingExeclVo> list = trainingApi.selectMainByStudentByExecl(trainingExeclVo);
                List<Integer> userIdList = new ArrayList<>();
                if (!CollectionUtils.isEmpty(list)) {
                    userIdList = list.stream().map(TrainingExeclVo::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                }
                
                XSSFWorkbook wb = new XSSFWorkbook();
                XSSFSheet sheet = wb.createSheet(fileName);
                CellStyle titleSty = wb.createCellStyle();
                // The style gets the text format "@" and becomes column 0's default style.
                // setWrapText is applied afterwards to the same style object, so the wrap also
                // reaches column 0 and the department cells that reuse this style.
                XSSFDataFormat dataFormat = wb.createDataFormat();
                titleSty.setDataFormat(dataFormat.getFormat("@"));
                sheet.setDefaultColumnStyle(0, titleSty);
                titleSty.setWrapText(true);
                XSSFRow row = sheet.createRow(0);
                row.createCell(0).setCellValue("id");
                // Column widths count in 1/256 of a character, so 3000 is about 11.7 characters
                // for the id column.
                sheet.setColumnWidth(0, 3000);
                int currentNum = 0;
                if(!(StringUtils.isEmpty(str[1]))){
                    if(str[1].equals("1")){
                        String accountNumber = messageSource.getMessage("training.job.account.number", null, locale);
                        currentNum++;
                        row.createCell(currentNum).setCellValue(accountNumber);
                    }
                }
                if(!(StringUtils.isEmpty(str[2]))){
                    if(str[2].equals("1")){
                        currentNum++;
                        row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.trainee.name", null, locale));
                    }
                }
                if(!(StringUtils.isEmpty(str[3]))){
                    if(str[3].equals("1")){
                        String employeeNumber = messageSource.getMessage("training.user.details.employeeNumber", null, locale);
                        currentNum++;
                        row.createCell(currentNum).setCellValue(employeeNumber);
                    }
                }
                Map<Integer, List<RolePojo>> roleMap = new HashMap<>();
                /*角色*/
                if(!org.springframework.util.StringUtils.isEmpty(str[4]) && str[4].equals("1")){
                    String role = messageSource.getMessage("training.course.analysis.role", null, locale);
                    currentNum++;
                    row.createCell(currentNum).setCellValue(role);
                    // Roles come from selectRolesByUsers with the id list, not from the RoleApi
                    // call used by the other per-user exports. The call is skipped for an empty
                    // list.
                    if(!CollectionUtils.isEmpty(userIdList)){
                        roleMap = userUtilService.selectRolesByUsers(userIdList, trainingExeclVo.getUser().getGroupId());
                    }
                }
                Map<Integer, UserDutiesMo> dutiesMap = new HashMap<>();
                if(!org.springframework.util.StringUtils.isEmpty(str[5]) && str[5].equals("1")){
                    String post = messageSource.getMessage("training.job.post.name", null, locale);
                    currentNum++;
                    row.createCell(currentNum).setCellValue(post);
                    // The duty and superior lookups are guarded by a non-empty id list in this
                    // export. The department lookup below is still called regardless of the list.
                    if(!CollectionUtils.isEmpty(userIdList)){
                        dutiesMap = userUtilService.selectDutiesMap(userIdList, trainingExeclVo.getUser().getGroupId());
                    }
                }
                /*上级*/
                Map<Integer, String> parentMap = new HashMap<>();
                if(!org.springframework.util.StringUtils.isEmpty(str[6]) && str[6].equals("1")){
                    String leader = messageSource.getMessage("training.course.analysis.superior", null, locale);
                    currentNum++;
                    row.createCell(currentNum).setCellValue(leader);
                    if(!CollectionUtils.isEmpty(userIdList)){
                        parentMap = userUtilService.selectParentMap(userIdList, trainingExeclVo.getUser().getGroupId());
                    }
                }
                /*部门*/
                Map<Integer, List<String>> organizeMap = new HashMap<>();
                if(!org.springframework.util.StringUtils.isEmpty(str[7]) && str[7].equals("1")){
                    String department = messageSource.getMessage("training.learn.department", null, locale);
                    currentNum++;
                    row.createCell(currentNum).setCellValue(department);
                    organizeMap = userUtilService.selectOrganizeMap(userIdList, trainingExeclVo.getUser().getGroupId());
                }
                Map<Integer, List<String>> organMap1 = new HashMap<>();
                if(!org.springframework.util.StringUtils.isEmpty(str[8]) && str[8].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.first.organize", null, locale));
                    if(!CollectionUtils.isEmpty(userIdList)){
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(trainingExeclVo.getUser().getGroupId());
                        mo.setLevelList(Collections.singletonList(1));
                        mo.setUserIdList(userIdList);
                        mo.setShowDepartment(false);
                        com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if(base != null){
                            organMap1 = base.getData();
                        }
                    }
                }
                Map<Integer, List<String>> organMap2 = new HashMap<>();
                if(!org.springframework.util.StringUtils.isEmpty(str[9]) && str[9].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.second.organize", null, locale));
                    if(!CollectionUtils.isEmpty(userIdList)){
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(trainingExeclVo.getUser().getGroupId());
                        mo.setLevelList(Collections.singletonList(2));
                        mo.setUserIdList(userIdList);
                        mo.setShowDepartment(false);
                        com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if(base != null){
                            organMap2 = base.getData();
                        }
                    }
                }
                Map<Integer, List<String>> organMap3 = new HashMap<>();
                if(!org.springframework.util.StringUtils.isEmpty(str[10]) && str[10].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.third.organize", null, locale));
                    if(!CollectionUtils.isEmpty(userIdList)){
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(trainingExeclVo.getUser().getGroupId());
                        mo.setLevelList(Collections.singletonList(3));
                        mo.setUserIdList(userIdList);
                        mo.setShowDepartment(false);
                        com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if(base != null){
                            organMap3 = base.getData();
                        }
                    }
                }
                Map<Integer, List<String>> organMap4 = new HashMap<>();
                if(!org.springframework.util.StringUtils.isEmpty(str[11]) && str[11].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.fourth.organize", null, locale));
                    if(!CollectionUtils.isEmpty(userIdList)){
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(trainingExeclVo.getUser().getGroupId());
                        mo.setLevelList(Collections.singletonList(4));
                        mo.setUserIdList(userIdList);
                        mo.setShowDepartment(false);
                        com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if(base != null){
                            organMap4 = base.getData();
                        }
                    }
                }
                Map<Integer, List<String>> organMap5 = new HashMap<>();
                if(!org.springframework.util.StringUtils.isEmpty(str[12]) && str[12].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.fifth.organize", null, locale));
                    if(!CollectionUtils.isEmpty(userIdList)){
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(trainingExeclVo.getUser().getGroupId());
                        mo.setLevelList(Collections.singletonList(5));
                        mo.setUserIdList(userIdList);
                        mo.setShowDepartment(false);
                        com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if(base != null){
                            organMap5 = base.getData();
                        }
                    }
                }
                /*机构*/
                Map<Integer, List<String>> shopMap = new HashMap<>();
                if(!org.springframework.util.StringUtils.isEmpty(str[13]) && str[13].equals("1")){
                    String shopNames = messageSource.getMessage("training.course.analysis.dep", null, locale);
                    currentNum++;
                    row.createCell(currentNum).setCellValue(shopNames);
                    if(!CollectionUtils.isEmpty(userIdList)){
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(trainingExeclVo.getUser().getGroupId());
                        mo.setUserIdList(userIdList);
                        mo.setShowDepartment(true);
                        com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if(base != null){
                            shopMap = base.getData();
                        }
                    }
                }
                if(!org.springframework.util.StringUtils.isEmpty(str[14]) && str[14].equals("1")){
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.study.time", null, locale));
                }
                if(!org.springframework.util.StringUtils.isEmpty(str[15]) && str[15].equals("1")){
                    // One flag adds two adjacent header cells, so currentNum advances twice. The
                    // row loop writes the matching pair of values, keeping the columns aligned.
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.learn.study.training.count", null, locale));
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.learn.training.counts", null, locale));
                }
                if(!org.springframework.util.StringUtils.isEmpty(str[16]) && str[16].equals("1")){
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.learn.join.paper.count", null, locale));
                    String passCount = messageSource.getMessage("training.shift.paper.pass.count", null, locale);
                    currentNum++;
                    row.createCell(currentNum).setCellValue(passCount);
                }
                if(!org.springframework.util.StringUtils.isEmpty(str[17]) && str[17].equals("1")){
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.learn.join.course.count", null, locale));
                    String passCount = messageSource.getMessage("training.shift.course.pass.count", null, locale);
                    currentNum++;
                    row.createCell(currentNum).setCellValue(passCount);
                }
                if(!org.springframework.util.StringUtils.isEmpty(str[18]) && str[18].equals("1")){
                    String operateCount = messageSource.getMessage("training.operate.num", null, locale);
                    currentNum++;
                    row.createCell(currentNum).setCellValue(operateCount);
                    String operateFinishCount = messageSource.getMessage("training.operate.finish.num", null, locale);
                    currentNum++;
                    row.createCell(currentNum).setCellValue(operateFinishCount);
                }
                if(!org.springframework.util.StringUtils.isEmpty(str[19]) && str[19].equals("1")){
                    String planCount = messageSource.getMessage("training.plan.num", null, locale);
                    currentNum++;
                    row.createCell(currentNum).setCellValue(planCount);
                    String planFinishCount = messageSource.getMessage("training.plan.finish.num", null, locale);
                    currentNum++;
                    row.createCell(currentNum).setCellValue(planFinishCount);
                }
                if(!org.springframework.util.StringUtils.isEmpty(str[20]) && str[20].equals("1")){
                    String learnShiftCount = messageSource.getMessage("training.learn.shift.num", null, locale);
                    currentNum++;
                    row.createCell(currentNum).setCellValue(learnShiftCount);
                    String learnShiftFinishCount = messageSource.getMessage("training.learn.shift.finish.num", null, locale);
                    currentNum++;
                    row.createCell(currentNum).setCellValue(learnShiftFinishCount);
                }
                if(!org.springframework.util.StringUtils.isEmpty(str[21]) && str[21].equals("1")){
                    String jobCertificationCount = messageSource.getMessage("training.job.certification", null, locale);
                    currentNum++;
                    row.createCell(currentNum).setCellValue(jobCertificationCount);
                }
                if(!org.springframework.util.StringUtils.isEmpty(str[22]) && str[22].equals("1")){
                    String certificateCount = messageSource.getMessage("training.shift.certificate.count", null, locale);
                    currentNum++;
                    row.createCell(currentNum).setCellValue(certificateCount);
                }
                // With an empty or null list only the header row is written, and the loop never
                // runs.
                if(!CollectionUtils.isEmpty(list)){
                    for(int i = 0 ; i < list.size(); i ++){
                        currentNum = 0;
                        row = sheet.createRow(i+1);
                        TrainingExeclVo vo = list.get(i);
                        row.createCell(0).setCellValue(vo.getUserId());
                        if(!(org.springframework.util.StringUtils.isEmpty(str[1]))){
                            if(str[1].equals("1")){
                                currentNum++;
                                row.createCell(currentNum).setCellValue(vo.getUserName());
                            }
                        }
                        if(!(org.springframework.util.StringUtils.isEmpty(str[2]))){
                            if(str[2].equals("1")){
                                currentNum++;
                                row.createCell(currentNum).setCellValue(vo.getShowName());
                            }
                        }
                        if(!(org.springframework.util.StringUtils.isEmpty(str[3]))){
                            if(str[3].equals("1")){
                                currentNum++;
                                row.createCell(currentNum).setCellValue(vo.getEmployeeNumber());
                            }
                        }
                        /*角色*/
                        if(!org.springframework.util.StringUtils.isEmpty(str[4]) && str[4].equals("1")){
                            String roleName = "";
                            if(!org.springframework.util.StringUtils.isEmpty(roleMap)){
                                List<RolePojo> pojoList = roleMap.get(vo.getUserId());
                                if(!CollectionUtils.isEmpty(pojoList)){
                                    List<String> listStr = pojoList.stream().map(RolePojo::getRoleName).filter(Objects::nonNull).collect(Collectors.toList());
                                    roleName = StringUtils.join(listStr, ";\n");
                                }
                            }
                            currentNum++;
                            row.createCell(currentNum).setCellValue(roleName);
                        }
                        if(!org.springframework.util.StringUtils.isEmpty(str[5]) && str[5].equals("1")){
                            // currentNum advances even when no duty is known, so that cell is left
                            // absent instead of shifting later columns left. The other exports
                            // write an empty string in this case.
                            currentNum++;
                            if(!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(vo.getUserId()) != null){
                                row.createCell(currentNum).setCellValue(dutiesMap.get(vo.getUserId()).getDutieName());
                            }
                        }
                        /*上级*/
                        if(!org.springframework.util.StringUtils.isEmpty(str[6]) && str[6].equals("1")){
                            String parentName = "";
                            if(!org.springframework.util.StringUtils.isEmpty(parentMap)){
                                parentName = parentMap.get(vo.getUserId());
                            }
                            currentNum++;
                            row.createCell(currentNum).setCellValue(parentName);
                        }
                        /*部门*/
                        if(!org.springframework.util.StringUtils.isEmpty(str[7]) && str[7].equals("1")){
                            String departName = "";
                            List<String> nameList = organizeMap.get(vo.getUserId());
                            if(!CollectionUtils.isEmpty(nameList)){
                                departName = String.join(";\n",nameList);
                            }
                            currentNum++;
                            Cell cell = row.createCell(currentNum);
                            cell.setCellValue(departName);
                            cell.setCellStyle(titleSty);
                        }
                        /*1级机构*/
                        if(!org.springframework.util.StringUtils.isEmpty(str[8]) && str[8].equals("1")) {
                            String organName1 = "";
                            if(!org.springframework.util.StringUtils.isEmpty(organMap1)){
                                List<String> pojoList = organMap1.get(vo.getUserId());
                                if(!CollectionUtils.isEmpty(pojoList)){
                                    pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                    organName1 = StringUtils.join(pojoList, ",");
                                }
                            }
                            currentNum++;
                            row.createCell(currentNum).setCellValue(organName1);
                        }
                        /*2级机构*/
                        if(!org.springframework.util.StringUtils.isEmpty(str[9]) && str[9].equals("1")) {
                            String organName2 = "";
                            if(!org.springframework.util.StringUtils.isEmpty(organMap2)){
                                List<String> pojoList = organMap2.get(vo.getUserId());
                                if(!CollectionUtils.isEmpty(pojoList)){
                                    pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                    organName2 = StringUtils.join(pojoList, ",");
                                }
                            }
                            currentNum++;
                            row.createCell(currentNum).setCellValue(organName2);
                        }
                        /*3级机构*/
                        if(!org.springframework.util.StringUtils.isEmpty(str[10]) && str[10].equals("1")) {
                            String organName3 = "";
                            if(!org.springframework.util.StringUtils.isEmpty(organMap3)){
                                List<String> pojoList = organMap3.get(vo.getUserId());
                                if(!CollectionUtils.isEmpty(pojoList)){
                                    pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                    organName3 = StringUtils.join(pojoList, ",");
                                }
                            }
                            currentNum++;
                            row.createCell(currentNum).setCellValue(organName3);
                        }
                        /*4级机构*/
                        if(!org.springframework.util.StringUtils.isEmpty(str[11]) && str[11].equals("1")) {
                            String organName4 = "";
                            if(!org.springframework.util.StringUtils.isEmpty(organMap4)){
                                List<String> pojoList = organMap4.get(vo.getUserId());
                                if(!CollectionUtils.isEmpty(pojoList)){
                                    pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                    organName4 = StringUtils.join(pojoList, ",");
                                }
                            }
                            currentNum++;
                            row.createCell(currentNum).setCellValue(organName4);
                        }
                        /*5级机构*/
                        if(!org.springframework.util.StringUtils.isEmpty(str[12]) && str[12].equals("1")) {
                            String organName5 = "";
                            if(!org.springframework.util.StringUtils.isEmpty(organMap5)){
                                List<String> pojoList = organMap5.get(vo.getUserId());
                                if(!CollectionUtils.isEmpty(pojoList)){
                                    pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                    organName5 = StringUtils.join(pojoList, ",");
                                }
                            }
                            currentNum++;
                            row.createCell(currentNum).setCellValue(organName5);
                        }
                        /*机构*/
                        if(!org.springframework.util.StringUtils.isEmpty(str[13]) && str[13].equals("1")) {
                            String shopName = "";
                            if(!org.springframework.util.StringUtils.isEmpty(shopMap)){
                                List<String> pojoList = shopMap.get(vo.getUserId());
                                if(!CollectionUtils.isEmpty(pojoList)){
                                    pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                    shopName = StringUtils.join(pojoList, ",");
                                }
                            }
                            currentNum++;
                            row.createCell(currentNum).setCellValue(shopName);
                        }
                        if(!org.springframework.util.StringUtils.isEmpty(str[14]) && str[14].equals("1")){
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getStudyTimeStr());
                        }
                        if(!org.springframework.util.StringUtils.isEmpty(str[15]) && str[15].equals("1")){
                            currentNum++;
                            // The two values of each pair are written in the same order as the
                            // pair's headers: the count first, then the finished or passed count.
                            row.createCell(currentNum).setCellValue(vo.getTrainNum());
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getTrainFinishNum());
                        }
                        if(!org.springframework.util.StringUtils.isEmpty(str[16]) && str[16].equals("1")){
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getPaperNum());
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getPaperFinishNum());
                        }
                        if(!org.springframework.util.StringUtils.isEmpty(str[17]) && str[17].equals("1")){
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getProjectNum());
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getProjectFinishNum());
                        }
                        if(!org.springframework.util.StringUtils.isEmpty(str[18]) && str[18].equals("1")){
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getTrainingUserOperateNum());
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getTrainingUserOperateFinishNum());
                        }
                        if(!org.springframework.util.StringUtils.isEmpty(str[19]) && str[19].equals("1")){
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getTrainingPlanNum());
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getTrainingPlanFinishNum());
                        }
                        if(!org.springframework.util.StringUtils.isEmpty(str[20]) && str[20].equals("1")){
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getLearnShiftNum());
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getLearnShiftFinishNum());
                        }
                        if(!org.springframework.util.StringUtils.isEmpty(str[21]) && str[21].equals("1")){
                            currentNum++;
                            // Flags 21 and 22 each write one value, for job certification and for
                            // certificates, taken directly from the row.
                            row.createCell(currentNum).setCellValue(vo.getJobInCertificating());
                        }
                        if(!org.springframework.util.StringUtils.isEmpty(str[22]) && str[22].equals("1")){
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getCertificateNum());
                        }
                        sheet.autoSizeColumn(i+1);
                    }
                }
                    DownloadUtils.successExportTask(wb, exportTaskPojo);
                }catch (Exception e){
                    e.printStackTrace();
                    DownloadUtils.errorExportTask(exportTaskPojo);
                }
                }
            });
        taskList.add(exportTaskPojo);
        return JsonResult.success(taskList);
    }

    /**
     * Per-department training detail export. Flags 1–13 behave as in the other per-user exports,
     * and 14–17 select title, start date, end date and study time. Flags 18–20 both choose which
     * training statuses the query returns (2, 1 and 0) and switch on one combined status column.
     * Rows are split over sheets of at most 50000 data rows each.
     */
    @Override
    public String selectTrainingByDepByExecl(TrainingExeclVo trainingExeclVo) {
        String [] str = trainingExeclVo.getExcelStr().split(",");
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        String trainingCount = messageSource.getMessage("training.shift.training.count", null, locale);
        String detail = messageSource.getMessage("training.shift.detail", null, locale);
        // The show name goes through ExcelUtil.getFileName once. The result is used in both the
        // file name and the sheet-name base.
        String excelShowName = ExcelUtil.getFileName(trainingExeclVo.getExcelShowName());
        // Only the date, yyyyMMdd, appears in this file name, with no time of day.
        String fileName = MessageFormat.format("{0}_{1}_{2}_{3}.xlsx", trainingCount, excelShowName, messageSource.getMessage("training.learn.detail.name", null, locale), DateUtils.format(new Date(), "yyyyMMdd"));
        // fileShortName is the base for the sheet names; _1, _2 and so on are appended per page.
        String fileShortName = excelShowName + detail + "_" + DateUtils.format(new Date(), "yyyyMMdd");
        List<ExportTaskPojo> taskList = new ArrayList<>();
        // Type code 19. The JSON is taken now, before the job sets trainingStatusList on the same
        // object, so the stored parameters keep whatever status list the caller sent.
        ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName, JSON.toJSONString(trainingExeclVo), 19);
        /*创建线程任务*/
        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                List<Integer> trainingStatusList = new ArrayList<>();
                // Flags 18 to 20 are length-guarded because split drops trailing empty fields. A
                // flag string whose last non-empty field is index 18 splits into 19 elements, so
                // flags 19 and 20 count as off. Flag 18 requests status 2, flag 19 status 1, and
                // flag 20 status 0.
                if(str.length > 18 && !org.springframework.util.StringUtils.isEmpty(str[18]) && str[18].equals("1")){
                    trainingStatusList.add(2);
                }
                if(str.length > 19 && !org.springframework.util.StringUtils.isEmpty(str[19]) && str[19].equals("1")){
                    trainingStatusList.add(1);
                }
                if(str.length > 20 && !org.springframework.util.StringUtils.isEmpty(str[20]) && str[20].equals("1")){
                    trainingStatusList.add(0);
                }
                // The status list is written onto the captured request object before the query, so
                // selectTrainingByDepExcel sees it. When none of the three flags is on, an empty
                // list is set.
                trainingExeclVo.setTrainingStatusList(trainingStatusList);
                List<TrainingExeclVo> list = trainingApi.selectTrainingByDepExcel(trainingExeclVo);
                List<Integer> userIdList = new ArrayList<>();
                String userStr = "";
                if (!CollectionUtils.isEmpty(list)) {
                    userIdList = list.stream().map(TrainingExeclVo::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(userIdList)) {
                        userStr = StringUtils.join(userIdList, ",");
                    }
                }
                // These labels are resolved on the pool thread using the captured locale.
                String accountNumber = messageSource.getMessage("training.job.account.number", null, locale);
                String statusUn = messageSource.getMessage("training.course.status.un", null, locale);
                String statusEnd = messageSource.getMessage("training.course.status.end", null, locale);
                Map<Integer, List<RolePojo>> roleMap = new HashMap<>();
                /*角色*/
                if(!org.springframework.util.StringUtils.isEmpty(str[4]) && str[4].equals("1") && !org.springframework.util.StringUtils.isEmpty(userStr)){
                    Map<String, Object> parameter = new HashMap<>();
                    parameter.put("userIds", userStr);
                    parameter.put("groupId", trainingExeclVo.getUser().getGroupId());
                    BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                    if(base != null){
                        roleMap = base.getData();
                    }
                }
                Map<Integer, UserDutiesMo> dutiesMap = new HashMap<>();
                if(!org.springframework.util.StringUtils.isEmpty(str[5]) && str[5].equals("1") && !CollectionUtils.isEmpty(userIdList)){
                    dutiesMap = userUtilService.selectDutiesMap(userIdList, trainingExeclVo.getUser().getGroupId());
                }
                /*上级*/
                Map<Integer, String> parentMap = new HashMap<>();
                if(!org.springframework.util.StringUtils.isEmpty(str[6]) && str[6].equals("1") && !CollectionUtils.isEmpty(userIdList)){
                    parentMap = userUtilService.selectParentMap(userIdList, trainingExeclVo.getUser().getGroupId());
                }
                /*部门*/
                Map<Integer, List<String>> organizeMap = new HashMap<>();
                if(!org.springframework.util.StringUtils.isEmpty(str[7]) && str[7].equals("1") && !CollectionUtils.isEmpty(userIdList)){
                    organizeMap = userUtilService.selectOrganizeMap(userIdList, trainingExeclVo.getUser().getGroupId());
                }
                Map<Integer, List<String>> organMap1 = new HashMap<>();
                if(!org.springframework.util.StringUtils.isEmpty(str[8]) && str[8].equals("1") && !CollectionUtils.isEmpty(userIdList)){
                    UsersAndOrgsMo mo = new UsersAndOrgsMo();
                    mo.setGroupId(trainingExeclVo.getUser().getGroupId());
                    mo.setLevelList(Collections.singletonList(1));
                    mo.setUserIdList(userIdList);
                    mo.setShowDepartment(false);
                    com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                    if(base != null){
                        organMap1 = base.getData();
                    }
                }
                Map<Integer, List<String>> organMap2 = new HashMap<>();
                if(!org.springframework.util.StringUtils.isEmpty(str[9]) && str[9].equals("1") && !CollectionUtils.isEmpty(userIdList)){
                    UsersAndOrgsMo mo = new UsersAndOrgsMo();
                    mo.setGroupId(trainingExeclVo.getUser().getGroupId());
                    mo.setLevelList(Collections.singletonList(2));
                    mo.setUserIdList(userIdList);
                    mo.setShowDepartment(false);
                    com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                    if(base != null){
                        organMap2 = base.getData();
                    }
                }
                Map<Integer, List<String>> organMap3 = new HashMap<>();
                if(!org.springframework.util.StringUtils.isEmpty(str[10]) && str[10].equals("1") && !CollectionUtils.isEmpty(userIdList)){
                    UsersAndOrgsMo mo = new UsersAndOrgsMo();
                    mo.setGroupId(trainingExeclVo.getUser().getGroupId());
                    mo.setLevelList(Collections.singletonList(3));
                    mo.setUserIdList(userIdList);
                    mo.setShowDepartment(false);
                    com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                    if(base != null){
                        organMap3 = base.getData();
                    }
                }
                Map<Integer, List<String>> organMap4 = new HashMap<>();
                if(!org.springframework.util.StringUtils.isEmpty(str[11]) && str[11].equals("1") && !CollectionUtils.isEmpty(userIdList)){
                    UsersAndOrgsMo mo = new UsersAndOrgsMo();
                    mo.setGroupId(trainingExeclVo.getUser().getGroupId());
                    mo.setLevelList(Collections.singletonList(4));
                    mo.setUserIdList(userIdList);
                    mo.setShowDepartment(false);
                    com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                    if(base != null){
                        organMap4 = base.getData();
                    }
                }
                Map<Integer, List<String>> organMap5 = new HashMap<>();
                if(!org.springframework.util.StringUtils.isEmpty(str[12]) && str[12].equals("1") && !CollectionUtils.isEmpty(userIdList)){
                    UsersAndOrgsMo mo = new UsersAndOrgsMo();
                    mo.setGroupId(trainingExeclVo.getUser().getGroupId());
                    mo.setLevelList(Collections.singletonList(5));
                    mo.setUserIdList(userIdList);
                    mo.setShowDepartment(false);
                    com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                    if(base != null){
                        organMap5 = base.getData();
                    }
                }
                /*机构*/
                Map<Integer, List<String>> shopMap = new HashMap<>();
                if(!org.springframework.util.StringUtils.isEmpty(str[13]) && str[13].equals("1") && !CollectionUtils.isEmpty(userIdList)) {
                    UsersAndOrgsMo mo = new UsersAndOrgsMo();
                    mo.setGroupId(trainingExeclVo.getUser().getGroupId());
                    mo.setUserIdList(userIdList);
                    mo.setShowDepartment(true);
                    com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                    if(base != null){
                        shopMap = base.getData();
                    }
                }
                // A single workbook holds all pages; it is built in memory and handed over only
                // after the last sheet is filled.
                XSSFWorkbook wb = new XSSFWorkbook();
                /*按每50000条拆分为多个sheet*/
                int dataCount = list.size();
                // The page count is dataCount divided by 50000, rounded up. 120001 rows leave a
                // remainder of 20001, giving 2 + 1 = 3 sheets, and exactly 100000 rows give 2.
                // With 0 rows the count is 0, so the workbook gets no sheet at all.
                int page = dataCount % 50000;
                int pageNo;
                if(page == 0) {
                    pageNo = dataCount / 50000;
                } else {
                    pageNo = dataCount / 50000 + 1;
                }
                for(int m = 1; m <= pageNo; m++) {
                    // Every page gets its own sheet, header row, style and data format, built from
                    // the same flags, so each sheet can be read on its own.
                    XSSFSheet sheet = wb.createSheet(fileShortName + "_" + m);
                    CellStyle titleSty = wb.createCellStyle();
                    XSSFDataFormat dataFormat = wb.createDataFormat();
                    // Column 0 of each sheet defaults to the text format "@" and a width of about
                    // 11.7 characters.
                    titleSty.setDataFormat(dataFormat.getFormat("@"));
                    sheet.setDefaultColumnStyle(0, titleSty);
                    sheet.setColumnWidth(0, 3000);
                    XSSFRow row = sheet.createRow(0);
                    row.createCell(0).setCellValue("id");
                    int currentNum = 0;
                    if(!(StringUtils.isEmpty(str[1]))) {
                        if(str[1].equals("1")) {
                            currentNum++;
                            row.createCell(currentNum).setCellValue(accountNumber);
                        }
                    }
                    if(!(StringUtils.isEmpty(str[2]))) {
                        if(str[2].equals("1")) {
                            currentNum++;
                            row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.trainee.name", null, locale));
                        }
                    }
                    if(!(StringUtils.isEmpty(str[3]))) {
                        if(str[3].equals("1")) {
                            currentNum++;
                            String employeeNumber = messageSource.getMessage("training.user.details.employeeNumber", null, locale);
                            row.createCell(currentNum).setCellValue(employeeNumber);
                        }
                    }
                    /*角色*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[4]) && str[4].equals("1")){
                        String role = messageSource.getMessage("training.course.analysis.role", null, locale);
                        currentNum++;
                        row.createCell(currentNum).setCellValue(role);
                    }
                    if(!(StringUtils.isEmpty(str[5]))){
                        if(str[5].equals("1")){
                            currentNum++;
                            String post = messageSource.getMessage("training.job.post.name", null, locale);
                            row.createCell(currentNum).setCellValue(post);
                        }
                    }
                    /*上级*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[6]) && str[6].equals("1")){
                        currentNum++;
                        String leader = messageSource.getMessage("training.course.analysis.superior", null, locale);
                        row.createCell(currentNum).setCellValue(leader);
                    }
                    /*部门*/
                    if(!org.springframework.util.StringUtils.isEmpty(str[7]) && str[7].equals("1")){
                        currentNum++;
                        String department = messageSource.getMessage("training.learn.department", null, locale);
                        row.createCell(currentNum).setCellValue(department);
                    }
                    if(!org.springframework.util.StringUtils.isEmpty(str[8]) && str[8].equals("1")) {
                        currentNum++;
                        row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.first.organize", null, locale));
                    }
                    if(!org.springframework.util.StringUtils.isEmpty(str[9]) && str[9].equals("1")) {
                        currentNum++;
                        row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.second.organize", null, locale));
                    }
                    if(!org.springframework.util.StringUtils.isEmpty(str[10]) && str[10].equals("1")) {
                        currentNum++;
                        row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.third.organize", null, locale));
                    }
                    if(!org.springframework.util.StringUtils.isEmpty(str[11]) && str[11].equals("1")) {
                        currentNum++;
                        row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.fourth.organize", null, locale));
                    }
                    if(!org.springframework.util.StringUtils.isEmpty(str[12]) && str[12].equals("1")) {
                        currentNum++;
                        row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.fifth.organize", null, locale));
                    }
                    if(!org.springframework.util.StringUtils.isEmpty(str[13]) && str[13].equals("1")) {
                        String shopNames = messageSource.getMessage("training.course.analysis.dep", null, locale);
                        currentNum++;
                        row.createCell(currentNum).setCellValue(shopNames);
                    }
                    if(!org.springframework.util.StringUtils.isEmpty(str[14]) && str[14].equals("1")){
                        String trainName = messageSource.getMessage("training.job.train.name", null, locale);
                        currentNum++;
                        row.createCell(currentNum).setCellValue(trainName);
                    }
                    if(!org.springframework.util.StringUtils.isEmpty(str[15]) && str[15].equals("1")){
                        currentNum++;
                        row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.starttime", null, locale));
                    }
                    if(!org.springframework.util.StringUtils.isEmpty(str[16]) && str[16].equals("1")){
                        currentNum++;
                        row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.endtime", null, locale));
                    }
                    if(!org.springframework.util.StringUtils.isEmpty(str[17]) && str[17].equals("1")){
                        currentNum++;
                        row.createCell(currentNum).setCellValue(messageSource.getMessage("training.shift.study.time", null, locale));
                    }
                    // The status header appears when any of flags 18 to 20 is on. The data
                    // condition further down repeats this test, so one column serves whichever
                    // statuses were requested.
                    if((str.length > 18 && !org.springframework.util.StringUtils.isEmpty(str[18]) && str[18].equals("1"))
                            || (str.length > 19 && !org.springframework.util.StringUtils.isEmpty(str[19]) && str[19].equals("1"))
                            || str.length > 20 && !org.springframework.util.StringUtils.isEmpty(str[20]) && str[20].equals("1")){
                        String studyStatus = messageSource.getMessage("training.course.analysis.study.status", null, locale);
                        currentNum++;
                        row.createCell(currentNum).setCellValue(studyStatus);
                    }
                    // A fresh formatter per sheet. MM/dd HH:mm omits the year for the start and
                    // end dates.
                    SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm");
                    // Sheet m covers list indices from 50000·(m−1) up to, but not including,
                    // 50000·m, capped at dataCount. With 120001 rows, sheet 2 covers 50000 to
                    // 99999 and sheet 3 covers 100000 to 120000.
                    for(int i = (50000 * m -50000); (i < (50000 * m)) && (i < dataCount); i++) {
                        currentNum = 0;
                        // The row index is relative to the sheet, so global index 50000 on sheet 2
                        // lands on row 1, just under that sheet's header.
                        row = sheet.createRow(i - (50000 * m - 50000) + 1);
                        TrainingExeclVo vo = list.get(i);
                        row.createCell(0).setCellValue(vo.getUserId());
                        if(!(StringUtils.isEmpty(str[1]))){
                            if(str[1].equals("1")){
                                currentNum++;
                                row.createCell(currentNum).setCellValue(vo.getUserName());
                            }
                        }
                        if(!(StringUtils.isEmpty(str[2]))){
                            if(str[2].equals("1")){
                                currentNum++;
                                row.createCell(currentNum).setCellValue(vo.getShowName());
                            }
                        }
                        if(!(StringUtils.isEmpty(str[3]))) {
                            if(str[3].equals("1")){
                                currentNum++;
                                row.createCell(currentNum).setCellValue(vo.getEmployeeNumber());
                            }
                        }
                        /*角色*/
                        if(!org.springframework.util.StringUtils.isEmpty(str[4]) && str[4].equals("1")){
                            currentNum++;
                            String roleName = "";
                            if(!org.springframework.util.StringUtils.isEmpty(roleMap)){
                                List<RolePojo> pojoList = roleMap.get(vo.getUserId());
                                if(!CollectionUtils.isEmpty(pojoList)){
                                    List<String> listStr = pojoList.stream().map(RolePojo::getRoleName).filter(Objects::nonNull).collect(Collectors.toList());
                                    roleName = StringUtils.join(listStr, ";\n");
                                }
                            }
                            row.createCell(currentNum).setCellValue(roleName);
                        }
                        if(!(StringUtils.isEmpty(str[5]))) {
                            if(str[5].equals("1")){
                                currentNum++;
                                // As in the student summary, the column advances even with no
                                // duty, leaving the cell absent but keeping later columns aligned.
                                if(!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(vo.getUserId()) != null){
                                    row.createCell(currentNum).setCellValue(dutiesMap.get(vo.getUserId()).getDutieName());
                                }
                            }
                        }
                        /*上级*/
                        if(!org.springframework.util.StringUtils.isEmpty(str[6]) && str[6].equals("1")){
                            currentNum++;
                            String parentName = "";
                            if(!org.springframework.util.StringUtils.isEmpty(parentMap)){
                                parentName = parentMap.get(vo.getUserId());
                            }
                            row.createCell(currentNum).setCellValue(parentName);
                        }
                        /*部门*/
                        if(!org.springframework.util.StringUtils.isEmpty(str[7]) && str[7].equals("1")){
                            currentNum++;
                            String departName = "";
                            List<String> nameList = organizeMap.get(vo.getUserId());
                            if(!CollectionUtils.isEmpty(nameList)){
                                departName = String.join(";\n",nameList);
                            }
                            row.createCell(currentNum).setCellValue(departName);
                        }
                        if(!org.springframework.util.StringUtils.isEmpty(str[8]) && str[8].equals("1")) {
                            currentNum++;
                            String organName1 = "";
                            if(!org.springframework.util.StringUtils.isEmpty(organMap1)){
                                List<String> pojoList = organMap1.get(vo.getUserId());
                                if(!CollectionUtils.isEmpty(pojoList)){
                                    pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                    organName1 = StringUtils.join(pojoList, ",");
                                }
                            }
                            row.createCell(currentNum).setCellValue(organName1);
                        }
                        if(!org.springframework.util.StringUtils.isEmpty(str[9]) && str[9].equals("1")){
                            currentNum++;
                            String organName2 = "";
                            if(!org.springframework.util.StringUtils.isEmpty(organMap2)){
                                List<String> pojoList = organMap2.get(vo.getUserId());
                                if(!CollectionUtils.isEmpty(pojoList)){
                                    pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                    organName2 = StringUtils.join(pojoList, ",");
                                }
                            }
                            row.createCell(currentNum).setCellValue(organName2);
                        }
                        if(!org.springframework.util.StringUtils.isEmpty(str[10]) && str[10].equals("1")) {
                            currentNum++;
                            String organName3 = "";
                            if(!org.springframework.util.StringUtils.isEmpty(organMap3)){
                                List<String> pojoList = organMap3.get(vo.getUserId());
                                if(!CollectionUtils.isEmpty(pojoList)){
                                    pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                    organName3 = StringUtils.join(pojoList, ",");
                                }
                            }
                            row.createCell(currentNum).setCellValue(organName3);
                        }
                        if(!org.springframework.util.StringUtils.isEmpty(str[11]) && str[11].equals("1")) {
                            currentNum++;
                            String organName4 = "";
                            if(!org.springframework.util.StringUtils.isEmpty(organMap4)){
                                List<String> pojoList = organMap4.get(vo.getUserId());
                                if(!CollectionUtils.isEmpty(pojoList)){
                                    pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                    organName4 = StringUtils.join(pojoList, ",");
                                }
                            }
                            row.createCell(currentNum).setCellValue(organName4);
                        }
                        if(!org.springframework.util.StringUtils.isEmpty(str[12]) && str[12].equals("1")){
                            currentNum++;
                            String organName5 = "";
                            if(!org.springframework.util.StringUtils.isEmpty(organMap5)){
                                List<String> pojoList = organMap5.get(vo.getUserId());
                                if(!CollectionUtils.isEmpty(pojoList)){
                                    pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                    organName5 = StringUtils.join(pojoList, ",");
                                }
                            }
                            row.createCell(currentNum).setCellValue(organName5);
                        }
                        if(!org.springframework.util.StringUtils.isEmpty(str[13]) && str[13].equals("1")){
                            currentNum++;
                            String shopName = "";
                            if(!org.springframework.util.StringUtils.isEmpty(shopMap)){
                                List<String> pojoList = shopMap.get(vo.getUserId());
                                if(!CollectionUtils.isEmpty(pojoList)){
                                    pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                    shopName = StringUtils.join(pojoList, ",");
                                }
                            }
                            row.createCell(currentNum).setCellValue(shopName);
                        }
                        if(!org.springframework.util.StringUtils.isEmpty(str[14]) && str[14].equals("1")){
                            currentNum++;
                            // A null or empty title becomes an empty string before it is written.
                            row.createCell(currentNum).setCellValue(!org.springframework.util.StringUtils.isEmpty(vo.getTitle()) ? vo.getTitle() : "");
                        }
                        if(!org.springframework.util.StringUtils.isEmpty(str[15]) && str[15].equals("1")){
                            currentNum++;
                            // Start and end dates use the per-sheet MM/dd HH:mm formatter. A null
                            // date gives an empty cell text.
                            row.createCell(currentNum).setCellValue(!org.springframework.util.StringUtils.isEmpty(vo.getStartDate()) ? format.format(vo.getStartDate()) : "");
                        }
                        if(!org.springframework.util.StringUtils.isEmpty(str[16]) && str[16].equals("1")){
                            currentNum++;
                            row.createCell(currentNum).setCellValue(!org.springframework.util.StringUtils.isEmpty(vo.getEndDate()) ? format.format(vo.getEndDate()) : "");
                        }
                        if(!org.springframework.util.StringUtils.isEmpty(str[17]) && str[17].equals("1")){
                            currentNum++;
                            row.createCell(currentNum).setCellValue(vo.getStudyTimeStr());
                        }
                        if((str.length > 18 && !org.springframework.util.StringUtils.isEmpty(str[18]) && str[18].equals("1"))
                                || (str.length > 19 && !org.springframework.util.StringUtils.isEmpty(str[19]) && str[19].equals("1"))
                                || str.length > 20 && !org.springframework.util.StringUtils.isEmpty(str[20]) && str[20].equals("1")){
                            String statusName = "";
                            if(!org.springframework.util.StringUtils.isEmpty(vo.getTrainingStatus())){
                                if(vo.getTrainingStatus() == 0){
                                    statusName = statusUn;
                                }
                                else if(vo.getTrainingStatus() == 1){
                                    statusName = messageSource.getMessage("training.course.status.ing", null, locale);
                                }
                                else if(vo.getTrainingStatus() == 2){
                                    statusName = statusEnd;
                                }
                            }
                            currentNum++;
                            // Status and rate share one cell, for example the end label, a space
                            // and "100%". A null status or one outside 0–2 leaves only a leading
                            // space before the rate.
                            row.createCell(currentNum).setCellValue(statusName + " " + vo.getStudyRate() + "%");
                        }
                    }
                }
                    DownloadUtils.successExportTask(wb, exportTaskPojo);
                }catch (Exception e) {
                    e.printStackTrace();
                    DownloadUtils.errorExportTask(exportTaskPojo);
                }
            }
        });
        taskList.add(exportTaskPojo);
        return JsonResult.success(taskList);
    }

    /**
     * Exports per-trainee results for one operate check. The check, fetched by id, supplies the
     * file name, and the rows come from the userList of getTraineeAnalysis. They are written into
     * twelve fixed columns covering identity, organization, start and finish times, progress, and
     * pass status.
     */
    @Override
    public String downTraineeAnalysis(TraineeAnalysisReq req) {
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        // The check is fetched on the calling thread. If this call throws or returns null, the
        // exception reaches the caller at getCheckName and no task is saved.
        OperateCheck operateCheck = trainingApi.getOperateCheckById(req.getOperateCheckId());
        // The name joins the check name, the answer-result label and a yyyyMMdd date, then passes
        // through ExcelUtil.getFileName before .xlsx is added.
        String fileName = MessageFormat.format("{0}_{1}_{2}", operateCheck.getCheckName(), messageSource.getMessage("training.paper.answer.result", null, locale), DateUtils.format(new Date(), "yyyyMMdd"));
        fileName = ExcelUtil.getFileName(fileName) + ".xlsx";
        List<ExportTaskPojo> taskList = new ArrayList<>();
        // Type code 28. The sheet name below reuses the same answer-result label that appears in
        // the file name.
        ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName, JSON.toJSONString(req), 28);
        String sheetName = messageSource.getMessage("training.paper.answer.result", null, locale);
        /*创建线程任务*/
        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                TraineeAnalysisVo vo = trainingApi.getTraineeAnalysis(req);
                XSSFWorkbook wb = new XSSFWorkbook();
                XSSFSheet sheet = wb.createSheet(sheetName);
                CellStyle titleSty = wb.createCellStyle();
                XSSFFont font = wb.createFont();
                font.setFontHeightInPoints((short)16);
                titleSty.setFont(font);
                sheet.setColumnWidth(0, 3000);
                // The progress labels are resolved once per job. Each one is followed by the row's
                // checked and total counts.
                String unStart = messageSource.getMessage("training.course.status.unstart", null, locale);
                String going = messageSource.getMessage("training.job.status.going", null, locale);
                String completed = messageSource.getMessage("training.job.status.completed", null, locale);
                XSSFRow row = sheet.createRow(0);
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
                row.createCell(10).setCellValue(messageSource.getMessage("training.task.complete.schedule", null, locale));
                row.createCell(11).setCellValue(messageSource.getMessage("training.shift.pass.status", null, locale));
                // A null or empty user list leaves only the header. A null result from
                // getTraineeAnalysis throws here instead, and the catch marks the task failed.
                if (!CollectionUtils.isEmpty(vo.getUserList())) {
                    List<TraineeAnalysisUserVo> list = vo.getUserList();
                    for(int i = 0 ; i < list.size(); i ++){
                        TraineeAnalysisUserVo userVo = list.get(i);
                        row = sheet.createRow(i+1);
                        row.createCell(0).setCellValue(userVo.getUserId());
                        row.createCell(1).setCellValue(userVo.getUserName());
                        row.createCell(2).setCellValue(userVo.getShowName());
                        row.createCell(3).setCellValue(userVo.getEmployeeNumber());
                        row.createCell(4).setCellValue(userVo.getRole());
                        row.createCell(5).setCellValue(userVo.getPost());
                        row.createCell(6).setCellValue(userVo.getParentName());
                        row.createCell(7).setCellValue(userVo.getOrganizes());
                        // Start and finish times are formatted as MM/dd HH:mm through DateUtils.
                        row.createCell(8).setCellValue(DateUtils.format(userVo.getStartTime(), "MM/dd HH:mm"));
                        row.createCell(9).setCellValue(DateUtils.format(userVo.getFinishTime(), "MM/dd HH:mm"));
                        // Status 2 gives the going label and status 3 the completed label. Any
                        // other value, null included, gives the unstarted label. Each is followed
                        // by a space and checkNum/checkTotalNum, for example "3/5".
                        if (userVo.getStatus() != null && userVo.getStatus().equals(2)) {
                            row.createCell(10).setCellValue(going + " " + userVo.getCheckNum() + "/" + userVo.getCheckTotalNum());
                        } else if (userVo.getStatus() != null && userVo.getStatus().equals(3)) {
                            row.createCell(10).setCellValue(completed + " " + userVo.getCheckNum() + "/" + userVo.getCheckTotalNum());
                        } else {
                            row.createCell(10).setCellValue(unStart + " " + userVo.getCheckNum() + "/" + userVo.getCheckTotalNum());
                        }
                        // A null isPass leaves the pass column absent. 1 gives the pass label, and
                        // any other value gives the unpass label.
                        if (userVo.getIsPass() != null) {
                            if (userVo.getIsPass().equals(1)) {
                                row.createCell(11).setCellValue(messageSource.getMessage("training.learn.pass", null, locale));
                            } else {
                                row.createCell(11).setCellValue(messageSource.getMessage("training.learn.unpass", null, locale));
                            }
                        }
                    }
                }
                    DownloadUtils.successExportTask(wb, exportTaskPojo);
                }catch (Exception e) {
                    e.printStackTrace();
                    DownloadUtils.errorExportTask(exportTaskPojo);
                }
            }
        });
        taskList.add(exportTaskPojo);
        return JsonResult.success(taskList);
    }

    /**
     * Exports the examiner view of one operate check. The check supplies the file name, and the
     * rows come from the userList of getExaminerAnalysis, written into ten fixed columns covering
     * identity and organization, people marked out of total, and marking progress.
     */
    @Override
    public String getExaminerAnalysis(ExaminerAnalysisReq req) {
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        // As in the trainee export, the check lookup and getCheckName run on the calling thread,
        // and any failure there reaches the caller before the task (type code 29) is saved.
        OperateCheck operateCheck = trainingApi.getOperateCheckById(req.getOperateCheckId());
        String fileName = MessageFormat.format("{0}_{1}_{2}", operateCheck.getCheckName(), messageSource.getMessage("training.operate.analysis", null, locale), DateUtils.format(new Date(), "yyyyMMdd"));
        fileName = ExcelUtil.getFileName(fileName) + ".xlsx";
        List<ExportTaskPojo> taskList = new ArrayList<>();
        ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName, JSON.toJSONString(req), 29);
        String sheetName = messageSource.getMessage("training.operate.analysis", null, locale);
        /*创建线程任务*/
        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                ExaminerAnalysisVo vo = trainingApi.getExaminerAnalysis(req);
                XSSFWorkbook wb = new XSSFWorkbook();
                XSSFSheet sheet = wb.createSheet(sheetName);
                CellStyle titleSty = wb.createCellStyle();
                XSSFFont font = wb.createFont();
                font.setFontHeightInPoints((short)16);
                titleSty.setFont(font);
                sheet.setColumnWidth(0, 3000);
                String unStart = messageSource.getMessage("training.course.status.unstart", null, locale);
                String going = messageSource.getMessage("training.job.status.going", null, locale);
                String completed = messageSource.getMessage("training.job.status.completed", null, locale);
                // The not-marked label is used only for status 0 in column 9.
                String notMark = messageSource.getMessage("training.operate.not.mark", null, locale);
                XSSFRow row = sheet.createRow(0);
                row.createCell(0).setCellValue("id");
                row.createCell(1).setCellValue(messageSource.getMessage("training.job.account.number", null, locale));
                row.createCell(2).setCellValue(messageSource.getMessage("training.operate.checker", null, locale));
                row.createCell(3).setCellValue(messageSource.getMessage("training.user.details.employeeNumber", null, locale));
                row.createCell(4).setCellValue(messageSource.getMessage("training.course.analysis.role", null, locale));
                row.createCell(5).setCellValue(messageSource.getMessage("training.job.post.name", null, locale));
                row.createCell(6).setCellValue(messageSource.getMessage("training.course.analysis.superior", null, locale));
                row.createCell(7).setCellValue(messageSource.getMessage("training.course.analysis.department", null, locale));
                // The header combines the completed label and the people-count label with a slash,
                // matching the "done/total" values below.
                row.createCell(8).setCellValue(completed + "/" + messageSource.getMessage("training.operate.people.count", null, locale));
                row.createCell(9).setCellValue(messageSource.getMessage("training.operate.schedule", null, locale) + "(" + messageSource.getMessage("training.operate.order.number", null, locale) + ")");
                if(!CollectionUtils.isEmpty(vo.getUserList())){
                    List<ExaminerAnalysisUserVo> list = vo.getUserList();
                    for(int i = 0 ; i < list.size(); i ++){
                        ExaminerAnalysisUserVo userVo = list.get(i);
                        row = sheet.createRow(i+1);
                        row.createCell(0).setCellValue(userVo.getUserId());
                        row.createCell(1).setCellValue(userVo.getUserName());
                        row.createCell(2).setCellValue(userVo.getShowName());
                        row.createCell(3).setCellValue(userVo.getEmployeeNumber());
                        row.createCell(4).setCellValue(userVo.getRole());
                        row.createCell(5).setCellValue(userVo.getPost());
                        row.createCell(6).setCellValue(userVo.getParentName());
                        row.createCell(7).setCellValue(userVo.getOrganizes());
                        // The total is unboxed and compared with zero. 4 done out of 6 gives
                        // "4/6", and a zero total gives "-".
                        if (userVo.getUserTotalNum() > 0) {
                            row.createCell(8).setCellValue(userVo.getUserNum() + "/" + userVo.getUserTotalNum());
                        } else {
                            row.createCell(8).setCellValue("-");
                        }
                        // getStatus() must not be null here, because equals is called on it; a
                        // null would fail the whole task through the catch. Status 0 gives
                        // not-marked. Status 1 gives unstarted, with counts only when the total is
                        // above zero. Statuses 2 and 3 give going and completed with counts, and
                        // any other value leaves column 9 absent.
                        if (userVo.getStatus().equals(0)) {
                            row.createCell(9).setCellValue(notMark);
                        } else if (userVo.getStatus().equals(1)) {
                            if (userVo.getUserTotalNum() > 0) {
                                row.createCell(9).setCellValue(unStart + " " + userVo.getCheckNum() + "/" + userVo.getCheckTotalNum());
                            } else {
                                row.createCell(9).setCellValue(unStart + " ");
                            }
                        } else if (userVo.getStatus().equals(2)) {
                            row.createCell(9).setCellValue(going + " " + userVo.getCheckNum() + "/" + userVo.getCheckTotalNum());
                        } else if (userVo.getStatus().equals(3)) {
                            row.createCell(9).setCellValue(completed + " " + userVo.getCheckNum() + "/" + userVo.getCheckTotalNum());
                        }
                    }
                }
                    DownloadUtils.successExportTask(wb, exportTaskPojo);
                }catch (Exception e){
                    e.printStackTrace();
                    DownloadUtils.errorExportTask(exportTaskPojo);
                }
            }
        });
        taskList.add(exportTaskPojo);
        return JsonResult.success(taskList);
    }

    /**
     * Exports one activity's registration records, filtered by the given user name and apply mode.
     * The parameters are stored with the task as a JSON object, and the rows come from
     * getTrainingActivityUserVoList. They are written into twelve fixed columns, ending in
     * registration and award-sending details.
     */
    @Override
    public String downUserAnalysis(String userName, Integer activityId, Integer applyMode, Users user) {
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        // The method takes separate arguments instead of one request object, so they are gathered
        // into a JSON object, including the user, to serve as the task's stored parameters.
        JSONObject param = new JSONObject();
        param.fluentPut("userName", userName)
                .fluentPut("activityId", activityId)
                .fluentPut("applyMode", applyMode)
                .fluentPut("user", user)
        ;
        // The activity is fetched on the calling thread for its name. If the call throws or
        // returns null, the exception reaches the caller before the task, with type code 33, is
        // saved.
        TrainingActivity activity = trainingApi.getActivityById(activityId);
        String fileName = MessageFormat.format("{0}_{1}_{2}", activity.getActivityName(), messageSource.getMessage("training.activity.registration.record", null, locale), DateUtils.format(new Date(), "yyyyMMdd"));
        fileName = ExcelUtil.getFileName(fileName) + ".xlsx";
        List<ExportTaskPojo> taskList = new ArrayList<>();
        // The stored parameters are this JSON object's string form, built from the four method
        // arguments.
        ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName, param.toJSONString(), 33);
        String sheetName = messageSource.getMessage("training.activity.registration.record", null, locale);
        /*创建线程任务*/
        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                List<TrainingActivityUserVo> list = trainingApi.getTrainingActivityUserVoList(user, userName, activityId, applyMode);
                XSSFWorkbook wb = new XSSFWorkbook();
                XSSFSheet sheet = wb.createSheet(sheetName);
                CellStyle titleSty = wb.createCellStyle();
                XSSFFont font = wb.createFont();
                font.setFontHeightInPoints((short)16);
                titleSty.setFont(font);
                sheet.setColumnWidth(0, 3000);
                XSSFRow row = sheet.createRow(0);
                row.createCell(0).setCellValue("id");
                row.createCell(1).setCellValue(messageSource.getMessage("training.job.account.number", null, locale));
                row.createCell(2).setCellValue(messageSource.getMessage("training.course.analysis.name", null, locale));
                row.createCell(3).setCellValue(messageSource.getMessage("training.course.analysis.role", null, locale));
                row.createCell(4).setCellValue(messageSource.getMessage("training.job.post.name", null, locale));
                row.createCell(5).setCellValue(messageSource.getMessage("training.course.analysis.superior", null, locale));
                row.createCell(6).setCellValue(messageSource.getMessage("training.course.analysis.department", null, locale));
                row.createCell(7).setCellValue(messageSource.getMessage("training.operate.registration.time", null, locale));
                row.createCell(8).setCellValue(messageSource.getMessage("training.operate.registration.method", null, locale));
                row.createCell(9).setCellValue(messageSource.getMessage("training.operate.send.status", null, locale));
                row.createCell(10).setCellValue(messageSource.getMessage("training.operate.send.time", null, locale));
                row.createCell(11).setCellValue(messageSource.getMessage("training.operate.send.award", null, locale));
                // Rows are written in the order returned. An empty list gives a header-only sheet.
                for (int i = 0; i < list.size(); i++) {
                    TrainingActivityUserVo userVo = list.get(i);
                    row = sheet.createRow(i + 1);
                    row.createCell(0).setCellValue(userVo.getUserId());
                    row.createCell(1).setCellValue(userVo.getUserName());
                    row.createCell(2).setCellValue(userVo.getShowName());
                    row.createCell(3).setCellValue(userVo.getRole());
                    row.createCell(4).setCellValue(userVo.getPost());
                    row.createCell(5).setCellValue(userVo.getParentName());
                    row.createCell(6).setCellValue(userVo.getOrganizeName());
                    // Registration time is written as yyyy-MM-dd HH:mm:ss text through DateUtils.
                    row.createCell(7).setCellValue(DateUtils.format(userVo.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
                    // Apply mode 0 gives the independent-registration label and 1 the manual-add
                    // label. A null or any other value leaves column 8 absent.
                    if (userVo.getApplyMode() != null) {
                        if (userVo.getApplyMode() == 0) {
                            row.createCell(8).setCellValue(messageSource.getMessage("training.activity.independent.registration", null, locale));
                        } else if (userVo.getApplyMode() == 1) {
                            row.createCell(8).setCellValue(messageSource.getMessage("training.operate.manual.add", null, locale));
                        }
                    }
                    // Send status depends only on whether a send time exists. With no time the
                    // cell shows not granted and column 10 stays absent; otherwise it shows
                    // granted and column 10 gets the formatted time.
                    if (userVo.getSendTime() == null) {
                        row.createCell(9).setCellValue(messageSource.getMessage("training.operate.un.grant", null, locale));
                    } else {
                        row.createCell(9).setCellValue(messageSource.getMessage("training.operate.has.grant", null, locale));
                    }
                    if (userVo.getSendTime() !=  null) {
                        row.createCell(10).setCellValue(DateUtils.format(userVo.getSendTime(), "yyyy-MM-dd HH:mm:ss"));
                    }
                    // The award detail is written as the row returns it, whatever the send status.
                    row.createCell(11).setCellValue(userVo.getSendDetail());
                }
                    DownloadUtils.successExportTask(wb, exportTaskPojo);
                }catch (Exception e){
                    e.printStackTrace();
                    DownloadUtils.errorExportTask(exportTaskPojo);
                }
            }
        });
        taskList.add(exportTaskPojo);
        return JsonResult.success(taskList);
    }

}
