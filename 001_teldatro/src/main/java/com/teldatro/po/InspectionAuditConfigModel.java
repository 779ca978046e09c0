/*
 * Maps inspection_audit_config, which sets per enterprise whose plans go to which auditors. Each
 * side is stored as a scope type plus a comma-separated id list, read as users or roles according
 * to that type. The other fields hold the time-limited audit: period and unit, hand-over auditor,
 * auto-pass flag, and last change.
 */
package com.teldatro.po;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 巡检计划审核配置：哪些执行人的计划由哪些审核人审核，以及限时审核
 */
@Data
@TableName("inspection_audit_config")
public class InspectionAuditConfigModel {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer groupId;

    /** 执行人范围，AuditConfigEnum */
    private Integer operatorType;

    /** 逗号分隔的用户 id 或角色 id */
    private String operatorId;

    /** 审核人范围，AuditConfigEnum */
    private Integer auditType;

    /** 逗号分隔的用户 id 或角色 id */
    private String auditId;

    /** 限时审核是否关闭 */
    private Boolean limitAuditDisabled;

    /** 超时转交的审核人 */
    private Integer chooseAuditor;

    /** 超时自动通过 */
    private Boolean autoPass;

    /** 审核时限 */
    private Integer timePeriod;

    /** 审核时限单位 */
    private Integer autoAuditTimeType;

    private Integer updateId;

    private Date updateTime;

    /** DeleteEnum */
    private Integer isDeleted;
}
