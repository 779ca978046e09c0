/*
 * Calls each TrainingController export over HTTP with a TrainingExeclVo whose excelStr holds
 * comma-separated column flags, then compares whole rows joined by commas. Turning flag 0 off
 * still leaves the id column. Flags 1 to 13 switch the user columns named in USER_HEADERS, and
 * later flags switch each export's own columns. Times are compared through local(), since the
 * workbook writes them in the JVM's zone. One test swaps the service's trainingApi field for a
 * proxy that returns 50,001 records and puts the real one back in finally.
 */
package com.teldatro;

import com.alibaba.fastjson.JSON;
import com.teldatro.api.TrainingApi;
import com.teldatro.pojo.ExaminerAnalysisReq;
import com.teldatro.pojo.TraineeAnalysisReq;
import com.teldatro.pojo.TrainingExeclVo;
import com.teldatro.service.impl.TrainingServiceImpl;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.client.RestTemplate;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The eleven training-report exports of TrainingController, called as a user would call them:
 * each answers a pending task that the organize stand-in then holds at status 2 with the workbook
 * built from the training stand-in's rows and the organize/privilege look-ups.
 */
class TrainingControllerExportTest extends ExportTestBase {

    /** Headers of the user columns (flags 1-13) and user 2's values in them. */
    private static final String USER_HEADERS = "账号,学员姓名,工号,角色,岗位,上级,部门,一级组织,二级组织,三级组织,四级组织,五级组织,门店";
    /**
     * Thirteen values in USER_HEADERS order. The three empty organize levels show as nothing
     * between commas, because row() turns blank cells into empty text.
     */
    private static final String USER_2 = "lisi,李四,E002,店员,导购,张三,总部/华东区,总部,华东区,,,,上海一店";

    @Autowired
    private TrainingServiceImpl trainingService;

    private static TrainingExeclVo request(String excelStr) {
        TrainingExeclVo vo = new TrainingExeclVo();
        vo.setExcelStr(excelStr);
        vo.setExcelShowName("门店");
        return vo;
    }

    /** Every flag on, for an export that reads flags 1 to n-1. */
    private static TrainingExeclVo allOn(int fields) {
        // allOn(20) gives "0" followed by nineteen ",1": twenty flags, with flag 0 off and flags 1
        // to 19 on.
        return request("0" + String.join("", Collections.nCopies(fields - 1, ",1")));
    }

    private static String line(XSSFWorkbook workbook, int rowIndex) {
        // Joining by comma lets one string stand for a whole row. An empty cell shows as two
        // commas side by side.
        return String.join(",", row(workbook, rowIndex));
    }

    /** A stand-in time as this JVM's zone writes it. */
    private static String local(String time, String pattern) {
        // OffsetDateTime fixes the instant, and SimpleDateFormat prints it in the default zone.
        // Under UTC, 2024-05-07T14:00:00+08:00 prints as 06:00.
        return new SimpleDateFormat(pattern).format(Date.from(OffsetDateTime.parse(time).toInstant()));
    }

    @Test
    void selectExeclVoByUserByExeclWritesEveryColumnWithTheLookups() throws Exception {
        XSSFWorkbook workbook = export("/training/selectExeclVoByUserByExecl", allOn(20));
        assertEquals("培训统计", workbook.getSheetName(0));
        assertEquals("id," + USER_HEADERS + ",参与培训数,学习培训数,培训数,学习率,完成率,学习时长", line(workbook, 0));
        // Row 2 is user 2. 65 minutes shows as 1小时05分, with the minutes padded to two digits, and
        // the rates are percent text.
        assertEquals("2.0," + USER_2 + ",2.0,1.0,1.0,50%,100%,1小时05分", line(workbook, 2));
    }

