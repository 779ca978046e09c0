/*
 * Request naming the audit configuration whose auditors are wanted.
 */
package com.teldatro.model.req;

import lombok.Data;

/**
 * 查询审核人
 */
@Data
public class GetAuditReq {

    private Integer auditConfigId;
}
