/*
 * Inserts operator-log rows with fixed contents into a group of their own and runs fixOperatorLog
 * over a range that contains only their create_time. It then reads the type/action pairs back in
 * insertion order. Rows are deleted by group after each test.
 */
package com.teldatro;

import com.teldatro.service.OperatorLogService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * fixOperatorLog fills operator type (1 operator, 2 auditor) and action from what a log says.
 * The rows are dated 2001-02-03 so that only they fall in the range.
 */
class OperatorLogServiceTest extends InspectionTestBase {

    /**
     * A group id kept to itself scopes both the assertion query and the cleanup.
     */
    private static final int GROUP = 9701;

    @Autowired
    private OperatorLogService operatorLogService;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @AfterEach
    void cleanUp() {
        jdbcTemplate.update("delete from inspection_operator_log where group_id = ?", GROUP);
    }

    /**
     * Every row gets the same create_time, which lies inside the range passed to fixOperatorLog.
     */
    private void log(String content, int isDelete) {
        jdbcTemplate.update("insert into inspection_operator_log (group_id, content, is_delete, create_time) values (?, ?, ?, ?)",
                GROUP, content, isDelete, "2001-02-03 10:00:00");
    }

    @Test
    void logsGetTheirOperatorTypeAndAction() {
        List<String> contents = Arrays.asList("王经理审核通过了计划", "王经理驳回了任务", "张三催办了审核人", "张三创建了任务",
                "张三将任务保存为草稿 春季巡检", "张三将任务保存为草稿", "张三更新了草稿", "张三更新了任务", "上海一店,已完成", "张三开始现场巡店",
                "张三开始远程巡店", "张三查看了任务");
        contents.forEach(content -> log(content, 0));
        // A row with is_delete 1 is skipped. Its expected pair is null/null even though its text
        // matches the audit-approval rule.
        log("王经理审核通过了计划（已删除）", 1);

        operatorLogService.fixOperatorLog("2001-02-03 00:00:00", "2001-02-03 23:59:59");

        List<Map<String, Object>> rows = jdbcTemplate.queryForList(
                "select operator_type, operator_action from inspection_operator_log where group_id = ? order by id", GROUP);
        // Pairs follow insertion order. For example, the audit approval becomes 2/2 and the
        // rejection 2/3. Both draft wordings map to 1/5. Creating and updating a task both map to
        // 1/1. The last content row matches no rule and stays null/null.
        List<String> expected = Arrays.asList("2/2", "2/3", "1/4", "1/1", "1/5", "1/5", "1/6", "1/1", "1/7", "1/8", "1/9",
                "null/null", "null/null");
        for (int i = 0; i < expected.size(); i++) {
            // The message names the failing index, so a mismatch points to the content that was
            // classified wrongly.
            assertEquals(expected.get(i), rows.get(i).get("operator_type") + "/" + rows.get(i).get("operator_action"), "row " + i);
        }
    }
}
