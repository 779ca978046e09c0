/*
 * Manages inspection sub-task rows (InspectionTaskExpand), each tied to a parent InspectionTask by
 * its task id, together with the per-template relation rows whose isRead flag marks an assigned
 * inspection form as submitted. The write paths do four things: send a sub-task back and roll the
 * parent's completion count and percent back with it, rebuild execute-expire flags and finish
 * times for a group's tasks in a date window, store a reason, and settle a parent's status once
 * the only open work left sits in deleted departments. The read paths join sub-tasks to parents
 * for paged web listings, build one row per assigned form and overlay results fetched through
 * InspectionPlanProxyService, and tally completion per operator or per department. Before
 * execution, expandDepCanDo checks department state, menu privilege, form state and sub-task
 * state, and calls the private expiry gate that insertReason also uses.
 */
package com.teldatro.service.Impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.github.yulichang.wrapper.MPJLambdaWrapper;
import com.teldatro.constants.MessageConstant;
import com.teldatro.expection.ResultCode;
import com.teldatro.expection.SysErrorException;
import com.teldatro.mapper.InspectionTagMapper;
import com.teldatro.mapper.InspectionTaskExpandMapper;
import com.teldatro.model.dto.DepartmentsModel;
import com.teldatro.model.dto.ExpandAndTempKey;
import com.teldatro.model.dto.ExpandCountDto;
import com.teldatro.model.dto.InspectionPlanDto;
import com.teldatro.model.dto.InspectionPlanDtoOpen;
import com.teldatro.model.dto.InspectionTagDto;
import com.teldatro.model.dto.PlanDataTopDetail;
import com.teldatro.model.enums.DefaultEnum;
import com.teldatro.model.enums.ExpandExecuteExpireEnum;
import com.teldatro.model.enums.ExpireStatusEnum;
import com.teldatro.model.enums.InspectionPlanMainTypeEnum;
import com.teldatro.model.enums.InspectionTaskExpandStatusEnum;
import com.teldatro.model.enums.InspectionTaskStatusEnum;
import com.teldatro.model.enums.IsExecutorEnum;
import com.teldatro.model.enums.IsTodoMessageEnum;
import com.teldatro.model.enums.JumpTypeEnum;
import com.teldatro.model.enums.MainTypeEnum;
import com.teldatro.model.enums.OpenStatusEnum;
import com.teldatro.model.enums.ValidateStatusEnum;
import com.teldatro.model.login.Users;
import com.teldatro.model.req.FixReq;
import com.teldatro.model.req.GetPlanParam;
import com.teldatro.model.req.GetPlansResp;
import com.teldatro.model.req.InsertReasonReq;
import com.teldatro.model.req.InspectionPlanTaskSecondOpenReq;
import com.teldatro.model.req.WebDetailReq;
import com.teldatro.model.resp.InspectionPlanDtoResp;
import com.teldatro.model.resp.InspectionPlanOpen;
import com.teldatro.model.resp.WebDetailMergeResp;
import com.teldatro.model.resp.WebDetailResp;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.DepartmentPojo;
import com.teldatro.organize.common.model.pojo.EnterpriseConfigPojo;
import com.teldatro.organize.sdk.api.EnterpriseGroupsApi;
import com.teldatro.po.InspectionTask;
import com.teldatro.po.InspectionTaskExpand;
import com.teldatro.po.IsInspectionDeptTemplate;
import com.teldatro.proxy.DepartProxy;
import com.teldatro.proxy.MenusPrivilegesProxy;
import com.teldatro.proxy.MessageProxy;
import com.teldatro.proxy.OrganizeProxy;
import com.teldatro.service.CheckService;
import com.teldatro.service.EnterpriseConfigService;
import com.teldatro.service.InspectionDeptTagService;
import com.teldatro.service.InspectionPlanProxyService;
import com.teldatro.service.InspectionTaskExpandService;
import com.teldatro.service.InspectionTaskService;
import com.teldatro.service.IsCheckTemplateService;
import com.teldatro.service.IsInspectionDeptTemplateService;
import com.teldatro.service.UsersRemoteService;
import com.teldatro.utils.BigDecimalUtils;
import com.teldatro.utils.ClazzConverterUtils;
import com.teldatro.utils.DateUtil;
import com.teldatro.utils.DateUtils;
import com.teldatro.utils.ListUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Inherits getById, lambdaQuery, lambdaUpdate, page and saveOrUpdateBatch for InspectionTaskExpand
 * from the MyBatis-Plus ServiceImpl base. Parent tasks and template relations are reached through
 * the injected services below.
 */
@Service
public class InspectionTaskExpandServiceImpl extends ServiceImpl<InspectionTaskExpandMapper, InspectionTaskExpand> implements InspectionTaskExpandService {

    private static final Logger log = LoggerFactory.getLogger(InspectionTaskExpandServiceImpl.class);

    @Autowired
    private InspectionTaskExpandMapper inspectionTaskExpandMapper;

    @Autowired
    MessageProxy messageProxy;

    /**
     * Interface-typed template-relation service, used by the return, repair, listing and
     * statistics paths.
     */
    @Autowired
    private IsInspectionDeptTemplateService deptTemplateService;

    @Autowired
    private InspectionTaskService taskService;

    @Autowired
    private DepartProxy departProxy;

    @Autowired
    private UsersRemoteService usersRemoteService;

    @Autowired
    private EnterpriseGroupsApi enterpriseGroupsApi;

    @Autowired
    private OrganizeProxy organizeProxy;

    @Autowired
    private InspectionDeptTagService deptTagService;

    @Autowired
    private InspectionTagMapper inspectionTagMapper;

    @Autowired
    private IsCheckTemplateService isCheckTemplateService;

    @Autowired
    private InspectionPlanProxyService inspectionPlanProxyService;

    @Autowired
    private MenusPrivilegesProxy menusPrivilegesProxy;

    /**
     * Concrete-class reference to the template-relation service, used only by expandDepCanDo to
     * look up one relation row by its own id.
     */
    @Autowired
    private IsInspectionDeptTemplateServiceImpl isInspectionDeptTemplateService;

    @Autowired
    private InspectionTaskService inspectionTaskService;

    @Autowired
    private EnterpriseConfigService enterpriseConfigService;

    @Autowired
    private CheckService checkService;


