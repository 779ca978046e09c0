/*
 * Turns an export into bytes, posts them as a multipart file to the storage endpoint and returns
 * the file address from the reply. uploadExcel first serialises an Apache POI workbook, while
 * uploadByteOutputStream takes bytes already written and names the file after the export task.
 * Both go through upload.
 */
package com.teldatro.utils;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.model.ExportParam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 把导出文件上传到存储服务（${ossUrl}/api/dc/storage/standard/upload），返回文件地址。
 * 上传失败时抛出异常，由调用方把任务记为失败。
 */
@Component
public class OssHelper {

    private static final Logger log = LoggerFactory.getLogger(OssHelper.class);

    @Value("${ossUrl}")
    private String ossUrl;

    public String uploadExcel(Workbook workbook, String fileName) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Close follows the write, so the bytes are complete before the workbook is released;
            // an IOException from either call is rethrown unchecked.
            workbook.write(bos);
            workbook.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return upload(bos.toByteArray(), fileName);
    }

    public String uploadByteOutputStream(ByteArrayOutputStream bos, ExportParam param) {
        return upload(bos.toByteArray(), param.getTask().getName());
    }

    private String upload(byte[] bytes, String fileName) {
        // The form field is named file and carries fileName as the uploaded file's name; execute
        // blocks until the reply arrives.
        HttpResponse response = HttpRequest.post(ossUrl + "/api/dc/storage/standard/upload")
                .form("file", bytes, fileName)
                .execute();
        String body = response.body();
        // Any status other than 200, other 2xx codes included, counts as failure, and the body
        // goes into the message.
        if (response.getStatus() != 200) {
            throw new IllegalStateException("上传失败：" + response.getStatus() + " " + body);
        }
        // The address is read from data.ossUrl in the JSON reply; a body that is not valid JSON
        // makes fastjson throw.
        JSONObject data = JSONObject.parseObject(body).getJSONObject("data");
        // A reply without data or without data.ossUrl also fails, so the caller never receives a
        // null address.
        if (data == null || data.getString("ossUrl") == null) {
            throw new IllegalStateException("上传失败：" + body);
        }
        log.info("上传返回：{}", data.getString("ossUrl"));
        return data.getString("ossUrl");
    }
}
