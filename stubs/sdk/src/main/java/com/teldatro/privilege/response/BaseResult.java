// Stand-in for the privilege SDK's response envelope.
package com.teldatro.privilege.response;

import lombok.Data;

@Data
public class BaseResult<T> {

    private Boolean isError;

    private String message;

    private T data;
}