    /**
     * Runs in one transaction that rolls back on any Exception, so the template reset and both
     * updates below are undone together if a later step throws. A non-numeric entry in the
     * enterprise expireExecute list, for example, makes Integer.parseInt throw and reverts every
     * write.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void returnExpand(Integer expandId, Integer templateId, Integer operatorId, String templateName) {
        // The current time is captured once and compared with the parent's end time near the end
        // of the method, to decide whether the task has expired.
        Date now = new Date();
        // The expand must exist: its group id is dereferenced straight away, with no null check.
        InspectionTaskExpand expand = getById(expandId);

        // The enterprise config is fetched before any write. Only its expireExecute list is read,
        // at the end, to decide whether a return on an expired task still sends a message.
        BaseResult<EnterpriseConfigPojo> result = enterpriseGroupsApi.getEnterpriseConfig(expand.getGroupId());

        departProxy.getDepartment(expand.getDeptId());

        usersRemoteService.getById(operatorId);

        // When a template id is supplied, that form's relation row for this expand is flagged
        // unread (DEFAULT_FALSE), which reopens it. one() expects exactly one matching row, and a
        // missing row fails when setIsRead is called on null.
        if (templateId != null) {
            IsInspectionDeptTemplate one = deptTemplateService.lambdaQuery()
                    .eq(IsInspectionDeptTemplate::getTemplateId, templateId)
                    .eq(IsInspectionDeptTemplate::getExpandId, expandId).one();
            one.setIsRead(DefaultEnum.DEFAULT_FALSE.getCode());
            deptTemplateService.update(one);
        }

        // The expand is read again after the relation reset. If it is already WAIT the method
        // stops here, leaving the template reset in place but the expand, parent counts and
        // messages untouched.
        InspectionTaskExpand taskExpand = getById(expandId);
        //小任务是待整改
        if (taskExpand.getStatus().equals(InspectionTaskExpandStatusEnum.WAIT.getCode())) {
            return;
        }

        InspectionTask task = taskService.getById(taskExpand.getTaskId());

        Integer executeExpire = ExpandExecuteExpireEnum.DEFAULT.getCode();
        // Runs after the relation reset in the same transaction, so the form that was just
        // reopened is no longer counted as read. The default stays DEFAULT when no read forms
        // remain. The result is written below together with a status reset to the DEFAULT_FALSE
        // code and a null finish time.
        List<IsInspectionDeptTemplate> readTemplates = deptTemplateService.lambdaQuery()
                .eq(IsInspectionDeptTemplate::getExpandId, expandId)
                .eq(IsInspectionDeptTemplate::getIsRead, DefaultEnum.DEFAULT_TRUE.getCode())
                .list();
        // 小任务返回待整改，判断提交报告时间
        if (CollectionUtils.isNotEmpty(readTemplates)) {
            // Only the latest read-form update time counts. Example: parent ends at 10:00 and
            // forms were read at 09:30 and 10:05, so the maximum of 10:05 is after the end and the
            // flag becomes YES. If both were read before 10:00 it becomes NOT.
            List<Date> updateTimes = readTemplates.stream().map(IsInspectionDeptTemplate::getUpdateTime).collect(Collectors.toList());
            Date maxDate = Collections.max(updateTimes);
            if (maxDate.after(task.getEndTime())) {
                executeExpire = ExpandExecuteExpireEnum.YES.getCode();
            } else {
                executeExpire = ExpandExecuteExpireEnum.NOT.getCode();
            }
        }

        // 修改小任务，小任务返回待整改，完成时间置空
        lambdaUpdate()
                .set(InspectionTaskExpand::getStatus, DefaultEnum.DEFAULT_FALSE.getCode())
                .set(InspectionTaskExpand::getFinishTime, null)
                .set(InspectionTaskExpand::getExecuteExpire, executeExpire)
                .eq(InspectionTaskExpand::getId, expandId).update();

        //大任务之前已完成
        Integer completeExpandCount = task.getCompleteExpandCount();
        // wasFinished is taken from the parent as loaded before the decrement, and decides below
        // whether a message goes out. The completed count drops by one but is clamped at zero.
        // Example: total 5 and complete 5 give wasFinished true and a new count of 4; total 5 and
        // complete 3 give false and 2.
        boolean wasFinished = task.getTotalExpandCount().equals(completeExpandCount);
        if (completeExpandCount > 0) {
            completeExpandCount = completeExpandCount - 1;
        } else {
            completeExpandCount = 0;
        }

        // The percent is recomputed from the decremented count over the unchanged total, with
        // scale-four arguments. In the parent update that follows, a PASS status is kept, and
        // every other status becomes INSPECT.
        BigDecimal percent = BigDecimalUtils
                .calculatePercent(completeExpandCount, task.getTotalExpandCount(), BigDecimalUtils.DEFAULT_SCALE_FOUR, BigDecimalUtils.DEFAULT_SCALE_FOUR);

        // 修改大任务 大任务之前为待审核时，返回小任务修改删除一条之后的completeExpandCount还是可能小于totalExpandCount
        taskService.lambdaUpdate()
                .eq(InspectionTask::getId, taskExpand.getTaskId())
                .set(InspectionTask::getCompleteExpandCount, completeExpandCount)
                .set(InspectionTask::getCompletePercent, percent)
                .set(InspectionTask::getStatus, task.getStatus().equals(InspectionTaskStatusEnum.PASS.getCode()) ? InspectionTaskStatusEnum.PASS.getCode() : InspectionTaskStatusEnum.INSPECT.getCode())
                .update();

        // 任务已过期,并且不是所有的延期执行都需要返回消息
        if (task.getEndTime().before(now) && result.getData() != null && StringUtils.isNotBlank(result.getData().getExpireExecute())) {
            // Reached only when the parent's end time is before now and the config lists
            // delayed-execution types. The comma-separated list is parsed into integers, and the
            // method returns without a message unless INSPECTION's code is in it. If the config or
            // its list is missing, this check is skipped and the message path below still runs.
            List<Integer> expireExecutes = Stream.of(result.getData().getExpireExecute().split(",")).map(Integer::parseInt).collect(Collectors.toList());
            if (expireExecutes.contains(MainTypeEnum.INSPECTION.getCode()) == false) {
                return;
            }
        }

        // The notification goes out only when the parent had been fully completed before this
        // return. It carries the parent's operator and auditor ids, its name formatted into
        // RETURN_MESSAGE, and its end time.
        if (wasFinished) {
            messageProxy.sendWebSocketAndJpush(task.getOperatorId(), task.getAuditId(),
                    "巡检计划",
                    String.format(MessageConstant.RETURN_MESSAGE, task.getName()),
                    task.getGroupId(),
                    MessageConstant.INSPECTION_JPUSH_TYPE, task.getId(), InspectionPlanMainTypeEnum.INSPECTION,
                    DefaultEnum.DEFAULT_TRUE.getCode(), JumpTypeEnum.DETAIL.getCode(),
                    IsExecutorEnum.EXECUTOR.getCode(), IsTodoMessageEnum.IS_TODO_MESSAGE.getCode(),task.getEndTime());
        }
    }


    /**
     * Repair pass over one group: it takes every non-deleted parent whose end time falls in the
     * request window and recomputes executeExpire and finishTime for all of their expands. Nothing
     * happens when no parent or no expand matches.
     */
    @Override
    public void fix(FixReq req) {
        List<InspectionTask> tasks = taskService.lambdaQuery()
                .eq(InspectionTask::getGroupId, req.getGroupId())
                .between(InspectionTask::getEndTime, req.getStartTime(), req.getEndTime())
                .eq(InspectionTask::getIsDeleted, DefaultEnum.DEFAULT_FALSE.getCode())
                .list();
        // Maps parent id to end time. The end time is the cutoff that decides whether a read form
        // counts as executed late.
        Map<Integer, Date> taskMap = new HashMap<>();

        if (CollectionUtils.isNotEmpty(tasks)) {
            taskMap = tasks.stream().collect(Collectors.toMap(InspectionTask::getId, InspectionTask::getEndTime));
            // Expands are selected only by parent id, with no is-deleted filter on the expand rows
            // themselves.
            List<InspectionTaskExpand> expands = this.lambdaQuery().in(InspectionTaskExpand::getTaskId, taskMap.keySet()).list();
            if (CollectionUtils.isNotEmpty(expands)) {
                Map<Integer, IsInspectionDeptTemplate> expandTemplateMap = new HashMap<>();
                List<Integer> expandIds = expands.stream().map(InspectionTaskExpand::getId).collect(Collectors.toList());
                List<IsInspectionDeptTemplate> deptTemplates = deptTemplateService.lambdaQuery()
                        .in(IsInspectionDeptTemplate::getExpandId, expandIds)
                        .eq(IsInspectionDeptTemplate::getIsRead, DefaultEnum.DEFAULT_TRUE.getCode())
                        .list();
                // Reduces each expand's read relation rows to the one with the latest update time.
                // On equal times the reducer keeps the second row it meets. Optional::get cannot
                // fail here, because every group holds at least one row.
                if (CollectionUtils.isNotEmpty(deptTemplates)) {
                    expandTemplateMap =
                            deptTemplates.stream().collect(Collectors.groupingBy(IsInspectionDeptTemplate::getExpandId,
                                    Collectors.collectingAndThen(Collectors
                                            .reducing((c1, c2) -> c1.getUpdateTime().after(c2.getUpdateTime()) ? c1 : c2), Optional::get)));
                }
                // Effectively-final copies so the lambda below can read the maps. Both maps are
                // only read inside the parallel loop, and each expand object is changed by exactly
                // one worker.
                Map<Integer, IsInspectionDeptTemplate> finalExpandTemplateMap = expandTemplateMap;
                Map<Integer, Date> finalTaskMap = taskMap;
                expands.stream().parallel().forEach(expand -> {
                    IsInspectionDeptTemplate deptTemplate = finalExpandTemplateMap.get(expand.getId());
                    // Rules applied per expand. A read form updated after the parent's end sets
                    // YES. A PASS expand takes its finish time from that form's update time, or
                    // from its own update time when no read form exists. A WAIT expand with no
                    // read form is reset to DEFAULT. Other combinations keep their stored values.
                    if (deptTemplate != null && deptTemplate.getUpdateTime().after(finalTaskMap.get(expand.getTaskId()))) {
                        expand.setExecuteExpire(ExpandExecuteExpireEnum.YES.getCode());
                    }
                    if (deptTemplate != null && expand.getStatus().equals(InspectionTaskExpandStatusEnum.PASS.getCode())) {
                        expand.setFinishTime(deptTemplate.getUpdateTime());
                    }
                    if (deptTemplate == null && expand.getStatus().equals(InspectionTaskExpandStatusEnum.PASS.getCode())) {
                        expand.setFinishTime(expand.getUpdateTime());
                    }
                    if (deptTemplate == null && expand.getStatus().equals(InspectionTaskExpandStatusEnum.WAIT.getCode())) {
                        expand.setExecuteExpire(ExpandExecuteExpireEnum.DEFAULT.getCode());
                    }
                });
                expands.forEach(System.out::println);
                // Writes every loaded expand back in one batch, whether or not the loop changed
                // it.
                this.saveOrUpdateBatch(expands);
            }
        }
    }

    /**
     * Passes the parent ids straight to the mapper's countFinish query; counting and grouping
     * happen in that query.
     */
    @Override
    public List<ExpandCountDto> countFinish(List<Integer> taskIds) {
        return inspectionTaskExpandMapper.countFinish(taskIds);
    }

