/*
 * Carries a store task's executor, store, status and overdue flag for the statistics.
 */
package com.teldatro.model.req;

import lombok.Data;

/**
 * 统计用的小任务字段
 */
@Data
public class GetPlansResp {

    private Integer operatorId;

    private Integer depId;

    private Integer status;

    private Integer executeExpire;
}
