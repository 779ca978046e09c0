/*
 * Maps inspection_audit_config_first_version, keeping per plan (taskId) a flag for the first
 * trigger of its time-limited audit.
 */
package com.teldatro.po;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 巡检计划限时审核的首次触发标记
 */
@Data
@TableName("inspection_audit_config_first_version")
public class InspectionAuditConfigFirstVersionModel {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer taskId;

    private Boolean firstTriggerFlag;
}