    /**
     * Decides whether a parent can be closed when only deleted departments still hold open work.
     * It returns false and changes nothing when work remains open, and true or false from the
     * update otherwise.
     */
    @Override
    public boolean deletedDepFix(Users users, Integer taskId) {
        InspectionTask task = taskService.getById(taskId);
        // A user who is the auditor but not the operator never changes the status. A user who is
        // both passes this check.
        if (task.getAuditId().equals(users.getId()) && !task.getOperatorId().equals(users.getId())) {
            log.info("审核人不进行状态变更");
            return false;
        }

        // Expands are read through a custom mapper query scoped to this task and the user's group.
        List<InspectionTaskExpand> inspectionTaskExpands = inspectionTaskExpandMapper.selectExpandListByTaskId(taskId, users.getGroupId());
        Integer finishCount = 0;
        Integer unfinishCount = 0;
        // Deleted department ids for the group, fetched once and used for every expand in the
        // loop.
        List<Integer> deletedDepIds = departProxy.getDeletedDepIds(users.getGroupId());
        for (InspectionTaskExpand expand : inspectionTaskExpands) {
            // PASS expands add to the finished count. A WAIT expand adds to the unfinished count
            // unless its department is in the deleted list. Expands in any other status are
            // counted in neither total.
            finishCount += InspectionTaskExpandStatusEnum.PASS.getCode().equals(expand.getStatus()) ? 1 : 0;
            if (InspectionTaskExpandStatusEnum.WAIT.getCode().equals(expand.getStatus())) {
                if (CollectionUtils.isNotEmpty(deletedDepIds)) {
                    // 门店没被删除则未完成数+1
                    unfinishCount += deletedDepIds.contains(expand.getDeptId()) ? 0 : 1;
                } else {
                    unfinishCount += 1;
                }
            }
        }
        log.info("已完成的任务数：{},未完成数：{}", finishCount, unfinishCount);
        // Any live unfinished expand leaves the parent untouched. Otherwise the parent becomes
        // INVALID when nothing finished, or FINISH when at least one did. Example: one PASS plus
        // two WAIT in deleted departments gives 1 and 0, so FINISH. Only WAIT expands in deleted
        // departments gives 0 and 0, so INVALID.
        if (unfinishCount > 0) {
            return false;
        } else {
            // 已完成 = 子任务已完成数 > 0，无效 = 子任务已完成数 = 0
            return taskService.lambdaUpdate()
                    .eq(InspectionTask::getId, taskId)
                    .set(InspectionTask::getStatus, finishCount == 0 ? InspectionTaskStatusEnum.INVALID.getCode() : InspectionTaskStatusEnum.FINISH.getCode())
                    .update();
        }
    }


    /**
     * Paged join of expands with their parents, limited to the user's group on both tables and
     * excluding DEFAULT-status parents and deleted expands. Each optional filter applies only when
     * every value it needs is present: the plan-time window requires both parent start and end
     * inside it, and the expect window also requires a non-null expect time.
     */
    @Override
    public Page<WebDetailResp> webDetails(WebDetailReq req, Users user) {

        // 按大任务创建时间倒序、id正序排列

        // 1.主表小表联查
        MPJLambdaWrapper<InspectionTaskExpand> wrapper = new MPJLambdaWrapper<InspectionTaskExpand>()
                .selectAs(InspectionTask::getCreateTime, WebDetailResp::getCreateTime)
                .selectAs(InspectionTask::getName, WebDetailResp::getTaskName)
                .selectAs(InspectionTask::getId, WebDetailResp::getTaskId)
                .selectAs(InspectionTaskExpand::getId, WebDetailResp::getExpandId)
                .selectAs(InspectionTaskExpand::getDescription, WebDetailResp::getDescription)
                .selectAs(InspectionTaskExpand::getExpectTime, WebDetailResp::getExpectTime)
                .selectAs(InspectionTaskExpand::getExpectEndTime, WebDetailResp::getExpectEndTime)
                .selectAs(InspectionTaskExpand::getFinishTime, WebDetailResp::getFinishTime)
                .selectAs(InspectionTaskExpand::getExecuteExpire, WebDetailResp::getExecuteExpire)
                .selectAs(InspectionTaskExpand::getOperatorId, WebDetailResp::getOperatorId)
                .selectAs(InspectionTaskExpand::getDeptId, WebDetailResp::getDepId)
                .selectAs(InspectionTaskExpand::getStatus, WebDetailResp::getStatus)
                .selectAs(InspectionTaskExpand::getMainType, WebDetailResp::getMainType)

                .innerJoin(InspectionTask.class, InspectionTask::getId, InspectionTaskExpand::getTaskId)
                .in(CollectionUtils.isNotEmpty(req.getStorePlanIds()), InspectionTaskExpand::getTaskId, req.getStorePlanIds())
                .eq(InspectionTask::getGroupId, user.getGroupId())
                .in(CollectionUtils.isNotEmpty(req.getOperatorIds()), InspectionTaskExpand::getOperatorId, req.getOperatorIds())
                .between(req.getStartTime() != null && req.getEndTime() != null, InspectionTask::getStartTime, req.getStartTime(), req.getEndTime())
                .between(req.getStartTime() != null && req.getEndTime() != null, InspectionTask::getEndTime, req.getStartTime(), req.getEndTime())
                .between(req.getCreateStartTime() != null && req.getCreateEndTime() != null, InspectionTask::getCreateTime, req.getCreateStartTime(), req.getCreateEndTime())
                .ne(InspectionTask::getStatus, InspectionTaskStatusEnum.DEFAULT.getCode())
                .like(StringUtils.isNotBlank(req.getStorePlanName()), InspectionTask::getName, req.getStorePlanName())
                .isNotNull(req.getExpectStartTime() != null && req.getExpectEndTime() != null, InspectionTaskExpand::getExpectTime)
                .between(req.getExpectStartTime() != null && req.getExpectEndTime() != null, InspectionTaskExpand::getExpectTime, req.getExpectStartTime(), req.getExpectEndTime())
                .between(req.getFinishStartTime() != null && req.getFinishEndTime() != null, InspectionTaskExpand::getFinishTime, req.getFinishStartTime(), req.getFinishEndTime())
                .eq(req.getExecuteExpire() != null, InspectionTaskExpand::getExecuteExpire, req.getExecuteExpire())
                .eq(req.getStatus() != null, InspectionTaskExpand::getStatus, req.getStatus())
                .eq(InspectionTaskExpand::getIsDeleted, DefaultEnum.DEFAULT_FALSE.getCode())
                .eq(InspectionTaskExpand::getGroupId, user.getGroupId())
                .eq(req.getMainType() != null, InspectionTaskExpand::getMainType, req.getMainType());
        // last() appends raw SQL after the generated WHERE, which is why each text starts with
        // "and". Here t is the expand table and t1 the joined task, following the alias scheme of
        // the join wrapper. 1 keeps expands finished on or before their expected end, and 0 keeps
        // late ones. Any other non-null value adds neither a filter nor ordering.
        if (req.getFinishInTime() != null && req.getFinishInTime() == 1) {
            wrapper.last("and t.finish_time is not null and t.expect_end_time is not null  " +
                    " and t.expect_end_time >= t.finish_time order by t1.create_time desc, t1.id asc");
        } else if (req.getFinishInTime() != null && req.getFinishInTime() == 0) {
            wrapper.last("and t.finish_time is not null and t.expect_end_time is not null  " +
                    " and t.finish_time > t.expect_end_time order by t1.create_time desc, t1.id asc");
        } else if (req.getFinishInTime() == null) {
            wrapper.last("order by t1.create_time desc, t1.id asc");
        }

        // The join is paged by the page number and page size from the request and mapped onto
        // WebDetailResp through the selectAs aliases above.
        Page<WebDetailResp> page = inspectionTaskExpandMapper.selectJoinPage(new
                Page(req.getPage(), req.getPageSize()), WebDetailResp.class, wrapper);

//        2、查询
        if (CollectionUtils.isNotEmpty(page.getRecords())) {
            // Ids are gathered from this page only, duplicates included, so each remote lookup
            // below runs once per page rather than once per row.
            List<Integer> depIds = new ArrayList<>();
            List<Integer> operatorIds = new ArrayList<>();
            List<Integer> expandIds = new ArrayList<>();
            for (WebDetailResp record : page.getRecords()) {
                expandIds.add(record.getExpandId());
                depIds.add(record.getDepId());
                operatorIds.add(record.getOperatorId());
            }
            // Name, organization, parent-user and role maps are all keyed by operator id. The
            // department and manager maps are keyed by department id, and the template and tag
            // maps by expand id.
            Map<Integer, String> userNameMap = usersRemoteService.getCoreUserNameMapByIds(operatorIds);
            // 1.门店信息
            Map<Integer, DepartmentPojo> departments = departProxy.getDepartments(depIds);
            // 2.大区、督导、经理信息
            Map<Integer, Map<String, String>> managerMap = departProxy.getManagerByDeptIds(depIds, user.getGroupId());
            // 3.小区/员工
            Map<Integer, List<String>> orgMap = organizeProxy.selectOrganizeMap(operatorIds, user.getGroupId());
            // 4,员工的上级|汇报对象
            Map<Integer, String> userParentMap = usersRemoteService.getParentUsersByUserIds(operatorIds, user.getGroupId());
            // 5.员工的角色名称
            Map<Integer, String> userRoleMap = usersRemoteService.getIdAndNameByRoleId(operatorIds, user.getGroupId());
            // 6.巡检表信息
            Map<Integer, String> taskTemplateMap = deptTemplateService.getTaskTemplateMap(expandIds);
            //  获取小任务id与标签名称的关系
            Map<Integer, String> taskTagMap = deptTagService.getTaskTagMap(expandIds);

            for (WebDetailResp record : page.getRecords()) {
                // A department missing from the lookup leaves the name and shop id unset, while
                // the manager and template fields fall back to "--".
                if (departments.get(record.getDepId()) != null) {
                    record.setDepName(departments.get(record.getDepId()).getName());
                    record.setShopId(departments.get(record.getDepId()).getShopId());
                }
                // Entries "3" and "4" of the department's manager map fill the two manager names,
                // with "--" when the department or the entry is missing.
                record.setDdManagerName(Optional.ofNullable(managerMap.get(record.getDepId()))
                        .map(m -> m.get("3")).orElse("--"));
                record.setAreaManagerName(Optional.ofNullable(managerMap.get(record.getDepId()))
                        .map(m -> m.get("4")).orElse("--"));
                record.setTemplateName(Optional.ofNullable(taskTemplateMap.get(record.getExpandId())).orElse("--"));
                record.setTagName(taskTagMap.get(record.getExpandId()));
                record.setOperatorName(userNameMap.get(record.getOperatorId()));
                record.setOperatorParentName(userParentMap.get(record.getOperatorId()));
                record.setOperatorRole(userRoleMap.get(record.getOperatorId()));
                record.setOrgName(ListUtils.listStrToString(orgMap.get(record.getOperatorId())));
                // finishInTime is derived only when expected start, expected end and finish time
                // are all present, and stays unset otherwise.
                if (record.getExpectTime() != null && record.getExpectEndTime() != null && record.getFinishTime() != null) {
                    record.setFinishInTime(DateUtil.isFinishInTime(record.getExpectEndTime(), record.getFinishTime()));
                }
            }
        }
        return page;
    }


