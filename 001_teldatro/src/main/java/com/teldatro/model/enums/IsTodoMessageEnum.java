/*
 * Holds code 1, which marks a message as a to-do message.
 */
package com.teldatro.model.enums;

/**
 * 是否待办消息
 */
public enum IsTodoMessageEnum {
    IS_TODO_MESSAGE(1);

    private final Integer code;

    IsTodoMessageEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
