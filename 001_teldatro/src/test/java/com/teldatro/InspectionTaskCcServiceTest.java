/*
 * Seeds tasks of group 909 with different status and delete flags, plus copy-to rows, then
 * compares three lookups of the tasks a user is copied on. getTaskIdsByCcId returns only the
 * running, undeleted task 909301. getTaskIdsByCcIds over users 909 and 908 adds the approved task
 * 909304. The variant without status filtering also admits the draft 909302, yet still drops the
 * deleted 909303. The group-1 task 909305 never appears because group 909 is passed.
 */
package com.teldatro;

import com.teldatro.service.InspectionTaskCcService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Tasks a user is copied on, in group 909: task 909301 is running, 909302 is a draft, 909303 was
 * deleted and 909304 is approved. User 909 is copied on the first three, user 908 on 909304, and
 * user 909 also on a task of group 1.
 */
class InspectionTaskCcServiceTest extends InspectionTestBase {

    @Autowired
    private InspectionTaskCcService ccService;

    @Autowired
    private JdbcTemplate jdbc;

    @BeforeEach
    void seed() {
        // Cleaning first keeps the fixed ids from clashing with rows left by an aborted run.
        clean();
        jdbc.update("insert into inspection_task (id, group_id, name, status, is_deleted) values"
                + " (909301, 909, '巡检', 3, 0), (909302, 909, '草稿', 0, 0), (909303, 909, '已删', 3, 1), (909304, 909, '通过', 2, 0),"
                + " (909305, 1, '其他企业', 3, 0)");
        jdbc.update("insert into inspection_task_cc (group_id, task_id, user_id) values"
                + " (909, 909301, 909), (909, 909302, 909), (909, 909303, 909), (909, 909304, 908), (1, 909305, 909)");
    }

    @AfterEach
    void clean() {
        // The id range covers every seeded task and copy-to row.
        jdbc.update("delete from inspection_task where id between 909300 and 909399");
        jdbc.update("delete from inspection_task_cc where task_id between 909300 and 909399");
    }

    @Test
    void copiedTasksLeaveOutDraftsAndDeletedOnes() {
        assertEquals(List.of(909301), ccService.getTaskIdsByCcId(909, 909));
        // The lists are sorted because only membership is asserted, not order.
        assertEquals(List.of(909301, 909304), sorted(ccService.getTaskIdsByCcIds(Arrays.asList(909, 908), 909)));
        assertEquals(List.of(909301, 909302), sorted(ccService.getTaskIdsByCcIdNotFilterStatus(909, 909)));
    }

    private static List<Integer> sorted(List<Integer> ids) {
        return ids.stream().sorted().collect(Collectors.toList());
    }
}