    /**
     * Builds on webDetails, so filters, paging and the enrichment there carry over. Each row then
     * gains one entry per assigned form, merged with results from the inspection-plan proxy. The
     * result page keeps the base page's current, size and total.
     */
    @Override
    public Page<WebDetailMergeResp> webDetailsMerge(WebDetailReq req, Users user) {
        Page<WebDetailResp> basePage = webDetails(req, user);
        Page<WebDetailMergeResp> resultPage = new Page<>(basePage.getCurrent(), basePage.getSize(), basePage.getTotal());

        // An empty page returns at once with an empty record list and the base paging figures, so
        // none of the bulk queries below run with empty id lists.
        if (CollectionUtils.isEmpty(basePage.getRecords())) {
            resultPage.setRecords(Collections.emptyList());
            return resultPage;
        }

        List<Integer> expandIds = basePage.getRecords().stream()
                .map(WebDetailResp::getExpandId)
                .collect(Collectors.toList());
        // Parent ids are de-duplicated, since several expands on a page can share one parent.
        List<Integer> taskIds = basePage.getRecords().stream()
                .map(WebDetailResp::getTaskId)
                .distinct()
                .collect(Collectors.toList());

        // Full entity rows are reloaded because the merge needs fields the join did not select:
        // the reason, the parent's expire status, and its start and end times.
        Map<Integer, InspectionTaskExpand> expandMap = this.lambdaQuery()
                .in(InspectionTaskExpand::getId, expandIds)
                .list()
                .stream()
                .collect(Collectors.toMap(InspectionTaskExpand::getId, Function.identity()));
        Map<Integer, InspectionTask> taskMap = taskService.lambdaQuery()
                .in(InspectionTask::getId, taskIds)
                .list()
                .stream()
                .collect(Collectors.toMap(InspectionTask::getId, Function.identity()));
        log.info("小任务id：{}", ListUtils.listToString(expandIds));

        Map<Integer, String> taskTagMap = deptTagService.getTaskTagMap(expandIds);
        log.info("webDetailsMerge taskTagMap={}", JSON.toJSONString(taskTagMap));

        // A single group-wide answer on whether INSPECTION tasks may run after expiry. Every form
        // row uses it when deciding whether to show remote execution.
        Boolean canExpire = enterpriseConfigService.checkExpireExecute(user.getGroupId(),
                Arrays.asList(MainTypeEnum.INSPECTION.getCode()));

        Map<Integer, Map<Integer, IsInspectionDeptTemplate>> expandTempMap = new HashMap<>();
        Map<Integer, String> templateNameMap = new HashMap<>();
        // Relations are grouped per expand into a LinkedHashMap keyed by template id. The first
        // row wins on a duplicate template, and form rows follow the order in which the query
        // returned the relations.
        List<IsInspectionDeptTemplate> templateRelations = deptTemplateService.lambdaQuery()
                .in(IsInspectionDeptTemplate::getExpandId, expandIds)
                .eq(IsInspectionDeptTemplate::getGroupId, user.getGroupId())
                .list();
        if (CollectionUtils.isNotEmpty(templateRelations)) {
            List<Integer> templateIds = templateRelations.stream()
                    .map(IsInspectionDeptTemplate::getTemplateId)
                    .distinct()
                    .collect(Collectors.toList());
            templateNameMap = isCheckTemplateService.getIdAndName(templateIds);
            expandTempMap = templateRelations.stream()
                    .collect(Collectors.groupingBy(
                            IsInspectionDeptTemplate::getExpandId,
                            Collectors.toMap(IsInspectionDeptTemplate::getTemplateId, Function.identity(),
                                    (left, right) -> left, LinkedHashMap::new)));
        }

        // Builds the default form rows first, so an expand with no check result still shows its
        // forms, or a single placeholder, with status and reason from the stored data.
        Map<Integer, List<InspectionPlanDto>> expandDtoMap = buildDefaultMergeData(basePage.getRecords(), expandMap, taskMap,
                expandTempMap, templateNameMap, taskTagMap, user, canExpire);

        // The proxy request carries only this page's expand ids, with page size and number
        // explicitly null instead of a paging window.
        InspectionPlanTaskSecondOpenReq secondOpenReq = new InspectionPlanTaskSecondOpenReq();
        secondOpenReq.setDetailIds(expandIds);
        secondOpenReq.setPageSize(null);
        secondOpenReq.setPageNumber(null);
        InspectionPlanDtoResp checkResp = inspectionPlanProxyService.secondWebList(secondOpenReq);

        // History ids are keyed by expand id paired with template id. The merge takes the first id
        // in each list.
        Map<ExpandAndTempKey, List<Integer>> historyMap = checkService.getRelatedHistoryIds(new HashSet<>(expandIds));
        mergeCheckData(expandDtoMap, checkResp, expandMap, taskMap, expandTempMap, historyMap);

        List<WebDetailMergeResp> records = new ArrayList<>();
        for (WebDetailResp record : basePage.getRecords()) {
            WebDetailMergeResp resp = new WebDetailMergeResp();
            // copyProperties copies every same-named property from the base row. The merge step
            // then sets the status text, reason, tags, form rows and totals on top of that copy.
            BeanUtils.copyProperties(record, resp);
            List<InspectionPlanDto> data = Optional.ofNullable(expandDtoMap.get(record.getExpandId())).orElse(new ArrayList<>());
            mergeWebDetailRecord(resp, record, expandMap.get(record.getExpandId()), taskTagMap, data);
            records.add(resp);
        }
        resultPage.setRecords(records);
        return resultPage;
    }

    /**
     * Finishes one merged row. The status text is null when the status code does not resolve to an
     * enum constant, and the reason is set only when the expand entity was found.
     */
    private void mergeWebDetailRecord(WebDetailMergeResp resp, WebDetailResp source, InspectionTaskExpand expand,
                                      Map<Integer, String> taskTagMap, List<InspectionPlanDto> data) {
        resp.setExpandId(source.getExpandId());
        resp.setStatusDesc(Optional.ofNullable(InspectionTaskExpandStatusEnum.formatOrNull(source.getStatus()))
                .map(InspectionTaskExpandStatusEnum::getDesc).orElse(null));
        if (expand != null) {
            resp.setReason(expand.getReason());
        }
        resp.setTagName(taskTagMap.get(source.getExpandId()));
        resp.setData(data);
        // Must run after setData, because the totals are computed from the form rows just
        // attached.
        summarizeMergeRecord(resp);
    }

