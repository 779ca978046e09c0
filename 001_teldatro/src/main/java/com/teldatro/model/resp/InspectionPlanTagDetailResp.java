/*
 * Carries only a tag's name, as used by the tagList of plan list rows.
 */
package com.teldatro.model.resp;

import lombok.Data;

/**
 * 巡检计划的标签
 */
@Data
public class InspectionPlanTagDetailResp {

    private String tagName;
}
