/*
 * Defines the per-template detail columns of the inspection plan detail export; toEntity builds an
 * easypoi column from each constant's header text and row key.
 */
package com.teldatro.model.enums;

import cn.afterturn.easypoi.excel.entity.params.ExcelExportEntity;

/**
 * 巡检计划明细导出的巡检表明细表头，key 与 buildRows 的明细 key 一致
 */
public enum WebDetailsMergeDetailHeaderEnum {
    /**
     * Every key here equals the code of a StorePlanIndexEnum column from 19 to 31, so a column
     * picked by number reads the same row value; a key changed in one place must be changed in the
     * other.
     */
    TEMPLATE_NAME("巡检表", "templateName"),
    TEMPLATE_STATUS("巡检表状态", "templateStatus"),
    DETAIL_LIVE_SECONDS("巡店时长", "detailLiveSeconds"),
    DETAIL_TOTAL_PROBLEM_NUM("问题总数", "detailTotalProblemNum"),
    DETAIL_PROBLEM_NUM("有效问题数", "detailProblemNum"),
    DETAIL_INVALID_PROBLEM_NUM("无效问题数", "detailInvalidProblemNum"),
    DETAIL_START_TIME("巡店开始时间", "detailStartTime"),
    DETAIL_FINISH_TIME("巡店完成时间", "detailFinishTime"),
    SCORE("得分", "score"),
    SIGN_IN_ADDRESS("签到地址", "signInAddress"),
    SIGN_OUT_ADDRESS("签退地址", "signOutAddress"),
    REASON("未完成原因", "reason"),
    TEMPLATE_EXECUTE_EXPIRE("巡检表是否逾期执行", "templateExecuteExpire");

    private final String name;

    private final String key;

    WebDetailsMergeDetailHeaderEnum(String name, String key) {
        this.name = name;
        this.key = key;
    }

    /**
     * The column is not marked for merging, so each detail row shows its own value.
     */
    public ExcelExportEntity toEntity() {
        ExcelExportEntity entity = new ExcelExportEntity(name, key);
        return entity;
    }
}
