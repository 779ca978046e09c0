/*
 * Lists an inspection plan's statuses with codes 0 through 6, each with a display text.
 */
package com.teldatro.model.enums;

/**
 * 巡检计划状态
 */
public enum InspectionTaskStatusEnum {
    DEFAULT(0, "草稿"),
    AUDIT(1, "待审核"),
    PASS(2, "审核通过"),
    INSPECT(3, "巡检中"),
    FINISH(4, "已完成"),
    INVALID(5, "已失效"),
    EXPIRE(6, "已过期");

    private final Integer code;

    private final String desc;

    InspectionTaskStatusEnum(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns the constant whose code equals the argument, or null for a null code or an unmatched
     * one such as 7; callers must check for null before calling getCode or getDesc.
     */
    public static InspectionTaskStatusEnum format(Integer code) {
        for (InspectionTaskStatusEnum e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
