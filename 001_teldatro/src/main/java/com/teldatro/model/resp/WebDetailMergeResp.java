/*
 * Extends a detail row with status text, reason, live seconds, problem counts and per-checklist
 * entries. Only getters and setters are generated here, so inherited equals and toString ignore
 * these fields.
 */
package com.teldatro.model.resp;

import com.teldatro.model.dto.InspectionPlanDto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 巡检明细，带各巡检表的巡检情况及合计
 */
@Getter
@Setter
public class WebDetailMergeResp extends WebDetailResp {

    private String statusDesc;

    private String reason;

    private Integer liveSeconds;

    private Integer problemNum;

    private Integer totalProblemNum;

    private Integer invalidProblemNum;

    private List<InspectionPlanDto> data;
}