    @Test
    void excelStrSwitchesColumnsOff() throws Exception {
        // Flags 1, 3, 14 and 19 are on: account and job number, then the first export column
        // (participated count) and the last (study time).
        XSSFWorkbook workbook = export("/training/selectExeclVoByUserByExecl", request("0,1,0,1,0,0,0,0,0,0,0,0,0,0,1,0,0,0,0,1"));
        assertEquals("id,账号,工号,参与培训数,学习时长", line(workbook, 0));
        assertEquals("1.0,zhangsan,E001,3.0,2小时30分", line(workbook, 1));
    }

    @Test
    void selectUserTrainingByExecl() throws Exception {
        // Twenty-one flags: id, the thirteen user columns and seven training columns.
        XSSFWorkbook workbook = export("/training/selectUserTrainingByExecl", allOn(21));
        assertEquals("学习明细", workbook.getSheetName(0));
        assertEquals("id," + USER_HEADERS + ",培训名称,创建时间,开始学习时间,完成时间,最近学习时间,学习时长,学习状态", line(workbook, 0));
        String pattern = "yyyy-MM-dd HH:mm:ss";
        assertEquals("2.0," + USER_2 + ",门店服务规范," + local("2024-05-07T14:00:00+08:00", pattern) + "," + local("2024-05-01T00:00:00+08:00", pattern)
                + "," + local("2024-05-31T23:59:59+08:00", pattern) + "," + local("2024-05-07T15:20:00+08:00", pattern) + ",1小时05分,已完成", line(workbook, 2));
        // a row without a status leaves the status cell empty
        assertTrue(line(workbook, 3).endsWith(",收银流程,,,,,,"), line(workbook, 3));
    }

    @Test
    void selectTrainingByUserByExecl() throws Exception {
        // No flags are sent; this export's seven columns are fixed.
        XSSFWorkbook workbook = export("/training/selectTrainingByUserByExecl", request(null));
        assertEquals("参与培训名称,创建时间,开始时间,完成时间,最近学习,学习时长,学习状态", line(workbook, 0));
        String pattern = "MM/dd HH:mm";
        assertEquals("新员工入职培训," + local("2024-05-06T09:30:00+08:00", pattern) + "," + local("2024-05-01T00:00:00+08:00", pattern)
                + "," + local("2024-05-31T23:59:59+08:00", pattern) + "," + local("2024-05-06T10:15:00+08:00", pattern) + ",2小时30分,进行中 100%", line(workbook, 1));
    }

    @Test
    void selectExeclVoByDepByExecl() throws Exception {
        XSSFWorkbook workbook = export("/training/selectExeclVoByDepByExecl", request(null));
        assertEquals("部门,参与人数,学习次数,完成人数,学习率,完成率,学习时长,人均时长", line(workbook, 0));
        // The expected figures tie together: 10 of 12 is 83.33%, 8 of 12 is 66.67%, and 20 hours
        // over 12 people is 100 minutes, shown as 1小时40分.
        assertEquals("上海一店,12.0,10.0,8.0,83.33%,66.67%,20小时,1小时40分", line(workbook, 1));
    }

    @Test
    void selectExeclVoByRoleByExecl() throws Exception {
        XSSFWorkbook workbook = export("/training/selectExeclVoByRoleByExecl", request(null));
        assertTrue(workbook.getSheetName(0).startsWith("培训统计_角色_"));
        assertEquals("角色,参与人数,学习次数,完成人数,学习率,完成率,学习时长,人均时长", line(workbook, 0));
        // Row 2 is the second role. 9 of 14 is 64.29% and 8 of 14 is 57.14%. 990 minutes over 14
        // is about 70.7 minutes, shown as 1小时10分.
        assertEquals("店员,14.0,9.0,8.0,64.29%,57.14%,16小时30分,1小时10分", line(workbook, 2));
    }