    /**
     * Returns, for each record, a list of form rows keyed by expand id. There is one row per
     * assigned template, in relation order, or exactly one placeholder row when the expand has no
     * template relations.
     */
    private Map<Integer, List<InspectionPlanDto>> buildDefaultMergeData(List<WebDetailResp> records,
                                                                        Map<Integer, InspectionTaskExpand> expandMap,
                                                                        Map<Integer, InspectionTask> taskMap,
                                                                        Map<Integer, Map<Integer, IsInspectionDeptTemplate>> expandTempMap,
                                                                        Map<Integer, String> templateNameMap,
                                                                        Map<Integer, String> taskTagMap,
                                                                        Users user,
                                                                        Boolean canExpire) {
        Map<Integer, List<InspectionPlanDto>> expandDtoMap = new HashMap<>();
        for (WebDetailResp record : records) {
            // An expand with no relations gets an empty map, which sends it to the placeholder
            // branch instead of failing.
            Map<Integer, IsInspectionDeptTemplate> deptTemplateMap = Optional.ofNullable(expandTempMap.get(record.getExpandId()))
                    .orElse(new LinkedHashMap<>());
            List<InspectionPlanDto> dtoList = new ArrayList<>();
            InspectionTask task = taskMap.get(record.getTaskId());
            if (MapUtils.isNotEmpty(deptTemplateMap)) {
                for (Map.Entry<Integer, IsInspectionDeptTemplate> entry : deptTemplateMap.entrySet()) {
                    InspectionPlanDto dto = new InspectionPlanDto();
                    dto.setDeptId(record.getDepId());
                    dto.setDeptName(record.getDepName());
                    dto.setTagName(taskTagMap.get(record.getExpandId()));
                    dto.setDetailId(record.getExpandId());
                    dto.setTemplateId(entry.getKey());
                    dto.setTemplateName(StringUtils.isNotBlank(templateNameMap.get(entry.getKey())) ? templateNameMap.get(entry.getKey()) : "--");
                    // On a template row, status holds the relation's isRead value and the reason
                    // comes from the relation. On a placeholder row, status is the expand's own
                    // status code and the reason comes from the expand entity.
                    dto.setStatus(entry.getValue().getIsRead());
                    dto.setExpanTemplateId(entry.getValue().getId());
                    dto.setReason(entry.getValue().getReason());
                    dto.setExpectTimeStr(DateUtil.format(record.getExpectTime(), DateUtil.FORMAT_NO_SECNOD));
                    dto.setExpectEndTimeStr(DateUtil.format(record.getExpectEndTime(), DateUtil.FORMAT_NO_SECNOD));
                    // The remote-execute flag is computed only when the parent was found. It uses
                    // the parent's status, expire status and time window, the viewing user, the
                    // group-wide canExpire answer, and the row's operator and main type.
                    if (task != null) {
                        dto.setShowRemoteExecute(task.getStatus(), task.getExpireStatus(), user.getId(), canExpire, record.getOperatorId(),
                                record.getMainType(), task.getStartTime(), task.getEndTime());
                    }
                    dtoList.add(dto);
                }
            } else {
                // Placeholder for an expand with no assigned form. The template name is "--" and
                // the template id stays null, so a later check result can fill them in.
                InspectionPlanDto dto = new InspectionPlanDto();
                dto.setDeptId(record.getDepId());
                dto.setDeptName(record.getDepName());
                dto.setTagName(taskTagMap.get(record.getExpandId()));
                dto.setTemplateName("--");
                dto.setDetailId(record.getExpandId());
                dto.setReason(Optional.ofNullable(expandMap.get(record.getExpandId()))
                        .map(InspectionTaskExpand::getReason).orElse(null));
                dto.setStatus(record.getStatus());
                dto.setExpectTimeStr(DateUtil.format(record.getExpectTime(), DateUtil.FORMAT_NO_SECNOD));
                dto.setExpectEndTimeStr(DateUtil.format(record.getExpectEndTime(), DateUtil.FORMAT_NO_SECNOD));
                if (task != null) {
                    dto.setShowRemoteExecute(task.getStatus(), task.getExpireStatus(), user.getId(), canExpire, record.getOperatorId(),
                            record.getMainType(), task.getStartTime(), task.getEndTime());
                }
                dtoList.add(dto);
            }
            expandDtoMap.put(record.getExpandId(), dtoList);
        }
        return expandDtoMap;
    }

    /**
     * Overlays proxy check rows onto the form rows built earlier, changing them in place. A null
     * or empty response leaves every default row as it was.
     */
    private void mergeCheckData(Map<Integer, List<InspectionPlanDto>> expandDtoMap,
                                InspectionPlanDtoResp checkResp,
                                Map<Integer, InspectionTaskExpand> expandMap,
                                Map<Integer, InspectionTask> taskMap,
                                Map<Integer, Map<Integer, IsInspectionDeptTemplate>> expandTempMap,
                                Map<ExpandAndTempKey, List<Integer>> historyMap) {
        if (checkResp == null || CollectionUtils.isEmpty(checkResp.getData())) {
            return;
        }
        for (InspectionPlanDto dto : checkResp.getData()) {
            // Check rows for expands that are not on this page, or that have no form rows, are
            // skipped.
            InspectionTaskExpand expand = expandMap.get(dto.getDetailId());
            if (expand == null) {
                continue;
            }
            InspectionTask task = taskMap.get(expand.getTaskId());
            List<InspectionPlanDto> detailDtos = expandDtoMap.get(dto.getDetailId());
            if (CollectionUtils.isEmpty(detailDtos)) {
                continue;
            }
            Map<Integer, IsInspectionDeptTemplate> templateMap = expandTempMap.get(expand.getId());
            // If the check row's template is one of the expand's assigned templates, only form
            // rows with that template id are updated, and status and reason come from the
            // relation. Example: templates 11 and 12 assigned and a check for 11, so only row 11
            // changes.
            if (MapUtils.isNotEmpty(templateMap) && dto.getTemplateId() != null && templateMap.get(dto.getTemplateId()) != null) {
                for (int i = 0; i < detailDtos.size(); i++) {
                    InspectionPlanDto current = detailDtos.get(i);
                    if (dto.getTemplateId().equals(current.getTemplateId())) {
                        mergeCheckItem(current, dto, task, templateMap.get(dto.getTemplateId()), getFirstHistoryId(historyMap,
                                new ExpandAndTempKey(dto.getDetailId(), dto.getTemplateId())));
                        detailDtos.set(i, current);
                    }
                }
            } else {
                // Otherwise every form row of the expand is updated, since each shares the detail
                // id, and the history lookup uses a null template. When several check rows hit the
                // same form row, the last one processed wins.
                for (int i = 0; i < detailDtos.size(); i++) {
                    InspectionPlanDto current = detailDtos.get(i);
                    if (dto.getDetailId().equals(current.getDetailId())) {
                        mergeCheckItem(current, dto, task, null, getFirstHistoryId(historyMap,
                                new ExpandAndTempKey(dto.getDetailId(), null)));
                        // Only a placeholder with no template id takes the check row's template id
                        // and name. Rows that already carry a template keep their own.
                        if (current.getTemplateId() == null) {
                            current.setTemplateId(dto.getTemplateId());
                            current.setTemplateName(dto.getTemplateName());
                        }
                        detailDtos.set(i, current);
                    }
                }
            }
        }
    }

    /**
     * Copies the check figures, times, addresses and task id onto the target row.
     */
    private void mergeCheckItem(InspectionPlanDto target, InspectionPlanDto source, InspectionTask task,
                                IsInspectionDeptTemplate template, Integer historyId) {
        target.setHistoryId(historyId);
        target.setDeptId(source.getDeptId());
        target.setScore(source.getScore());
        target.setDeptName(source.getDeptName());
        target.setProblemNum(source.getProblemNum());
        target.setLiveSeconds(source.getLiveSeconds());
        target.setTotalProblemNum(source.getTotalProblemNum());
        target.setInvalidProblemNum(source.getInvalidProblemNum());
        target.setFinishTime(source.getFinishTime());
        target.setStartTime(source.getStartTime());
        target.setTaskId(source.getTaskId());
        target.setSignInAddress(source.getSignInAddress());
        target.setSignOutAddress(source.getSignOutAddress());
        // Late-execution flag: YES when the check finished after the parent's end time, NOT when
        // on or before it, and null when there is no finish time. The flag is left untouched if
        // the parent is unknown.
        if (task != null) {
            target.setExecuteExpire(source.getFinishTime() != null
                    ? (source.getFinishTime().after(task.getEndTime()) ? ExpandExecuteExpireEnum.YES.getCode()
                    : ExpandExecuteExpireEnum.NOT.getCode()) : null);
        }
        // When a matching relation is given, its isRead and reason override whatever the row held,
        // including values copied from the check row.
        if (template != null) {
            target.setStatus(template.getIsRead());
            target.setReason(template.getReason());
        }
    }

    /**
     * Returns the first history id stored for the key, or null when the key is absent or its list
     * is empty.
     */
    private Integer getFirstHistoryId(Map<ExpandAndTempKey, List<Integer>> historyMap, ExpandAndTempKey key) {
        return Optional.ofNullable(historyMap.get(key))
                .filter(CollectionUtils::isNotEmpty)
                .map(list -> list.get(0))
                .orElse(null);
    }

    /**
     * Adds up the per-form figures into the merged row, counting a null as zero. Example: forms
     * with 120 and null live seconds give a total of 120.
     */
    private void summarizeMergeRecord(WebDetailMergeResp resp) {
        int liveSeconds = 0;
        int problemNum = 0;
        int totalProblemNum = 0;
        int invalidProblemNum = 0;
        for (InspectionPlanDto dto : resp.getData()) {
            liveSeconds += Optional.ofNullable(dto.getLiveSeconds()).orElse(0);
            problemNum += Optional.ofNullable(dto.getProblemNum()).orElse(0);
            totalProblemNum += Optional.ofNullable(dto.getTotalProblemNum()).orElse(0);
            invalidProblemNum += Optional.ofNullable(dto.getInvalidProblemNum()).orElse(0);
        }
        resp.setLiveSeconds(liveSeconds);
        resp.setProblemNum(problemNum);
        resp.setTotalProblemNum(totalProblemNum);
        resp.setInvalidProblemNum(invalidProblemNum);
        // With zero total live seconds the row's executeExpire is cleared to null. Otherwise the
        // value copied from the base row is kept.
        resp.setExecuteExpire(liveSeconds > 0 ? resp.getExecuteExpire() : null);
    }

