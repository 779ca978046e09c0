/*
 * Carries paging and filter values for the inspection detail list and, through
 * WebDetailMergeExportReq, for its export. Each start/end Date pair bounds one time field, such as
 * creation, expected or finish time.
 */
package com.teldatro.model.req;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 巡检明细查询；finishInTime 1 按时完成、0 超时完成
 */
@Data
public class WebDetailReq {

    private Integer page;

    private Integer pageSize;

    /**
     * Several plans can be selected at once by id, beside the single name text in storePlanName.
     */
    private List<Integer> storePlanIds;

    private String storePlanName;

    private List<Integer> operatorIds;

    private Date startTime;

    private Date endTime;

    private Date createStartTime;

    private Date createEndTime;

    private Date expectStartTime;

    private Date expectEndTime;

    private Date finishStartTime;

    private Date finishEndTime;

    private Integer executeExpire;

    private Integer status;

    private Integer mainType;

    private Integer finishInTime;
}
