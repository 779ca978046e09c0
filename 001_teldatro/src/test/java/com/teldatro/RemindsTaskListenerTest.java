/*
 * Puts a due audit-reminder DTO on the listener's Redis delayed queue and polls the database until
 * the task's status changes. It then checks that the status and the operator log show the audit
 * was passed automatically. The task row and its log are deleted after the test.
 */
package com.teldatro;

import com.alibaba.fastjson.JSON;
import com.teldatro.model.dto.TaskAndAuditDto;
import com.teldatro.model.login.Users;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.Date;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * RemindsTaskListener: a due reminder on its own delayed queue runs the audit-timeout logic through
 * InspectionTaskService.executeBusinessLogic.
 */
class RemindsTaskListenerTest extends InspectionTestBase {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @AfterEach
    void cleanUp() {
        jdbcTemplate.update("delete from inspection_task where id = 8301");
        jdbcTemplate.update("delete from inspection_operator_log where task_id = 8301");
    }

    @Test
    void dueReminderPassesTheTimedOutAudit() throws InterruptedException {
        // The task waits for audit with status 1 and auditor 3 at version 1. The DTO below repeats
        // that version and auditor.
        jdbcTemplate.update("insert into inspection_task (id, group_id, name, status, operator_id, audit_id, version) values (8301, 1, '计划8301', 1, 2, 3, 1)");
        Users submitter = new Users();
        submitter.setId(2);
        submitter.setGroupId(1);
        TaskAndAuditDto dto = new TaskAndAuditDto();
        dto.setTaskId(8301);
        dto.setVersion(1);
        dto.setUser(submitter);
        dto.setOldAuditId(3);
        dto.setTriggerTime(new Date());
        dto.setLastNow(new Date());
        // The DTO is serialized with fastjson. Its score is one second in the past, so the entry
        // is already due when the listener next polls.
        stringRedisTemplate.opsForZSet().add("delayed_queue:remindsTaskListener", JSON.toJSONString(dto), System.currentTimeMillis() - 1000);

        // Polling waits up to 200 × 100 ms, which is 20 seconds, and stops as soon as status 2
        // appears.
        for (int i = 0; i < 200 && status() != 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(2, status());
        // queryForObject requires exactly one log row for the task.
        assertEquals("审核超时，系统自动审核通过", jdbcTemplate.queryForObject("select content from inspection_operator_log where task_id = 8301", String.class));
    }

    private Integer status() {
        return jdbcTemplate.queryForObject("select status from inspection_task where id = 8301", Integer.class);
    }
}
