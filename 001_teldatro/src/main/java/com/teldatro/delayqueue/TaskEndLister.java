/*
 * Receives task-end events from a distributed delayed queue as JSON, reads the task id with
 * fastjson and asks InspectionTaskService to expire that task through a request that holds only
 * the id.
 */
package com.teldatro.delayqueue;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.teldatro.config.redis.DistributedDelayedQueueListener;
import com.teldatro.model.event.TaskEndEvent;
import com.teldatro.model.req.InspectionPlanTaskExpireReq;
import com.teldatro.service.InspectionTaskService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TaskEndLister implements DistributedDelayedQueueListener<String> {
    private static final Logger log = LoggerFactory.getLogger(TaskEndLister.class);

    @Autowired
    private InspectionTaskService taskService;


    @Override
    public void init() {
        log.info("项目启动时初始");
    }

    @Override
    public void invoke(String eventJson) {
        // 设置 TRACE_ID 到 MDC
        MDC.put("TRACE_ID", IdWorker.get32UUID());
        log.info("TaskEndEvent: {}", eventJson);

        // Parse and expire failures are logged with their stack trace and not rethrown, so none
        // reaches the queue's caller.
        try {
            // 反序列化为 TaskEndEvent 对象
            TaskEndEvent endEvent = JSON.parseObject(eventJson, TaskEndEvent.class);
            log.info("TaskEndEvent: {}", endEvent.getTaskId());
            taskService.expire(InspectionPlanTaskExpireReq.builder().id(endEvent.getTaskId()).build());

        } catch (Exception e) {
            // 如果出现异常，记录错误日志
            log.error("Error occurred during task execution: {}", e.getMessage(), e);
        } finally {
            // 清理 MDC
            MDC.remove("TRACE_ID");
        }
    }
}
