/*
 * Bundles what the audit-timeout task needs: plan id, version and name, the submitter, the old
 * auditor and, when set, the new auditor's id and name, together with the audit deadline, lastNow,
 * token type and end time.
 */
package com.teldatro.model.dto;

import com.teldatro.model.login.Users;

import java.util.Date;

import lombok.Data;

/**
 * 审核超时延时任务：有 newAuditId 时转交审核人，否则自动通过
 */
@Data
public class TaskAndAuditDto {

    private Integer taskId;

    private Integer version;

    private String taskName;

    /** 提交人 */
    private Users user;

    private Integer oldAuditId;

    private Users oldAuditor;

    private Integer newAuditId;

    private String newAuditName;

    /** 审核截止时间 */
    private Date triggerTime;

    private Date lastNow;

    private Integer tokenType;

    private Date endTime;
}
