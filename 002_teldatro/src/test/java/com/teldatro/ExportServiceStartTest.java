/*
 * Starts the full application and checks one export from request to stored workbook. It then
 * checks that a request lacking the token header is refused with an INVALID_TOKEN message instead
 * of a task.
 */
package com.teldatro;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.pojo.TrainingExeclVo;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * ExportApplication started against the platform stand-in: one export end to end, and the token check.
 */
class ExportServiceStartTest extends ExportTestBase {

    @Test
    void selectExeclVoByUserByExeclBuildsTheWorkbook() throws Exception {
        TrainingExeclVo request = new TrainingExeclVo();
        // Flags 1 to 3 are on. The id column still leads the row although flag 0 is off.
        request.setExcelStr("0,1,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0");
        XSSFWorkbook workbook = export("/training/selectExeclVoByUserByExecl", request);
        assertEquals(Arrays.asList("id", "账号", "学员姓名", "工号"), row(workbook, 0).subList(0, 4));
        assertEquals(Arrays.asList("zhangsan", "张三", "E001"), row(workbook, 1).subList(1, 4));
    }

    @Test
    void missingTokenAnswersInvalidToken() {
        // platformUrl with its trailing port stripped by the regex, plus this application's random
        // port, reaches this service directly. The request carries no token header and an empty
        // body.
        JSONObject answer = JSONObject.parseObject(rest.postForObject(platformUrl.replaceAll(":\\d+$", "") + ":" + port() + "/training/selectExeclVoByUserByExecl",
                Collections.emptyMap(), String.class));
        assertEquals("INVALID_TOKEN", answer.getString("message"));
    }
}
