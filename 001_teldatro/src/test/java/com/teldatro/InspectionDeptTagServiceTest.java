/*
 * Seeds two tags and three tag links under task 909201, then checks that getTaskTagMap keys its
 * result by expand id and joins each expand's tag names with commas in seeded order. For example,
 * expand 909201 has tags 909201 and 909202, giving "整改,重点". Expand 909203 has no links and is left
 * out of the map, and an empty id list gives an empty map.
 */
package com.teldatro;

import com.teldatro.service.InspectionDeptTagService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Tag names of store tasks, on seeded tags 909201 "整改" and 909202 "重点".
 */
class InspectionDeptTagServiceTest extends InspectionTestBase {

    @Autowired
    private InspectionDeptTagService tagService;

    @Autowired
    private JdbcTemplate jdbc;

    @BeforeEach
    void seed() {
        // Cleaning first removes rows left by an aborted run, so the fixed-id inserts below cannot
        // collide.
        clean();
        jdbc.update("insert into inspection_tag (id, group_id, name) values (909201, 1, '整改'), (909202, 1, '重点')");
        jdbc.update("insert into inspection_dept_tag (group_id, task_id, expand_id, tag_id) values"
                + " (1, 909201, 909201, 909201), (1, 909201, 909201, 909202), (1, 909201, 909202, 909202)");
    }

    @AfterEach
    void clean() {
        jdbc.update("delete from inspection_dept_tag where task_id = 909201");
        jdbc.update("delete from inspection_tag where id in (909201, 909202)");
    }

    @Test
    void tagNamesAreJoinedPerStoreTask() {
        // The task id and the expand ids share the number 909201, but the map keys follow
        // expand_id.
        assertEquals(Map.of(909201, "整改,重点", 909202, "重点"), tagService.getTaskTagMap(Arrays.asList(909201, 909202, 909203)));
        assertTrue(tagService.getTaskTagMap(Collections.emptyList()).isEmpty());
    }
}
