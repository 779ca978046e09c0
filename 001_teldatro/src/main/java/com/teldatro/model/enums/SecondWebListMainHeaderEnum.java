/*
 * Defines the main columns of the store task list Excel export, each a header text plus the row
 * key that the column reads.
 */
package com.teldatro.model.enums;

import cn.afterturn.easypoi.excel.entity.params.ExcelExportEntity;

/**
 * 门店任务列表导出的主表头
 */
public enum SecondWebListMainHeaderEnum {
    DEP_NAME("门店名称", "deptName"),
    MAIN_TYPE("巡店方式", "mainType"),
    TAGS("标签", "tags"),
    DESCRIPTION("描述", "description"),
    STATUS("状态", "status"),
    LIVE_SECONDS_TOTAL("巡店总时长", "liveSecondsTotal"),
    EXPECT_TIME("期望开始时间", "expectTime"),
    EXPECT_END_TIME("期望结束时间", "expectEndTime"),
    FINISH_TIME("完成时间", "finishTime"),
    EXECUTE_EXPIRE("是否逾期执行", "executeExpire");

    private final String name;

    private final String key;

    SecondWebListMainHeaderEnum(String name, String key) {
        this.name = name;
        this.key = key;
    }

    public String key() {
        return key;
    }

    public ExcelExportEntity toEntity() {
        ExcelExportEntity entity = new ExcelExportEntity(name, key);
        // Marking the column for merging lets easypoi join equal adjacent cells vertically, so one
        // task's fields span the rows of its detail list.
        entity.setNeedMerge(true);
        return entity;
    }
}
