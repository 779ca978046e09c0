/*
 * Holds code 1, which marks a message recipient as the executor.
 */
package com.teldatro.model.enums;

/**
 * 消息接收人是否执行人
 */
public enum IsExecutorEnum {
    EXECUTOR(1);

    private final Integer code;

    IsExecutorEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
