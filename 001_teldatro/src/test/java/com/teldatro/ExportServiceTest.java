/*
 * Runs each ExportService export against a new export task created through ExportTaskApi, then
 * reads the task back. The test downloads the workbook from the task's URL and checks the cell
 * texts of its first sheet. The tests expect a finished task to have status 2 and a failed upload
 * to leave status 3. The merged detail tests call WebDetailsMergeExportService's header, page and
 * row steps one by one, using group 9602, whose rows cleanUp removes after each test.
 */
package com.teldatro;

import cn.afterturn.easypoi.excel.entity.params.ExcelExportEntity;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.teldatro.model.dto.ExportTaskDO;
import com.teldatro.model.dto.InspectionPlanDto;
import com.teldatro.model.dto.InspectionTagDto;
import com.teldatro.model.login.Users;
import com.teldatro.model.proxy.OssUploadMo;
import com.teldatro.model.req.SaveIndexDtos;
import com.teldatro.model.req.WebDetailMergeExportReq;
import com.teldatro.model.resp.InspectionPlanDtoResp;
import com.teldatro.model.resp.InspectionPlanTagDetailResp;
import com.teldatro.model.resp.InspectionPlanTaskAppLogListResp;
import com.teldatro.model.resp.InspectionPlanTaskWebListResp;
import com.teldatro.model.resp.WebDetailMergeResp;
import com.teldatro.model.resp.WebDetailResp;
import com.teldatro.organize.common.model.pojo.ExportTaskPojo;
import com.teldatro.organize.sdk.api.ExportTaskApi;
import com.teldatro.service.ExportService;
import com.teldatro.service.IndexConfigService;
import com.teldatro.service.OssService;
import com.teldatro.service.WebDetailsMergeExportService;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.client.RestTemplate;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each export writes its workbook, uploads it to the storage stand-in and leaves its export task
 * (organize stand-in) finished with the file's URL. Group 1's settings show tags, descriptions
 * and late execution.
 */
class ExportServiceTest extends InspectionTestBase {

    /**
     * Group used only by the merged detail tests, so cleanUp can delete all of its rows.
     */
    private static final int MERGE_GROUP = 9602;

    @Autowired
    private ExportService exportService;

    @Autowired
    private WebDetailsMergeExportService mergeExportService;

    @Autowired
    private IndexConfigService indexConfigService;

    @Autowired
    private OssService ossService;

    @Autowired
    private ExportTaskApi exportTaskApi;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @AfterEach
    void cleanUp() {
        jdbcTemplate.update("delete from index_config where group_id = ?", MERGE_GROUP);
        jdbcTemplate.update("delete from inspection_task_expand where group_id = ?", MERGE_GROUP);
        jdbcTemplate.update("delete from inspection_task where group_id = ?", MERGE_GROUP);
    }

    private static Users user(int id, int groupId) {
        Users user = new Users();
        user.setId(id);
        user.setGroupId(groupId);
        return user;
    }

    /**
     * Each export gets its own task in enterprise 1; the id comes from the response data.
     */
    private Integer newTask() {
        ExportTaskPojo task = new ExportTaskPojo();
        task.setName("export");
        task.setEnterpriseId(1);
        return exportTaskApi.saveExportTask(task).getData();
    }

