/*
 * Builds localized .xlsx exports of per-user course results: a learner analysis with columns the
 * caller chooses, study material progress, training details, paper results or marking details, and
 * answer results. Each public method reads the caller's locale, loads the course or stage task to
 * name the file, saves an export task record through DownloadUtils and returns that record in a
 * JsonResult at once. The workbook is built later on the shared thread pool. Rows come from
 * TrainingApi, roles, leaders and organizations from RoleApi, UserUtilService and UserOrganizeApi,
 * and labels from MessageSource. Each worker ends in successExportTask, or errorExportTask on an
 * exception.
 */
package com.teldatro.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.api.TrainingApi;
import com.teldatro.bo.Authenticator;
import com.teldatro.bo.JsonResult;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.ExportTaskPojo;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.pojo.TrainingCourse;
import com.teldatro.pojo.TrainingCourseStageTask;
import com.teldatro.pojo.TrainingCourseUserTask;
import com.teldatro.pojo.TrainingCourseUserTaskVo;
import com.teldatro.pojo.Users;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.privilege.response.BaseResult;
import com.teldatro.service.TrainingCourseService;
import com.teldatro.service.UserUtilService;
import com.teldatro.utils.DateUtils;
import com.teldatro.utils.DownloadUtils;
import com.teldatro.utils.ExcelUtil;
import com.teldatro.utils.ThreadPoolUtil;

import java.math.BigDecimal;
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
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * @Description: 培训课程相关服务
 */
@Service
public class TrainingCourseServiceImpl implements TrainingCourseService {
    /**
     * 语言服务
     */
    @Autowired
    private MessageSource messageSource;

    /**
     * 用户服务
     */
    @Autowired
    private UserUtilService userUtilService;

    /**
     * 角色服务
     */
    @Autowired
    private RoleApi roleApi;

    /**
     * 部门服务
     */
    @Autowired
    private UserOrganizeApi userOrganizeApi;

    /**
     * 培训api
     */
    @Autowired
    private TrainingApi trainingApi;

