package com.teldatro.service.dto;

import lombok.Data;

/**
 * Envelope of every shopweb-media answer: the payload in data, isError and a message on failure.
 */
@Data
public class BaseResult<T> {

    private T data;

    private Boolean isError;

    private String message;

    private String requestId;
}
