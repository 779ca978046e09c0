/*
 * Maps inspection_task, one row per inspection plan, with executor, auditor, time range and
 * progress over its store tasks. Status, expiry and version are separate columns.
 * InspectionTaskServiceImpl.expire changes only expireStatus and updateTime on this row.
 */
package com.teldatro.po;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 巡检计划（大任务）
 */
@Data
@TableName("inspection_task")
public class InspectionTask {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer groupId;

    private String name;

    /** InspectionTaskStatusEnum */
    private Integer status;

    /** ExpireStatusEnum：1 已过期 */
    private Integer expireStatus;

    /** 执行人 */
    private Integer operatorId;

    private String operatorName;

    /** 审核人 */
    private Integer auditId;

    private String auditName;

    private Date startTime;

    private Date endTime;

    /** 已完成门店数 */
    private Integer completeExpandCount;

    /** 门店总数 */
    private Integer totalExpandCount;

    /** 完成进度 */
    private BigDecimal completePercent;

    /** 版本，延时审核消息按版本匹配 */
    private Integer version;

    private Integer isDeleted;

    private Date createTime;

    private Date updateTime;
}