    /**
     * Saves a free-text reason on an expand. A missing expand raises TASK_NULL_OR_VERSION_ERROR.
     */
    @Override
    public Boolean insertReason(InsertReasonReq req) {
        // The expiry gate runs before the write, so an expired parent in a group that does not
        // allow delayed inspection throws here and no reason is saved.
        InspectionTaskExpand expand = Optional.ofNullable(this.getById(req.getExpandId()))
                .orElseThrow(() -> new SysErrorException(ResultCode.TASK_NULL_OR_VERSION_ERROR));
        // 判断是否可以操作延期任务
        checkExpireExecute(expand.getTaskId(), expand.getGroupId());

        return this.lambdaUpdate()
                .eq(InspectionTaskExpand::getId, req.getExpandId())
                .set(InspectionTaskExpand::getReason, req.getReason())
                .update();
    }

    /**
     * Returns an empty map for an unknown expand id, and otherwise a map with keys "expandId" and
     * "reason", where the reason may be null.
     */
    @Override
    public Map<String, Object> getReason(InsertReasonReq req) {
        Map<String, Object> map = new HashMap<>();
        InspectionTaskExpand expand = this.getById(req.getExpandId());
        if (expand == null) {
            return map;
        }
        map.put("expandId", expand.getId());
        map.put("reason", expand.getReason());
        return map;
    }


    /**
     * Completion statistics keyed by operator id when type is 1, or by department id otherwise.
     * Each value counts finished expands, split by late flag, against the total in the group.
     */
    @Override
    public Map<Integer, PlanDataTopDetail> getPlans(GetPlanParam req) {

        log.info("获取计划:{}", JSON.toJSONString(req));

//        3、根据当前组织部门还是人员分组返回
        Map<Integer, PlanDataTopDetail> resultMap = new HashMap<>();

        List<Integer> expandids = new ArrayList<>();
        // With a template filter, the ids returned for the template and time window are used as
        // expand ids.
        if (req.getTemplateId() != null) {
            // 根据巡检表id,时间区间找到小任务id
            List<Integer> ids = deptTemplateService.getTaskIdByTemplateIdAndTime(req.getTemplateId(), req.getStartTime(), req.getEndTime(), req.getMainTypes());
            // An empty result must return early. The id IN condition below is applied only when
            // the list is non-empty, so continuing would drop the template restriction altogether.
            if (!CollectionUtils.isNotEmpty(ids)) {
                log.info("没有符合条件的任务");
                return resultMap;
            }
            expandids.addAll(ids);
        }

        // Restricts by parent create time only when both bounds are given, and by operator,
        // department and main type only when those lists are non-empty. Parents with DEFAULT
        // status and deleted expands are always excluded.
        MPJLambdaWrapper<InspectionTaskExpand> wrapper = new MPJLambdaWrapper<InspectionTaskExpand>()
                .selectAs(InspectionTaskExpand::getExecuteExpire, GetPlansResp::getExecuteExpire)
                .selectAs(InspectionTaskExpand::getOperatorId, GetPlansResp::getOperatorId)
                .selectAs(InspectionTaskExpand::getDeptId, GetPlansResp::getDepId)
                .selectAs(InspectionTaskExpand::getStatus, GetPlansResp::getStatus)
                .innerJoin(InspectionTask.class, InspectionTask::getId, InspectionTaskExpand::getTaskId)
                .in(CollectionUtils.isNotEmpty(expandids), InspectionTaskExpand::getId, expandids)
                .between((req.getStartTime() != null && req.getEndTime() != null), InspectionTask::getCreateTime, req.getStartTime(), req.getEndTime())
                .in(CollectionUtils.isNotEmpty(req.getUserIds()), InspectionTaskExpand::getOperatorId, req.getUserIds())
                .in(CollectionUtils.isNotEmpty(req.getDepIds()), InspectionTaskExpand::getDeptId, req.getDepIds())
                .in(CollectionUtils.isNotEmpty(req.getMainTypes()), InspectionTaskExpand::getMainType, req.getMainTypes())
                .ne(InspectionTask::getStatus, InspectionTaskStatusEnum.DEFAULT.getCode())
                .eq(InspectionTaskExpand::getIsDeleted, DefaultEnum.DEFAULT_FALSE.getCode());

        List<GetPlansResp> getPlansResps = inspectionTaskExpandMapper.selectJoinList(GetPlansResp.class, wrapper);

        if (CollectionUtils.isNotEmpty(getPlansResps)) {
            Map<Integer, List<GetPlansResp>> operatorIdMap =
                    getPlansResps.stream().collect(Collectors.groupingBy(req.getType() == 1 ? GetPlansResp::getOperatorId : GetPlansResp::getDepId));
            for (Map.Entry<Integer, List<GetPlansResp>> entry : operatorIdMap.entrySet()) {
                int finishIntimeCount = 0;
                int finishOuttimeCount = 0;
                for (GetPlansResp model : entry.getValue()) {
                    // Only statuses whose enum reports statusPass count as finished. Among those,
                    // YES counts as late, and NOT, DEFAULT or any other flag counts as on time.
                    if (InspectionTaskExpandStatusEnum.formatOrNull(model.getStatus()).statusPass() == true) {
                        if (model.getExecuteExpire().equals(ExpandExecuteExpireEnum.YES.getCode())) {
                            finishOuttimeCount++;
                        } else {
                            finishIntimeCount++;
                        }
                    }
                }
                PlanDataTopDetail detail = new PlanDataTopDetail();
                // Example: four expands with three passed, one of them YES, give a finished count
                // of 3, late 1, on time 2 and total 4. The rate comes from calculatePercentMuti100
                // over 3 and 4.
                detail.setIpFinishCount(finishIntimeCount + finishOuttimeCount);
                detail.setIpFinishOutTimeCount(finishOuttimeCount);
                detail.setIpFinishInTimeCount(finishIntimeCount);
                detail.setIpTotalCount(entry.getValue().size());
                detail.setIpFinishRate(BigDecimalUtils.calculatePercentMuti100(
                        detail.getIpFinishCount(), detail.getIpTotalCount(), BigDecimalUtils.DEFAULT_SCALE_FOUR, BigDecimalUtils.DEFAULT_SCALE));
                // groupingBy already produces unique keys, so putIfAbsent always inserts here.
                resultMap.putIfAbsent(entry.getKey(), detail);
            }
        }
        return resultMap;
    }

