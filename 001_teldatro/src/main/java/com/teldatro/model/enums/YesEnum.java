/*
 * Gives codes 0 and 1 of a yes/no flag, the same values as DeleteEnum.
 */
package com.teldatro.model.enums;

/**
 * 是否（删除、完成、过期等标记）
 */
public enum YesEnum {
    NOT_DELETED(0),
    DELETED(1);

    private final Integer code;

    YesEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
