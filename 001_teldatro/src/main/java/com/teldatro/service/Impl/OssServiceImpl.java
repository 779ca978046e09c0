/*
 * Uploads data to a remote storage service at the configured ossUrl and returns the stored
 * object's URL. The service wraps its reply in JsonNewResult, with an OssResult inside.
 * uploadBase64 posts the upload model as JSON. uploadFile posts a multipart form carrying the
 * business code, enterprise path and file. Both return null when the response has no data.
 */
package com.teldatro.service.Impl;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.model.proxy.OssResult;
import com.teldatro.model.proxy.OssUploadMo;
import com.teldatro.model.resp.JsonNewResult;
import com.teldatro.service.OssService;
import com.teldatro.utils.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class OssServiceImpl implements OssService {

    private static final Logger log = LoggerFactory.getLogger(OssServiceImpl.class);
    @Value("${ossUrl}")
    private String ossUrl;

    @Override
    public String uploadBase64(OssUploadMo mo) throws IOException {
        // A blank response, or one whose data field is null, falls through to the null return
        // below.
        String result = HttpUtils.sendJsonToOtherServer(ossUrl + "/api/dc/storage/standard/base64/upload", mo);
        if (StringUtils.isNotBlank(result)) {
            JsonNewResult object = JSONObject.parseObject(result, JsonNewResult.class);
            if (object.getData() != null) {
                // The data field is serialized back to JSON and then parsed as OssResult, which
                // converts fastjson's generic form of the field into the typed model.
                OssResult model = JSON.parseObject(JSON.toJSONString(object.getData()), OssResult.class);
                return model.getOssUrl();
            }
        }

        return null;
    }

    @Override
    public String uploadFile(OssUploadMo mo, File file) throws IOException {
        Map<String,Object> map = new HashMap<>();
        map.put("businessCode",mo.getBusinessCode());
        map.put("enterprisePath",mo.getEnterprisePath());
        // The form sends businessCode, enterprisePath and the file itself. hutool's HttpRequest
        // posts the request and waits for the response.
        HttpResponse response = HttpRequest.post(ossUrl + "/api/dc/storage/standard/upload")
                .header("Content-Type", "multipart/form-data")
                .form("businessCode",mo.getBusinessCode())
                .form("enterprisePath",mo.getEnterprisePath())
                .form("file", file)
                .execute();

        // Any status other than 200 returns null without reading the body.
        if (response.getStatus() == 200) {
            JsonNewResult object = JSONObject.parseObject(response.body(), JsonNewResult.class);

            if (object.getData() != null) {
                // Only the conversion to OssResult is guarded, and a failure there is logged and
                // turns into null.
                try{
                    OssResult model = JSON.parseObject(JSON.toJSONString(object.getData()), OssResult.class);
                    log.info("上传返回：{}", model.getOssUrl());
                    return model.getOssUrl();
                }catch (Exception e) {
                    log.error("上传失败：{}", e.getMessage());
                    return null;
                }
            }
        }

        return null;


    }
}
