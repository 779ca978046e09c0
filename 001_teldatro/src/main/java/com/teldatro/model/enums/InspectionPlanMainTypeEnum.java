/*
 * Pairs each plan-type code with its display text; formatOrNull finds the constant for a code by
 * scanning values in declaration order.
 */
package com.teldatro.model.enums;

/**
 * 巡检计划类型：INSPECTION 为消息所属业务，其余为门店任务的巡店方式（main_type，与 MainTypeEnum 同码）
 */
public enum InspectionPlanMainTypeEnum {
    INSPECTION(1, "巡检计划"),
    LIVE_PATROL(11, "现场巡店"),
    REMOTE_PATROL(12, "远程巡店"),
    DEP_PATROL(13, "门店自检");

    private final Integer code;

    private final String desc;

    InspectionPlanMainTypeEnum(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public static InspectionPlanMainTypeEnum formatOrNull(Integer code) {
        for (InspectionPlanMainTypeEnum e : values()) {
            // equals is called on the constant's code, so a null code or an unmatched one such as
            // 2 falls through and the method returns null.
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
