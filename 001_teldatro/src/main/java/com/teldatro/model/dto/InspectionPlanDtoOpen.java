/*
 * Open-interface view of one form's inspection result within a store task; it carries the result
 * fields of InspectionPlanDto but leaves out the plan id, tag, form link id, expected end, history
 * id, sign-in and sign-out addresses and the remote-execute flag.
 */
package com.teldatro.model.dto;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 开放接口：小任务下一张巡检表的巡检情况
 */
@Data
public class InspectionPlanDtoOpen {

    private Integer detailId;

    private Integer deptId;

    private String deptName;

    private Integer templateId;

    private String templateName;

    private Integer status;

    private String reason;

    private String expectTimeStr;

    private BigDecimal score;

    private Integer liveSeconds;

    private Integer problemNum;

    private Integer totalProblemNum;

    private Integer invalidProblemNum;

    private Date startTime;

    private Date finishTime;

    private Integer executeExpire;
}
