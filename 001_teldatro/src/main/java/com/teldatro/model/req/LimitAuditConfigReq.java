/*
 * Time-limit rules for an audit: whether the limit is off, the period and its unit, and what
 * happens when it runs out.
 */
package com.teldatro.model.req;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 限时审核：超时转交 chooseAuditor 或自动通过
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class LimitAuditConfigReq {

    private Boolean limitAuditDisabled;

    /**
     * Id of the user who receives the audit on timeout, with that user's name kept alongside for
     * display.
     */
    private Integer chooseAuditor;

    private String chooseAuditorName;

    private Boolean autoPass;

    /** 审核时限 */
    private Integer timePeriod;

    /** 审核时限单位 */
    private Integer autoAuditTimeType;
}
