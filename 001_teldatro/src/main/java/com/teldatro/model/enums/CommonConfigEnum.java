/*
 * Maps each enterprise setting to its config_key string; fromKey finds the constant by exact,
 * case-sensitive match on that string.
 */
package com.teldatro.model.enums;

/**
 * 企业通用配置项（common_config.config_key）
 */
public enum CommonConfigEnum {
    /** 未完成原因必填 */
    REASON_MUST("reasonMust"),
    /** 巡检表必选 */
    TEMPLATE_MUST("templateMust"),
    /** 可修改时间 */
    UPDATE_TIME("updateTime"),
    /** 限时审核 */
    LIMIT_AUDIT("limitAudit"),
    /** 推送消息 */
    PUSH_MESSAGE("pushMessage"),
    /** 无需审核 */
    NOT_AUDIT("notAudit"),
    /** 审核通过后不可删除 */
    AUDIT_PASS_NO_DELETE("auditPassNoDelete");

    private final String key;

    CommonConfigEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public static CommonConfigEnum fromKey(String key) {
        for (CommonConfigEnum e : values()) {
            // Calls equals on the constant's key, so a null key matches nothing rather than
            // throwing here.
            if (e.key.equals(key)) {
                return e;
            }
        }
        // Unlike AuditConfigEnum.formatOrNull, a miss throws instead of returning null; an unknown
        // key, a null key or a differently cased one such as "ReasonMust" all end here.
        throw new IllegalArgumentException("Unknown config key: " + key);
    }
}
