/*
 * Gives the open-interface view of one store task: store, executor, status, expected time as text
 * and expiry state. It also carries the tag names, the total live seconds and the per-checklist
 * entries in data.
 */
package com.teldatro.model.resp;

import com.teldatro.model.dto.InspectionPlanDtoOpen;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 开放接口：小任务及其巡检表
 */
@Data
public class InspectionPlanOpen {

    private Integer id;

    private Integer taskId;

    private Integer deptId;

    private String deptName;

    private String operator;

    private Integer status;

    private String expectTimeStr;

    private Integer executeExpire;

    private Date createTime;

    private List<String> tagList;

    private Integer totalLiveSeconds;

    private List<InspectionPlanDtoOpen> data;
}
