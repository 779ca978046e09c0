/*
 * Defines the per-template detail columns of the store task list Excel export. Each constant holds
 * a header text and the row-map key that the column reads, and toEntity turns a constant into an
 * easypoi export column.
 */
package com.teldatro.model.enums;

import cn.afterturn.easypoi.excel.entity.params.ExcelExportEntity;

/**
 * 门店任务列表导出的巡检表明细表头
 */
public enum SecondWebListDetailHeaderEnum {
    TEMPLATE_NAME("巡检表", "templateName"),
    TEMPLATE_STATUS("巡检表状态", "templateStatus"),
    LIVE_SECONDS("巡店时长", "liveSeconds"),
    TOTAL_PROBLEM_NUM("问题总数", "totalProblemNum"),
    PROBLEM_NUM("有效问题数", "problemNum"),
    INVALID_PROBLEM_NUM("无效问题数", "invalidProblemNum"),
    START_TIME("巡店开始时间", "startTime"),
    FINISH_TIME("巡店完成时间", "finishTime"),
    SCORE("得分", "score"),
    SIGN_IN_ADDRESS("签到地址", "signInAddress"),
    SIGN_OUT_ADDRESS("签退地址", "signOutAddress"),
    REASON("未完成原因", "reason"),
    TEMPLATE_EXECUTE_EXPIRE("巡检表是否逾期执行", "templateExecuteExpire");

    private final String name;

    private final String key;

    SecondWebListDetailHeaderEnum(String name, String key) {
        this.name = name;
        this.key = key;
    }

    public String key() {
        return key;
    }

    /**
     * The entity is not marked for merging, unlike the main headers, so each detail row keeps its
     * own cell.
     */
    public ExcelExportEntity toEntity() {
        ExcelExportEntity entity = new ExcelExportEntity(name, key);
        return entity;
    }
}
