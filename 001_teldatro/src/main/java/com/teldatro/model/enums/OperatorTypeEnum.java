/*
 * Codes who performed an operation, 1 for the executor and 2 for the auditor.
 */
package com.teldatro.model.enums;

/**
 * 操作人类型
 */
public enum OperatorTypeEnum {
    /** 执行人 */
    OPERTOR(1),
    /** 审核人 */
    AUDITOR(2);

    private final Integer code;

    OperatorTypeEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
