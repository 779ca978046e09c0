/*
 * Codes the page a message opens, 1 for the audit page and 2 for the detail page.
 */
package com.teldatro.model.enums;

/**
 * 消息跳转页面：1 审核页 2 详情页
 */
public enum JumpTypeEnum {
    AUDIT(1),
    DETAIL(2);

    private final Integer code;

    JumpTypeEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
