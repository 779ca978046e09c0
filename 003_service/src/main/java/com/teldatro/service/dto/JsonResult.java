package com.teldatro.service.dto;

import lombok.Data;

/**
 * Answer of transformPicture: a status code, a message and the payload.
 */
@Data
public class JsonResult {

    private Integer code;

    private String message;

    private Object data;
}
