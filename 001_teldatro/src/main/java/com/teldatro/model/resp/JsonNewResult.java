/*
 * Wraps a response as an error flag, a message and typed data.
 */
package com.teldatro.model.resp;

import lombok.Data;

/**
 * 接口返回
 */
@Data
public class JsonNewResult<T> {

    private Boolean isError;

    private String message;

    private T data;
}
