/*
 * Filters completion statistics by template, a time range given as strings, patrol types, users
 * and stores, and chooses how the results are grouped.
 */
package com.teldatro.model.req;

import java.util.List;

import lombok.Data;

/**
 * 巡检完成情况统计；type 1 按人，其他按门店
 */
@Data
public class GetPlanParam {

    private Integer templateId;

    private String startTime;

    private String endTime;

    private List<Integer> mainTypes;

    private List<Integer> userIds;

    private List<Integer> depIds;

    private Integer type;
}
