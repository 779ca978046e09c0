/*
 * Implements the inspection-plan service on MyBatis-Plus's ServiceImpl over InspectionTaskMapper,
 * so updateById and the other base calls act on inspection_task. expire marks a plan expired
 * through a partial update. insertLogOfRemark appends one InspectionOperatorLog row through its
 * own mapper. executeBusinessLogic hands an audit-timeout run to DelayedTasksListener, so listener
 * and service share one code path. With @Lazy, Spring injects a proxy for the listener that
 * resolves the real bean on first use.
 */
package com.teldatro.service.Impl;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.teldatro.delayqueue.DelayedTasksListener;
import com.teldatro.mapper.InspectionOperatorLogMapper;
import com.teldatro.mapper.InspectionTaskMapper;
import com.teldatro.model.dto.TaskAndAuditDto;
import com.teldatro.model.enums.DefaultEnum;
import com.teldatro.model.enums.ExpireStatusEnum;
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
import com.teldatro.po.InspectionOperatorLog;
import com.teldatro.po.InspectionTask;
import com.teldatro.service.InspectionTaskService;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 巡检计划服务：到期、审核超时处理与操作日志
 */
@Service
public class InspectionTaskServiceImpl extends ServiceImpl<InspectionTaskMapper, InspectionTask> implements InspectionTaskService {

    private static final Logger log = LoggerFactory.getLogger(InspectionTaskServiceImpl.class);

    /**
     * Writes operation-log rows to inspection_operator_log; the base mapper of this class covers
     * inspection_task only.
     */
    @Autowired
    private InspectionOperatorLogMapper operatorLogMapper;

    /** 审核超时的处理逻辑在延时队列监听器中，这里复用同一段代码 */
    @Lazy
    @Autowired
    private DelayedTasksListener delayedTasksListener;

    @Override
    public void executeBusinessLogic(Integer taskId, TaskAndAuditDto taskAndAuditDto) {
        // The listener takes its task key as text. String.valueOf turns a null taskId into the
        // string "null" rather than throwing.
        delayedTasksListener.executeBusinessLogic(String.valueOf(taskId), taskAndAuditDto);
    }

    /**
     * 计划到期：标记为已过期
     */
    @Override
    public JsonNewResult<Void> expire(InspectionPlanTaskExpireReq expireReq) {
        // A fresh entity holding only id, expireStatus and updateTime makes updateById a partial
        // update. MyBatis-Plus skips null fields by default, so name, status and the rest of the
        // row keep their stored values.
        InspectionTask task = new InspectionTask();
        task.setId(expireReq.getId());
        task.setExpireStatus(ExpireStatusEnum.DEFAULT_TRUE.getCode());
        task.setUpdateTime(new Date());
        // A null or unknown id updates zero rows, and the count is not read, so the response is
        // the same either way.
        updateById(task);
        // Logged after the update, so the line appears only if updateById did not throw.
        log.info("inspection task {} expired", expireReq.getId());
        // Only isError is set; message and data stay null for this Void result.
        JsonNewResult<Void> result = new JsonNewResult<>();
        result.setIsError(false);
        return result;
    }

    /**
     * 写操作日志。调用方按 (操作人类型, 操作动作, 操作人, 计划id, null, 日志内容, 备注...) 传参
     */
    @Override
    public void insertLogOfRemark(Integer operatorType, Integer operatorAction, Users user, Integer taskId, String opr, String content, String... remark) {
        InspectionOperatorLog operatorLog = new InspectionOperatorLog();
        operatorLog.setTaskId(taskId);
        operatorLog.setOperatorType(operatorType);
        operatorLog.setOperatorAction(operatorAction);
        // With a null user, groupId, operatorId and operatorName stay null and the row is still
        // written.
        if (user != null) {
            operatorLog.setGroupId(user.getGroupId());
            operatorLog.setOperatorId(user.getId());
            // The display name is copied at write time, so a later rename does not change older
            // log rows.
            operatorLog.setOperatorName(user.getShowName());
        }
        operatorLog.setContent(content);
        // The remarks are joined with commas. "a" and "b" give "a,b", no remarks give an empty
        // string, and a null element becomes the text "null".
        operatorLog.setRemark(String.join(",", remark));
        operatorLog.setIsDelete(DefaultEnum.DEFAULT_FALSE.getCode());
        // createTime comes from this server's clock at insert, not from the caller.
        operatorLog.setCreateTime(new Date());
        // With an AUTO id, MyBatis-Plus writes the generated id back into operatorLog; nothing is
        // returned to the caller.
        operatorLogMapper.insert(operatorLog);
    }

