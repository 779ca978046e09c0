/*
 * Gives the finished (2) and failed (3) codes of an export task's status.
 */
package com.teldatro.model.enums;

/**
 * 导出任务状态：1 处理中 2 成功 3 失败
 */
public enum ExportTaskStatusEnum {
    FINISH(2),
    FAIL(3);

    private final Integer code;

    ExportTaskStatusEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