    /**
     * Open paged listing for one group and creation window. Page size is capped at 200, and both
     * times must parse in FORMAT_LONG and lie no more than 90 days apart.
     */
    @Override
    public IPage<InspectionPlanOpen> getPlans(Integer groupId, String startTime, String endTime, Integer pageNumber, Integer pageSize) {
        if (pageSize > 200) {
            log.info("pageSize不能大于200");
            throw new SysErrorException("pageSize不能大于200");
        }

        Date stime = null;
        Date etime = null;
        // Any parse exception becomes PARAM_TIME_ERROR. A parse that returns null is rejected
        // separately below with PARAM_ERROR.
        try {
            stime = DateUtils.parse(startTime, DateUtils.FORMAT_LONG);
            etime = DateUtils.parse(endTime, DateUtils.FORMAT_LONG);
        } catch (Exception e) {
            log.error("Error parsing date: startTime={}, endTime={}", startTime, endTime, e);
            throw new SysErrorException(ResultCode.PARAM_TIME_ERROR, "时间格式错误");
        }

        if (stime == null || etime == null) {
            log.error("Invalid date: startTime={}, endTime={}", startTime, endTime);
            throw new SysErrorException(ResultCode.PARAM_ERROR);
        }

        Integer daysBetween = DateUtils.daysBetween(stime, etime);
        // A span of exactly 90 days is still accepted, and only more than 90 is rejected.
        if (daysBetween > 90) {
            log.info("时间范围不能超过90天");
            throw new SysErrorException(ResultCode.PARAM_TIME_RANG, "时间范围不能超过90天");
        }

        InspectionPlanDtoResp planDto = null;
        List<InspectionPlanDtoResp> respList = new ArrayList<>();

        List<Integer> depIds = new ArrayList<>();
        Map<Integer, String> deptNameMap = new HashMap<>();
        Map<Integer, InspectionTaskExpand> expandMap = new HashMap<>();
        List<Integer> expandIds = new ArrayList<>();

//      1、根据groupId、创建时间获取大任务
        Map<Integer, InspectionTask> taskMap = taskService.lambdaQuery()
                .eq(InspectionTask::getGroupId, groupId)
                .between(InspectionTask::getCreateTime, stime, etime)
                .eq(InspectionTask::getIsDeleted, DefaultEnum.DEFAULT_FALSE.getCode())
                .ne(InspectionTask::getStatus, InspectionTaskStatusEnum.DEFAULT.getCode())
                .list()
                .stream().collect(Collectors.toMap(InspectionTask::getId, Function.identity()));

        // If no live, non-DEFAULT parent was created in the window, an empty page is returned and
        // no expand query runs.
        if (taskMap.isEmpty()) {
            log.info("No tasks found for groupId={}, startTime={}, endTime={}", groupId, startTime, endTime);
            return new Page<>();
        }

        // 根据大任务id分页查询小任务
        IPage<InspectionTaskExpand> page = this.page(new Page(pageNumber, pageSize), new LambdaQueryWrapper<InspectionTaskExpand>()
                .in(InspectionTaskExpand::getTaskId, taskMap.keySet()));

        // Expands are paged by parent id alone, with no is-deleted filter. An empty page returns a
        // fresh empty Page, not the queried one.
        if (!CollectionUtils.isEmpty(page.getRecords())) {
            // 根据巡检记录，获取部分关联信息
            for (InspectionTaskExpand record : page.getRecords()) {
                // Each expand is converted to the response type, while the entity is kept by id
                // for the parent lookups in the merge step.
                InspectionPlanDtoResp resp = ClazzConverterUtils.converterClass(record, InspectionPlanDtoResp.class);
                respList.add(resp);
                expandMap.put(record.getId(), record);
                depIds.add(record.getDeptId());
            }

            // 获取部门名称map
            deptNameMap = departProxy.getDeptNameMap(depIds);
            // 获取小任务id list
            expandIds = new ArrayList<>(expandMap.keySet());

            //  根据大任务id批量查询相关标签，按小任务id分组
            Map<Integer, List<InspectionTagDto>> tagMap = new HashMap<>();
            // Tags are loaded for every parent in the window rather than only this page, then
            // grouped by expand id. Expands that are not on the page are never looked up.
            List<InspectionTagDto> tagDtos = inspectionTagMapper.getListByTaskIds(taskMap.keySet(), groupId);
            if (!CollectionUtils.isEmpty(tagDtos)) {
                tagMap = tagDtos.stream()
                        .collect(Collectors.groupingBy(InspectionTagDto::getExpandId));
            }

            // 获取部门巡检记录表id 与 模板名称关系
            Map<Integer, Map<Integer, IsInspectionDeptTemplate>> expandTempMap = new HashMap<>();
            Map<Integer, String> templateNameMap = new HashMap<>();
            // Relations are also loaded for every parent in the window. They go into a plain
            // HashMap, so the order of form rows here is not fixed, unlike the LinkedHashMap used
            // in webDetailsMerge.
            List<IsInspectionDeptTemplate> templateRelations = deptTemplateService.lambdaQuery()
                    .in(IsInspectionDeptTemplate::getTaskId, taskMap.keySet())
                    .eq(IsInspectionDeptTemplate::getGroupId, groupId)
                    .list();
            if (!CollectionUtils.isEmpty(templateRelations)) {
                List<Integer> templateIds = templateRelations.stream().map(IsInspectionDeptTemplate::getTemplateId).distinct().collect(Collectors.toList());
                templateNameMap = isCheckTemplateService.getIdAndName(templateIds);
                expandTempMap = templateRelations.stream().collect(Collectors.groupingBy(IsInspectionDeptTemplate::getExpandId,
                        Collectors.toMap(IsInspectionDeptTemplate::getTemplateId, Function.identity(), (left, right) -> left)));
            }

            InspectionPlanTaskSecondOpenReq secondOpenReq = new InspectionPlanTaskSecondOpenReq();
            secondOpenReq.setDetailIds(expandIds);
            secondOpenReq.setPageSize(null);
            secondOpenReq.setPageNumber(null);

            Map<Integer, Long> liveSecondsTotal = new HashMap<>();
            List<InspectionPlanDto> dtos = new ArrayList<>();
            List<InspectionPlanOpen> openList = new ArrayList<>();
            // 巡检计划中数据
            for (InspectionPlanDtoResp inspectionPlanDtoResp : respList) {
                // Same default-row scheme as buildDefaultMergeData: one row per assigned template,
                // or a "--" placeholder. Dates use FORMAT_SHORT, and there is no remote-execute
                // flag or tag name.
                Map<Integer, IsInspectionDeptTemplate> deptTemplateMap = Optional.ofNullable(expandTempMap.get(inspectionPlanDtoResp.getId())).orElse(new HashMap<>());
                if (MapUtils.isNotEmpty(deptTemplateMap)) {
                    InspectionPlanDto dto;
                    for (Map.Entry<Integer, IsInspectionDeptTemplate> entry : deptTemplateMap.entrySet()) {
                        dto = new InspectionPlanDto();
                        dto.setDeptId(inspectionPlanDtoResp.getDeptId());
                        dto.setDeptName(deptNameMap.get(inspectionPlanDtoResp.getDeptId()));
                        dto.setDetailId(inspectionPlanDtoResp.getId());
                        dto.setTemplateId(entry.getKey());
                        dto.setTemplateName(templateNameMap.get(entry.getKey()) != null ? templateNameMap.get(entry.getKey()) : "--");
                        dto.setStatus(expandTempMap.get(inspectionPlanDtoResp.getId()).get(dto.getTemplateId()).getIsRead());
                        dto.setReason(expandTempMap.get(inspectionPlanDtoResp.getId()).get(dto.getTemplateId()).getReason());
                        // This second reason assignment reads the same relation object as the line
                        // above, so the stored value is identical.
                        dto.setReason(entry.getValue().getReason());
                        dto.setExpectTimeStr(DateUtil.format(inspectionPlanDtoResp.getExpectTime(), DateUtil.FORMAT_SHORT));
                        dtos.add(dto);
                    }
                } else {
                    // 没有分配巡检表
                    InspectionPlanDto dto;
                    dto = new InspectionPlanDto();
                    dto.setDeptId(inspectionPlanDtoResp.getDeptId());
                    dto.setDeptName(deptNameMap.get(inspectionPlanDtoResp.getDeptId()));
                    dto.setTemplateName("--");
                    dto.setDetailId(inspectionPlanDtoResp.getId());
                    dto.setReason(inspectionPlanDtoResp.getReason());
                    dto.setStatus(inspectionPlanDtoResp.getStatus());
                    dto.setExpectTimeStr(DateUtil.format(inspectionPlanDtoResp.getExpectTime(), DateUtil.FORMAT_SHORT));
                    dtos.add(dto);
                }
            }
            Map<Integer, List<InspectionPlanDto>> expandDtoMap =
                    dtos.stream().collect(Collectors.groupingBy(InspectionPlanDto::getDetailId));

//      2、根据小任务获取巡检相关数据
            planDto = inspectionPlanProxyService.secondWebList(secondOpenReq);
            // Check rows are merged in place like mergeCheckData, with no history ids. Each row's
            // detail id is expected to belong to this page, because its expand and parent are
            // dereferenced directly.
            if (planDto.getData() != null) {
                for (InspectionPlanDto dto : planDto.getData()) {
                    InspectionTaskExpand expand = expandMap.get(dto.getDetailId());
                    InspectionTask task = taskMap.get(expand.getTaskId());
                    if (expandTempMap.get(expand.getId()) != null && expandTempMap.get(expand.getId()).get(dto.getTemplateId()) != null) {
                        // 巡检表关系不为空
                        List<InspectionPlanDto> inspectionPlanDtos = expandDtoMap.get(dto.getDetailId());
                        for (int i = 0; i < inspectionPlanDtos.size(); i++) {
                            InspectionPlanDto d = inspectionPlanDtos.get(i);
                            if (dto.getTemplateId().equals(d.getTemplateId())) {
                                d.setDeptId(dto.getDeptId());
                                d.setDeptName(dto.getDeptName());
                                d.setProblemNum(dto.getProblemNum());
                                d.setLiveSeconds(dto.getLiveSeconds());
                                d.setTotalProblemNum(dto.getTotalProblemNum());
                                d.setInvalidProblemNum(dto.getInvalidProblemNum());
                                d.setFinishTime(dto.getFinishTime());
                                d.setStartTime(dto.getStartTime());
                                d.setTaskId(dto.getTaskId());
                                // YES when the check finished after the parent's end time, NOT
                                // otherwise, and null when the check has no finish time. Status
                                // and reason are then taken from the matching relation.
                                d.setExecuteExpire(dto.getFinishTime() != null ? (dto.getFinishTime().after(task.getEndTime()) ? ExpandExecuteExpireEnum.YES.getCode() : ExpandExecuteExpireEnum.NOT.getCode()) : null);
                                d.setStatus(expandTempMap.get(expand.getId()).get(dto.getTemplateId()).getIsRead());
                                d.setReason(expandTempMap.get(expand.getId()).get(dto.getTemplateId()).getReason());
                                inspectionPlanDtos.set(i, d);
                            }
                        }
                    } else {
                        // 巡检表为空
                        List<InspectionPlanDto> inspectionPlanDtos = expandDtoMap.get(dto.getDetailId());
                        for (int i = 0; i < inspectionPlanDtos.size(); i++) {
                            InspectionPlanDto d = inspectionPlanDtos.get(i);
                            if (dto.getDetailId().equals(d.getDetailId())) {
                                d.setDeptId(dto.getDeptId());
                                d.setDeptName(dto.getDeptName());
                                d.setProblemNum(dto.getProblemNum());
                                d.setLiveSeconds(dto.getLiveSeconds());
                                d.setTotalProblemNum(dto.getTotalProblemNum());
                                d.setInvalidProblemNum(dto.getInvalidProblemNum());
                                d.setFinishTime(dto.getFinishTime());
                                d.setStartTime(dto.getStartTime());
                                d.setTaskId(dto.getTaskId());
                                d.setExecuteExpire(dto.getFinishTime() != null ? (dto.getFinishTime().after(task.getEndTime()) ? ExpandExecuteExpireEnum.YES.getCode() : ExpandExecuteExpireEnum.NOT.getCode()) : null);
                                // In the branch with no relation, every row of the expand gets the
                                // check row's template name, even a row that already had one.
                                d.setTemplateName(dto.getTemplateName());
                                inspectionPlanDtos.set(i, d);
                            }
                        }
                    }
                }
                //      3、根据小任务id 统计巡检时长 (各个巡检记录的巡检时长之和)
                liveSecondsTotal = planDto.getData().stream()
                        .collect(Collectors.groupingBy(InspectionPlanDto::getDetailId, Collectors.summingLong(dto -> Optional.ofNullable(dto.getLiveSeconds()).orElse(0))));
            }

            // 计划中数据
            for (InspectionPlanDtoResp resp : respList) {
                // The parent is looked up by the expand's task id, which is always one of the
                // window's parents because the page was queried by those ids.
                resp.setOperator(taskMap.get(resp.getTaskId()).getOperatorName());
                resp.setCreateTime(Optional.ofNullable(taskMap.get(resp.getTaskId())).get().getCreateTime());
                // Live seconds are the sum over all of the expand's check rows, counting a missing
                // value as zero and narrowed to int. An expand without check rows gets 0.
                resp.setLiveSeconds(liveSecondsTotal.get(resp.getId()) != null ? liveSecondsTotal.get(resp.getId()).intValue() : 0);
                resp.setDeptName(deptNameMap.get(resp.getDeptId()));
                // As in summarizeMergeRecord, the expand's executeExpire is reported only when
                // some live time was recorded, and is null otherwise.
                resp.setExecuteExpire(resp.getLiveSeconds() > 0 ? resp.getExecuteExpire() : null);
                resp.setExpectTimeStr(DateUtil.format(resp.getExpectTime(), DateUtil.FORMAT_SHORT));
                InspectionPlanOpen open = ClazzConverterUtils.converterClass(resp, InspectionPlanOpen.class);
                // The tag list is empty rather than null when the expand has no tags.
                open.setTagList(Optional.ofNullable(tagMap.get(resp.getId())).orElse(new ArrayList<>())
                        .stream().map(InspectionTagDto::getTagName).collect(Collectors.toList()));
                open.setTotalLiveSeconds(resp.getLiveSeconds());
                List<InspectionPlanDtoOpen> details = ClazzConverterUtils.converterClass(expandDtoMap.get(resp.getId()), InspectionPlanDtoOpen.class);
                open.setData(details);
                openList.add(open);
            }
            IPage<InspectionPlanOpen> respIPage = new Page<>();
            // Bean-property copying carries the paging figures of the queried page onto the new
            // IPage, before its records are replaced with the converted rows.
            BeanUtils.copyProperties(page, respIPage);
            respIPage.setRecords(openList);
            return respIPage;
        }

        return new Page<>();
    }

