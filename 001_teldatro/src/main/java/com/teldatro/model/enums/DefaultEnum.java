/*
 * Maps a yes/no flag to integer codes, 0 for false and 1 for true, read through getCode.
 */
package com.teldatro.model.enums;

/**
 * 通用是否：0 否 1 是
 */
public enum DefaultEnum {
    DEFAULT_FALSE(0),
    DEFAULT_TRUE(1);

    private final Integer code;

    DefaultEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
