/*
 * Drives the delayed audit listener end to end through the sorted set it polls, the database and
 * the message stub. Each test adds an already due member "audit-<taskId>::<dto json>" and then
 * polls until the expected side effects appear. Without a new auditor the tests expect the task to
 * pass, and with one they expect it to be handed over. Handled entries leave a marker key
 * "task_status:audit-<taskId>:3", built from the key and the dto's version 3, and a marked entry
 * is skipped when it comes due again. The marker keys must be deleted after each test, or later
 * runs would see seeded entries as already handled.
 */
package com.teldatro;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.teldatro.model.dto.TaskAndAuditDto;
import com.teldatro.model.login.Users;
import com.teldatro.service.InspectionTaskService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.client.RestTemplate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * DelayedTasksListener: a due "taskKey::json" entry on the audit sorted set passes the audit or hands it
 * to the new auditor, once per task key and version.
 */
class DelayedAuditQueueTest extends InspectionTestBase {

    /**
     * Sorted set the listener reads; each member's score is the time in epoch milliseconds at
     * which it becomes due.
     */
    private static final String QUEUE = "inspection:delayed_tasks";

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    @Autowired
    private InspectionTaskService inspectionTaskService;

    @AfterEach
    void cleanUp() {
        // Task 8109 is the probe task of afterTheNextRound and is removed here along with the
        // seeded tasks.
        jdbcTemplate.update("delete from inspection_task where id in (8101, 8102, 8109)");
        jdbcTemplate.update("delete from inspection_operator_log where task_id in (8101, 8102)");
        jdbcTemplate.update("delete from inspection_audit_config_first_version where task_id = 8102");
        // These are the processed markers for every task key used here, all at version 3, the
        // version written by seedTask and dto.
        redisTemplate.delete(List.of("task_status:audit-8101:3", "task_status:audit-8102:3", "task_status:audit-8103:3", "task_status:audit-8109:3"));
    }

    @Test
    void dueEntryWithoutNewAuditorPassesTheTaskOnce() throws Exception {
        // Seeds the task as pending (status 1), with submitter 2, auditor 3 and version 3,
        // matching the dto below.
        seedTask(8101);
        String entry = "audit-8101::" + new ObjectMapper().writeValueAsString(dto(8101, null));
        // A score one second in the past makes the entry due on the listener's next poll.
        redisTemplate.opsForZSet().add(QUEUE, entry, System.currentTimeMillis() - 1000);

        waitFor(() -> status(8101) == 2);
        Map<String, Object> log = jdbcTemplate.queryForMap("select * from inspection_operator_log where task_id = 8101");
        // Operator 3 is the old auditor from the dto, the to-do deletion for that auditor is not
        // marked complete, and the pass message goes to submitter 2.
        assertAll(
                () -> assertEquals(2, log.get("operator_type")),
                () -> assertEquals(2, log.get("operator_action")),
                () -> assertEquals(3, log.get("operator_id")),
                () -> assertEquals("审核超时，系统自动审核通过", log.get("content")),
                () -> assertEquals("已超时", log.get("remark")),
                () -> assertEquals(0, todoDelete(8101, 3).path("isComplete").asInt()),
                () -> assertEquals(2, received("send", "巡检计划【计划8101】已审核通过").get(0).path("toUserIdList").get(0).asInt()));

        // 同一条目再次到期：已处理过，任务即使回到待审核也不再处理
        jdbcTemplate.update("update inspection_task set status = 1 where id = 8101");
        // Same member string as before, so the set holds one member whose score is reset to due
        // again.
        redisTemplate.opsForZSet().add(QUEUE, entry, System.currentTimeMillis() - 1000);
        // A null score only shows the listener has taken the entry off the set, not that it has
        // finished with it.
        waitFor(() -> redisTemplate.opsForZSet().score(QUEUE, entry) == null);
        // Waiting one more round makes sure handling of the re-added entry is over before its
        // effects are checked.
        afterTheNextRound();
        // Status still 1 and a single log row show the second copy was not handled.
        assertEquals(1, status(8101));
        assertEquals(1, jdbcTemplate.queryForObject("select count(*) from inspection_operator_log where task_id = 8101", Integer.class));
    }

    @Test
    void dueEntryWithNewAuditorHandsTheTaskOver() throws Exception {
        seedTask(8102);
        // The flag starts at 0 so the assertion below can show the handover set it.
        jdbcTemplate.update("insert into inspection_audit_config_first_version (task_id, first_trigger_flag) values (8102, 0)");
        redisTemplate.opsForZSet().add(QUEUE, "audit-8102::" + new ObjectMapper().writeValueAsString(dto(8102, 1)),
                System.currentTimeMillis() - 1000);

        // 轮询在一个事务里：日志行可见时，状态、审核人和消息都已完成
        waitFor(() -> jdbcTemplate.queryForObject("select count(*) from inspection_operator_log where task_id = 8102", Integer.class) == 1);
        Map<String, Object> task = jdbcTemplate.queryForMap("select status, audit_id, audit_name from inspection_task where id = 8102");
        Map<String, Object> log = jdbcTemplate.queryForMap("select * from inspection_operator_log where task_id = 8102");
        JsonNode todo = received("todo", "计划8102").get(0).findValue("todoMsgRequestModel");
        // The old auditor 3 gets a completed to-do deletion, and the new auditor 1 gets a to-do
        // whose subId is the task id.
        assertAll(
                () -> assertEquals(1, task.get("status")),
                () -> assertEquals(1, task.get("audit_id")),
                () -> assertEquals("张三", task.get("audit_name")),
                () -> assertEquals(10, log.get("operator_action")),
                () -> assertEquals("审核超时，系统自动转交审核人", log.get("content")),
                () -> assertEquals(true, jdbcTemplate.queryForObject(
                        "select first_trigger_flag from inspection_audit_config_first_version where task_id = 8102", Boolean.class)),
                () -> assertEquals(1, todoDelete(8102, 3).path("isComplete").asInt()),
                () -> assertEquals(1, todo.path("targetUserIdList").get(0).asInt()),
                () -> assertEquals(8102, todo.path("subId").asInt()));
    }

