/*
 * Holds code 2, the status of a store whose validity period has ended.
 */
package com.teldatro.model.enums;

/**
 * 门店有效期状态：2 已过期
 */
public enum ValidateStatusEnum {
    EXPIRED(2);

    private final Integer code;

    ValidateStatusEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
