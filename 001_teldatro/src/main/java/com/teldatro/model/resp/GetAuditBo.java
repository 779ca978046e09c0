/*
 * Pairs an id with a display name for one selectable auditor.
 */
package com.teldatro.model.resp;

import lombok.Data;

/**
 * 可选审核人
 */
@Data
public class GetAuditBo {

    private Integer id;

    private String name;
}
