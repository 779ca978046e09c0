/*
 * Codes 1 to 5 for whom an audit rule covers, used for both the operator scope and the auditor
 * scope; formatOrNull turns a stored code back into a constant.
 */
package com.teldatro.model.enums;

/**
 * 审核配置的人员范围（执行人范围与审核人范围共用）
 */
public enum AuditConfigEnum {
    /** 指定人员 */
    APPOINT(1),
    /** 指定角色 */
    ROLE(2),
    /** 直属上级 */
    SUPERIOR(3),
    /** 本人 */
    SELF(4),
    /** 全部人员 */
    ALL(5);

    private final Integer code;

    AuditConfigEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    public static AuditConfigEnum formatOrNull(Integer code) {
        for (AuditConfigEnum e : values()) {
            // Calls equals on the constant's code, so a null argument matches nothing and returns
            // null, as does an unknown code such as 6.
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
