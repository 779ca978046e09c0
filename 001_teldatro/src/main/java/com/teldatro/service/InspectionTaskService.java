/*
 * Inspection task workflow: creating, editing, auditing, urging, expiring, calling back and
 * deleting tasks, app and web list and count views, statistics by group or organization, calendar
 * views, operation logging, department import checks and last-inspection lookups. Many methods
 * take a request object plus the acting Users. Some wrap results in JsonNewResult while others
 * return plain objects or pages, so callers deal with both styles. Generic CRUD for InspectionTask
 * comes from IService.
 */
package com.teldatro.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.teldatro.model.dto.TaskAndAuditDto;
import com.teldatro.model.login.Users;
import com.teldatro.model.page.Page;
import com.teldatro.model.req.GetFinishPerByOrganizeIdsReq;
import com.teldatro.model.req.GetPlanByRelatedIdReq;
import com.teldatro.model.req.GetPlanStatusByRelatedIdsReq;
import com.teldatro.model.req.InspectionLastTimeReq;
import com.teldatro.model.req.InspectionPlanAppExpandReq;
import com.teldatro.model.req.InspectionPlanTaskAddReq;
import com.teldatro.model.req.InspectionPlanTaskAppListReq;
import com.teldatro.model.req.InspectionPlanTaskAppLogListReq;
import com.teldatro.model.req.InspectionPlanTaskAuditReq;
import com.teldatro.model.req.InspectionPlanTaskCallBackReq;
import com.teldatro.model.req.InspectionPlanTaskDeleteReq;
import com.teldatro.model.req.InspectionPlanTaskDetailReq;
import com.teldatro.model.req.InspectionPlanTaskExpireReq;
import com.teldatro.model.req.InspectionPlanTaskPartionWebListReq;
import com.teldatro.model.req.InspectionPlanTaskSecondReq;
import com.teldatro.model.req.InspectionPlanTaskUpdateReq;
import com.teldatro.model.req.InspectionPlanTaskUrgedReq;
import com.teldatro.model.req.InspectionPlanTaskWebListReq;
import com.teldatro.model.req.InspectionPlanWebExpandReq;
import com.teldatro.model.req.InspectionTashFinishPerTop;
import com.teldatro.model.req.InspectionTaskCountReq;
import com.teldatro.model.req.InspectionTaskWillOutTimeReq;
import com.teldatro.model.req.PageReq;
import com.teldatro.model.req.ShopInspectionInfo;
import com.teldatro.model.req.TaskNameReq;
import com.teldatro.model.resp.CalendarDateResp;
import com.teldatro.model.resp.CalendarResp;
import com.teldatro.model.resp.GetFinishPerByOrganizeIdsResp;
import com.teldatro.model.resp.GetInspectionPlanByRelatedIdResp;
import com.teldatro.model.resp.GetPlanTemplateStatusByRelatedIdResp;
import com.teldatro.model.resp.IdAndName;
import com.teldatro.model.resp.ImportDepartResp;
import com.teldatro.model.resp.InspectionPlanDtoResp;
import com.teldatro.model.resp.InspectionPlanPersonlyResp;
import com.teldatro.model.resp.InspectionPlanTaskAppListResp;
import com.teldatro.model.resp.InspectionPlanTaskAppLogListResp;
import com.teldatro.model.resp.InspectionPlanTaskDetailResp;
import com.teldatro.model.resp.InspectionPlanTaskExpandListCountResp;
import com.teldatro.model.resp.InspectionPlanTaskExpandListResp;
import com.teldatro.model.resp.InspectionPlanTaskWebExpandListResp;
import com.teldatro.model.resp.InspectionPlanTaskWebListResp;
import com.teldatro.model.resp.InspectionTaskByGroupResp;
import com.teldatro.model.resp.InspectionTaskCountResp;
import com.teldatro.model.resp.InspectionTaskPerByGroupId;
import com.teldatro.model.resp.InspectionTaskWillOutTimeResp;
import com.teldatro.model.resp.JsonNewResult;
import com.teldatro.model.resp.ShopInspectionInfoForMobile;
import com.teldatro.model.resp.StorePlanNameAndId;
import com.teldatro.model.utilsModel.DepartmentsExpect;
import com.teldatro.model.utilsModel.DepartmentsExport;
import com.teldatro.po.InspectionTask;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Two Page types meet here. The imported com.teldatro.model.page.Page is used by expandList,
 * appList and webList. taskName uses the fully qualified MyBatis-Plus Page, and secondWebList
 * returns IPage. Results of one cannot be passed where the other is expected.
 */
