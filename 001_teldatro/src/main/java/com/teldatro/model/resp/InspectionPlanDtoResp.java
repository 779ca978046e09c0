/*
 * Describes one store task of an inspection plan: its store, executor, inspection type, status,
 * reason, tags, expected window, finish time, expiry state and live seconds. The per-checklist
 * entries sit in data.
 */
package com.teldatro.model.resp;

import com.teldatro.model.dto.InspectionPlanDto;
import com.teldatro.model.dto.InspectionTagDto;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 小任务的巡检情况；巡店服务返回的列表也放在 data 里
 */
@Data
public class InspectionPlanDtoResp {

    /** 小任务 id */
    private Integer id;

    private Integer taskId;

    private Integer deptId;

    private String deptName;

    private Integer mainType;

    private String operator;

    private Integer status;

    private String reason;

    private String description;

    private List<InspectionTagDto> tags;

    private Date expectTime;

    /**
     * These two strings are text forms of the expected window, kept beside the Date value in
     * expectTime.
     */
    private String expectTimeStr;

    private String expectEndTimeStr;

    private Date finishTime;

    private Integer executeExpire;

    private Integer liveSeconds;

    private Date createTime;

    private List<InspectionPlanDto> data;
}
