/*
 * Tests IsInspectionDeptTemplateService against rows that the test inserts with JdbcTemplate
 * before each test and deletes after it. Every task and expand id lies in 909100–909199, so
 * cleanup can delete by range. The template rows get database-generated ids, so tests find them
 * through id(expandId, templateId). Reason reads and writes are checked against the error codes
 * the service throws as SysErrorException.
 */
package com.teldatro;

import com.teldatro.expection.SysErrorException;
import com.teldatro.model.dto.ExpandCountDto;
import com.teldatro.model.req.InsertReasonReq;
import com.teldatro.model.resp.InspectionPlanTemplateDetailResp;
import com.teldatro.po.IsInspectionDeptTemplate;
import com.teldatro.service.IsInspectionDeptTemplateService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Store tasks' templates on seeded rows: task 909101 (group 1, created 2019-08-09) has store 909101
 * (on-site; template 1 done, template 2 open) and store 909102 (remote; template 1 open, template 2
 * done); task 909102 of group 909 has expired, its store 909103 has template 1 open.
 */
class IsInspectionDeptTemplateServiceTest extends InspectionTestBase {

    @Autowired
    private IsInspectionDeptTemplateService templateService;

    @Autowired
    private JdbcTemplate jdbc;

    @BeforeEach
    void seed() {
        // Clearing first removes rows left by a run that stopped before @AfterEach ran. Otherwise
        // the fixed ids would collide on insert.
        clean();
        // The second task has expire_status 1, which is the case that makes insertReason fail with
        // 5004.
        jdbc.update("insert into inspection_task (id, group_id, name, status, expire_status, end_time, create_time) values"
                + " (909101, 1, '八月巡检', 3, 0, '2019-08-31', '2019-08-09 10:00:00'),"
                + " (909102, 909, '过期巡检', 3, 1, '2019-07-31', '2019-07-09 10:00:00')");
        // main_type 11 marks an on-site store and 12 a remote one. The test filters on these
        // values in storesOfATemplateAreFoundByCreationTimeAndWay.
        jdbc.update("insert into inspection_task_expand (id, group_id, task_id, dept_id, status, main_type) values"
                + " (909101, 1, 909101, 1, 0, 11), (909102, 1, 909101, 2, 0, 12), (909103, 909, 909102, 1, 0, 11)");
        // is_read 1 marks a template as done. Each of the first two stores has one done template
        // and one open template.
        jdbc.update("insert into is_inspection_dept_template (group_id, task_id, expand_id, template_id, is_read) values"
                + " (1, 909101, 909101, 1, 1), (1, 909101, 909101, 2, 0), (1, 909101, 909102, 1, 0), (1, 909101, 909102, 2, 1),"
                + " (909, 909102, 909103, 1, 0)");
    }

    @AfterEach
    void clean() {
        // The range covers every id that seed inserts. The template rows are deleted by task_id
        // because their own ids are generated.
        jdbc.update("delete from inspection_task where id between 909100 and 909199");
        jdbc.update("delete from inspection_task_expand where id between 909100 and 909199");
        jdbc.update("delete from is_inspection_dept_template where task_id between 909100 and 909199");
    }

    @Test
    void updateGivesTheStoredRowBack() {
        Integer id = id(909101, 2);
        assertEquals(909101, templateService.queryById(id).getExpandId());
        IsInspectionDeptTemplate change = new IsInspectionDeptTemplate();
        change.setId(id);
        change.setIsRead(1);

        // The change sets only id and isRead. templateId 2 in the result therefore has to come
        // from the stored row, not from the argument.
        IsInspectionDeptTemplate stored = templateService.update(change);

        assertEquals(1, stored.getIsRead());
        assertEquals(2, stored.getTemplateId());
    }

    @Test
    void haveNoFinishCountsOpenTemplatesPerStore() {
        List<ExpandCountDto> open = templateService.haveNoFinish(909101);

        // Each store of task 909101 has exactly one open template, so both totals are 1. Store
        // 909103 belongs to the other task and must not appear. toMap throws on a repeated
        // expandId, so the test also requires one entry per store.
        assertEquals(Map.of(909101, 1, 909102, 1), open.stream().collect(Collectors.toMap(ExpandCountDto::getExpandId, ExpandCountDto::getTotal)));
    }

