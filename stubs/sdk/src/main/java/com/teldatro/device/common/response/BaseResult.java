// Stand-in for the device cloud SDK's response envelope.
package com.teldatro.device.common.response;

import lombok.Data;

@Data
public class BaseResult<T> {

    private Boolean isError;

    private String requestId;

    private String message;

    private T data;
}