public interface InspectionTaskService extends IService<InspectionTask> {

    /**
     * Returns JsonNewResult<Void>, as do the other writes delete, urged, udpate, audit, expire,
     * callBack and batchDelete, so none of them carries a data payload.
     */
    JsonNewResult<Void> add(InspectionPlanTaskAddReq inspectionPlanTaskAddReq, Users u);

    /**
     * Declares IOException, as expandList and secondWebList do, so callers must handle or
     * propagate it.
     */
    JsonNewResult<InspectionPlanTaskDetailResp> detail(InspectionPlanTaskDetailReq inspectionPlanTaskDetailReq, Users u) throws IOException;

    JsonNewResult<Void> delete(InspectionPlanTaskDeleteReq inspectionPlanTaskDeleteReq, Users u);

    JsonNewResult<Void> urged(InspectionPlanTaskUrgedReq inspectionPlanTaskUrgedReq, Users u);

    JsonNewResult<Void> udpate(InspectionPlanTaskUpdateReq inspectionPlanTaskUpdateReq, Users user);

    JsonNewResult<Void> audit(InspectionPlanTaskAuditReq auditReq, Users user);

    /**
     * Returns the project Page inside JsonNewResult, whereas appList returns that Page directly.
     */
    JsonNewResult<Page<InspectionPlanTaskExpandListResp>> expandList(InspectionPlanAppExpandReq inspectionPlanTaskAppExpandReq, Users u) throws IOException;

    Page<InspectionPlanTaskAppListResp> appList(InspectionPlanTaskAppListReq inspectionPlanTaskAppListReq, Users user);

    /**
     * Takes only the request, with no acting user, unlike every other task-changing method here.
     */
    JsonNewResult<Void> expire(InspectionPlanTaskExpireReq expireReq);

    JsonNewResult<Void> callBack(InspectionPlanTaskCallBackReq callBackReq, Users user);

    /**
     * Returns its response directly rather than inside JsonNewResult, unlike expandList.
     */
    InspectionPlanTaskWebExpandListResp webExpandList(InspectionPlanWebExpandReq webReq, Users user);

    /**
     * Takes the same request type and user as appList but returns an Integer instead of a page.
     */
    Integer appCount(InspectionPlanTaskAppListReq inspectionPlanTaskAppListReq, Users user);

    /**
     * Pages rows in the project Page inside JsonNewResult; allList takes the same request type and
     * returns the same rows as an unpaged list.
     */
    JsonNewResult<Page<InspectionPlanTaskWebListResp>> webList(InspectionPlanTaskWebListReq webListReq, Users user);

    /**
     * Uses the same InspectionPlanTaskDeleteReq as delete.
     */
    JsonNewResult<Void> batchDelete(InspectionPlanTaskDeleteReq inspectionPlanTaskDeleteReq, Users u);

    /**
     * Returns its rows directly as a List, the same element type that ExportService.exportlogs
     * accepts.
     */
    List<InspectionPlanTaskAppLogListResp> appLogList(InspectionPlanTaskAppLogListReq inspectionPlanTaskAppLogListReq, Users u);

    /**
     * Takes the same InspectionPlanAppExpandReq as expandList but returns an
     * InspectionPlanTaskExpandListCountResp.
     */
    JsonNewResult<InspectionPlanTaskExpandListCountResp> expandCountList(InspectionPlanAppExpandReq inspectionPlanTaskAppExpandReq, Users u);

    JsonNewResult<List<InspectionPlanTaskWebListResp>> allList(InspectionPlanTaskWebListReq inspectionPlanTaskWebListReq, Users u);

    /**
     * Uses its own InspectionPlanTaskPartionWebListReq but returns the same row type as webList,
     * unpaged.
     */
    JsonNewResult<List<InspectionPlanTaskWebListResp>> partionList(InspectionPlanTaskPartionWebListReq inspectionPlanTaskWebListReq, Users user);

    /**
     * personly and personPosition take only the user and return InspectionPlanPersonlyResp;
     * finishTop returns a list of that type.
     */
    InspectionPlanPersonlyResp personly(Users user);

    InspectionPlanPersonlyResp personPosition(Users user);

    /**
     * taskCount, getTaskByGroupId and getFinishPerByGroupId all take InspectionTaskCountReq and
     * return a count response, a group response and a per-group list.
     */
    InspectionTaskCountResp taskCount(InspectionTaskCountReq inspectionTaskCountReq, Users user);