    @Override
    public JsonNewResult<Void> add(InspectionPlanTaskAddReq inspectionPlanTaskAddReq, Users u) {
        return null;
    }

    @Override
    public JsonNewResult<InspectionPlanTaskDetailResp> detail(InspectionPlanTaskDetailReq inspectionPlanTaskDetailReq, Users u) throws IOException {
        return null;
    }

    @Override
    public JsonNewResult<Void> delete(InspectionPlanTaskDeleteReq inspectionPlanTaskDeleteReq, Users u) {
        return null;
    }

    @Override
    public JsonNewResult<Void> urged(InspectionPlanTaskUrgedReq inspectionPlanTaskUrgedReq, Users u) {
        return null;
    }

    @Override
    public JsonNewResult<Void> udpate(InspectionPlanTaskUpdateReq inspectionPlanTaskUpdateReq, Users user) {
        return null;
    }

    @Override
    public JsonNewResult<Void> audit(InspectionPlanTaskAuditReq auditReq, Users user) {
        return null;
    }

    @Override
    public JsonNewResult<Page<InspectionPlanTaskExpandListResp>> expandList(InspectionPlanAppExpandReq inspectionPlanTaskAppExpandReq, Users u) throws IOException {
        return null;
    }

    @Override
    public Page<InspectionPlanTaskAppListResp> appList(InspectionPlanTaskAppListReq inspectionPlanTaskAppListReq, Users user) {
        return null;
    }

    @Override
    public JsonNewResult<Void> callBack(InspectionPlanTaskCallBackReq callBackReq, Users user) {
        return null;
    }

    @Override
    public InspectionPlanTaskWebExpandListResp webExpandList(InspectionPlanWebExpandReq webReq, Users user) {
        return null;
    }

    @Override
    public Integer appCount(InspectionPlanTaskAppListReq inspectionPlanTaskAppListReq, Users user) {
        return null;
    }

    @Override
    public JsonNewResult<Page<InspectionPlanTaskWebListResp>> webList(InspectionPlanTaskWebListReq webListReq, Users user) {
        return null;
    }

    @Override
    public JsonNewResult<Void> batchDelete(InspectionPlanTaskDeleteReq inspectionPlanTaskDeleteReq, Users u) {
        return null;
    }

    @Override
    public List<InspectionPlanTaskAppLogListResp> appLogList(InspectionPlanTaskAppLogListReq inspectionPlanTaskAppLogListReq, Users u) {
        return null;
    }

    @Override
    public JsonNewResult<InspectionPlanTaskExpandListCountResp> expandCountList(InspectionPlanAppExpandReq inspectionPlanTaskAppExpandReq, Users u) {
        return null;
    }

    @Override
    public JsonNewResult<List<InspectionPlanTaskWebListResp>> allList(InspectionPlanTaskWebListReq inspectionPlanTaskWebListReq, Users u) {
        return null;
    }

    @Override
    public JsonNewResult<List<InspectionPlanTaskWebListResp>> partionList(InspectionPlanTaskPartionWebListReq inspectionPlanTaskWebListReq, Users user) {
        return null;
    }

    @Override
    public InspectionPlanPersonlyResp personly(Users user) {
        return null;
    }

