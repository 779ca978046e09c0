/*
 * Defines header groups for the Excel export. Each constant's key names the detail-list field
 * inside a row, and toEntity turns the group name and that key into one easypoi export column.
 */
package com.teldatro.model.enums;

import cn.afterturn.easypoi.excel.entity.params.ExcelExportEntity;

/**
 * 导出表头分组，key 为行数据中明细列表的 key
 */
public enum ExcelHeaderGroupEnum {
    SECOND_WEB_LIST_DETAIL_GROUP("巡检表明细", "data"),
    /**
     * Both constants carry the same name and key, so either one yields an identical column.
     */
    WEB_DETAILS_MERGE_DETAIL_GROUP("巡检表明细", "data");

    private final String name;

    private final String key;

    ExcelHeaderGroupEnum(String name, String key) {
        this.name = name;
        this.key = key;
    }

    public String key() {
        return key;
    }

    public ExcelExportEntity toEntity() {
        ExcelExportEntity entity = new ExcelExportEntity(name, key);
        return entity;
    }
}