    /**
     * Takes the user first and the request second, the reverse of the methods around it.
     */
    List<InspectionPlanPersonlyResp> finishTop(Users user
            , InspectionTashFinishPerTop finishPerTopReq);

    List<InspectionTaskWillOutTimeResp> willOutTime(InspectionTaskWillOutTimeReq willOutTimeReq, Users user);

    InspectionTaskByGroupResp getTaskByGroupId(InspectionTaskCountReq inspectionTaskCountReq, Users user);

    List<InspectionTaskPerByGroupId> getFinishPerByGroupId(InspectionTaskCountReq inspectionTaskCountReq, Users user);

    List<GetFinishPerByOrganizeIdsResp> getFinishPerByOrganizeIds(GetFinishPerByOrganizeIdsReq getFinishPerByOrganizeIdsReq, Users user);

    /**
     * Differs from insertLog only by the trailing String varargs name, which callers may omit or
     * pass several times; inside the method it arrives as a String array, empty when omitted.
     */
    void insertLogNew(Integer planId, Integer taskId, Users user, Integer oprType, String opr, String userType, String... name);

    void insertLog(Integer planId, Integer taskId, Users user, Integer oprType, String opr, String userType);

    /**
     * The trailing remark varargs likewise arrives as a possibly empty String array; operatorType
     * and operatorAction come before the user here.
     */
    void insertLogOfRemark(Integer operatorType, Integer operatorAction, Users user, Integer taskId, String opr, String content, String... remark);

    IPage<InspectionPlanDtoResp> secondWebList(InspectionPlanTaskSecondReq webListReq, Users user) throws IOException;

    /**
     * Declared to return Object, so callers must cast the result to a concrete type before using
     * it.
     */
    Object getPlanList(Users user, PageReq pageReq);

    /**
     * Takes and returns lists of DepartmentsExpect; departDeleteFlag is an Integer here, as in
     * checkDepart.
     */
    List<DepartmentsExpect> check(List<DepartmentsExpect> departmentsExpect, Users user, Integer departDeleteFlag);

    /**
     * Takes only the request, with no acting user.
     */
    GetInspectionPlanByRelatedIdResp getPlanByRelatedId(GetPlanByRelatedIdReq getPlanByRelatedIdReq);

    /**
     * Takes DepartmentsExport rows and returns one ImportDepartResp rather than a list.
     */
    ImportDepartResp checkDepart(List<DepartmentsExport> list, Users user, Integer departDeleteFlag);

    /**
     * calendar and appCalendar share string start and end dates and the user; they differ only in
     * element type, CalendarResp versus CalendarDateResp.
     */
    List<CalendarResp> calendar(String startDate, String endDate, Users user);

    List<CalendarDateResp> appCalendar(String startDate, String endDate, Users user);

    /**
     * Fully qualified because the simple name Page is already taken by the import of
     * com.teldatro.model.page.Page.
     */
    com.baomidou.mybatisplus.extension.plugins.pagination.Page<IdAndName> taskName(TaskNameReq req, Users user);

    void fixCommonConfig();

    /**
     * Three forms over one InspectionLastTimeReq: a map keyed by Long, a flat list of
     * ShopInspectionInfo, and a single mobile response.
     */
    Map<Long, List<ShopInspectionInfo>> getLastInspectTimes(InspectionLastTimeReq inspectionLastTimeReq);

    List<ShopInspectionInfo> getLastInspectTimesPackage(InspectionLastTimeReq inspectionLastTimeReq);

    ShopInspectionInfoForMobile getLastInspectTimesPackageForMobile(InspectionLastTimeReq inspectionLastTimeReq);

    /**
     * 根据巡店 id 获取 以及关联的计划模板
     */
    Map<Integer, StorePlanNameAndId> getPlanByDepIds(String taskId, Integer departId, Integer enterpriseId, Integer auditStatus);

    /**
     * 执行审批后的业务逻辑
     */
    void executeBusinessLogic(Integer taskId, TaskAndAuditDto taskAndAuditDto);

    /**
     * 根据巡店IDs 获取id与计划模板id的对应关系
     */
    Map<Integer, String> getPlanNameByRelatedIds(List<Integer> relatedIds);

    /**
     * 根据关联ID获取计划模板执行状态
     */
    List<GetPlanTemplateStatusByRelatedIdResp> getPlanTemplateStatusByRelatedIds(GetPlanStatusByRelatedIdsReq getPlanStatusByRelatedIdsReq);
}
