/*
 * Links one checklist, templateId, to its store task, expandId, with its completion flag and
 * reason.
 */
package com.teldatro.model.resp;

import lombok.Data;

/**
 * 小任务下的巡检表；isRead 1 为已完成
 */
@Data
public class InspectionPlanTemplateDetailResp {

    private Integer id;

    private Integer expandId;

    private Integer templateId;

    private Integer isRead;

    private String reason;
}
