/*
 * Maps inspection_task_expand, one store task of a plan. It records the store (deptId), executor,
 * inspection type, expected start and end, finish time, expiry state and the reason when not done.
 * Checklists attach through IsInspectionDeptTemplate.expandId and tags through
 * InspectionDeptTag.expandId.
 */
package com.teldatro.po;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 巡检计划的门店任务（小任务）
 */
@Data
@TableName("inspection_task_expand")
public class InspectionTaskExpand {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer groupId;

    private Integer taskId;

    private Integer deptId;

    private Integer operatorId;

    /** InspectionTaskExpandStatusEnum：0 待完成 1 已完成 */
    private Integer status;

    /** 巡店方式，InspectionPlanMainTypeEnum */
    private Integer mainType;

    private String description;

    /** 期望巡检开始时间 */
    private Date expectTime;

    /** 期望巡检结束时间 */
    private Date expectEndTime;

    private Date finishTime;

    /** ExpandExecuteExpireEnum */
    private Integer executeExpire;

    /** 未完成原因 */
    private String reason;

    private Integer isDeleted;

    private Date updateTime;
}
