/*
 * Requests one page of inspection plans, restricted to the given detail ids.
 */
package com.teldatro.model.req;

import java.util.List;

import lombok.Data;

/**
 * 巡店服务巡检计划列表查询
 */
@Data
public class InspectionPlanTaskSecondOpenReq {

    private List<Integer> detailIds;

    private Integer pageNumber;

    private Integer pageSize;
}
