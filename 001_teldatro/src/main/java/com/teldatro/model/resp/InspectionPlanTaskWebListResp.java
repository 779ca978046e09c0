/*
 * Holds one row of the web plan list: name, executor, auditor and tags. It also holds store count,
 * start and end time as text, status, expiry state, completion share and remark.
 */
package com.teldatro.model.resp;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

/**
 * 巡检计划列表
 */
@Data
public class InspectionPlanTaskWebListResp {

    private String name;

    private String operatorName;

    private String auditName;

    private List<InspectionPlanTagDetailResp> tagList;

    private Integer deptNum;

    private String startTimeStr;

    private String endTimeStr;

    private Integer status;

    private Integer expireStatus;

    private BigDecimal completePercent;

    private String remark;
}