    /**
     * 课程 - 课程信息统计
     */
    @Override
    public String selectCourseUserAnalysisByExecl(Integer courseId, String name, Integer status, String organizeIds, Integer turns, String roles, String excelStr, Users user) {
        // The locale is resolved once on the calling thread and captured by the Runnable below.
        // Every header, status label and the file name of this export therefore use the caller's
        // language, even though the rows are written on a pool thread.
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        // The filter arguments and the user are serialized with toJSONString and stored with the
        // export task record, so the saved record describes the query behind the file. The worker
        // reads the captured method parameters directly, not this JSON.
        JSONObject param = new JSONObject();
        param.fluentPut("courseId", courseId).fluentPut("name", name).fluentPut("status", status)
                .fluentPut("organizeIds", organizeIds).fluentPut("turns", turns).fluentPut("roles", roles).fluentPut("user", user);
        // The course is loaded synchronously, before any task record exists, so a failure here
        // reaches the caller directly and no export task is saved. If this call returns null,
        // getCourseName throws a NullPointerException on the calling thread.
        TrainingCourse course = trainingApi.getCourseById(courseId);
        // The name joins three parts with underscores: the course name, the localized analysis
        // label and a timestamp to the second in the yyyyMMdd_HHmmss layout. The other four
        // exports in this class stamp only the day.
        String fileName = MessageFormat.format("{0}_{1}_{2}", course.getCourseName(), messageSource.getMessage("training.course.student.analysis", null, locale), DateUtils.format(new Date(), "yyyyMMdd_HHmmss"));
        // ExcelUtil.getFileName processes the base name before the suffix is appended. The .xlsx
        // suffix matches the XSSFWorkbook format the worker produces.
        fileName = ExcelUtil.getFileName(fileName) + ".xlsx";
        // The response body is a list that holds the single task record created below. Every
        // export method in this class returns this same list shape.
        List<ExportTaskPojo> taskList = new ArrayList<>();
        // The record is saved before the worker is queued, with 23 as the type code that sets this
        // export apart from the codes 24 to 27 used by the other methods. The worker later
        // completes this same record object.
        ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName, param.toJSONString(), 23);
        // The sheet name reuses the middle label of the file name. It is captured by the Runnable
        // as an effectively final local.
        String sheetName = messageSource.getMessage("training.course.student.analysis", null, locale);
        // The export runs on the shared thread pool. This method returns at once with the saved
        // task record, and the worker later marks that record through successExportTask or
        // errorExportTask. Any exception thrown in run() reaches errorExportTask.
        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                // The workbook is built fully in memory and only then handed to successExportTask,
                // so its size grows with the number of rows and enabled columns.
                XSSFWorkbook wb = new XSSFWorkbook();
                XSSFSheet sheet = wb.createSheet(sheetName);
                // Rows come from the caller's filters, passed along with the requesting user's
                // group id and user id. List element i becomes sheet row i + 1.
                List<TrainingCourseUserTaskVo> list = trainingApi.getCourseUserAnalysisList(courseId, name, status, organizeIds, turns, roles,user.getGroupId(), user.getId());
                // excelStr is a comma list of column flags. Entry k, for k from 1 to 17, turns
                // optional column k on when it equals "1" exactly, with no trimming. Entry 0 is
                // never read, because column 0 always holds the id. The code indexes up to
                // str[17], so the string needs at least 18 entries. String.split drops trailing
                // empty entries, so a string that ends in ",," is shorter than it looks, and a
                // short array throws ArrayIndexOutOfBoundsException in the worker.
                String[] str = excelStr.split(",");
                // userIdList and userStr stay empty when the query returns no rows. Every lookup
                // below that checks them is then skipped and leaves its map empty.
                List<Integer> userIdList = new ArrayList<>();
                String userStr = "";
                Integer groupId = user.getGroupId();
                if (!CollectionUtils.isEmpty(list)) {
                    // Ids are taken from every row, with nulls dropped and duplicates removed in
                    // first-seen order. For rows with user ids 5, null, 5 and 8, the list is [5,
                    // 8] and userStr becomes "5,8", which is the form the role service receives.
                    userIdList = list.stream().map(TrainingCourseUserTask::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(userIdList)) {
                        userStr = StringUtils.join(userIdList, ",");
                    }
                }
                // The department map is fetched whatever the flags say, but it is read only when
                // flag 7 is on. It uses the caller's group id, the same group passed to every
                // lookup in this method.
                Map<Integer,List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList, groupId);
                // Wrap text lets a department cell show names joined with a newline on separate
                // lines. In the row loop this style is applied only to the department column.
                CellStyle titleSty = wb.createCellStyle();
                titleSty.setWrapText(true);
                XSSFRow row = sheet.createRow(0);
                // POI widths are in units of 1/256 of a character, so 3000 is about 11.7
                // characters for the id column and 6000 about 23 characters. Index 7 is a fixed
                // position. It widens whichever header lands there, which is the department column
                // only when flags 1 to 7 are all on.
                sheet.setColumnWidth(0, 3000);
                sheet.setColumnWidth(7, 6000);
                row.createCell(0).setCellValue("id");
                // currentNum is the index of the last column written. Each enabled flag increments
                // it before writing, so enabled columns pack to the left with no gaps. With flags
                // 1 and 3 on and flag 2 off, the account goes to column 1 and the employee number
                // to column 2. The row loop repeats the same flag checks in the same order, which
                // keeps each value under its header. A new column must be added at the same
                // position in both walks.
                int currentNum = 0;
                if (!StringUtils.isEmpty(str[1]) && str[1].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.job.account.number", null, locale));
                }
                if (!StringUtils.isEmpty(str[2]) && str[2].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.showname", null, locale));
                }
                if (!StringUtils.isEmpty(str[3]) && str[3].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.user.details.employeeNumber", null, locale));
                }
                // Roles are fetched only when column 4 is on and there is at least one user id.
                // One RoleApi call covers all users, and its result is keyed by user id.
                Map<Integer, List<RolePojo>> roleMap = new HashMap<>();
                if (!StringUtils.isEmpty(str[4]) && str[4].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.role", null, locale));
                    if (!StringUtils.isEmpty(userStr)) {
                        Map<String, Object> parameter = new HashMap();
                        // The role service receives the ids as one comma-joined string together
                        // with the caller's group id.
                        parameter.put("userIds", userStr);
                        parameter.put("groupId", groupId);
                        BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                        // A null response keeps the empty map. If the response carries null data,
                        // roleMap becomes null, and the row loop tests for null before any get.
                        if (base != null) {
                            roleMap = base.getData();
                        }
                    }
                }
                if (!StringUtils.isEmpty(str[5]) && str[5].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.job.post.name", null, locale));
                }
                if (!StringUtils.isEmpty(str[6]) && str[6].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.superior", null, locale));
                }
                if (!StringUtils.isEmpty(str[7]) && str[7].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.learn.department", null, locale));
                }
                // Levels 1 to 5 follow one pattern. When the flag is on and ids exist, a fresh
                // UsersAndOrgsMo asks for that single level with showDepartment off, and the
                // result maps each user id to organization names at that level. Turning on all
                // five level flags and the store flag makes six organization calls.
                Map<Integer, List<String>> organMap1 = new HashMap();
                if (!StringUtils.isEmpty(str[8]) && str[8].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.first.organize", null, locale));
                    if (!CollectionUtils.isEmpty(userIdList)) {
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(groupId);
                        // Arrays.asList(1) limits this request to level 1. The four blocks below
                        // differ only in this number, the flag index and the target map.
                        mo.setLevelList(Arrays.asList(1));
                        mo.setUserIdList(userIdList);
                        mo.setShowDepartment(false);
                        com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if (base != null) {
                            organMap1 = base.getData();
                        }
                    }
                }
                Map<Integer, List<String>> organMap2 = new HashMap();
                if (!StringUtils.isEmpty(str[9]) && str[9].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.second.organize", null, locale));
                    if (!CollectionUtils.isEmpty(userIdList)) {
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(groupId);
                        mo.setLevelList(Arrays.asList(2));
                        mo.setUserIdList(userIdList);
                        mo.setShowDepartment(false);
                        com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if (base != null) {
                            organMap2 = base.getData();
                        }
                    }
                }
                Map<Integer, List<String>> organMap3 = new HashMap();
                if (!StringUtils.isEmpty(str[10]) && str[10].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.third.organize", null, locale));
                    if (!CollectionUtils.isEmpty(userIdList)) {
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(groupId);
                        mo.setLevelList(Arrays.asList(3));
                        mo.setUserIdList(userIdList);
                        mo.setShowDepartment(false);
                        com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if (base != null) {
                            organMap3 = base.getData();
                        }
                    }
                }
                Map<Integer, List<String>> organMap4 = new HashMap();
                if (!StringUtils.isEmpty(str[11]) && str[11].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.fourth.organize", null, locale));
                    if (!CollectionUtils.isEmpty(userIdList)) {
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(groupId);
                        mo.setLevelList(Arrays.asList(4));
                        mo.setUserIdList(userIdList);
                        mo.setShowDepartment(false);
                        com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if (base != null) {
                            organMap4 = base.getData();
                        }
                    }
                }
                Map<Integer, List<String>> organMap5 = new HashMap();
                if (!StringUtils.isEmpty(str[12]) && str[12].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.fifth.organize", null, locale));
                    if (!CollectionUtils.isEmpty(userIdList)) {
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(groupId);
                        mo.setLevelList(Arrays.asList(5));
                        mo.setUserIdList(userIdList);
                        mo.setShowDepartment(false);
                        com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if (base != null) {
                            organMap5 = base.getData();
                        }
                    }
                }
                // The store lookup sets no level list and turns showDepartment on, and that is the
                // only difference from the level requests. Its header label is read once into
                // shopName.
                Map<Integer, List<String>> shopMap = new HashMap();
                if (!StringUtils.isEmpty(str[13]) && str[13].equals("1")) {
                    String shopName = messageSource.getMessage("training.course.analysis.dep", null, locale);
                    currentNum++;
                    row.createCell(currentNum).setCellValue(shopName);
                    if (!CollectionUtils.isEmpty(userIdList)) {
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(groupId);
                        mo.setUserIdList(userIdList);
                        mo.setShowDepartment(true);
                        com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if (base != null) {
                            shopMap = base.getData();
                        }
                    }
                }
                // Flags 14 to 17 add header cells only. Their values come from fields of each row,
                // so no lookup is needed.
                if (!StringUtils.isEmpty(str[14]) && str[14].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.assign.time", null, locale));
                }
                if (!StringUtils.isEmpty(str[15]) && str[15].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.starttime", null, locale));
                }
                if (!StringUtils.isEmpty(str[16]) && str[16].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.endtime", null, locale));
                }
                if (!StringUtils.isEmpty(str[17]) && str[17].equals("1")) {
                    currentNum++;
                    row.createCell(currentNum).setCellValue(messageSource.getMessage("training.course.analysis.study.status", null, locale));
                }
                // The formatter and the five status labels are created once per export inside the
                // worker. No formatter instance is shared between concurrent exports, and the
                // message lookups are not repeated for every row.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String unStart = messageSource.getMessage("training.course.status.unstart", null, locale);
                String going = messageSource.getMessage("training.job.status.going", null, locale);
                String completed = messageSource.getMessage("training.job.status.completed", null, locale);
                String timeOut = messageSource.getMessage("training.course.time.out", null, locale);
                String timeIn = messageSource.getMessage("training.course.time.in", null, locale);
                // Row i + 1 holds list element i because row 0 is the header. An empty list writes
                // no data rows and yields a header-only file.
                for (int i = 0; i < list.size(); i++) {
                    // currentNum restarts at 0 for each row, so the flag walk below places values
                    // at the same indexes as the header walk.
                    currentNum = 0;
                    row = sheet.createRow(i + 1);
                    TrainingCourseUserTaskVo vo = list.get(i);
                    //用户ID
                    row.createCell(0).setCellValue(vo.getUserId());
                    if (!StringUtils.isEmpty(str[1]) && str[1].equals("1")) {
                        //用户账号
                        currentNum++;
                        row.createCell(currentNum).setCellValue(vo.getShowName());
                    }
                    if(!StringUtils.isEmpty(str[2]) && str[2].equals("1")){
                        //用户名称
                        currentNum++;
                        row.createCell(currentNum).setCellValue(vo.getUserName());
                    }
                    if (!StringUtils.isEmpty(str[3]) && str[3].equals("1")) {
                        currentNum++;
                        row.createCell(currentNum).setCellValue(vo.getEmployeeNumber());
                    }
                    // The role cell is always written when flag 4 is on, even as an empty string.
                    // This keeps later columns aligned for users without roles.
                    if (!StringUtils.isEmpty(str[4]) && str[4].equals("1")) {
                        String roleName = "";
                        // Spring's StringUtils.isEmpty(Object) is true only for null or the empty
                        // string. For a map it acts as a null check, and an empty map passes.
                        if (!org.springframework.util.StringUtils.isEmpty(roleMap)) {
                            List<RolePojo> pojoList = roleMap.get(vo.getUserId());
                            if (!CollectionUtils.isEmpty(pojoList)) {
                                // Role names are de-duplicated and nulls dropped before joining. A
                                // user holding roles A, A and B gets "A,B".
                                List<String> listStr = pojoList.stream().map(RolePojo::getRoleName).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                                roleName = StringUtils.join(listStr, ",");
                            }
                        }
                        currentNum++;
                        row.createCell(currentNum).setCellValue(roleName);
                    }
                    if (!StringUtils.isEmpty(str[5]) && str[5].equals("1")) {
                        currentNum++;
                        row.createCell(currentNum).setCellValue(vo.getPost());
                    }
                    if (!StringUtils.isEmpty(str[6]) && str[6].equals("1")) {
                        currentNum++;
                        row.createCell(currentNum).setCellValue(vo.getParentName());
                    }
                    // Department names for the user come from the batch map built before the
                    // header. A user with no entry gets an empty cell that still takes the column.
                    if (!StringUtils.isEmpty(str[7]) && str[7].equals("1")) {
                        String organizeName = "";
                        List<String> nameList = organizeMap.get(vo.getUserId());
                        if (!CollectionUtils.isEmpty(nameList)) {
                            // Names are separated by a semicolon and a newline. With the wrap
                            // style set below, each department shows on its own line.
                            organizeName = String.join(";\n", nameList);
                        }
                        currentNum++;
                        Cell cell = row.createCell(currentNum);
                        cell.setCellValue(organizeName);
                        cell.setCellStyle(titleSty);
                    }
                    // Each level cell joins the distinct names for this user with commas. For
                    // names North, North and East the cell reads "North,East". A missing user or a
                    // null map gives an empty string.
                    if (!StringUtils.isEmpty(str[8]) && str[8].equals("1")) {
                        String organName1 = "";
                        if (!org.springframework.util.StringUtils.isEmpty(organMap1)) {
                            List<String> pojoList = organMap1.get(vo.getUserId());
                            if (!CollectionUtils.isEmpty(pojoList)) {
                                // Duplicates are removed before joining, because one user can
                                // reach the same organization name through more than one
                                // membership.
                                pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                organName1 = StringUtils.join(pojoList, ",");
                            }
                        }
                        currentNum++;
                        row.createCell(currentNum).setCellValue(organName1);
                    }
                    if (!StringUtils.isEmpty(str[9]) && str[9].equals("1")) {
                        String organName2 = "";
                        if (!org.springframework.util.StringUtils.isEmpty(organMap2)) {
                            List<String> pojoList = organMap2.get(vo.getUserId());
                            if (!CollectionUtils.isEmpty(pojoList)) {
                                pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                organName2 = StringUtils.join(pojoList, ",");
                            }
                        }
                        currentNum++;
                        row.createCell(currentNum).setCellValue(organName2);
                    }
                    if (!StringUtils.isEmpty(str[10]) && str[10].equals("1")) {
                        String organName3 = "";
                        if (!org.springframework.util.StringUtils.isEmpty(organMap3)) {
                            List<String> pojoList = organMap3.get(vo.getUserId());
                            if (!CollectionUtils.isEmpty(pojoList)) {
                                pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                organName3 = StringUtils.join(pojoList, ",");
                            }
                        }
                        currentNum++;
                        row.createCell(currentNum).setCellValue(organName3);
                    }
                    if (!StringUtils.isEmpty(str[11]) && str[11].equals("1")) {
                        String organName4 = "";
                        if (!org.springframework.util.StringUtils.isEmpty(organMap4)) {
                            List<String> pojoList = organMap4.get(vo.getUserId());
                            if (!CollectionUtils.isEmpty(pojoList)) {
                                pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                organName4 = StringUtils.join(pojoList, ",");
                            }
                        }
                        currentNum++;
                        row.createCell(currentNum).setCellValue(organName4);
                    }
                    if (!StringUtils.isEmpty(str[12]) && str[12].equals("1")) {
                        String organName5 = "";
                        if (!org.springframework.util.StringUtils.isEmpty(organMap5)) {
                            List<String> pojoList = organMap5.get(vo.getUserId());
                            if (!CollectionUtils.isEmpty(pojoList)) {
                                pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                organName5 = StringUtils.join(pojoList, ",");
                            }
                        }
                        currentNum++;
                        row.createCell(currentNum).setCellValue(organName5);
                    }
                    if (!StringUtils.isEmpty(str[13]) && str[13].equals("1")) {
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
                    //指定时间
                    if (!StringUtils.isEmpty(str[14]) && str[14].equals("1")) {
                        // A missing appoint time prints "-". Otherwise it is formatted as
                        // yyyy-MM-dd HH:mm:ss in the server's default time zone.
                        currentNum++;
                        row.createCell(currentNum).setCellValue(vo.getAppointTime() == null ? "-" : format.format(vo.getAppointTime()));
                    }
                    //开始时间
                    if (!StringUtils.isEmpty(str[15]) && str[15].equals("1")) {
                        // The start time appears only for statuses 2, 3 and 4. Any other status
                        // prints "-" even when a start time is stored, and so does a null start
                        // time.
                        currentNum++;
                        row.createCell(currentNum).setCellValue((vo.getTaskStatus() != 2 && vo.getTaskStatus() != 3 && vo.getTaskStatus() != 4) ? "-" : (vo.getStartTime() == null ? "-" : format.format(vo.getStartTime())));
                    }
                    //结束时间
                    if (!StringUtils.isEmpty(str[16]) && str[16].equals("1")) {
                        // The end time appears only for statuses 3 and 4. A learner in progress,
                        // status 2, shows "-" here.
                        currentNum++;
                        row.createCell(currentNum).setCellValue((vo.getTaskStatus() != 3 && vo.getTaskStatus() != 4) ? "-" : (vo.getEndTime() == null ? "-" : format.format(vo.getEndTime())));
                    }
                    // The status text is the localized label followed by finished and total task
                    // counts. Status 3 with 4 of 5 tasks done reads as the completed label, the
                    // in-time label in parentheses, then "4/5". Any status outside 1 to 4 leaves
                    // the cell as empty text.
                    if (!StringUtils.isEmpty(str[17]) && str[17].equals("1")) {
                        String statusName = "";
                        // Statuses 3 and 4 both print the completed label and differ only in the
                        // in-time or time-out suffix.
                        if (vo.getTaskStatus() == 1) {
                            statusName = unStart + " " + vo.getFinishNum() + "/" + vo.getTaskNum();
                        } else if (vo.getTaskStatus() == 2) {
                            statusName = going + " " + vo.getFinishNum() + "/" + vo.getTaskNum();
                        } else if (vo.getTaskStatus() == 3) {
                            statusName = completed + "(" + timeIn + ") " + vo.getFinishNum() + "/" + vo.getTaskNum();
                        } else if (vo.getTaskStatus() == 4) {
                            statusName = completed + "(" + timeOut + ") " + vo.getFinishNum() + "/" + vo.getTaskNum();
                        }
                        currentNum++;
                        row.createCell(currentNum).setCellValue(statusName);
                    }
                    // The call runs once per data row and passes the row index as the column
                    // index.
                    sheet.autoSizeColumn(i + 1);
                }
                // An exception from any step of the build marks the task as failed here. The
                // stack trace goes to standard error.
                    DownloadUtils.successExportTask(wb, exportTaskPojo);
                } catch (Exception e) {
                    // The failure is written to standard error only. The caller already holds the
                    // task record, whose state errorExportTask updates.
                    e.printStackTrace();
                    DownloadUtils.errorExportTask(exportTaskPojo);
                }
            }
        });
        // The record added here is the object the worker later updates. The caller receives it
        // before the workbook exists.
        taskList.add(exportTaskPojo);
        // The JSON text returned carries the task list. The file itself is not in it.
        return JsonResult.success(taskList);
    }

    /**
     * 课程 - 学习资料统计
     */
    @Override
    public String selectCourseMaterialByExecl(Integer taskId, String name, Integer status, String excelStr, Users user) {
        // The study material export for one stage task follows the same request flow as the course
        // analysis. It uses a fixed layout of thirteen columns and type code 24.
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        JSONObject param = new JSONObject();
        // The stage task id is stored under the courseId key of the saved parameters.
        param.fluentPut("courseId", taskId).fluentPut("name", name).fluentPut("status", status).fluentPut("user", user);
        // The stage task is loaded on the calling thread to name the file. A failure or a null
        // result stops the request before any task record is saved.
        TrainingCourseStageTask task = trainingApi.getTrainingCourseStageTaskById(taskId);
        // Only the day is stamped, so two exports of one task on the same day get the same base
        // name.
        String fileName = MessageFormat.format("{0}_{1}_{2}", task.getTaskName(), messageSource.getMessage("training.course.student.details", null, locale), DateUtils.format(new Date(), "yyyyMMdd"));
        fileName = ExcelUtil.getFileName(fileName) + ".xlsx";
        List<ExportTaskPojo> taskList = new ArrayList<>();
        // 24 marks this record as the study material export.
        ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName, param.toJSONString(), 24);
        String sheetName = messageSource.getMessage("training.course.student.details", null, locale);
        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                // Each run builds its own workbook, so concurrent exports never share sheets or
                // styles.
                XSSFWorkbook wb = new XSSFWorkbook();
                XSSFSheet sheet = wb.createSheet(sheetName);
                // Rows come from getCourseTrainingList with the task id, filters and the caller's
                // group and user ids. The training and answer exports use the same source.
                List<TrainingCourseUserTaskVo> list = trainingApi.getCourseTrainingList(taskId, name, status, user.getGroupId(), user.getId());
                CellStyle titleSty = wb.createCellStyle();
                XSSFFont font = wb.createFont();
                font.setFontHeightInPoints((short) 16);
                titleSty.setFont(font);
                sheet.setColumnWidth(0, 3000);
                // The header writes fixed indexes 0 to 12, and the row loop writes the same
                // indexes. A column added to one must be added to the other at the same index.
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
                row.createCell(10).setCellValue(messageSource.getMessage("training.job.course.learnCount", null, locale));
                row.createCell(11).setCellValue(messageSource.getMessage("training.course.analysis.study.time", null, locale));
                row.createCell(12).setCellValue(messageSource.getMessage("training.paper.status", null, locale));
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // One sheet row is written per list element, starting at row 1. An empty list
                // yields a header-only file.
                for (int i = 0; i < list.size(); i++) {
                    row = sheet.createRow(i + 1);
                    // Each row fills columns 0 to 12 from fields of the row itself, with no extra
                    // lookups. The start time is "-" for status 1 or when it is null. The end time
                    // shows only for statuses 3 and 4. A null learn count is written as the number
                    // 0.
                    TrainingCourseUserTaskVo vo = list.get(i);
                    //用户ID
                    row.createCell(0).setCellValue(vo.getUserId());
                    // The account comes from getUserAccount. The course analysis export fills its
                    // account column from getShowName instead.
                    row.createCell(1).setCellValue(vo.getUserAccount());
                    row.createCell(2).setCellValue(vo.getUserName());
                    //员工编号
                    row.createCell(3).setCellValue(vo.getEmployeeNumber());
                    //角色
                    row.createCell(4).setCellValue(vo.getRole());
                    //岗位
                    row.createCell(5).setCellValue(vo.getPost());
                    //上级领导
                    row.createCell(6).setCellValue(vo.getParentName());
                    // 所属部门
                    row.createCell(7).setCellValue(vo.getOrganizeName());
                    //开始时间
                    row.createCell(8).setCellValue(vo.getTaskStatus() == 1 ? "-" : ((vo.getStartTime() == null ? "-" : format.format(vo.getStartTime()))));
                    //结束时间
                    row.createCell(9).setCellValue((vo.getTaskStatus() != 3 && vo.getTaskStatus() != 4) ? "-" : (vo.getEndTime() == null ? "-" : format.format(vo.getEndTime())));
                    //学习次数
                    row.createCell(10).setCellValue(vo.getLearnCount() == null ? 0 : vo.getLearnCount());
                    //学习时长
                    row.createCell(11).setCellValue(vo.getTimeStr());
                    // The in-progress label is the default. Status 1 maps to not started, 3 or 4
                    // to completed, and any other value, including 2, stays in progress.
                    String statusName = messageSource.getMessage("training.course.status.ing", null, locale);
                    // The message lookups here run once per row, unlike the course analysis
                    // export, which reads its labels before the loop.
                    if (vo.getTaskStatus() == 1) {
                        statusName = messageSource.getMessage("training.course.status.unstart", null, locale);
                    } else if (vo.getTaskStatus() == 3 || vo.getTaskStatus() == 4) {
                        statusName = messageSource.getMessage("training.job.status.completed", null, locale);
                    }
                    //状态
                    row.createCell(12).setCellValue(statusName);
                }
                    // successExportTask receives the finished workbook and the same record
                    // returned to the caller.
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
     * 课程 - 培训统计
     */
    @Override
    public String selectCourseTrainingByExecl(Integer taskId, String name, Integer status, String excelStr, Integer exportStatus, Users user) {
        // The training detail export for one stage task follows the same request flow, with type
        // code 25. An exportStatus parameter selects the sheet layout.
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        JSONObject param = new JSONObject();
        // As in the material export, the stage task id is saved under the courseId key.
        param.fluentPut("courseId", taskId).fluentPut("name", name).fluentPut("status", status).fluentPut("user", user);
        // The task is loaded before the record is saved, so an unknown id fails on the calling
        // thread with no task created.
        TrainingCourseStageTask task = trainingApi.getTrainingCourseStageTaskById(taskId);
        // The file and sheet label are the same as the study material export's, so the two differ
        // in name only by their timestamp and type code.
        String fileName = MessageFormat.format("{0}_{1}_{2}", task.getTaskName(), messageSource.getMessage("training.course.student.details", null, locale), DateUtils.format(new Date(), "yyyyMMdd"));
        fileName = ExcelUtil.getFileName(fileName) + ".xlsx";
        List<ExportTaskPojo> taskList = new ArrayList<>();
        // Code 25 identifies this export in the saved record.
        ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(
                fileName, param.toJSONString(), 25);
        String sheetName = messageSource.getMessage("training.course.student.details", null, locale);
        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                XSSFWorkbook wb = new XSSFWorkbook();
                XSSFSheet sheet = wb.createSheet(sheetName);
                // Rows come from the same getCourseTrainingList call as the study material export,
                // with the caller's group and user ids.
                List<TrainingCourseUserTaskVo> list = trainingApi.getCourseTrainingList(taskId, name, status, user.getGroupId(), user.getId());
                CellStyle titleSty = wb.createCellStyle();
                XSSFFont font = wb.createFont();
                font.setFontHeightInPoints((short) 16);
                titleSty.setFont(font);
                sheet.setColumnWidth(0, 3000);
                // Null counts as 1, so a caller that omits exportStatus gets the student detail
                // sheet with nineteen columns, 0 to 18.
                if (exportStatus == null || exportStatus == 1) {
                    //导出学生详情
                    Map<Integer, List<String>> organMap1 = new HashMap<>();
                    Map<Integer, List<String>> organMap2 = new HashMap<>();
                    Map<Integer, List<String>> organMap3 = new HashMap<>();
                    Map<Integer, List<String>> organMap4 = new HashMap<>();
                    Map<Integer, List<String>> organMap5 = new HashMap<>();
                    Map<Integer, List<String>> shopMap = new HashMap<>();
                    // Levels 1-5 and store are looked up as in the paper export, with the first row's group.
                    if (!CollectionUtils.isEmpty(list)) {
                        // One UsersAndOrgsMo carries the group, the ids and the flags for all six
                        // organization calls below.
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        // The group id for these batch lookups is the first row's enterpriseId,
                        // not the caller's group. The per-row lookups further down use each row's
                        // own enterpriseId.
                        mo.setGroupId(list.get(0).getEnterpriseId());
                        // The id list keeps distinct ids in first-seen order.
                        mo.setUserIdList(list.stream().map(TrainingCourseUserTask::getUserId).distinct().collect(Collectors.toList()));
                        mo.setShowDepartment(false);
                        mo.setLevelList(Collections.singletonList(1));
                        com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if (base != null) {
                            organMap1 = base.getData();
                        }
                        // The same request object is reused, and only the level list changes
                        // between calls. Each result is stored in its map before the next
                        // setLevelList.
                        mo.setLevelList(Collections.singletonList(2));
                        base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if (base != null) {
                            organMap2 = base.getData();
                        }
                        mo.setLevelList(Collections.singletonList(3));
                        base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if (base != null) {
                            organMap3 = base.getData();
                        }
                        mo.setLevelList(Collections.singletonList(4));
                        base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if (base != null) {
                            organMap4 = base.getData();
                        }
                        mo.setLevelList(Collections.singletonList(5));
                        base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        if (base != null) {
                            organMap5 = base.getData();
                        }
                        // The level list is cleared and showDepartment turned on for the store
                        // lookup. Without the reset the request would still carry level 5 from the
                        // previous call.
                        mo.setLevelList(null);
                        mo.setShowDepartment(true);
                        base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                        // shopMap is replaced only when data is present, so a null response leaves
                        // it an empty map. The level maps can become null and are null-checked in
                        // the row loop.
                        if (base != null && base.getData() != null) {
                            shopMap = base.getData();
                        }
                    }

                    font.setFontHeightInPoints((short) 16);
                    titleSty.setFont(font);
                    // The header covers indexes 0 to 18. The row loop below writes the same
                    // indexes, with the five organization levels in 8 to 12 and the store in 13.
                    XSSFRow row = sheet.createRow(0);
                    row.createCell(0).setCellValue("id");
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
                    row.createCell(14).setCellValue(messageSource.getMessage("training.course.analysis.starttime", null, locale));
                    row.createCell(15).setCellValue(messageSource.getMessage("training.course.analysis.endtime", null, locale));
                    row.createCell(16).setCellValue(messageSource.getMessage("training.job.course.learnCount", null, locale));
                    row.createCell(17).setCellValue(messageSource.getMessage("training.course.analysis.study.time", null, locale));
                    row.createCell(18).setCellValue(messageSource.getMessage("training.paper.status", null, locale));
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // One row per list element starting at row 1. Each iteration also makes its
                    // own per-user service calls.
                    for (int i = 0; i < list.size(); i++) {
                        row = sheet.createRow(i + 1);
                        TrainingCourseUserTaskVo vo = list.get(i);
                        //用户ID
                        row.createCell(0).setCellValue(vo.getUserId());
                        row.createCell(1).setCellValue(vo.getUserAccount());
                        row.createCell(2).setCellValue(vo.getUserName());
                        //员工编号
                        row.createCell(3).setCellValue(vo.getEmployeeNumber());
                        //角色
                        row.createCell(4).setCellValue(vo.getRole());
                        //岗位
                        row.createCell(5).setCellValue(vo.getPost());
                        // A one-element list is built for each row, so the leader and department
                        // lookups below ask about this user alone, with this row's enterpriseId as
                        // the group. These lookups run per row, so n rows issue at least 2n
                        // service calls on top of the six batch calls.
                        List<Integer> userIdList = new ArrayList<>();
                        userIdList.add(vo.getUserId());
                        //上级领导
                        String parentName = "";
                        // The isEmpty test only rules out a null map. A user missing from a
                        // non-null map yields a null from get, which is then written as the leader
                        // cell.
                        if(!org.springframework.util.StringUtils.isEmpty(userUtilService.selectParentMap(userIdList, vo.getEnterpriseId()))){
                            parentName = userUtilService.selectParentMap(userIdList, vo.getEnterpriseId()).get(vo.getUserId());
                        }
                        row.createCell(6).setCellValue(parentName);

                        // Level 1 names for this user are de-duplicated and joined with commas.
                        // They are computed before the department cell but written to column 8.
                        String organName1 = "";
                        if(!org.springframework.util.StringUtils.isEmpty(organMap1)){
                            List<String> pojoList = organMap1.get(vo.getUserId());
                            if(!CollectionUtils.isEmpty(pojoList)){
                                pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                organName1 =StringUtils.join(pojoList, ",");
                            }
                        }
                        // The department map is fetched for this single user with the row's
                        // enterpriseId.
                        Map<Integer,List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIdList,vo.getEnterpriseId());
                        // Only the first department name goes into column 7. A user with no
                        // departments, or no entry at all, gets an empty string.
                        List<String> organizeNames = userOrganizeMap.get(vo.getUserId());
                        //部门
                        row.createCell(7).setCellValue(CollectionUtils.isEmpty(organizeNames)?"":organizeNames.get(0));
                        //1级
                        row.createCell(8).setCellValue(organName1);
                        //2级
                        String organName2 = "";
                        if(!org.springframework.util.StringUtils.isEmpty(organMap2)){
                            List<String> pojoList = organMap2.get(vo.getUserId());
                            if(!CollectionUtils.isEmpty(pojoList)){
                                pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                organName2 =StringUtils.join(pojoList, ",");
                            }
                        }
                        row.createCell(9).setCellValue(organName2);
                        //3级
                        String organName3 = "";
                        if(!org.springframework.util.StringUtils.isEmpty(organMap3)){
                            List<String> pojoList = organMap3.get(vo.getUserId());
                            if(!CollectionUtils.isEmpty(pojoList)){
                                pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                organName3 =StringUtils.join(pojoList, ",");
                            }
                        }
                        row.createCell(10).setCellValue(organName3);
                        //4级
                        String organName4 = "";
                        if(!org.springframework.util.StringUtils.isEmpty(organMap4)){
                            List<String> pojoList = organMap4.get(vo.getUserId());
                            if(!CollectionUtils.isEmpty(pojoList)){
                                pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                organName4 =StringUtils.join(pojoList, ",");
                            }
                        }
                        row.createCell(11).setCellValue(organName4);
                        //5级
                        String organName5 = "";
                        if(!org.springframework.util.StringUtils.isEmpty(organMap5)){
                            List<String> pojoList = organMap5.get(vo.getUserId());
                            if(!CollectionUtils.isEmpty(pojoList)){
                                pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                organName5 =StringUtils.join(pojoList, ",");
                            }
                        }
                        row.createCell(12).setCellValue(organName5);
                        // The store cell uses the batch shopMap, which is never null here because
                        // it is replaced only by non-null data.
                        String shopName = "";
                        if(!org.springframework.util.StringUtils.isEmpty(shopMap)){
                            List<String> pojoList = shopMap.get(vo.getUserId());
                            if(!CollectionUtils.isEmpty(pojoList)){
                                pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                shopName =StringUtils.join(pojoList, ",");
                            }
                        }
                        //门店
                        row.createCell(13).setCellValue(shopName);
                        //开始时间
                        row.createCell(14).setCellValue(vo.getTaskStatus() == 1 ? "-" : ((vo.getStartTime() == null ? "-" : format.format(vo.getStartTime()))));
                        //结束时间
                        row.createCell(15).setCellValue((vo.getTaskStatus() != 3 && vo.getTaskStatus() != 4) ? "-" : (vo.getEndTime() == null ? "-" : format.format(vo.getEndTime())));
                        //学习次数
                        row.createCell(16).setCellValue(vo.getLearnCount() == null ? 0 : vo.getLearnCount());
                        //学习时长
                        row.createCell(17).setCellValue(vo.getTimeStr());
                        // The status mapping matches the study material export: 1 is not started,
                        // 3 or 4 completed, and anything else in progress.
                        String statusName = messageSource.getMessage("training.course.status.ing", null, locale);
                        if (vo.getTaskStatus() == 1) {
                            statusName = messageSource.getMessage("training.course.status.unstart", null, locale);
                        } else if (vo.getTaskStatus() == 3 || vo.getTaskStatus() == 4) {
                            statusName = messageSource.getMessage("training.job.status.completed", null, locale);
                        }
                        //状态
                        row.createCell(18).setCellValue(statusName);
                    }
                } else if (exportStatus == 2) {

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
     * 课程 - 试卷结果
     */
    @Override
    public String selectCoursePaperByExecl(Integer taskId, String name, Integer status, String excelStr, Integer exportStatus, Users user) {
        // The paper export for a stage task has two layouts under one type code, 26. exportStatus
        // null or 1 gives paper results, and 2 gives marking details. Both share columns 0 to 13,
        // and each adds its own columns from 14.
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        JSONObject param = new JSONObject();
        param.fluentPut("courseId", taskId).fluentPut("name", name).fluentPut("status", status).fluentPut("user", user);
        TrainingCourseStageTask task = trainingApi.getTrainingCourseStageTaskById(taskId);
        // File and sheet names start empty and are set by the layout branch below.
        String fileName = "";
        String sheetName = "";

        // The label in the file name and the sheet name depends on the layout, so the two layouts
        // produce differently named files.
        if (exportStatus == null || exportStatus == 1) {
            fileName = MessageFormat.format("{0}_{1}_{2}", task.getTaskName(), messageSource.getMessage("training.paper.result", null, locale), DateUtils.format(new Date(), "yyyyMMdd"));
            sheetName = messageSource.getMessage("training.paper.result", null, locale);
        } else if (exportStatus == 2) {
            fileName = MessageFormat.format("{0}_{1}_{2}", task.getTaskName(), messageSource.getMessage("training.paper.result.details", null, locale), DateUtils.format(new Date(), "yyyyMMdd"));
            sheetName = messageSource.getMessage("training.paper.result.details", null, locale);
        }
        // The suffix is appended to whatever name the branch produced.
        fileName = ExcelUtil.getFileName(fileName) + ".xlsx";
        List<ExportTaskPojo> taskList = new ArrayList<>();
        // Both layouts save their record with type code 26. Only the saved name tells them apart.
        ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName, param.toJSONString(), 26);
        // This copy is needed because sheetName is assigned inside a branch and is not effectively
        // final, and the anonymous Runnable can capture only effectively final locals.
        String finalSheetName = sheetName;
        ThreadPoolUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                XSSFWorkbook wb = new XSSFWorkbook();
                // The sheet takes the layout-specific name copied into finalSheetName.
                XSSFSheet sheet = wb.createSheet(finalSheetName);
                CellStyle titleSty = wb.createCellStyle();
                XSSFFont font = wb.createFont();
                font.setFontHeightInPoints((short) 16);
                titleSty.setFont(font);
                sheet.setColumnWidth(0, 3000);
                // The list starts empty and is filled by the source for the chosen layout. For any
                // other exportStatus it stays empty.
                List<TrainingCourseUserTaskVo> list = new ArrayList<>();
                // The result layout reads getCourseTrainingList, while the detail layout reads
                // getCourseTrainingList2.
                if (exportStatus == null || exportStatus == 1) {
                    // 导出试卷结果
                    list = trainingApi.getCourseTrainingList(taskId, name, status, user.getGroupId(), user.getId());
                } else if (exportStatus == 2) {
                    // 导出批卷详情
                    list = trainingApi.getCourseTrainingList2(taskId, name, status, user.getGroupId(), user.getId());
                }
                // 用户ID
                List<Integer> userIdList = list.stream().map(TrainingCourseUserTask::getUserId).distinct().collect(Collectors.toList());
                // 部门
                Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList, user.getGroupId());
                // 部门
                Map<Integer, List<String>> organMap1 = new HashMap<>();
                // Each organization map stays empty when there are no ids, and the row loop then
                // writes empty strings.
                Map<Integer, List<String>> organMap2 = new HashMap<>();
                Map<Integer, List<String>> organMap3 = new HashMap<>();
                Map<Integer, List<String>> organMap4 = new HashMap<>();
                Map<Integer, List<String>> organMap5 = new HashMap<>();
                Map<Integer, List<String>> shopMap = new HashMap<>();
                Map<Integer, List<String>> shopDetailMap = new HashMap<>();

                // All organization lookups are skipped for an empty id list. The department map
                // above is still requested with the empty list.
                if (!CollectionUtils.isEmpty(userIdList)) {
                    UsersAndOrgsMo mo = new UsersAndOrgsMo();
                    // The group for the level and store lookups is the first row's enterpriseId.
                    // The department map uses the caller's group.
                    mo.setGroupId(list.get(0).getEnterpriseId());
                    mo.setLevelList(Collections.singletonList(1));
                    mo.setUserIdList(userIdList);
                    mo.setShowDepartment(false);
                    com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base1 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                    if (base1 != null) {
                        organMap1 = base1.getData();
                    }
                    mo.setLevelList(Collections.singletonList(2));
                    com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base2 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                    if (base2 != null) {
                        organMap2 = base2.getData();
                    }
                    mo.setLevelList(Collections.singletonList(3));
                    com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base3 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                    if (base3 != null) {
                        organMap3 = base3.getData();
                    }
                    mo.setLevelList(Collections.singletonList(4));
                    com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base4 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                    if (base4 != null) {
                        organMap4 = base4.getData();
                    }
                    mo.setLevelList(Collections.singletonList(5));
                    com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base5 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                    if (base5 != null) {
                        organMap5 = base5.getData();
                    }
                    // A separate request object without a level list is used for the store lookup,
                    // so the level 5 setting on mo does not carry over.
                    UsersAndOrgsMo mo1 = new UsersAndOrgsMo();
                    mo1.setGroupId(list.get(0).getEnterpriseId());
                    mo1.setUserIdList(userIdList);
                    mo1.setShowDepartment(true);
                    com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo1);
                    if(base != null && base.getData() != null){
                        shopMap = base.getData();
                    }
                    // mo1 is reused with showAllPath turned on for the organization path lookup,
                    // whose data lands in shopDetailMap.
                    mo1.setShowAllPath(true);
                    com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> bases = userOrganizeApi.getUserOrganizePathtByUserIds(mo1);
                    if(bases != null && bases.getData() != null){
                        shopDetailMap = bases.getData();
                    }
                }

                // Columns 0 to 13 are written here for both layouts. Columns 14 and up are added
                // after the shared rows exist.
                XSSFRow row = sheet.createRow(0);
                row.createCell(0).setCellValue("id");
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

                // The first pass writes the shared columns for every row. The second pass below
                // fills the layout-specific cells in the same rows.
                for (int i = 0; i < list.size(); i++) {
                    row = sheet.createRow(i + 1);
                    TrainingCourseUserTaskVo vo = list.get(i);
                    //用户ID
                    row.createCell(0).setCellValue(String.valueOf(vo.getUserId()));
                    //用户账号
                    row.createCell(1).setCellValue(vo.getUserAccount());
                    //用户昵称
                    row.createCell(2).setCellValue(vo.getUserName());
                    //员工编号
                    row.createCell(3).setCellValue(vo.getEmployeeNumber());
                    //角色
                    row.createCell(4).setCellValue(vo.getRole());
                    //岗位
                    row.createCell(5).setCellValue(vo.getPost());
                    //上级领导
                    row.createCell(6).setCellValue(vo.getParentName());

                    // Level 1 names are de-duplicated and joined with commas, and an empty string
                    // is used when the map or the user's entry is missing.
                    String organName1 = "";
                    if(!org.springframework.util.StringUtils.isEmpty(organMap1)){
                        List<String> pojoList = organMap1.get(vo.getUserId());
                        if(!CollectionUtils.isEmpty(pojoList)){
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName1 =StringUtils.join(pojoList, ",");
                        }
                    }
                    //部门
                    String departName = "";
                    // Department names come from the batch map keyed by user id.
                    List<String> nameList = organizeMap.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(nameList)) {
                        // All department names are kept and joined with a semicolon and newline,
                        // as in the course analysis export. This sheet sets no wrap style on the
                        // cell.
                        departName = String.join(";\n", nameList);
                    }
                    row.createCell(7).setCellValue(departName);
                    //1级
                    row.createCell(8).setCellValue(organName1);
                    //2级
                    String organName2 = "";
                    if(!org.springframework.util.StringUtils.isEmpty(organMap2)){
                        List<String> pojoList = organMap2.get(vo.getUserId());
                        if(!CollectionUtils.isEmpty(pojoList)){
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName2 =StringUtils.join(pojoList, ",");
                        }
                    }
                    row.createCell(9).setCellValue(organName2);
                    //3级
                    String organName3 = "";
                    if(!org.springframework.util.StringUtils.isEmpty(organMap3)){
                        List<String> pojoList = organMap3.get(vo.getUserId());
                        if(!CollectionUtils.isEmpty(pojoList)){
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName3 =StringUtils.join(pojoList, ",");
                        }
                    }
                    row.createCell(10).setCellValue(organName3);
                    //4级
                    String organName4 = "";
                    if(!org.springframework.util.StringUtils.isEmpty(organMap4)){
                        List<String> pojoList = organMap4.get(vo.getUserId());
                        if(!CollectionUtils.isEmpty(pojoList)){
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName4 =StringUtils.join(pojoList, ",");
                        }
                    }
                    row.createCell(11).setCellValue(organName4);
                    //5级
                    String organName5 = "";
                    if(!org.springframework.util.StringUtils.isEmpty(organMap5)){
                        List<String> pojoList = organMap5.get(vo.getUserId());
                        if(!CollectionUtils.isEmpty(pojoList)){
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            organName5 =StringUtils.join(pojoList, ",");
                        }
                    }
                    row.createCell(12).setCellValue(organName5);
                    //门店
                    String shopName = "";
                    if(!org.springframework.util.StringUtils.isEmpty(shopMap)){
                        List<String> pojoList = shopMap.get(vo.getUserId());
                        if(!CollectionUtils.isEmpty(pojoList)){
                            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                            shopName =StringUtils.join(pojoList, ",");
                        }
                    }
                    row.createCell(13).setCellValue(shopName);
                }
                // The second pass relies on getRow(0) and getRow(i + 1) returning the rows created
                // above, so both loops must walk the same list in the same order. With an empty
                // list only the extra header cells are added.
                if (exportStatus == null || exportStatus == 1) {
                    // Row 0 already holds columns 0 to 13, so these header cells extend it to 18.
                    row = sheet.getRow(0);
                    row.createCell(14).setCellValue(messageSource.getMessage("training.paper.finish.time", null, locale));
                    row.createCell(15).setCellValue(messageSource.getMessage("training.paper.num", null, locale));
                    row.createCell(16).setCellValue(messageSource.getMessage("training.course.average.time", null, locale));
                    row.createCell(17).setCellValue(messageSource.getMessage("training.paper.score", null, locale));
                    row.createCell(18).setCellValue(messageSource.getMessage("training.paper.status", null, locale));
                    // The formatter is created inside each layout branch, so each export keeps its
                    // own instance.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Columns 14 to 17 carry values only for statuses 3 to 6. Any other status,
                    // such as 2, prints "-" in all four even when the row has a time, a count or a
                    // score. The paper count also prints "-" when it is null.
                    for (int i = 0; i < list.size(); i++) {
                        row = sheet.getRow(i + 1);
                        // The score prints "-" when it is null or at or below -1: -1 and -1.5 both
                        // print "-", while 0 prints "0" and 87.5 prints "87.5".
                        TrainingCourseUserTaskVo vo = list.get(i);
                        //完成时间
                        row.createCell(14).setCellValue((vo.getTaskStatus() != 3 && vo.getTaskStatus() != 4 && vo.getTaskStatus() != 5 && vo.getTaskStatus() != 6) ? "-" : (vo.getEndTime() == null ? "-" : format.format(vo.getEndTime())));
                        // 考试次数
                        row.createCell(15).setCellValue((vo.getTaskStatus() != 3 && vo.getTaskStatus() != 4 && vo.getTaskStatus() != 5 && vo.getTaskStatus() != 6) || vo.getPaperCount() == null ? "-" : (vo.getPaperCount().toString()));
                        // 平均用时
                        row.createCell(16).setCellValue((vo.getTaskStatus() != 3 && vo.getTaskStatus() != 4 && vo.getTaskStatus() != 5 && vo.getTaskStatus() != 6) ? "-" : (vo.getTimeStr()));
                        // 试卷成绩
                        row.createCell(17).setCellValue((vo.getTaskStatus() != 3 && vo.getTaskStatus() != 4 && vo.getTaskStatus() != 5 && vo.getTaskStatus() != 6) || vo.getScore() == null || vo.getScore().compareTo(new BigDecimal(-1)) <= 0 ? "-" : (vo.getScore().toString()));
                        // Status labels in this layout: 1 is not examined, 3 and 4 passed, 5 not
                        // passed, 6 awaiting marking. Any other value, including 2, keeps the
                        // in-progress default.
                        String statusName = messageSource.getMessage("training.paper.ing", null, locale);
                        if (vo.getTaskStatus() == 1) {
                            statusName = messageSource.getMessage("training.course.status.unexam", null, locale);
                        } else if (vo.getTaskStatus() == 3 || vo.getTaskStatus() == 4) {
                            statusName = messageSource.getMessage("training.learn.pass", null, locale);
                        } else if (vo.getTaskStatus() == 5) {
                            statusName = messageSource.getMessage("training.learn.unpass", null, locale);
                        } else if (vo.getTaskStatus() == 6) {
                            statusName = messageSource.getMessage("training.learn.wait.read", null, locale);
                        }
                        //状态
                        row.createCell(18).setCellValue(statusName);
                    }
                } else if (exportStatus == 2) {
                    //提交时间
                    row = sheet.getRow(0);
                    // The detail layout adds four headers, 14 to 17, with the score before the
                    // status.
                    row.createCell(14).setCellValue(messageSource.getMessage("training.paper.handtime", null, locale));
                    //用时
                    row.createCell(15).setCellValue(messageSource.getMessage("training.operate.usetime", null, locale));
                    //成绩
                    row.createCell(16).setCellValue(messageSource.getMessage("training.paper.score", null, locale));
                    //状态
                    row.createCell(17).setCellValue(messageSource.getMessage("training.paper.status", null, locale));
                    // This formatter serves the commit time column only.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Each existing data row gets its commit time, its time used and its paired
                    // score and status.
                    for (int i = 0; i < list.size(); i++) {
                        row = sheet.getRow(i + 1);
                        TrainingCourseUserTaskVo vo = list.get(i);
                        //提交时间
                        row.createCell(14).setCellValue(vo.getCommitTime() == null ? "-" : format.format(vo.getCommitTime()));
                        //用时
                        row.createCell(15).setCellValue(vo.getTimeStr() == null ? "-" : vo.getTimeStr());
                        //状态
                        String statusName = "";
                        // Status and score are decided together. For statuses 1 and 2 the score is
                        // "-", for 3 and 4 it is the score as text, and for 5 it is "-". Any other
                        // status, such as 6, leaves both cells as empty text. A status 3 row with
                        // a score of 92 reads "92" next to the pass label.
                        String score = "";
                        // Codes in this layout mean something else than in the result layout: here
                        // 4 is not passed and 5 awaiting marking, while there 5 is not passed and
                        // 6 awaiting marking.
                        if (vo.getTaskStatus() == 1) {
                            statusName = messageSource.getMessage("training.paper.unexam", null, locale);
                            score = "-";
                        } else if (vo.getTaskStatus() == 2) {
                            statusName = messageSource.getMessage("training.paper.ing", null, locale);
                            score = "-";
                        } else if (vo.getTaskStatus() == 3) {
                            statusName = messageSource.getMessage("training.learn.pass", null, locale);
                            // String.valueOf writes the score as text, so the cell is a string and
                            // not a number.
                            score = String.valueOf(vo.getScore());
                        } else if (vo.getTaskStatus() == 4) {
                            statusName = messageSource.getMessage("training.learn.unpass", null, locale);
                            score = String.valueOf(vo.getScore());
                        } else if (vo.getTaskStatus() == 5) {
                            statusName = messageSource.getMessage("training.learn.wait.read", null, locale);
                            score = "-";
                        }
                        //成绩
                        row.createCell(16).setCellValue(score);
                        //状态
                        row.createCell(17).setCellValue(statusName);
                    }
                }
                    // Both layouts reach this call once their second pass is done.
                    DownloadUtils.successExportTask(wb, exportTaskPojo);
                } catch (Exception e) {
                    // Errors print to standard error, and the record is marked failed through
                    // errorExportTask.
                    e.printStackTrace();
                    DownloadUtils.errorExportTask(exportTaskPojo);
                }
            }
        });
        // The caller gets the record while the worker may still be building either layout.
        taskList.add(exportTaskPojo);
        return JsonResult.success(taskList);
    }

    /**
     * 课程 - 答题结果
     */
    @Override
    public String selectCourseWorkByExecl(Integer taskId, String name, Integer status, Users user) {
        // The answer result export for a stage task follows the same request flow with type code
        // 27. It uses one fixed layout of eighteen columns and takes no column flags or layout
        // selector.
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        JSONObject param = new JSONObject();
        // The stage task id is saved under the courseId key, like the other stage task exports.
        param.fluentPut("courseId", taskId).fluentPut("name", name).fluentPut("status", status).fluentPut("user", user);
        // Loading the task on the calling thread fails the request before any record is saved.
        TrainingCourseStageTask task = trainingApi.getTrainingCourseStageTaskById(taskId);
        // The file name stamps only the day, after the task name and the answer result label.
        String fileName = MessageFormat.format("{0}_{1}_{2}", task.getTaskName(), messageSource.getMessage("training.paper.answer.result", null, locale), DateUtils.format(new Date(), "yyyyMMdd"));
        fileName = ExcelUtil.getFileName(fileName) + ".xlsx";
        List<ExportTaskPojo> taskList = new ArrayList<>();
        // 27 marks this record as the answer result export.
        ExportTaskPojo exportTaskPojo = DownloadUtils.saveExportTask(fileName, param.toJSONString(), 27);
        String sheetName = messageSource.getMessage("training.paper.answer.result", null, locale);
        // From here on, all work runs on a pool thread and reaches the caller only through the
        // record's state.
        ThreadPoolUtil.getThreadPoolExecutor().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                        // A new workbook per run keeps concurrent exports apart.
                        XSSFWorkbook wb = new XSSFWorkbook();
                        XSSFSheet sheet = wb.createSheet(sheetName);
                        // Rows come from getCourseTrainingList, the same source as the training
                        // and material exports.
                        List<TrainingCourseUserTaskVo> list = trainingApi.getCourseTrainingList(taskId, name, status, user.getGroupId(), user.getId());
                        CellStyle titleSty = wb.createCellStyle();
                        XSSFFont font = wb.createFont();
                        font.setFontHeightInPoints((short) 16);
                        titleSty.setFont(font);
                        // Only the id column gets a fixed width, about 11.7 characters in POI's
                        // 1/256 character units.
                        sheet.setColumnWidth(0, 3000);
                        // 角色
                        Map<Integer, List<RolePojo>> roleMap = new HashMap<>();
                        // 上级领导
                        Map<Integer, String> parentMap = new HashMap<>();
                        // 部门
                        Map<Integer, List<String>> organMap1 = new HashMap<>();
                        // Like organMap1, these maps start empty and stay empty for an empty list.
                        Map<Integer, List<String>> organMap2 = new HashMap<>();
                        Map<Integer, List<String>> organMap3 = new HashMap<>();
                        Map<Integer, List<String>> organMap4 = new HashMap<>();
                        Map<Integer, List<String>> organMap5 = new HashMap<>();
                        Map<Integer, List<String>> shopMap = new HashMap<>();
                        // No lookups run for an empty result, so every map stays empty.
                        if (!CollectionUtils.isEmpty(list)) {
                            // 用户ID
                            List<Integer> userIdList = list.stream().map(TrainingCourseUserTask::getUserId).distinct().collect(Collectors.toList());
                            // The ids are distinct in first-seen order and feed every lookup
                            // below.
                            if (!CollectionUtils.isEmpty(userIdList)) {
                                // 角色
                                roleMap = userUtilService.selectRolesByUsers(userIdList, user.getGroupId());
                                // 上级领导
                                parentMap = userUtilService.selectParentMap(userIdList, user.getGroupId());
                                // 部门
                                UsersAndOrgsMo mo = new UsersAndOrgsMo();
                                // Every lookup here uses the caller's group id. The paper and
                                // training exports take the group from the first row's
                                // enterpriseId.
                                mo.setGroupId(user.getGroupId());
                                mo.setLevelList(Collections.singletonList(1));
                                mo.setUserIdList(userIdList);
                                mo.setShowDepartment(false);
                                com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base1 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                                if (base1 != null) {
                                    organMap1 = base1.getData();
                                }
                                mo.setLevelList(Collections.singletonList(2));
                                com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base2 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                                if (base2 != null) {
                                    organMap2 = base2.getData();
                                }
                                mo.setLevelList(Collections.singletonList(3));
                                com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base3 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                                if (base3 != null) {
                                    organMap3 = base3.getData();
                                }
                                mo.setLevelList(Collections.singletonList(4));
                                com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base4 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                                if (base4 != null) {
                                    organMap4 = base4.getData();
                                }
                                mo.setLevelList(Collections.singletonList(5));
                                com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base5 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                                if (base5 != null) {
                                    organMap5 = base5.getData();
                                }
                                // The store lookup uses its own request object with no level list
                                // and showDepartment turned on.
                                UsersAndOrgsMo mo1 = new UsersAndOrgsMo();
                                mo1.setGroupId(user.getGroupId());
                                mo1.setUserIdList(userIdList);
                                mo1.setShowDepartment(true);
                                // shopMap takes the response data even when that data is null. The
                                // row loop's isEmpty test treats a null map as absent.
                                com.teldatro.organize.common.base.BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo1);
                                if (base != null) {
                                    shopMap = base.getData();
                                }
                            }
                        }
                        // The header is written whether or not there are rows, with eighteen fixed
                        // indexes from 0 to 17.
                        XSSFRow row = sheet.createRow(0);
                        row.createCell(0).setCellValue("id");
                        row.createCell(1).setCellValue(messageSource.getMessage("training.job.account.number", null, locale));
                        row.createCell(2).setCellValue(messageSource.getMessage("training.course.trainee.name", null, locale));
                        row.createCell(3).setCellValue(messageSource.getMessage("training.user.details.employeeNumber", null, locale));
                        row.createCell(4).setCellValue(messageSource.getMessage("training.course.analysis.role", null, locale));
                        row.createCell(5).setCellValue(messageSource.getMessage("training.job.post.name", null, locale));
                        row.createCell(6).setCellValue(messageSource.getMessage("training.course.analysis.superior", null, locale));
                        row.createCell(7).setCellValue(messageSource.getMessage("training.learn.department", null, locale));
                        row.createCell(8).setCellValue(messageSource.getMessage("training.course.analysis.first.organize", null, locale));
                        row.createCell(9).setCellValue(messageSource.getMessage("training.course.analysis.second.organize", null, locale));
                        row.createCell(10).setCellValue(messageSource.getMessage("training.course.analysis.third.organize", null, locale));
                        row.createCell(11).setCellValue(messageSource.getMessage("training.course.analysis.fourth.organize", null, locale));
                        row.createCell(12).setCellValue(messageSource.getMessage("training.course.analysis.fifth.organize", null, locale));
                        row.createCell(13).setCellValue(messageSource.getMessage("training.course.analysis.dep", null, locale));
                        // 提交时间
                        row.createCell(14).setCellValue(messageSource.getMessage("training.course.submit.time", null, locale));
                        // 最近作答次数
                        row.createCell(15).setCellValue(messageSource.getMessage("training.course.reply.num", null, locale));
                        // 试卷成绩
                        row.createCell(16).setCellValue(messageSource.getMessage("training.paper.score", null, locale));
                        // 状态
                        row.createCell(17).setCellValue(messageSource.getMessage("training.paper.status", null, locale));
                        // The header is written before this check, so an empty result still
                        // produces a header-only file.
                        if (!CollectionUtils.isEmpty(list)) {
                            // The formatter is created only when there are rows to format.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // Row i + 1 holds list element i under the header.
                            for (int i = 0; i < list.size(); i++) {
                                // Each row writes all eighteen columns at the same fixed indexes
                                // as the header.
                                row = sheet.createRow(i + 1);
                                TrainingCourseUserTaskVo vo = list.get(i);
                                //用户ID
                                row.createCell(0).setCellValue(vo.getUserId());
                                //用户账号
                                row.createCell(1).setCellValue(vo.getUserAccount());
                                //用户姓名
                                row.createCell(2).setCellValue(vo.getUserName());
                                //员工编号
                                row.createCell(3).setCellValue(vo.getEmployeeNumber());
                                //角色
                                row.createCell(4).setCellValue(vo.getRole());
                                //岗位
                                row.createCell(5).setCellValue(vo.getPost());
                                //上级领导
                                row.createCell(6).setCellValue(vo.getParentName());
                                // Level 1 names for the user are de-duplicated and joined with
                                // commas. They are computed before the department cell but written
                                // to column 8.
                                String organName1 = "";
                                if (!org.springframework.util.StringUtils.isEmpty(organMap1)) {
                                    List<String> pojoList = organMap1.get(vo.getUserId());
                                    if (!CollectionUtils.isEmpty(pojoList)) {
                                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                        organName1 = StringUtils.join(pojoList, ",");
                                    }
                                }
                                // 所属部门
                                row.createCell(7).setCellValue(vo.getOrganizeName());
                                //1级
                                row.createCell(8).setCellValue(organName1);
                                //2级
                                String organName2 = "";
                                if (!org.springframework.util.StringUtils.isEmpty(organMap2)) {
                                    List<String> pojoList = organMap2.get(vo.getUserId());
                                    if (!CollectionUtils.isEmpty(pojoList)) {
                                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                        organName2 = StringUtils.join(pojoList, ",");
                                    }
                                }
                                row.createCell(9).setCellValue(organName2);
                                //3级
                                String organName3 = "";
                                if (!org.springframework.util.StringUtils.isEmpty(organMap3)) {
                                    List<String> pojoList = organMap3.get(vo.getUserId());
                                    if (!CollectionUtils.isEmpty(pojoList)) {
                                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                        organName3 = StringUtils.join(pojoList, ",");
                                    }
                                }
                                row.createCell(10).setCellValue(organName3);
                                //4级
                                String organName4 = "";
                                if (!org.springframework.util.StringUtils.isEmpty(organMap4)) {
                                    List<String> pojoList = organMap4.get(vo.getUserId());
                                    if (!CollectionUtils.isEmpty(pojoList)) {
                                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                        organName4 = StringUtils.join(pojoList, ",");
                                    }
                                }
                                row.createCell(11).setCellValue(organName4);
                                //5级
                                String organName5 = "";
                                if (!org.springframework.util.StringUtils.isEmpty(organMap5)) {
                                    List<String> pojoList = organMap5.get(vo.getUserId());
                                    if (!CollectionUtils.isEmpty(pojoList)) {
                                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                        organName5 = StringUtils.join(pojoList, ",");
                                    }
                                }
                                row.createCell(12).setCellValue(organName5);
                                // The store cell joins the user's distinct store names. It is
                                // empty when shopMap is null or holds no entry for the user.
                                String shopName = "";
                                if (!org.springframework.util.StringUtils.isEmpty(shopMap)) {
                                    List<String> pojoList = shopMap.get(vo.getUserId());
                                    if (!CollectionUtils.isEmpty(pojoList)) {
                                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                                        shopName = StringUtils.join(pojoList, ",");
                                    }
                                }
                                // Column 13 holds the store names. The next columns hold the
                                // submit time, the answer count, the score and the status.
                                row.createCell(13).setCellValue(shopName);
                                // 提交时间
                                row.createCell(14).setCellValue(vo.getCommitTime() == null ? "-" : format.format(vo.getCommitTime()));
                                // 最近作答次数
                                row.createCell(15).setCellValue(vo.getAnswerCount());
                                // 试卷成绩
                                row.createCell(16).setCellValue(vo.getScore() == null ? "" : vo.getScore().toString());
                                //状态
                                String statusName = messageSource.getMessage("training.job.status.pass", null, locale);
                                // The default label is pass. Status 6 is awaiting marking, 5 is
                                // not passed, 2 is in progress and 1 is not submitted, so any
                                // other status, including 3 and 4, reads as pass. A null score in
                                // the cell above is written as "".
                                if (vo.getTaskStatus() == 6) {
                                    // Status 6, awaiting marking, is checked first. The branches
                                    // are exclusive, so their order does not change the result.
                                    statusName = messageSource.getMessage("training.learn.wait.read", null, locale);
                                } else if (vo.getTaskStatus() == 5) {
                                    statusName = messageSource.getMessage("training.job.status.not.pass", null, locale);
                                } else if (vo.getTaskStatus() == 2) {
                                    statusName = messageSource.getMessage("training.course.status.ing", null, locale);
                                } else if (vo.getTaskStatus() == 1) {
                                    statusName = messageSource.getMessage("training.course.unsubmit", null, locale);
                                }
                                //状态
                                row.createCell(17).setCellValue(statusName);
                            }
                        }
                            // The finished workbook and the record returned earlier go to
                            // successExportTask together.
                            DownloadUtils.successExportTask(wb, exportTaskPojo);
                        } catch (
                                Exception e) {
                            e.printStackTrace();
                            DownloadUtils.errorExportTask(exportTaskPojo);
                        }
                    }
                });
        // The record in this list is the same object the worker updates through successExportTask
        // or errorExportTask.
        taskList.add(exportTaskPojo);
        return JsonResult.success(taskList);
    }
}
