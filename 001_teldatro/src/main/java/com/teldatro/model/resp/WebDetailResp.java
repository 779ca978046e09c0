/*
 * Carries one row of the inspection detail per store task. It holds the plan, the executor and
 * their organisation, the store and its managers, checklist and tag names, and the expected,
 * finish and creation times.
 */
package com.teldatro.model.resp;

import java.util.Date;

import lombok.Data;

/**
 * 巡检明细（一个小任务一行）
 */
@Data
public class WebDetailResp {

    private Integer taskId;

    private String taskName;

    private Integer expandId;

    private Integer operatorId;

    private String operatorName;

    private String operatorRole;

    private String operatorParentName;

    private String orgName;

    /**
     * depId and depName name the store; shopId is a separate text code.
     */
    private Integer depId;

    private String depName;

    private String shopId;

    private String ddManagerName;

    private String areaManagerName;

    private Integer mainType;

    private Integer status;

    private String templateName;

    private String tagName;

    private String description;

    private Date expectTime;

    /**
     * Together with expectTime this bounds the expected inspection window, as on
     * InspectionTaskExpand.
     */
    private Date expectEndTime;

    private Date finishTime;

    /** 1 按时完成，0 超时完成 */
    private Integer finishInTime;

    /** ExpandExecuteExpireEnum */
    private Integer executeExpire;

    private Date createTime;
}
