// Stand-in for the organize SDK's response envelope: error flag, request id, message and data.
package com.teldatro.organize.common.base;

import lombok.Data;

@Data
public class BaseResult<T> {

    private Boolean isError;

    private String requestId;

    private String message;

    private T data;
}
