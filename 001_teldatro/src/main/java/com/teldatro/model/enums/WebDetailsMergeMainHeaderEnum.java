/*
 * Defines the task-level columns of the inspection plan detail export, each with a header text and
 * the row key it reads.
 */
package com.teldatro.model.enums;

import cn.afterturn.easypoi.excel.entity.params.ExcelExportEntity;

/**
 * 巡检计划明细导出的主表头，key 与 buildRows 的行 key 一致
 */
public enum WebDetailsMergeMainHeaderEnum {
    /**
     * Keys match the codes of StorePlanIndexEnum columns 1 to 18, in the same order, so a change
     * to either enum must be mirrored in the other.
     */
    OPERATOR_NAME("执行人", "operatorName"),
    OPERATOR_ROLE("角色", "operatorRole"),
    ORG_NAME("所属组织", "orgName"),
    OPERATOR_PARENT_NAME("汇报对象", "operatorParentName"),
    TASK_NAME("计划名称", "taskName"),
    DEP_NAME("门店名称", "depName"),
    DD_MANAGER_NAME("督导", "ddManagerName"),
    AREA_MANAGER_NAME("大区经理", "areaManagerName"),
    SHOP_ID("门店编号", "shopId"),
    MAIN_TYPE("巡店方式", "mainType"),
    STATUS("门店任务状态", "status"),
    TAG_NAME("标签", "tagName"),
    DESCRIPTION("描述", "description"),
    EXPECT_TIME("期望巡检时间", "expectTime"),
    FINISH_TIME("完成时间", "finishTime"),
    FINISH_IN_TIME("是否按时完成", "finishInTime"),
    EXECUTE_EXPIRE("是否逾期执行", "executeExpire"),
    CREATE_TIME("创建时间", "createTime");

    private final String name;

    private final String key;

    WebDetailsMergeMainHeaderEnum(String name, String key) {
        this.name = name;
        this.key = key;
    }

    public ExcelExportEntity toEntity() {
        ExcelExportEntity entity = new ExcelExportEntity(name, key);
        // Merging lets easypoi join equal adjacent cells down the column, so a task's fields span
        // the rows of its template details.
        entity.setNeedMerge(true);
        return entity;
    }
}
