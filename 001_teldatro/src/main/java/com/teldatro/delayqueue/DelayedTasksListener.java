/*
 * Polls a Redis delayed queue once a second and, for each ready entry, either hands an inspection
 * task's audit to a new auditor or passes the audit automatically. pollTasks checks the node and
 * consume switches, fetches ready entries and passes each one to processTask. processTask splits
 * an entry into key and JSON payload, skips versions already recorded in Redis, runs
 * executeBusinessLogic and only then records the key and version as processed for 24 hours.
 * executeBusinessLogic reloads the task by id and version and acts only on tasks still in audit. A
 * normal return, including each early skip, counts as processed, while a thrown exception leaves
 * the entry unmarked.
 */
package com.teldatro.delayqueue;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.teldatro.constants.LogConstant;
import com.teldatro.constants.MessageConstant;
import com.teldatro.expection.ResultCode;
import com.teldatro.expection.SysErrorException;
import com.teldatro.mapper.InspectionAuditConfigFirstVersionMapper;
import com.teldatro.mapper.InspectionTaskMapper;
import com.teldatro.model.dto.TaskAndAuditDto;
import com.teldatro.model.enums.DefaultEnum;
import com.teldatro.model.enums.ExpireStatusEnum;
import com.teldatro.model.enums.InspectionPlanMainTypeEnum;
import com.teldatro.model.enums.InspectionTaskExpandStatusEnum;
import com.teldatro.model.enums.InspectionTaskStatusEnum;
import com.teldatro.model.enums.IsExecutorEnum;
import com.teldatro.model.enums.IsTodoMessageEnum;
import com.teldatro.model.enums.JumpTypeEnum;
import com.teldatro.model.enums.MainTypeEnum;
import com.teldatro.model.enums.MessageObjectEnum;
import com.teldatro.model.enums.OperatorActionEnum;
import com.teldatro.model.enums.OperatorTypeEnum;
import com.teldatro.model.enums.ThreadNamePrefixEnum;
import com.teldatro.model.enums.YesEnum;
import com.teldatro.model.login.Users;
import com.teldatro.po.DeleteMessagesByObject;
import com.teldatro.po.DeleteMessagesByObjectBuilder;
import com.teldatro.po.InspectionAuditConfigFirstVersionModel;
import com.teldatro.po.InspectionTask;
import com.teldatro.po.InspectionTaskExpand;
import com.teldatro.proxy.MessageProxy;
import com.teldatro.service.EnterpriseConfigService;
import com.teldatro.service.InspectionTaskExpandService;
import com.teldatro.service.InspectionTaskService;
import com.teldatro.service.UsersRemoteService;
import com.teldatro.utils.DateUtils;
import com.teldatro.utils.RedisDelayedTaskUtil;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class DelayedTasksListener {
    private static final Logger log = LoggerFactory.getLogger(DelayedTasksListener.class);

    @Autowired
    private InspectionTaskMapper inspectionTaskMapper;

    @Autowired
    private InspectionAuditConfigFirstVersionMapper inspectionAuditConfigFirstVersionMapper;


    @Autowired
    private InspectionTaskService inspectionTaskService;

    @Autowired
    MessageProxy messageProxy;

    @Autowired
    private RedisDelayedTaskUtil delayedTaskUtil;

    @Autowired
    private UsersRemoteService usersRemoteService;

    /**
     * Built here with default Jackson settings, so payload parsing follows Jackson's defaults,
     * including failing on JSON properties that TaskAndAuditDto does not map.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();

    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    @Autowired
    private EnterpriseConfigService enterpriseConfigService;
    @Autowired
    private InspectionTaskExpandService inspectionTaskExpandService;
    /**
     * When this node number equals the CHOSEN code, pollTasks returns before fetching anything.
     */
    @Value("${node}")
    private Integer node;

    /**
     * The transaction spans every entry fetched in one poll. Every exception is caught inside this
     * method, so none leaves it to roll the transaction back.
     */
    @Scheduled(fixedRate = 1000) // 每 1 秒执行一次
    @Transactional
    public void pollTasks() {
        try {
             // 检查消费是否暂停
            if (ThreadNamePrefixEnum.CHOSEN.getCode().equals(node)) {
                log.info("Consume control is paused in blue. Skipping polling. node:{}", node);
                return;
            }

            if (!delayedTaskUtil.isConsumeEnabled()) {
                log.info("Task consumption is paused because restart. Skipping fetching tasks.");
                return;
            }

            // 获取任务
            Set<Object> readyTasks = delayedTaskUtil.fetchReadyTasks();
            // Entries run one after another on the scheduler thread, and processTask catches
            // failures from parsing onward, so one bad payload does not stop the rest of the
            // batch.
            for (Object task : readyTasks) {
                processTask(task); // 处理任务
            }
        } catch (Exception e) {
            log.error("Error while polling tasks: {}", e.getMessage(), e);
        }
    }

    private void processTask(Object task) {
        // The cast and split run outside the try below, so a non-String entry throws
        // ClassCastException into pollTasks and ends the loop for the remaining entries of this
        // poll. The limit of 2 keeps any later '::' inside the payload: 'a1::{"n":"x::y"}' yields
        // key 'a1' and payload '{"n":"x::y"}'.
        String taskData = (String) task;
        String[] parts = taskData.split("::", 2);
        String taskKey = parts[0];
        // With no '::' the payload is null and readValue throws, and the catch below logs the
        // whole entry as taskKey.
        String payload = parts.length > 1 ? parts[1] : null;
        try {
            // 4. 将 JSON 字符串反序列化为内部对象
            TaskAndAuditDto taskObject = objectMapper.readValue(payload, TaskAndAuditDto.class);

            // 5. 检查任务状态，避免重复处理
            if (isTaskProcessed(taskKey, taskObject.getVersion())) {
                log.info("Task {} already processed, skipping.", taskKey);
                return;
            }

            // 6. 执行业务逻辑
            executeBusinessLogic(taskKey, taskObject);

            // 7. 标记任务为已处理
            markTaskAsProcessed(taskKey, taskObject.getVersion());
        } catch (Exception e) {
            log.error("Error processing task: {}", taskKey, e);
        }
    }

    private boolean isTaskProcessed(String taskKey, Integer version) {
        // Example: key a1 and version 3 give task_status:a1:3, and a null version gives
        // task_status:a1:null. A missing key reads as null, which Boolean.TRUE.equals treats as
        // not processed.
        String statusKey = "task_status:" + taskKey + ":" + version;
        return Boolean.TRUE.equals(redisTemplate.opsForValue().get(statusKey));
    }

    private void markTaskAsProcessed(String taskKey, Integer version) {
        String statusKey = "task_status:" + taskKey + ":" + version;
        // Once the 24-hour TTL lapses, the same key and version count as unprocessed again if the
        // entry reappears.
        redisTemplate.opsForValue().set(statusKey, true, 24, TimeUnit.HOURS); // 标记为已处理，保留24小时
        log.info("Task {} marked as processed.", taskKey);
    }

    /**
     * Callers get a SysErrorException when no undeleted task row matches the id and version, and
     * any other failure is rethrown, while each skip condition returns normally.
     */
    public void executeBusinessLogic(String taskKey, TaskAndAuditDto taskAndAuditDto) {

        log.info("Task {} executed successfully with data: {}", taskKey, taskAndAuditDto);
        // 设置 TRACE_ID 到 MDC
        MDC.put("TRACE_ID", IdWorker.get32UUID());
        try {
            // 校验输入参数
            if (taskAndAuditDto == null || taskAndAuditDto.getUser() == null ) {
                log.error("Invalid input: TaskAndAuditDto, User, or OrgTask is null. Skipping execution. Task ID: {}", taskAndAuditDto == null ? null : taskAndAuditDto.getTaskId());
                return;
            }

            log.info("DelayedTaskListener invoked at {}, data: {}", DateUtils.format(new Date(), DateUtils.FORMAT_LONG), JSON.toJSONString(taskAndAuditDto));
            // The version filter makes a message built for an earlier version of the task find no
            // row. The throw below is logged at the end of this method and reaches the caller.
            InspectionTask orgTask = inspectionTaskMapper.selectOne(new LambdaQueryWrapper<InspectionTask>().eq(InspectionTask::getId, taskAndAuditDto.getTaskId())
                    .eq(InspectionTask::getVersion, taskAndAuditDto.getVersion())
                    .eq(InspectionTask::getIsDeleted, DefaultEnum.DEFAULT_FALSE.getCode()));
            if (orgTask == null) {
                throw new SysErrorException(ResultCode.INSPECTION_PLAN_TASK_NULL);
            }

            // Only tasks still in AUDIT are handled. A task that has already moved on is left
            // alone and, because the method returns normally, counted as processed.
            if (orgTask.getStatus() != InspectionTaskStatusEnum.AUDIT.getCode()) {
                log.warn("Task status is not AUDIT, skipping. Task ID: {}, Status: {}", orgTask.getId(), orgTask.getStatus());
                return;
            }
            //判断过期执行开关
            Boolean canExpire = enterpriseConfigService.checkExpireExecute(taskAndAuditDto.getUser().getGroupId(), Arrays.asList(MainTypeEnum.INSPECTION.getCode()));
            if (ExpireStatusEnum.DEFAULT_TRUE.getCode() == orgTask.getExpireStatus() && !canExpire) {
                log.info("Task ID: {} is expired and canExpire is false, skipping.", orgTask.getId());
                return;
            }
            if (Objects.nonNull(taskAndAuditDto) && Objects.nonNull(taskAndAuditDto.getNewAuditId())) {
                log.info("Forwarding audit to new auditor. Task ID: {}, New Auditor ID: {}", taskAndAuditDto.getTaskId(), taskAndAuditDto.getNewAuditId());
                // A user the remote service cannot find yields an empty auditor name, yet the task
                // is still reassigned to that id.
                Users newAuditor = usersRemoteService.getById(taskAndAuditDto.getNewAuditId());
                String auditName = Optional.ofNullable(newAuditor).map(Users::getShowName).orElse("");
                inspectionTaskMapper.updateAuditIdById(taskAndAuditDto.getNewAuditId(), auditName, taskAndAuditDto.getTaskId());
                // The remark carries the time from lastNow to triggerTime as formatted by
                // calculateTimeDifference, or the overdue text when triggerTime is not after
                // lastNow.
                inspectionTaskService.insertLogOfRemark(OperatorTypeEnum.AUDITOR.getCode(), OperatorActionEnum.TRANSFER.getCode(), taskAndAuditDto.getOldAuditor(), taskAndAuditDto.getTaskId(), null, LogConstant.AUTO_DISTRIBUTE,
                        calculateTimeDifference(taskAndAuditDto.getTriggerTime(), taskAndAuditDto.getLastNow()), taskAndAuditDto.getNewAuditName());

                // Sets firstTriggerFlag on every first-version audit-config row with this task id,
                // and rows of other tasks are untouched.
                InspectionAuditConfigFirstVersionModel updateModel = new InspectionAuditConfigFirstVersionModel();
                updateModel.setFirstTriggerFlag(true);
                LambdaUpdateWrapper<InspectionAuditConfigFirstVersionModel> updateWrapper = new LambdaUpdateWrapper<>();
                updateWrapper.eq(InspectionAuditConfigFirstVersionModel::getTaskId, taskAndAuditDto.getTaskId());
                inspectionAuditConfigFirstVersionMapper.update(updateModel, updateWrapper);

                log.info("Removing previous auditor's pending task. Task ID: {}, Old Auditor ID: {}", taskAndAuditDto.getTaskId(), taskAndAuditDto.getOldAuditId());
                // Both branches close the old auditor's to-do for this task, but this one passes
                // DELETED as isComplete while the pass branch passes NOT_DELETED.
                DeleteMessagesByObject audit = new DeleteMessagesByObjectBuilder().isTodoMessage(IsTodoMessageEnum.IS_TODO_MESSAGE.getCode())
                        .subId(orgTask.getId())
                        .targetUserId(taskAndAuditDto.getOldAuditId())
                        .objectType(MessageObjectEnum.DEFAULT.getDesc())
                        .isComplete(YesEnum.DELETED.getCode())
                        .build();

                messageProxy.deleteMessagesByObject(audit);


                log.info("Sending notification to the new auditor. Task ID: {}, New Auditor ID: {}", taskAndAuditDto.getTaskId(), taskAndAuditDto.getNewAuditId());
                // The new auditor gets a to-do that opens the audit view and carries the task's
                // end time, sent in the name of the user stored in the queued message.
                // String.format here and MessageFormat.format in the pass branch take different
                // placeholder syntaxes, so each message constant must match its formatter.
                messageProxy.sendWebSocketAndJpush(
                        taskAndAuditDto.getNewAuditId(),
                        taskAndAuditDto.getUser().getId(),
                        "巡检计划",
                        String.format(MessageConstant.ADD_MESSAGE, taskAndAuditDto.getUser().getShowName(), taskAndAuditDto.getTaskName()),
                        taskAndAuditDto.getUser().getGroupId(),
                        MessageConstant.INSPECTION_JPUSH_TYPE,
                        taskAndAuditDto.getTaskId(),
                        InspectionPlanMainTypeEnum.INSPECTION,
                        taskAndAuditDto.getTokenType(),
                        JumpTypeEnum.AUDIT.getCode(),
                        IsExecutorEnum.EXECUTOR.getCode(),
                        IsTodoMessageEnum.IS_TODO_MESSAGE.getCode(),
                        taskAndAuditDto.getEndTime()
                );
            } else {
                log.info("Automatically approving audit. Task ID: {}", taskAndAuditDto.getTaskId());
                inspectionTaskService.insertLogOfRemark(OperatorTypeEnum.AUDITOR.getCode(), OperatorActionEnum.AUDIT_PASS.getCode(), taskAndAuditDto.getOldAuditor(), taskAndAuditDto.getTaskId(), null, LogConstant.AUTO_PASS, calculateTimeDifference(taskAndAuditDto.getTriggerTime(), taskAndAuditDto.getLastNow()));

                // The status is set to PASS before the messages go out. A messaging failure after
                // this point is logged and rethrown below but does not undo it.
                inspectionTaskMapper.updateStatusById(InspectionTaskStatusEnum.PASS.getCode(), taskAndAuditDto.getTaskId(), new Date());
                log.info("Completing previous auditor's pending task. Task ID: {}, Old Auditor ID: {}", taskAndAuditDto.getTaskId(), taskAndAuditDto.getOldAuditId());
                DeleteMessagesByObject audit = new DeleteMessagesByObjectBuilder().isTodoMessage(IsTodoMessageEnum.IS_TODO_MESSAGE.getCode())
                        .subId(orgTask.getId())
                        .targetUserId(taskAndAuditDto.getOldAuditId())
                        .objectType(MessageObjectEnum.DEFAULT.getDesc())
                        .isComplete(YesEnum.NOT_DELETED.getCode())
                        .build();

                messageProxy.deleteMessagesByObject(audit);

                log.info("Sending notification to the new auditor. Task ID: {}, New Auditor ID: {}", taskAndAuditDto.getTaskId(), taskAndAuditDto.getNewAuditId());
                // Counts this task's expand rows that belong to its operator, are still in WAIT
                // and are not deleted. For example, 2 pending rows send a to-do with EXECUTOR and
                // the end time, while 0 sends a plain message with those three arguments null.
                long count = inspectionTaskExpandService.count(new LambdaQueryWrapper<InspectionTaskExpand>()
                        .eq(InspectionTaskExpand::getTaskId, orgTask.getId())
                        .eq(InspectionTaskExpand::getOperatorId, orgTask.getOperatorId())
                        .eq(InspectionTaskExpand::getStatus, InspectionTaskExpandStatusEnum.WAIT.getCode())
                        .eq(InspectionTaskExpand::getIsDeleted, DefaultEnum.DEFAULT_FALSE.getCode()));
                log.info("Sending notification to the executor. Task ID: {}, Executor ID: {},count:{}", taskAndAuditDto.getTaskId(), orgTask.getOperatorId(), count);
                // 仍有待执行的子任务时，以待办消息通知执行人
                messageProxy.sendWebSocketAndJpush(
                        orgTask.getOperatorId(),
                        taskAndAuditDto.getUser().getId(),
                        "巡检计划",
                        MessageFormat.format(MessageConstant.PASS_MESSAGE, orgTask.getName()),
                        taskAndAuditDto.getUser().getGroupId(),
                        MessageConstant.INSPECTION_JPUSH_TYPE,
                        orgTask.getId(),
                        InspectionPlanMainTypeEnum.INSPECTION,
                        taskAndAuditDto.getTokenType(),
                        JumpTypeEnum.DETAIL.getCode(),
                        count > 0 ? IsExecutorEnum.EXECUTOR.getCode() : null,
                        count > 0 ? IsTodoMessageEnum.IS_TODO_MESSAGE.getCode() : null,
                        count > 0 ? orgTask.getEndTime() : null
                );
            }

        } catch (Exception e) {
            // Only the message is logged here. The exception is rethrown, so the caller logs its
            // stack trace and processTask does not mark the task.
            log.error("DelayedTaskListener error，{},taskId:{}",e.getMessage(),taskAndAuditDto.getTaskId());
            throw e;
        } finally {
            // 清理 MDC
            MDC.remove("TRACE_ID");
        }
    }


    /**
     * Returns the time from now until calculatedDate as days, hours and minutes, or 已超时 when that
     * span is zero or negative. Example: 90,061,000 ms is 1501.02 minutes, rounded to 1501, which
     * is 1 day with 61 minutes left, so 1 hour and 1 minute: 1天1小时1分钟.
     */
    private String calculateTimeDifference(Date calculatedDate, Date now) {
        // 计算两个日期的差值（毫秒单位）
        long differenceInMillis = calculatedDate.getTime() - now.getTime();

        // 如果差值不大于零，说明时间已超时
        if (differenceInMillis <= 0) {
            return "已超时";
        }

        // 将差值转换为分钟（使用浮点计算并四舍五入）
        long totalMinutes = Math.round(differenceInMillis / (1000.0 * 60));

        // 转换为天、小时和分钟
        long days = totalMinutes / (24 * 60);
        long hours = (totalMinutes % (24 * 60)) / 60;
        long minutes = totalMinutes % 60;

        // 构建时间差字符串
        StringBuilder timeDiff = new StringBuilder();

        if (days > 0) {
            timeDiff.append(days).append("天");
        }
        if (hours > 0) {
            timeDiff.append(hours).append("小时");
        }
        // Zero parts are dropped, so 2880 minutes prints 2天. The minute part is kept only when it
        // is nonzero or nothing else was written, so 20 seconds prints 0分钟.
        if (minutes > 0 || timeDiff.length() == 0) {
            // 如果分钟大于0或者时间差字符串为空，则显示分钟数
            timeDiff.append(minutes).append("分钟");
        }

        return timeDiff.toString();
    }


}
