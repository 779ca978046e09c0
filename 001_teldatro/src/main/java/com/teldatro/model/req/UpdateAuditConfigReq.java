/*
 * Adds the id of the configuration to change to the fields of the create request.
 */
package com.teldatro.model.req;

import lombok.Getter;
import lombok.Setter;

/**
 * 修改审核配置
 */
@Getter
@Setter
public class UpdateAuditConfigReq extends AddAuditConfigReq {

    private Integer id;
}
