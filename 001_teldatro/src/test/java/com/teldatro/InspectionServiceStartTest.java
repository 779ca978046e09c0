package com.teldatro;

import com.teldatro.delayqueue.DelayedTasksListener;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.mock.mockito.SpyBean;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.atLeast;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;

/**
 * The inspection service starts against MariaDB, Redis and the stand-ins, its tables exist and the
 * delayed queue is polled every second.
 */
class InspectionServiceStartTest extends InspectionTestBase {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @SpyBean
    private DelayedTasksListener delayedTasksListener;

    @Test
    void startsWithItsTablesAndPollsTheDelayedQueue() {
        assertEquals(13, jdbcTemplate.queryForObject(
                "select count(*) from information_schema.tables where table_schema = database()", Integer.class));
        verify(delayedTasksListener, timeout(3000).atLeast(2)).pollTasks();
    }
}
