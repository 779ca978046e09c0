/*
 * Sends synchronous HTTP calls through Hutool and returns the response body as a string.
 */
package com.teldatro.utils;

import cn.hutool.http.ContentType;
import cn.hutool.http.HttpRequest;
import com.alibaba.fastjson.JSON;

/**
 * 调用其他服务的 HTTP 接口，返回响应体
 */
public class HttpUtils {

    /**
     * POSTs the body as JSON.
     */
    public static String sendJsonToOtherServer(String url, Object body) {
        // fastjson serialises the body, and the request is sent with the application/json content
        // type.
        return HttpRequest.post(url)
                .body(JSON.toJSONString(body), ContentType.JSON.getValue())
                .execute()
                .body();
    }

    public static String sendGetToOtherServer(String url) {
        return HttpRequest.get(url).execute().body();
    }
}
