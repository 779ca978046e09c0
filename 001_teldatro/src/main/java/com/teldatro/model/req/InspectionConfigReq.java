/*
 * Request to update an enterprise's inspection-plan settings, identified by id, with four option
 * flags.
 */
package com.teldatro.model.req;

import lombok.Data;

/**
 * 巡检计划企业配置
 */
@Data
public class InspectionConfigReq {

    private Integer id;

    private Integer addCopy;

    private Integer depChose;

    private Integer questionTag;

    private Integer questionDes;
}
