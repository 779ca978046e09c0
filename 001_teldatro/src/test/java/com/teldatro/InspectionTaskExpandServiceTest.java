/*
 * Runs the sub-task service against seeded database rows and the platform and check services it
 * calls over HTTP. seed inserts two tasks, three sub-task rows, their template links and a tag,
 * then records the generated ids of two template links, which the expandDepCanDo test needs. The
 * tests cover the paged web listings, returning a store, repairing lateness, counting, closing
 * tasks whose waiting stores are deleted, reasons, statistics, the open plans page, and the
 * permission checks of expandDepCanDo. Results are checked either through the returned objects or
 * by reading the tables back with JdbcTemplate. Every row is deleted by id range after each test,
 * and seed cleans first.
 */
package com.teldatro;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.teldatro.expection.SysErrorException;
import com.teldatro.model.dto.ExpandCountDto;
import com.teldatro.model.dto.InspectionPlanDto;
import com.teldatro.model.dto.PlanDataTopDetail;
import com.teldatro.model.login.Users;
import com.teldatro.model.req.FixReq;
import com.teldatro.model.req.GetPlanParam;
import com.teldatro.model.req.InsertReasonReq;
import com.teldatro.model.req.WebDetailReq;
import com.teldatro.model.resp.InspectionPlanOpen;
import com.teldatro.model.resp.WebDetailMergeResp;
import com.teldatro.model.resp.WebDetailResp;
import com.teldatro.service.Impl.InspectionPlanProxyServiceImpl;
import com.teldatro.service.InspectionTaskExpandService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.client.RestTemplate;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The sub-task (门店任务) service on seeded rows: task 909001 of group 1 (executor 张三, ended
 * 2019-09-30) has store 1 done by user 1 (two read templates, a tag; check data in the stand-in)
 * and store 2 waiting on user 2 (one unread template, begun in the stand-in's check data). Task
 * 909021 of group 909 has expired, and group 909 does not allow expired tasks to be executed.
 */
class InspectionTaskExpandServiceTest extends InspectionTestBase {

    @Autowired
    private InspectionTaskExpandService expandService;

    @Autowired
    private InspectionPlanProxyServiceImpl planProxyService;

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Id of the read link between the finished store 909001 and template 1.
     */
    private Integer templateOfDone;

    /**
     * Id of the single unread template link of the waiting store 909002.
     */
    private Integer templateOfWaiting;

    @BeforeEach
    void seed() {
        clean();
        // Task 909001 starts with 1 of 2 stores complete; task 909021 is the expired one.
        jdbc.update("insert into inspection_task (id, group_id, name, status, expire_status, operator_id, operator_name, audit_id,"
                + " start_time, end_time, complete_expand_count, total_expand_count, create_time)"
                + " values (909001, 1, '九月巡检', 3, 0, 1, '张三', 3, '2019-09-01', '2019-09-30 23:59:59', 1, 2, '2019-09-09 10:00:00'),"
                + " (909021, 909, '过期巡检', 3, 1, 1, '张三', 3, '2019-09-01', '2019-09-30 23:59:59', 0, 1, '2019-09-09 10:00:00')");
        // Expand status 1 with a finish time and execute_expire 0 is the finished store, and
        // status 0 with execute_expire -1 is the waiting one.
        jdbc.update("insert into inspection_task_expand (id, group_id, task_id, dept_id, operator_id, status, main_type,"
                + " expect_time, expect_end_time, finish_time, execute_expire) values"
                + " (909001, 1, 909001, 1, 1, 1, 11, '2019-09-10 09:00:00', '2019-09-10 18:00:00', '2019-09-10 10:00:00', 0),"
                + " (909002, 1, 909001, 2, 2, 0, 12, null, null, null, -1),"
                + " (909021, 909, 909021, 1, 1, 0, 11, null, null, null, -1)");
        jdbc.update("insert into is_inspection_dept_template (group_id, task_id, expand_id, template_id, is_read) values"
                + " (1, 909001, 909001, 1, 1), (1, 909001, 909001, 2, 1), (1, 909001, 909002, 1, 0)");
        // Link ids are generated by the database, so they are read back after the insert.
        templateOfDone = jdbc.queryForObject("select id from is_inspection_dept_template where expand_id = 909001 and template_id = 1", Integer.class);
        templateOfWaiting = jdbc.queryForObject("select id from is_inspection_dept_template where expand_id = 909002", Integer.class);
        jdbc.update("insert into inspection_tag (id, group_id, name) values (909001, 1, '九月标签')");
        jdbc.update("insert into inspection_dept_tag (group_id, task_id, expand_id, tag_id) values (1, 909001, 909001, 909001)");
    }

    @AfterEach
    void clean() {
        // Each range covers the rows seed and single tests insert, including 909003 and
        // 909011/909012.
        jdbc.update("delete from inspection_task where id between 909000 and 909099");
        jdbc.update("delete from inspection_task_expand where id between 909000 and 909099");
        jdbc.update("delete from is_inspection_dept_template where task_id between 909000 and 909099");
        jdbc.update("delete from inspection_dept_tag where task_id between 909000 and 909099");
        jdbc.update("delete from inspection_tag where id = 909001");
    }

    @Test
    void webDetailsFillsNamesFromThePlatform() {
        // With no finish-in-time filter, both stores of task 909001 are listed.
        Page<WebDetailResp> page = expandService.webDetails(req(null), user(1, 1));

        assertEquals(2, page.getTotal());
        // Rows are keyed by expand id because their order is not asserted.
        WebDetailResp done = byExpand(page.getRecords(), WebDetailResp::getExpandId).get(909001);
        assertEquals("九月巡检", done.getTaskName());
        assertEquals("上海一店", done.getDepName());
        assertEquals("SH001", done.getShopId());
        assertEquals("张三", done.getOperatorName());
        assertEquals("王经理", done.getOperatorParentName());
        assertEquals("店长,督导", done.getOperatorRole());
        assertEquals("总部/华东区", done.getOrgName());
        assertEquals("张三", done.getDdManagerName());
        assertEquals("王经理", done.getAreaManagerName());
        assertEquals("门店日常巡检表,食品安全检查表", done.getTemplateName());
        assertEquals("九月标签", done.getTagName());
        // The store finished before its expected end and has execute_expire 0, and it counts as in
        // time.
        assertEquals(1, done.getFinishInTime());
    }

    @Test
    void webDetailsNamesAnOperatorOfTwoStoresInBothRows() {
        // Both stores now share operator 1, so the name lookup must serve a repeated id and fill
        // both rows.
        jdbc.update("update inspection_task_expand set operator_id = 1 where id = 909002");

        List<WebDetailResp> records = expandService.webDetails(req(null), user(1, 1)).getRecords();

        assertEquals(Arrays.asList("张三", "张三"), records.stream().map(WebDetailResp::getOperatorName).collect(Collectors.toList()));
    }

    @Test
    void webDetailsFiltersOnFinishingInTime() {
        // Filter 1 keeps only the in-time store. Filter 0 finds nothing because the waiting
        // store's execute_expire of -1 does not count as late.
        assertEquals(Collections.singletonList(909001), expandService.webDetails(req(1), user(1, 1)).getRecords()
                .stream().map(WebDetailResp::getExpandId).collect(Collectors.toList()));
        assertEquals(0, expandService.webDetails(req(0), user(1, 1)).getTotal());
    }

    @Test
    void webDetailsMergeJoinsCheckDataAndHistory() {
        Page<WebDetailMergeResp> page = expandService.webDetailsMerge(req(null), user(1, 1));

        Map<Integer, WebDetailMergeResp> records = byExpand(page.getRecords(), WebDetailMergeResp::getExpandId);
        WebDetailMergeResp done = records.get(909001);
        // 900 is the sum of the two check rows of detail 909001, 600 + 300.
        assertEquals(900, done.getLiveSeconds());
        assertEquals(3, done.getProblemNum());
        assertEquals("已完成", done.getStatusDesc());
        Map<Integer, InspectionPlanDto> perTemplate = done.getData().stream()
                .collect(Collectors.toMap(InspectionPlanDto::getTemplateId, Function.identity()));
        // History ids are matched to template rows by template id.
        assertEquals(909101, perTemplate.get(1).getHistoryId());
        assertEquals(909102, perTemplate.get(2).getHistoryId());
        assertEquals("食品安全检查表", perTemplate.get(2).getTemplateName());
        WebDetailMergeResp waiting = records.get(909002);
        // The waiting store has no check data, so it reports 0 seconds and one unstarted template
        // with no history id.
        assertEquals(0, waiting.getLiveSeconds());
        assertEquals(1, waiting.getData().size());
        assertEquals(0, waiting.getData().get(0).getStatus());
        assertNull(waiting.getData().get(0).getHistoryId());
    }

    @Test
    void returnExpandReopensTheStoreAndTellsTheExecutor() {
        // The task is put into the state of a fully completed task (status 4, 2 of 2) before the
        // return.
        jdbc.update("update inspection_task set status = 4, complete_expand_count = 2 where id = 909001");

        expandService.returnExpand(909001, 1, 1, null);

        // Returning a store marks its templates unread again so they can be redone.
        assertEquals(0, jdbc.queryForObject("select is_read from is_inspection_dept_template where id = ?", Integer.class, templateOfDone));
        Map<String, Object> expand = jdbc.queryForMap("select status, finish_time, execute_expire from inspection_task_expand where id = 909001");
        assertEquals(0, expand.get("status"));
        assertNull(expand.get("finish_time"));
        // The returned store gets execute_expire 1.
        assertEquals(1, expand.get("execute_expire"));
        Map<String, Object> task = jdbc.queryForMap("select status, complete_expand_count, complete_percent from inspection_task where id = 909001");
        assertEquals(3, task.get("status"));
        assertEquals(1, task.get("complete_expand_count"));
        // After the return, 1 of 2 stores is complete, so complete_percent is 1/2, stored as
        // 0.5000.
        assertEquals(new BigDecimal("0.5000"), task.get("complete_percent"));
        // The notice is checked on the platform's received-messages endpoint, which records what
        // the service sent.
        String received = new RestTemplate().getForObject(platformUrl + "/stub/message/received", String.class);
        assertTrue(received.contains("巡检计划【九月巡检】有门店被退回待整改"), received);
    }

    @Test
    void fixSetsLatenessAndFinishTimeFromTheReports() throws Exception {
        // Task 909011 has one finished store whose report was updated after the task's end time,
        // and one unfinished store without reports.
        jdbc.update("insert into inspection_task (id, group_id, name, status, end_time) values (909011, 909, '修复', 3, '2019-09-30 23:59:59')");
        jdbc.update("insert into inspection_task_expand (id, group_id, task_id, status, execute_expire) values"
                + " (909011, 909, 909011, 1, 0), (909012, 909, 909011, 0, 0)");
        jdbc.update("insert into is_inspection_dept_template (group_id, task_id, expand_id, template_id, is_read, update_time)"
                + " values (909, 909011, 909011, 1, 1, '2019-10-02 10:00:00')");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        FixReq req = new FixReq();
        req.setGroupId(909);
        req.setStartTime(format.parse("2019-09-01"));
        req.setEndTime(format.parse("2019-10-01"));

        expandService.fix(req);

        Map<String, Object> late = jdbc.queryForMap("select execute_expire, finish_time from inspection_task_expand where id = 909011");
        // A report time past the task end marks the finished store late, and that report time
        // becomes its finish time.
        assertEquals(1, late.get("execute_expire"));
        assertEquals("2019-10-02 10:00:00", late.get("finish_time").toString().substring(0, 19));
        // The unfinished store without reports is reset to -1.
        assertEquals(-1, jdbc.queryForObject("select execute_expire from inspection_task_expand where id = 909012", Integer.class));
    }

    @Test
    void countFinishCountsDoneStoresPerTask() {
        // countFinish counts, per task, all stores (2) and the finished ones (status 1, here 1).
        List<ExpandCountDto> counts = expandService.countFinish(Collections.singletonList(909001));

        assertEquals(1, counts.size());
        assertEquals(909001, counts.get(0).getTaskId());
        assertEquals(2, counts.get(0).getTotal());
        assertEquals(1, counts.get(0).getFinishCount());
    }

    @Test
    void deletedDepFixClosesTheTaskWhenOnlyDeletedStoresWait() {
        // Only the executor may close the task, and only when every waiting store is deleted.
        assertFalse(expandService.deletedDepFix(user(3, 1), 909001), "the auditor leaves the task alone");
        assertFalse(expandService.deletedDepFix(user(1, 1), 909001), "store 2 still waits");

        // Moving store 2 to dept 3, which this test treats as deleted, leaves no live store
        // waiting, so the task is set to status 4.
        jdbc.update("update inspection_task_expand set dept_id = 3 where id = 909002");
        assertTrue(expandService.deletedDepFix(user(1, 1), 909001));
        assertEquals(4, jdbc.queryForObject("select status from inspection_task where id = 909001", Integer.class));
    }

    @Test
    void reasonIsStoredAndReadBackUnlessTheTaskExpired() {
        assertTrue(expandService.insertReason(reason(909002, "门店装修")));
        Map<String, Object> stored = expandService.getReason(reason(909002, null));
        assertEquals(909002, stored.get("expandId"));
        assertEquals("门店装修", stored.get("reason"));
        // An unknown expand gives an empty map rather than an error when read.
        assertTrue(expandService.getReason(reason(909099, null)).isEmpty());

        // Writing a reason fails with 5003 for an unknown expand and with 5004 for a store of the
        // expired task.
        assertCode(5003, () -> expandService.insertReason(reason(909099, "无")));
        assertCode(5004, () -> expandService.insertReason(reason(909021, "过期")));
    }

    @Test
    void planStatisticsCountInTimeAndLateStores() {
        // Adds a late finished store (execute_expire 1) for user 1, who then has one in-time and
        // one late finish.
        jdbc.update("insert into inspection_task_expand (id, group_id, task_id, dept_id, operator_id, status, main_type, execute_expire)"
                + " values (909003, 1, 909001, 2, 1, 1, 11, 1)");
        GetPlanParam param = new GetPlanParam();
        param.setStartTime("2019-09-01 00:00:00");
        param.setEndTime("2019-09-30 23:59:59");
        // Type 1 groups the statistics by operator; type 2, set below, groups them by store.
        param.setType(1);

        Map<Integer, PlanDataTopDetail> perUser = expandService.getPlans(param);
        PlanDataTopDetail first = perUser.get(1);
        assertEquals(2, first.getIpFinishCount());
        assertEquals(1, first.getIpFinishInTimeCount());
        assertEquals(1, first.getIpFinishOutTimeCount());
        // The rate is a percentage with two decimals, here two thirds as 66.67.
        assertEquals(new BigDecimal("66.67"), first.getIpFinishRate());
        // User 2 is listed with zero finishes and is not left out.
        assertEquals(0, perUser.get(2).getIpFinishCount());

        param.setType(2);
        // Only store 1 links template 2, so it alone is counted.
        param.setTemplateId(2);
        Map<Integer, PlanDataTopDetail> perStore = expandService.getPlans(param);
        assertEquals(Collections.singleton(1), perStore.keySet());
        assertEquals(1, perStore.get(1).getIpTotalCount());
    }

    @Test
    void openPlansPageJoinsTagsTemplatesAndCheckData() {
        // The last argument is the page size, which is limited to 200 as the parameter test shows.
        IPage<InspectionPlanOpen> page = expandService.getPlans(1, "2019-09-01 00:00:00", "2019-09-30 23:59:59", 1, 10);

        assertEquals(2, page.getTotal());
        InspectionPlanOpen done = byExpand(page.getRecords(), InspectionPlanOpen::getId).get(909001);
        assertEquals("上海一店", done.getDeptName());
        assertEquals("张三", done.getOperator());
        assertEquals(Collections.singletonList("九月标签"), done.getTagList());
        // The same 600 + 300 check seconds as in the merged web listing.
        assertEquals(900, done.getTotalLiveSeconds());
        assertEquals(2, done.getData().size());
        assertEquals(0, byExpand(page.getRecords(), InspectionPlanOpen::getId).get(909002).getTotalLiveSeconds());
    }

    /** Store 2's check record has no live seconds yet; its template is related twice. */
    @Test
    void openPlansPageTakesARecordWithoutLiveSecondsAndARepeatedTemplate() {
        // A second link to template 1 for store 2.
        jdbc.update("insert into is_inspection_dept_template (group_id, task_id, expand_id, template_id, is_read) values (1, 909001, 909002, 1, 0)");

        InspectionPlanOpen waiting = byExpand(expandService.getPlans(1, "2019-09-01 00:00:00", "2019-09-30 23:59:59", 1, 10)
                .getRecords(), InspectionPlanOpen::getId).get(909002);

        assertEquals(0, waiting.getTotalLiveSeconds());
        // The repeated template link still yields one data entry.
        assertEquals(1, waiting.getData().size());
    }

    @Test
    void openPlansPageStillComesWhenTheCheckServiceFails() {
        Object checkUrl = ReflectionTestUtils.getField(planProxyService, "checkUrl");
        // With the check service unreachable, the page is still built, with 0 live seconds and
        // template data from the database only.
        ReflectionTestUtils.setField(planProxyService, "checkUrl", "http://127.0.0.1:1");
        try {
            IPage<InspectionPlanOpen> page = expandService.getPlans(1, "2019-09-01 00:00:00", "2019-09-30 23:59:59", 1, 10);
            InspectionPlanOpen done = byExpand(page.getRecords(), InspectionPlanOpen::getId).get(909001);
            assertEquals(0, done.getTotalLiveSeconds());
            assertEquals(2, done.getData().size());
        } finally {
            ReflectionTestUtils.setField(planProxyService, "checkUrl", checkUrl);
        }
    }

    @Test
    void openPlansPageChecksItsParameters() {
        SysErrorException tooLarge = assertThrows(SysErrorException.class,
                () -> expandService.getPlans(1, "2019-09-01 00:00:00", "2019-09-30 23:59:59", 1, 201));
        assertEquals("pageSize不能大于200", tooLarge.getMessage());
        // A time in the wrong format gives 4001, and a range of several months gives 4002 where
        // one month is accepted.
        assertCode(4001, () -> expandService.getPlans(1, "2019/09/01", "2019-09-30 23:59:59", 1, 10));
        assertCode(4002, () -> expandService.getPlans(1, "2019-06-01 00:00:00", "2019-09-30 23:59:59", 1, 10));
    }

    @Test
    void planNamesMapSubTasksToTheirTask() {
        // Each expand id maps to its task id; both stores belong to task 909001.
        assertEquals(Map.of(909001, 909001, 909002, 909001), expandService.getPlanNameByRelatedIds(Arrays.asList(909001, 909002)));
        assertTrue(expandService.getPlanNameByRelatedIds(Collections.emptyList()).isEmpty());
    }

    @Test
    void expandDepCanDoRefusesWhatCannotBeInspected() {
        // A valid call throws nothing. Each call below changes one input and expects its own error
        // code.
        expandService.expandDepCanDo(1, user(1, 1), 11, templateOfWaiting, 909002);

        assertCode(5007, () -> expandService.expandDepCanDo(3, user(1, 1), 11, null, null));
        assertCode(5008, () -> expandService.expandDepCanDo(909, user(1, 1), 11, null, null));
        assertCode(5011, () -> expandService.expandDepCanDo(1, user(2, 1), 11, null, null));
        // An unknown template link id, and further down an unknown expand id, both give 5003.
        assertCode(5003, () -> expandService.expandDepCanDo(1, user(1, 1), 11, -1, null));
        // The already-read template of the finished store gives 5005, and the finished expand
        // itself gives 5006.
        assertCode(5005, () -> expandService.expandDepCanDo(1, user(1, 1), 11, templateOfDone, null));
        assertCode(5003, () -> expandService.expandDepCanDo(1, user(1, 1), 11, null, 909099));
        assertCode(5006, () -> expandService.expandDepCanDo(1, user(1, 1), 11, null, 909001));
        // The store of the expired task in group 909 gives 5004.
        assertCode(5004, () -> expandService.expandDepCanDo(1, user(1, 1), 11, null, 909021));
    }

    /**
     * Lists page 1 of 10 rows for task 909001; null leaves out the finish-in-time filter.
     */
    private static WebDetailReq req(Integer finishInTime) {
        WebDetailReq req = new WebDetailReq();
        req.setPage(1);
        req.setPageSize(10);
        req.setStorePlanIds(Collections.singletonList(909001));
        req.setFinishInTime(finishInTime);
        return req;
    }

    private static InsertReasonReq reason(Integer expandId, String reason) {
        InsertReasonReq req = new InsertReasonReq();
        req.setExpandId(expandId);
        req.setReason(reason);
        return req;
    }

    private static Users user(Integer id, Integer groupId) {
        Users user = new Users();
        user.setId(id);
        user.setGroupId(groupId);
        return user;
    }

    /**
     * Collectors.toMap throws on a repeated key, so this also fails if an id appears twice.
     */
    private static <T> Map<Integer, T> byExpand(List<T> records, Function<T, Integer> id) {
        return records.stream().collect(Collectors.toMap(id, Function.identity()));
    }

    /**
     * Requires the call to throw SysErrorException and compares its code.
     */
    private static void assertCode(int code, Executable call) {
        assertEquals(code, assertThrows(SysErrorException.class, call).getCode());
    }
}
