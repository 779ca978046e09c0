/*
 * Completion counts for one person or store: finished, finished on time, finished late and total,
 * plus the finish rate as a percentage.
 */
package com.teldatro.model.dto;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 巡检计划完成情况（按人或门店）
 */
@Data
public class PlanDataTopDetail {

    private Integer ipFinishCount;

    private Integer ipFinishInTimeCount;

    private Integer ipFinishOutTimeCount;

    private Integer ipTotalCount;

    /** 完成率（百分比） */
    private BigDecimal ipFinishRate;
}