    /** Task 8103 has no row, so handling its entry fails: the entry is not marked as processed. */
    @Test
    void failedEntryIsNotMarkedProcessed() throws Exception {
        // No seedTask here, so the task row is missing when the listener handles the entry.
        String entry = "audit-8103::" + new ObjectMapper().writeValueAsString(dto(8103, 1));
        redisTemplate.opsForZSet().add(QUEUE, entry, System.currentTimeMillis() - 1000);
        // Removal from the set happens even though handling fails.
        waitFor(() -> redisTemplate.opsForZSet().score(QUEUE, entry) == null);
        afterTheNextRound();
        // The marker key is absent, so a later copy of this entry would still be handled.
        assertFalse(redisTemplate.hasKey("task_status:audit-8103:3"));
    }

    /** 之后放入的条目在下一轮才取到，它被标记时上一轮的事务已提交 (task 8109 has moved on, so it is only skipped) */
    private void afterTheNextRound() throws Exception {
        // "insert ignore" tolerates a probe row left by an earlier call in the same test. Status 2
        // at version 3 is what makes the listener skip it.
        jdbcTemplate.update("insert ignore into inspection_task (id, group_id, name, status, version) values (8109, 1, '计划8109', 2, 3)");
        redisTemplate.opsForZSet().add(QUEUE, "audit-8109::" + new ObjectMapper().writeValueAsString(dto(8109, null)), System.currentTimeMillis() - 1000);
        // The marker appearing shows a whole round ran after the entry under test was taken.
        waitFor(() -> redisTemplate.hasKey("task_status:audit-8109:3"));
        // Deleting the marker lets the next call wait for a fresh round again.
        redisTemplate.delete("task_status:audit-8109:3");
    }

    @Test
    void missingMessageIsSkippedQuietly() {
        // A null message for an existing task must return without an exception.
        assertDoesNotThrow(() -> inspectionTaskService.executeBusinessLogic(8101, null));
    }

    private void seedTask(int id) {
        jdbcTemplate.update("insert into inspection_task (id, group_id, name, status, operator_id, audit_id, version) values (?, 1, ?, 1, 2, 3, 3)",
                id, "计划" + id);
    }

    /**
     * Builds the queued payload. Submitter 2 and old auditor 3 match seedTask, and version 3
     * matches the marker keys. A null newAuditId selects the pass path, and any other value
     * selects a handover to 张三.
     */
    private static TaskAndAuditDto dto(int taskId, Integer newAuditId) {
        Users submitter = new Users();
        submitter.setId(2);
        submitter.setGroupId(1);
        submitter.setShowName("李四");
        Users auditor = new Users();
        auditor.setId(3);
        auditor.setGroupId(1);
        auditor.setShowName("王经理");
        TaskAndAuditDto dto = new TaskAndAuditDto();
        dto.setTaskId(taskId);
        dto.setVersion(3);
        dto.setTaskName("计划" + taskId);
        dto.setUser(submitter);
        dto.setOldAuditId(3);
        dto.setOldAuditor(auditor);
        dto.setNewAuditId(newAuditId);
        dto.setNewAuditName(newAuditId == null ? null : "张三");
        // The trigger time is a minute in the past, so it is earlier than lastNow.
        dto.setTriggerTime(new Date(System.currentTimeMillis() - 60000));
        dto.setLastNow(new Date());
        dto.setTokenType(1);
        return dto;
    }

    private Integer status(int id) {
        return jdbcTemplate.queryForObject("select status from inspection_task where id = ?", Integer.class, id);
    }

    /** The body of the to-do deletion the hub got for the task and user. */
    private JsonNode todoDelete(int taskId, int userId) {
        // Returns the first deletion for the task and user, or null. A null makes the caller's
        // path call throw, which fails the assertion.
        for (JsonNode body : received("todoDelete", null)) {
            if (body.path("subId").asInt() == taskId && body.path("targetUserId").asInt() == userId) {
                return body;
            }
        }
        return null;
    }

    /** Bodies of the messages of one kind (all kinds when null) the hub got, containing the text when given. */
    private List<JsonNode> received(String kind, String text) {
        // The kind query parameter is sent only when a kind is given, so null fetches every kind.
        JsonNode all = new RestTemplate().getForObject(platformUrl + "/stub/message/received" + (kind == null ? "" : "?kind=" + kind), JsonNode.class);
        List<JsonNode> bodies = new ArrayList<>();
        all.forEach(entry -> {
            // The text is matched against the whole body's JSON text, so it may hit any field.
            if (text == null || entry.path("body").toString().contains(text)) {
                bodies.add(entry.path("body"));
            }
        });
        return bodies;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each 100 ms sleep, for at most 200 tries, which is about
        // 20 seconds in all.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        // The condition is evaluated once more, so a condition met on the last try still passes.
        assertTrue(condition.getAsBoolean());
    }
}
