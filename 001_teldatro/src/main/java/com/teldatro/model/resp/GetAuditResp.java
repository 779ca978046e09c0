/*
 * Lists the auditors of one audit configuration, with auditType telling how auditIds must be read.
 */
package com.teldatro.model.resp;

import java.util.List;

import lombok.Data;

/**
 * 审核配置对应的审核人；按角色审核时 auditIds 为角色 id
 */
@Data
public class GetAuditResp {

    private Integer auditType;

    private List<GetAuditBo> list;

    private List<Integer> auditIds;
}
