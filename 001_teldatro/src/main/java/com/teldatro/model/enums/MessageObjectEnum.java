/*
 * Holds the single object-type string, Inspection_Plan, that messages carry as their object type.
 */
package com.teldatro.model.enums;

/**
 * 消息对象类型
 */
public enum MessageObjectEnum {
    DEFAULT("Inspection_Plan");

    private final String desc;

    MessageObjectEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
