/*
 * Receives inspection reminder messages from a distributed delayed queue as JSON, turns each into
 * a TaskAndAuditDto with fastjson and hands its task id and the object to
 * InspectionTaskService.executeBusinessLogic.
 */
package com.teldatro.delayqueue;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.teldatro.config.redis.DistributedDelayedQueueListener;
import com.teldatro.model.dto.TaskAndAuditDto;
import com.teldatro.service.InspectionTaskService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 巡检计划提醒任务监听器
 */
@Component
public class RemindsTaskListener implements DistributedDelayedQueueListener<String> {

    private static final Logger log = LoggerFactory.getLogger(RemindsTaskListener.class);

    @Autowired
    private InspectionTaskService inspectionTaskService;


    @Override
    public void init() {
        log.info("项目启动时初始");
    }

    /**
     * Every failure, including a parse error or a null result from parsing, is logged and
     * swallowed, so none reaches the queue's caller.
     */
    @Override
    public void invoke(String taskJson) {
        log.info("TaskAndAuditDto: {}", taskJson);
        // 设置 TRACE_ID 到 MDC
        MDC.put("TRACE_ID", IdWorker.get32UUID());
        try {
            // 反序列化为 TaskAndAuditDto 对象
            TaskAndAuditDto taskAndAuditDto = JSON.parseObject(taskJson, TaskAndAuditDto.class);
            log.info("TaskAndAuditDto: {}", taskAndAuditDto.getTaskId());
            inspectionTaskService.executeBusinessLogic(taskAndAuditDto.getTaskId(), taskAndAuditDto);

        } catch (Exception e) {
            // 如果出现异常，记录错误日志
            log.error("Error occurred during task execution: {}", e.getMessage(), e);
        } finally {
            // 清理 MDC
            MDC.remove("TRACE_ID");
        }
    }
}