    /** Runs the export on a new task and returns every cell text of the uploaded workbook. */
    private List<String> export(Export export) throws Exception {
        Integer taskId = newTask();

        export.run(taskId);

        // The task is read right after run returns, so each export must have finished and updated
        // its task by then.
        ExportTaskDO done = exportService.getTaskById(taskId);
        assertEquals(2, done.getStatus());
        byte[] file = new RestTemplate().getForObject(done.getUrl(), byte[].class);
        List<String> cells = new ArrayList<>();
        DataFormatter formatter = new DataFormatter();
        // DataFormatter gives each cell's displayed text, so numbers such as 92.5 compare as
        // strings. Only cells that exist in each row are visited.
        try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(file))) {
            workbook.getSheetAt(0).forEach(row -> row.forEach(cell -> cells.add(formatter.formatCellValue(cell))));
        }
        return cells;
    }

    /**
     * Unlike Consumer, this interface lets the lambdas throw checked exceptions.
     */
    private interface Export {
        void run(int taskId) throws Exception;
    }

    /**
     * 3723 seconds is 1 h 2 min 3 s, which the exports render as "1小时2分3秒". executeExpire 0
     * renders as "否".
     */
    private static InspectionPlanDto template() {
        InspectionPlanDto dto = new InspectionPlanDto();
        dto.setTemplateName("门店日常巡检表");
        dto.setStatus(1);
        dto.setLiveSeconds(3723);
        dto.setScore(new BigDecimal("92.5"));
        dto.setSignInAddress("南京东路1号");
        dto.setExecuteExpire(0);
        return dto;
    }

    @Test
    void secondWebListExport() throws Exception {
        InspectionPlanDtoResp record = new InspectionPlanDtoResp();
        record.setDeptName("上海一店");
        record.setMainType(11);
        InspectionTagDto tag = new InspectionTagDto();
        tag.setTagName("卫生");
        record.setTags(Collections.singletonList(tag));
        record.setStatus(1);
        record.setLiveSeconds(0);
        record.setExecuteExpire(1);
        record.setData(Collections.singletonList(template()));

        // Main type 11 renders as 现场巡店 and the record's executeExpire 1 as 是. The template row
        // supplies the 否.
        List<String> cells = export(taskId -> exportService.exportSecondWebList(
                Collections.singletonList(record), user(1, 1), "f", taskId));

        assertTrue(cells.containsAll(Arrays.asList("门店名称", "标签", "是否逾期执行", "巡检表明细", "巡检表状态",
                "上海一店", "现场巡店", "卫生", "已完成", "门店日常巡检表", "1小时2分3秒", "92.5", "南京东路1号", "是", "否")), cells.toString());
    }

    @Test
    void webListExport() throws Exception {
        InspectionPlanTaskWebListResp running = new InspectionPlanTaskWebListResp();
        running.setName("春季巡检");
        running.setOperatorName("张三");
        InspectionPlanTagDetailResp tag = new InspectionPlanTagDetailResp();
        tag.setTagName("卫生");
        // The same tag twice shows tags are joined with a comma, without removing duplicates.
        running.setTagList(Arrays.asList(tag, tag));
        running.setStatus(2);
        running.setExpireStatus(0);
        InspectionPlanTaskWebListResp expired = new InspectionPlanTaskWebListResp();
        expired.setName("冬季巡检");
        expired.setStatus(2);
        // Status 2 reads as 审核通过 while expireStatus is 0, and as 已过期 when it is 1.
        expired.setExpireStatus(1);

        List<String> cells = export(taskId -> exportService.webList(
                Arrays.asList(running, expired), user(1, 1), "f", taskId));

        assertTrue(cells.containsAll(Arrays.asList("巡检计划列表", "问题标签", "春季巡检", "张三", "卫生,卫生", "审核通过",
                "冬季巡检", "已过期")), cells.toString());
    }

    @Test
    void webDetailsExport() throws Exception {
        WebDetailResp record = new WebDetailResp();
        record.setTaskName("春季巡检");
        record.setOperatorName("张三");
        // Main type 12 renders as 远程巡店.
        record.setMainType(12);
        record.setStatus(1);
        record.setExpectTime(new Date(0));
        record.setExpectEndTime(new Date(1000));
        record.setFinishTime(new Date(2000));
        record.setExecuteExpire(1);
        record.setCreateTime(new Date());

        List<String> cells = export(taskId -> exportService.exportWebDetails(
                Collections.singletonList(record), user(1, 1), "f", taskId));

        // finished a second after the expected end: not in time
        assertTrue(cells.containsAll(Arrays.asList("巡检计划明细", "执行人", "春季巡检", "张三", "远程巡店", "已完成", "否", "是")),
                cells.toString());
    }

    @Test
    void logsExport() throws Exception {
        InspectionPlanTaskAppLogListResp log = new InspectionPlanTaskAppLogListResp();
        log.setOperatorName("王经理");
        log.setContent("王经理审核通过了计划");

        // easypoi takes the rows out of the list it is given as it writes them
        List<String> cells = export(taskId -> exportService.exportlogs(new ArrayList<>(Collections.singletonList(log)), user(1, 1), "f", taskId));

        assertTrue(cells.containsAll(Arrays.asList("巡检计划操作日志", "操作内容", "王经理", "王经理审核通过了计划")), cells.toString());
    }

    /** The storage service is down: the details and log exports mark their tasks failed. */
    @Test
    void failedUploadMarksTheTaskFailed() {
        // The configured URL is saved and restored in finally, so later tests upload normally.
        // Port 1 on loopback refuses connections.
        Object ossUrl = ReflectionTestUtils.getField(ossService, "ossUrl");
        ReflectionTestUtils.setField(ossService, "ossUrl", "http://127.0.0.1:1");
        try {
            Integer details = newTask();
            Integer logs = newTask();
            // Empty lists still reach the upload step, where the failure happens.
            exportService.exportWebDetails(Collections.emptyList(), user(1, 1), "f", details);
            exportService.exportlogs(Collections.emptyList(), user(1, 1), "f", logs);
            // Each export catches the upload failure itself, so no exception reaches the test.
            assertEquals(3, exportService.getTaskById(details).getStatus());
            assertEquals(3, exportService.getTaskById(logs).getStatus());
        } finally {
            ReflectionTestUtils.setField(ossService, "ossUrl", ossUrl);
        }
    }

    @Test
    void base64ContentIsStored() throws Exception {
        // The stored file keeps the .txt extension, and downloading it returns the same UTF-8
        // text.
        String url = ossService.uploadBase64(OssUploadMo.builder().businessCode("inspection").enterprisePath(1)
                .fileName("note.txt").base64(Base64.getEncoder().encodeToString("巡检".getBytes(StandardCharsets.UTF_8))).build());

        assertTrue(url.endsWith(".txt"), url);
        assertEquals("巡检", new String(new RestTemplate().getForObject(url, byte[].class), StandardCharsets.UTF_8));
    }

    @Test
    void mergedDetailsHeadersFollowTheUsersColumns() {
        SaveIndexDtos columns = new SaveIndexDtos();
        columns.setMainType(1);
        columns.setSourceType(1);
        columns.setOrderNum("5,1,19");
        // The saved order is 5,1,19, yet the headers below come out grouped by column id range: 1
        // (执行人), then 5 (计划名称), then 19 (巡检表明细).
        indexConfigService.saveOrUpdate(columns, user(1, MERGE_GROUP));
        WebDetailMergeExportReq req = new WebDetailMergeExportReq();
        req.setUser(user(1, MERGE_GROUP));

        List<ExcelExportEntity> headers = mergeExportService.buildHeaders(req);

        assertEquals(Arrays.asList("执行人", "计划名称", "巡检表明细"), headers.stream().map(ExcelExportEntity::getName).collect(Collectors.toList()));
        // Column 19 becomes a grouped header whose first sub-column key is templateName.
        assertEquals("templateName", headers.get(2).getList().get(0).getKey());
        assertTrue(mergeExportService.buildFileName().startsWith("巡检计划明细"));
    }

    @Test
    void mergedDetailsPageAndRows() {
        jdbcTemplate.update("insert into inspection_task (group_id, name, status, operator_id, start_time, end_time)"
                + " values (?, '春季巡检', 2, 1, now(), now() + interval 7 day)", MERGE_GROUP);
        Integer taskId = jdbcTemplate.queryForObject("select max(id) from inspection_task where group_id = ?", Integer.class, MERGE_GROUP);
        // One expand row for store 1 with status 1 and main type 11, which renders as 现场巡店.
        jdbcTemplate.update("insert into inspection_task_expand (group_id, task_id, dept_id, operator_id, status, main_type) values (?, ?, 1, 1, 1, 11)",
                MERGE_GROUP, taskId);
        WebDetailMergeExportReq req = new WebDetailMergeExportReq();
        req.setPage(1);
        req.setPageSize(10);
        req.setUser(user(1, MERGE_GROUP));

        Page<WebDetailMergeResp> page = mergeExportService.fetchPage(req);

        assertEquals(1, page.getRecords().size());
        WebDetailMergeResp record = page.getRecords().get(0);
        // The fetched record has no template details, so one is attached to exercise the nested
        // detail rows.
        record.setData(Collections.singletonList(template()));
        Map<String, Object> row = mergeExportService.buildRows(page.getRecords()).get(0);
        assertEquals("春季巡检", row.get("taskName"));
        // User 1 and store 1 resolve through the stubs to 张三 and 上海一店.
        assertEquals("张三", row.get("operatorName"));
        assertEquals("上海一店", row.get("depName"));
        assertEquals("现场巡店", row.get("mainType"));
        assertEquals("已完成", row.get("status"));
        // The seeded row has no finish time, so "--" is shown.
        assertEquals("--", row.get("finishTime"));
        @SuppressWarnings("unchecked")
        Map<String, Object> detail = ((List<Map<String, Object>>) row.get("data")).get(0);
        assertEquals("门店日常巡检表", detail.get("templateName"));
        assertEquals("1小时2分3秒", detail.get("detailLiveSeconds"));
    }

    /** An unknown late-execution code and a template not yet inspected show "--". */
    @Test
    void mergedDetailsRowsShowDashesForUnknownLatenessAndNoLiveSeconds() {
        WebDetailMergeResp record = new WebDetailMergeResp();
        // Code 2 is neither 0 nor 1, and the template leaves liveSeconds unset.
        record.setExecuteExpire(2);
        InspectionPlanDto detail = new InspectionPlanDto();
        detail.setExecuteExpire(2);
        record.setData(Collections.singletonList(detail));

        Map<String, Object> row = mergeExportService.buildRows(Collections.singletonList(record)).get(0);

        assertEquals("--", row.get("executeExpire"));
        @SuppressWarnings("unchecked")
        Map<String, Object> detailRow = ((List<Map<String, Object>>) row.get("data")).get(0);
        assertEquals("--", detailRow.get("templateExecuteExpire"));
        assertEquals("--", detailRow.get("detailLiveSeconds"));
    }
}
