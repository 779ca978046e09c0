// Stand-in for the shared platform module's response envelope (message hub answers, sign-in errors).
package com.teldatro.module.shared;

import lombok.Data;

@Data
public class BaseResult<T> {

    private Boolean isError;

    private String errorCode;

    private String code;

    private String message;

    private T data;

    public static <T> BaseResult<T> error(String errorCode, String code, String message) {
        BaseResult<T> result = new BaseResult<>();
        result.setIsError(true);
        result.setErrorCode(errorCode);
        result.setCode(code);
        result.setMessage(message);
        return result;
    }
}
