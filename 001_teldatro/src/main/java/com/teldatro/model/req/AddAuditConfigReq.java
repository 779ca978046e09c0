/*
 * Request to create an audit configuration, with optional time-limit rules in limitAuditConfigReq.
 */
package com.teldatro.model.req;

import lombok.Data;

/**
 * 新增审核配置：执行人范围与审核人（指定人员、角色等，id 逗号分隔）
 */
@Data
public class AddAuditConfigReq {

    private Integer operatorType;

    private String operatorId;

    private Integer auditType;

    private String auditId;

    private LimitAuditConfigReq limitAuditConfigReq;
}
