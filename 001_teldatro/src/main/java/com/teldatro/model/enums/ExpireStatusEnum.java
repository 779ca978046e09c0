/*
 * Holds the one code, 1, that marks an inspection plan as expired.
 */
package com.teldatro.model.enums;

/**
 * 巡检计划过期状态：1 已过期
 */
public enum ExpireStatusEnum {
    DEFAULT_TRUE(1);

    private final Integer code;

    ExpireStatusEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
