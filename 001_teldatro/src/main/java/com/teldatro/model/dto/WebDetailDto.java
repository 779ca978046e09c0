/*
 * One row of the inspection detail Excel export; easypoi writes each @Excel field as a column
 * headed by its name with the given width. Every field is a String, so times, statuses and yes/no
 * flags are formatted before the row is filled.
 */
package com.teldatro.model.dto;

import cn.afterturn.easypoi.excel.annotation.Excel;
import lombok.Data;

/**
 * 巡检明细导出行
 */
@Data
public class WebDetailDto {

    @Excel(name = "执行人", width = 15)
    private String operatorName;

    @Excel(name = "角色", width = 15)
    private String operatorRole;

    @Excel(name = "组织", width = 20)
    private String orgName;

    @Excel(name = "直属上级", width = 15)
    private String operatorParentName;

    @Excel(name = "任务名称", width = 20)
    private String taskName;

    @Excel(name = "门店", width = 20)
    private String depName;

    @Excel(name = "督导", width = 15)
    private String ddManager;

    @Excel(name = "大区经理", width = 15)
    private String areaManager;

    @Excel(name = "门店编号", width = 15)
    private String shopId;

    @Excel(name = "巡店类型", width = 12)
    private String mainType;

    @Excel(name = "状态", width = 10)
    private String status;

    @Excel(name = "巡检表", width = 20)
    private String templateName;

    @Excel(name = "标签", width = 15)
    private String tagName;

    @Excel(name = "描述", width = 20)
    private String description;

    /**
     * expectTime and expectEndTime give the expected window as text, and finishTime, finishInTime
     * and executeExpire record the outcome against it.
     */
    @Excel(name = "期望开始时间", width = 18)
    private String expectTime;

    @Excel(name = "期望结束时间", width = 18)
    private String expectEndTime;

    @Excel(name = "完成时间", width = 20)
    private String finishTime;

    @Excel(name = "是否按时完成", width = 12)
    private String finishInTime;

    @Excel(name = "是否延期执行", width = 12)
    private String executeExpire;

    @Excel(name = "创建时间", width = 20)
    private String createTime;
}
