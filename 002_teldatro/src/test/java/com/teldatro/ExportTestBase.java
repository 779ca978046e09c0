package com.teldatro;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.bo.Authenticator;
import com.teldatro.bo.ClientInfo;
import com.teldatro.pojo.Users;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;
import platformstub.PlatformStubApplication;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * Starts the platform stand-in once per JVM and ExportApplication on a random port pointed at it.
 * Exports are called as a user would call them, with the stand-in's token of user 1 in group 1.
 */
@SpringBootTest(classes = ExportApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ExportTestBase {

    protected static final String TOKEN = "test-token";

    protected static String platformUrl;

    private static final RestTemplate platform = new RestTemplate();

    @DynamicPropertySource
    static void platform(DynamicPropertyRegistry registry) throws IOException {
        if (platformUrl == null) {
            platformUrl = PlatformStubApplication.startOnFreePort();
        }
        for (String service : new String[]{"teldatro-training", "teldatro-organize", "teldatro-privilege", "teldatro-messagehub", "teldatro-device"}) {
            // a test class may point one service elsewhere with the property "test.<service>-url"
            registry.add("spring.cloud.discovery.client.simple.instances." + service + "[0].uri", () -> "${test." + service + "-url:" + platformUrl + "}");
        }
        registry.add("ossUrl", () -> platformUrl);
        registry.add("sso.url", () -> platformUrl);
    }

    @LocalServerPort
    private int port;

    protected int port() {
        return port;
    }

    protected final TestRestTemplate rest = new TestRestTemplate();

    private HttpHeaders headers(MediaType type) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("token", TOKEN);
        headers.setContentType(type);
        return headers;
    }

    /** POSTs a JSON body and answers the JSON the endpoint returns. */
    protected JSONObject postJson(String path, Object body) {
        String answer = rest.postForObject("http://127.0.0.1:" + port + path,
                new HttpEntity<>(JSON.toJSONString(body), headers(MediaType.APPLICATION_JSON)), String.class);
        return JSON.parseObject(answer);
    }

    /** POSTs form parameters and answers the JSON the endpoint returns. */
    protected JSONObject postForm(String path, Map<String, ?> params) {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        params.forEach(form::add);
        String answer = rest.postForObject("http://127.0.0.1:" + port + path,
                new HttpEntity<>(form, headers(MediaType.APPLICATION_FORM_URLENCODED)), String.class);
        return JSON.parseObject(answer);
    }

    /** The pending task an export answered with (status 1). */
    protected static int pendingTask(JSONObject answer) {
        JSONObject task = answer.getJSONArray("data").getJSONObject(0);
        assertEquals(1, task.getIntValue("status"));
        return task.getIntValue("id");
    }

    /** Sets the session of user 1 in group 1 on the calling thread, as the interceptor would. */
    protected static void signInAsUser1() {
        Users user = new Users();
        user.setId(1);
        user.setGroupId(1);
        ClientInfo client = new ClientInfo();
        client.setLocale(Locale.SIMPLIFIED_CHINESE);
        Authenticator.getInstance().setCurrentUser(user);
        Authenticator.getInstance().setCurrentClient(client);
    }

    /** The task an export answered with; one that fails at once may already stand at status 3. */
    protected static int taskId(JSONObject answer) {
        return answer.getJSONArray("data").getJSONObject(0).getIntValue("id");
    }

    /** The task as the organize stand-in holds it. */
    private static JSONObject task(int taskId) {
        return JSON.parseObject(platform.getForObject(platformUrl + "/stub/organize/exportTask/" + taskId, String.class));
    }

    /** Waits until the task leaves status 1 in the organize stand-in and answers its status. */
    protected static int endStatus(int taskId) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            int status = task(taskId).getIntValue("status");
            if (status != 1) {
                return status;
            }
            Thread.sleep(100);
        }
        return 1;
    }

    /** Waits until the task stands at status 2 in the organize stand-in and reads its workbook back. */
    protected static XSSFWorkbook finishedWorkbook(int taskId) throws Exception {
        assertEquals(2, endStatus(taskId), "export task " + taskId + " did not finish");
        String url = task(taskId).getString("url");
        assertNotNull(url);
        return new XSSFWorkbook(new ByteArrayInputStream(platform.getForObject(url, byte[].class)));
    }

    /** Posts an export and reads back the workbook of the task it answered with. */
    protected XSSFWorkbook export(String path, Object body) throws Exception {
        return finishedWorkbook(pendingTask(postJson(path, body)));
    }

    protected XSSFWorkbook exportForm(String path, Map<String, ?> params) throws Exception {
        return finishedWorkbook(pendingTask(postForm(path, params)));
    }

    /** The text of one row of the first sheet. */
    protected static List<String> row(XSSFWorkbook workbook, int rowIndex) {
        Sheet sheet = workbook.getSheetAt(0);
        Row row = sheet.getRow(rowIndex);
        List<String> cells = new ArrayList<>();
        for (int i = 0; row != null && i < row.getLastCellNum(); i++) {
            cells.add(row.getCell(i) == null ? "" : row.getCell(i).toString());
        }
        return cells;
    }
}
