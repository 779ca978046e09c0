/*
 * Holds code 1, which means a switch is turned on.
 */
package com.teldatro.model.enums;

/**
 * 开关：1 开启
 */
public enum OpenEnum {
    OPEN(1);

    private final Integer code;

    OpenEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
