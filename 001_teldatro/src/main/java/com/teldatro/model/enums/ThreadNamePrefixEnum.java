/*
 * Holds one node code, 2, read through getCode.
 */
package com.teldatro.model.enums;

/**
 * 节点标识：CHOSEN 为暂停消费的节点（blue），与配置 node 比较
 */
public enum ThreadNamePrefixEnum {
    CHOSEN(2);

    private final Integer code;

    ThreadNamePrefixEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