    @Override
    public InspectionPlanPersonlyResp personPosition(Users user) {
        return null;
    }

    @Override
    public InspectionTaskCountResp taskCount(InspectionTaskCountReq inspectionTaskCountReq, Users user) {
        return null;
    }

    @Override
    public List<InspectionPlanPersonlyResp> finishTop(Users user , InspectionTashFinishPerTop finishPerTopReq) {
        return null;
    }

    @Override
    public List<InspectionTaskWillOutTimeResp> willOutTime(InspectionTaskWillOutTimeReq willOutTimeReq, Users user) {
        return null;
    }

    @Override
    public InspectionTaskByGroupResp getTaskByGroupId(InspectionTaskCountReq inspectionTaskCountReq, Users user) {
        return null;
    }

    @Override
    public List<InspectionTaskPerByGroupId> getFinishPerByGroupId(InspectionTaskCountReq inspectionTaskCountReq, Users user) {
        return null;
    }

    @Override
    public List<GetFinishPerByOrganizeIdsResp> getFinishPerByOrganizeIds(GetFinishPerByOrganizeIdsReq getFinishPerByOrganizeIdsReq, Users user) {
        return null;
    }

    @Override
    public void insertLogNew(Integer planId, Integer taskId, Users user, Integer oprType, String opr, String userType, String... name) {
    }

    @Override
    public void insertLog(Integer planId, Integer taskId, Users user, Integer oprType, String opr, String userType) {
    }

    @Override
    public IPage<InspectionPlanDtoResp> secondWebList(InspectionPlanTaskSecondReq webListReq, Users user) throws IOException {
        return null;
    }

    @Override
    public Object getPlanList(Users user, PageReq pageReq) {
        return null;
    }

    @Override
    public List<DepartmentsExpect> check(List<DepartmentsExpect> departmentsExpect, Users user, Integer departDeleteFlag) {
        return null;
    }

    @Override
    public GetInspectionPlanByRelatedIdResp getPlanByRelatedId(GetPlanByRelatedIdReq getPlanByRelatedIdReq) {
        return null;
    }

    @Override
    public ImportDepartResp checkDepart(List<DepartmentsExport> list, Users user, Integer departDeleteFlag) {
        return null;
    }

    @Override
    public List<CalendarResp> calendar(String startDate, String endDate, Users user) {
        return null;
    }

    @Override
    public List<CalendarDateResp> appCalendar(String startDate, String endDate, Users user) {
        return null;
    }

    /**
     * The MyBatis-Plus Page is spelled out in full because the simple name Page already refers to
     * the imported com.teldatro.model.page.Page.
     */
    @Override
    public com.baomidou.mybatisplus.extension.plugins.pagination.Page<IdAndName> taskName(TaskNameReq req, Users user) {
        return null;
    }

    @Override
    public void fixCommonConfig() {
    }

    @Override
    public Map<Long, List<ShopInspectionInfo>> getLastInspectTimes(InspectionLastTimeReq inspectionLastTimeReq) {
        return null;
    }

    @Override
    public List<ShopInspectionInfo> getLastInspectTimesPackage(InspectionLastTimeReq inspectionLastTimeReq) {
        return null;
    }

    @Override
    public ShopInspectionInfoForMobile getLastInspectTimesPackageForMobile(InspectionLastTimeReq inspectionLastTimeReq) {
        return null;
    }

    @Override
    public Map<Integer, StorePlanNameAndId> getPlanByDepIds(String taskId, Integer departId, Integer enterpriseId, Integer auditStatus) {
        return null;
    }

    @Override
    public Map<Integer, String> getPlanNameByRelatedIds(List<Integer> relatedIds) {
        return null;
    }

    @Override
    public List<GetPlanTemplateStatusByRelatedIdResp> getPlanTemplateStatusByRelatedIds(GetPlanStatusByRelatedIdsReq getPlanStatusByRelatedIdsReq) {
        return null;
    }
}