    /**
     * Maps each given expand id to its parent task id. Empty or null input returns an empty map
     * without querying, and ids with no row simply do not appear.
     */
    @Override
    public Map<Integer, Integer> getPlanNameByRelatedIds(List<Integer> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            return new HashMap<>();
        }
        return this.lambdaQuery()
                .in(InspectionTaskExpand::getId, ids)
                .list().stream().collect(
                Collectors.toMap(InspectionTaskExpand::getId, InspectionTaskExpand::getTaskId));
    }


    /**
     * Guard run before work on an expand starts; each failure throws a SysErrorException. Checks
     * run in order: department state, privilege for the main type, then the form relation if its
     * id is given, then the expand if its id is given. Either id may be null to skip that part.
     */
    @Override
    public void expandDepCanDo(Integer depId, Users user, Integer mainType, Integer expanTemplateId, Integer expandId) {
        // 检查部门状态
        validateDepartmentStatus(depId);
        // 检查用户巡店权限
        validateUserPrivilege(user, mainType);

        // 处理模板相关状态和权限
        if (expanTemplateId != null) {
            // The relation is looked up by its own primary key, not by expand and template.
            IsInspectionDeptTemplate template = Optional.ofNullable(isInspectionDeptTemplateService.lambdaQuery()
                            .eq(IsInspectionDeptTemplate::getId, expanTemplateId)
                            .one())
                    .orElseThrow(() -> new SysErrorException(ResultCode.TASK_NULL_OR_VERSION_ERROR));

            // 检查延期执行限制
            checkExpireExecute(template.getTaskId(), template.getGroupId());

            // A relation already marked read (1) cannot be executed again. The expiry gate runs
            // before this check, so an expiry failure is reported first.
            if (template.getIsRead() == 1) {
                throw new SysErrorException(ResultCode.TEMPLATE_HAS_READ);
            }
        }

        // 处理任务相关状态和权限
        if (expandId != null) {
            // A missing expand raises TASK_NULL_OR_VERSION_ERROR, and a PASS expand raises
            // EXPAND_HAS_DONE before the expiry gate is reached.
            InspectionTaskExpand expand = Optional.ofNullable(this.lambdaQuery()
                            .eq(InspectionTaskExpand::getId, expandId)
                            .one())
                    .orElseThrow(() -> new SysErrorException(ResultCode.TASK_NULL_OR_VERSION_ERROR));

            // 检查任务是否已完成
            if (InspectionTaskExpandStatusEnum.PASS.getCode().equals(expand.getStatus())) {
                throw new SysErrorException(ResultCode.EXPAND_HAS_DONE);
            }

            // 检查延期执行限制
            checkExpireExecute(expand.getTaskId(), expand.getGroupId());
        }
    }

    /**
     * 验证部门状态
     */
    private void validateDepartmentStatus(Integer depId) {
        // When the department cannot be found, both checks are skipped and the department is
        // allowed.
        DepartmentsModel departmentsModel = departProxy.getDepartmentByDepId(depId);
        if (departmentsModel != null) {
            // The open status must be in OpenStatusEnum.canToDo(), and an EXPIRED validation
            // status is rejected separately.
            if (!OpenStatusEnum.canToDo().contains(departmentsModel.getOpenStatus())) {
                throw new SysErrorException(ResultCode.DEPARTMENT_EXPIRE);
            }
            if (ValidateStatusEnum.EXPIRED.getCode().equals(departmentsModel.getValidateStatus())) {
                throw new SysErrorException(ResultCode.DEPARTMENT_OVERDUE);
            }
        }
    }

    /**
     * 验证用户巡店权限
     */
    private void validateUserPrivilege(Users user, Integer mainType) {
        // A null main type skips the privilege check entirely.
        if (mainType == null) return;

        List<Integer> userPrivileges = menusPrivilegesProxy.getUserCheckPrivileges(user);
        // The user passes only if their check-privilege list contains this main type. An empty or
        // null list always fails.
        if (!CollectionUtils.isEmpty(userPrivileges) && userPrivileges.contains(mainType)) {
            return; // 有权限
        }
        throw new SysErrorException(ResultCode.MENUS_PRIVILEGES_ERROR);
    }


    /**
     * The gate applies only when the parent exists and its expire status equals DEFAULT_TRUE. A
     * missing parent, or any other expire status, passes without consulting the enterprise config.
     */
    private void checkExpireExecute(Integer taskId, Integer groupId) {
        InspectionTask task = taskService.getById(taskId);
        if (task != null && ExpireStatusEnum.DEFAULT_TRUE.getCode().equals(task.getExpireStatus())) {
            // 只有企业配置允许巡检延期执行时才可以操作
            BaseResult<EnterpriseConfigPojo> configResult = enterpriseGroupsApi.getEnterpriseConfig(groupId);
            // Starts as not allowed, so a missing config result, missing data or a blank
            // expireExecute list all end in TASK_EXPIRED_CANNOT_EXECUTE.
            boolean canExpire = false;
            if (configResult != null && configResult.getData() != null &&
                    StringUtils.isNotBlank(configResult.getData().getExpireExecute())) {
                // The list is comma-separated integer codes; "2,5" becomes [2, 5], and a
                // non-numeric entry throws NumberFormatException. Execution is allowed only when
                // INSPECTION's code is among them.
                List<Integer> expireExecutes = Stream.of(configResult.getData().getExpireExecute().split(","))
                        .map(Integer::parseInt).collect(Collectors.toList());
                canExpire = expireExecutes.contains(MainTypeEnum.INSPECTION.getCode());
            }

            if (!canExpire) {
                throw new SysErrorException(ResultCode.TASK_EXPIRED_CANNOT_EXECUTE);
            }
        }
    }


}