    @Test
    void reasonIsStoredAndReadBackUnlessTheTaskExpired() {
        Integer id = id(909101, 2);
        assertTrue(templateService.insertReason(reason(id, "缺货")));
        // The reason comes back as a map holding only id and reason. The null reason in the
        // request is not used for the lookup.
        assertEquals(Map.of("id", id, "reason", "缺货"), templateService.getReason(reason(id, null)));
        // An id with no row gives an empty map rather than an exception.
        assertTrue(templateService.getReason(reason(-1, null)).isEmpty());

        // Writing a reason for an id with no row fails with code 5003.
        assertCode(5003, () -> templateService.insertReason(reason(-1, "无")));
        // The row exists but its task has expired, which gives code 5004 instead.
        assertCode(5004, () -> templateService.insertReason(reason(id(909103, 1), "过期")));
    }

    @Test
    void storesOfATemplateAreFoundByCreationTimeAndWay() {
        // The first window holds only task 909101's creation time, so both of its stores with
        // template 1 are returned. Main type 11 keeps only the on-site store. The wider window
        // also reaches store 909103 of the earlier task.
        assertEquals(List.of(909101, 909102), sorted(templateService.getTaskIdByTemplateIdAndTime(1, "2019-08-01 00:00:00", "2019-08-31 23:59:59", null)));
        assertEquals(List.of(909101), templateService.getTaskIdByTemplateIdAndTime(1, "2019-08-01 00:00:00", "2019-08-31 23:59:59", List.of(11)));
        assertEquals(List.of(909101, 909102, 909103), sorted(templateService.getTaskIdByTemplateIdAndTime(1, "2019-07-01 00:00:00", "2019-08-31 23:59:59", null)));
    }

    @Test
    void templateNamesPerStore() {
        Map<Integer, String> names = templateService.getTaskTemplateMap(Arrays.asList(909101, 909103));

        // Names are joined with a comma and no space, with template 1's name first. Each store id
        // maps to one string.
        assertEquals(Map.of(909101, "门店日常巡检表,食品安全检查表", 909103, "门店日常巡检表"), names);
        assertTrue(templateService.getTaskTemplateMap(Collections.emptyList()).isEmpty());
    }

    @Test
    void byExpandIdKeepsOneRowPerTemplatePreferringTheDoneOne() {
        List<InspectionPlanTemplateDetailResp> rows = templateService.getByExpandId(Arrays.asList(909101, 909102));

        // Each template appears in both stores. The row kept for template 1 is store 909101's row
        // and the row kept for template 2 is store 909102's, because those are the rows with
        // is_read 1.
        assertEquals(List.of(id(909101, 1), id(909102, 2)), sorted(rows.stream().map(InspectionPlanTemplateDetailResp::getId).collect(Collectors.toList())));
        assertTrue(rows.stream().allMatch(row -> row.getIsRead() == 1));
    }

    /**
     * queryForObject throws unless exactly one row matches, so each store–template pair must be
     * unique in the seed.
     */
    private Integer id(Integer expandId, Integer templateId) {
        return jdbc.queryForObject("select id from is_inspection_dept_template where expand_id = ? and template_id = ?",
                Integer.class, expandId, templateId);
    }

    private static List<Integer> sorted(List<Integer> ids) {
        return ids.stream().sorted().collect(Collectors.toList());
    }

    private static InsertReasonReq reason(Integer id, String reason) {
        InsertReasonReq req = new InsertReasonReq();
        req.setId(id);
        req.setReason(reason);
        return req;
    }

    /**
     * The call must throw SysErrorException, and its code must equal the expected one.
     */
    private static void assertCode(int code, Executable call) {
        assertEquals(code, assertThrows(SysErrorException.class, call).getCode());
    }
}
