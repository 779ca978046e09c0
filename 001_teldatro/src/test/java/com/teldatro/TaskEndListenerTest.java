/*
 * Puts a due task-end event on the listener's Redis delayed queue, then polls until the task's
 * expire_status becomes 1. The task row is deleted afterwards.
 */
package com.teldatro;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * TaskEndLister: a due task-end event on its own delayed queue marks the task expired.
 */
class TaskEndListenerTest extends InspectionTestBase {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @AfterEach
    void cleanUp() {
        jdbcTemplate.update("delete from inspection_task where id = 8201");
    }

    @Test
    void dueTaskEndEventExpiresTheTask() throws InterruptedException {
        jdbcTemplate.update("insert into inspection_task (id, group_id, name, status) values (8201, 1, '计划8201', 3)");
        // The payload is raw JSON holding only taskId. Its score is one second in the past, so it
        // is due at once.
        stringRedisTemplate.opsForZSet().add("delayed_queue:taskEndLister", "{\"taskId\":8201}", System.currentTimeMillis() - 1000);

        // Polling allows up to 20 seconds, which is 200 waits of 100 ms.
        for (int i = 0; i < 200 && expireStatus() != 1; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, expireStatus());
        // Expiring must change only expire_status. The task keeps status 3.
        assertEquals(3, jdbcTemplate.queryForObject("select status from inspection_task where id = 8201", Integer.class));
    }

    private Integer expireStatus() {
        return jdbcTemplate.queryForObject("select expire_status from inspection_task where id = 8201", Integer.class);
    }
}