    @Test
    void selectExeclVoByTrainByExecl() throws Exception {
        XSSFWorkbook workbook = export("/training/selectExeclVoByTrainByExecl", request(null));
        assertEquals("培训名称,创建时间,附件数,培训时间,参与人数,学习次数,完成人数,学习率,完成率,学习时长,人均时长", line(workbook, 0));
        // 13 of 18 is 72.22% and 11 of 18 is 61.11%. 1470 minutes over 18 is about 81.7 minutes,
        // shown as 1小时21分, so partial minutes are dropped.
        assertEquals("新员工入职培训," + local("2024-04-20T09:00:00+08:00", "yyyy/MM/dd HH:mm") + ",5.0,3.0,18.0,13.0,11.0,72.22%,61.11%,24小时30分,1小时21分", line(workbook, 1));
    }

    @Test
    void selectMainByStudentByExecl() throws Exception {
        XSSFWorkbook workbook = export("/training/selectMainByStudentByExecl", allOn(23));
        // The sheet name carries today's date as yyyyMMdd and keeps the .xlsx suffix.
        assertEquals("截止至" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_学员统计.xlsx", workbook.getSheetName(0));
        assertEquals("id," + USER_HEADERS + ",学习时长,学习培训数,培训次数,参与考试数,考试通过数,参与课程数,课程通过数,实操数,完成实操数,计划数,完成计划数,班级数,完成班级数,岗位认证数,证书数", line(workbook, 0));
        assertEquals("2.0," + USER_2 + ",1小时05分,1.0,1.0,1.0,0.0,1.0,0.0,1.0,0.0,1.0,0.0,1.0,0.0,1.0,0.0", line(workbook, 2));
    }

    @Test
    void selectTrainingByDepByExecl() throws Exception {
        XSSFWorkbook workbook = export("/training/selectTrainingByDepByExecl", allOn(21));
        // The name ends in _1, the number of the first sheet; the split test shows a second sheet.
        assertEquals("门店明细_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_1", workbook.getSheetName(0));
        assertEquals("id," + USER_HEADERS + ",培训名称,开始时间,完成时间,学习时长,学习状态", line(workbook, 0));
        assertEquals("2.0," + USER_2 + ",门店服务规范," + local("2024-05-01T00:00:00+08:00", "MM/dd HH:mm") + "," + local("2024-05-31T23:59:59+08:00", "MM/dd HH:mm")
                + ",1小时05分,已完成 50%", line(workbook, 2));
    }

    @Test
    void selectTrainingByDepByExeclWithEmptyStatusFlagsHasNoStatusColumn() throws Exception {
        XSSFWorkbook workbook = export("/training/selectTrainingByDepByExecl", request("0,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,,,"));
        // Only flags 1, 2 and 17 are on, and the last three flags are empty strings. No status
        // column is written.
        assertEquals("id,账号,学员姓名,学习时长", line(workbook, 0));
    }

    /** Sheets hold 50,000 records each: the 50,000th record ends sheet 1, the next one opens sheet 2. */
    @Test
    void selectTrainingByDepByExeclSplitsSheetsAtFiftyThousandRecords() throws Exception {
        // Each record carries only a user id, so record n appears as id n in the first cell.
        List<TrainingExeclVo> records = new ArrayList<>();
        for (int id = 1; id <= 50001; id++) {
            TrainingExeclVo vo = new TrainingExeclVo();
            vo.setUserId(id);
            records.add(vo);
        }
        TrainingApi real = (TrainingApi) ReflectionTestUtils.getField(trainingService, "trainingApi");
        // The proxy answers selectTrainingByDepExcel with the list built here and passes every
        // other call to the real TrainingApi.
        ReflectionTestUtils.setField(trainingService, "trainingApi", Proxy.newProxyInstance(TrainingApi.class.getClassLoader(), new Class[]{TrainingApi.class},
                (proxy, method, args) -> method.getName().equals("selectTrainingByDepExcel") ? records : method.invoke(real, args)));
        try {
            // All 21 flags are off, so each row holds just the id.
            int taskId = pendingTask(postJson("/training/selectTrainingByDepByExecl", request(String.join(",", Collections.nCopies(21, "0")))));
            // 50,001 rows take some seconds to build on a busy machine: wait longer than export() does
            for (int i = 0; i < 600 && JSON.parseObject(new RestTemplate().getForObject(platformUrl + "/stub/organize/exportTask/" + taskId, String.class)).getIntValue("status") == 1; i++) {
                Thread.sleep(100);
            }
            XSSFWorkbook workbook = finishedWorkbook(taskId);
            assertEquals(2, workbook.getNumberOfSheets());
            // Row numbers start at 0: the header at 0 plus 50,000 records ends at row 50000, which
            // holds id 50000. Sheet 2's row 1 holds record 50,001.
            assertEquals(50000, workbook.getSheetAt(0).getLastRowNum());
            assertEquals(50000, workbook.getSheetAt(0).getRow(50000).getCell(0).getNumericCellValue());
            assertEquals(50001, workbook.getSheetAt(1).getRow(1).getCell(0).getNumericCellValue());
        } finally {
            // Restores the real field even after a failed assertion, so later tests reach the real
            // training data again.
            ReflectionTestUtils.setField(trainingService, "trainingApi", real);
        }
    }

    @Test
    void downTraineeAnalysis() throws Exception {
        TraineeAnalysisReq request = new TraineeAnalysisReq();
        request.setOperateCheckId(1);
        XSSFWorkbook workbook = export("/training/operate/downTraineeAnalysis", request);
        assertEquals("答题结果", workbook.getSheetName(0));
        assertEquals("id,账号,姓名,工号,角色,岗位,上级,部门,开始时间,完成时间,完成进度,通过状态", line(workbook, 0));
        // The department cell holds the path below the first level. Progress is the state with
        // done/total, here 2 of 5.
        assertEquals("2.0,lisi,李四,E002,店员,导购,张三,华东区/上海一店," + local("2024-05-07T14:00:00+08:00", "MM/dd HH:mm") + ","
                + local("2024-05-07T15:20:00+08:00", "MM/dd HH:mm") + ",进行中 2/5,未通过", line(workbook, 2));
    }

    @Test
    void getExaminerAnalysis() throws Exception {
        ExaminerAnalysisReq request = new ExaminerAnalysisReq();
        request.setOperateCheckId(1);
        XSSFWorkbook workbook = export("/training/operate/getExaminerAnalysis", request);
        assertEquals("考官分析", workbook.getSheetName(0));
        assertEquals("id,账号,考官,工号,角色,岗位,上级,部门,已完成/人数,进度(序号)", line(workbook, 0));
        // The progress cell joins the state label with the count 0/1.
        assertEquals("2.0,lisi,李四,E002,店员,导购,张三,华东区/上海一店,0/1,未开始 0/1", line(workbook, 2));
    }

    /** The registration time is each row's own, not the exporting user's. */
    @Test
    void downUserAnalysis() throws Exception {
        // This export takes a form parameter instead of a JSON body.
        XSSFWorkbook workbook = exportForm("/training/activity/downUserAnalysis", Collections.singletonMap("activityId", 1));
        assertEquals("报名记录", workbook.getSheetName(0));
        assertEquals("id,账号,姓名,角色,岗位,上级,部门,报名时间,报名方式,发放状态,发放时间,发放奖励", line(workbook, 0));
        String pattern = "yyyy-MM-dd HH:mm:ss";
        assertEquals("1.0,zhangsan,张三,店长,店长,王经理,华东区/上海一店," + local("2024-05-02T08:30:00+08:00", pattern) + ",自主报名,已发放,"
                + local("2024-05-06T10:15:00+08:00", pattern) + ",报名成功通知已发送", line(workbook, 1));
        // Row 2's registration time differs from row 1's.
        assertEquals(local("2024-05-03T16:45:00+08:00", pattern), row(workbook, 2).get(7));
    }
}
