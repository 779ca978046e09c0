/*
 * Builds the JSON text of an API reply with fastjson: success wraps the data under code 200 and
 * message "success", and error gives code 500 and message "error".
 */
package com.teldatro.bo;

import com.alibaba.fastjson.JSON;

import lombok.Data;

/**
 * 接口返回的 JSON 文本
 */
@Data
public class JsonResult {

    private static final int SUCCESS = 200;

    private static final int ERROR = 500;

    private Integer code;

    private String message;

    private Object data;

    public static String success(Object data) {
        JsonResult result = new JsonResult();
        result.setCode(SUCCESS);
        result.setMessage("success");
        result.setData(data);
        return JSON.toJSONString(result);
    }

    /**
     * data stays null here, and fastjson by default leaves null fields out of the text.
     */
    public static String error() {
        JsonResult result = new JsonResult();
        result.setCode(ERROR);
        result.setMessage("error");
        return JSON.toJSONString(result);
    }
}
