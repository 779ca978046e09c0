/*
 * Gives the integer codes of a deletion flag, 0 for not deleted and 1 for deleted.
 */
package com.teldatro.model.enums;

/**
 * 删除标记
 */
public enum DeleteEnum {
    NOT_DELETED(0),
    DELETED(1);

    private final Integer code;

    DeleteEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
