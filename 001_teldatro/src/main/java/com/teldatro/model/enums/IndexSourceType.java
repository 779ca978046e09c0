/*
 * Codes the source of an index configuration and tests a given code against those sources.
 */
package com.teldatro.model.enums;

/**
 * 指标配置来源：巡检计划明细、本人、门店，都使用巡检指标
 */
public enum IndexSourceType {
    INSPESTION(1),
    SELF(2),
    STORE(3);

    private final Integer code;

    IndexSourceType(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    public static boolean inspection(Integer code) {
        // Accepts any of the three codes 1, 2 or 3, so it is true whenever self or store is; a
        // null code makes all three tests false.
        return INSPESTION.code.equals(code) || self(code) || store(code);
    }

    public static boolean self(Integer code) {
        return SELF.code.equals(code);
    }

    public static boolean store(Integer code) {
        return STORE.code.equals(code);
    }
}
