/*
 * Maps store task status codes to display texts, with two constants for each code: WAIT and
 * UN_FINISH share 0, and PASS and FINISH share 1.
 */
package com.teldatro.model.enums;

/**
 * 门店任务状态：0 待完成 1 已完成；FINISH/UN_FINISH 为导出时的展示文案
 */
public enum InspectionTaskExpandStatusEnum {
    WAIT(0, "待完成"),
    PASS(1, "已完成"),
    UN_FINISH(0, "未完成"),
    FINISH(1, "已完成");

    private final Integer code;

    private final String desc;

    InspectionTaskExpandStatusEnum(Integer code, String desc) {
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
     * True for any constant whose code is 1, so FINISH passes as well as PASS.
     */
    public boolean statusPass() {
        return PASS.code.equals(code);
    }

    /**
     * values() is scanned in declaration order, so code 0 always resolves to WAIT and code 1 to
     * PASS; UN_FINISH and FINISH are never returned here.
     */
    public static InspectionTaskExpandStatusEnum formatOrNull(Integer code) {
        for (InspectionTaskExpandStatusEnum e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
