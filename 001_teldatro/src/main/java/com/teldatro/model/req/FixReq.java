/*
 * Selects a group and a time window for the repair run.
 */
package com.teldatro.model.req;

import java.util.Date;

import lombok.Data;

/**
 * 按结束时间修复小任务的完成时间与延期执行标记
 */
@Data
public class FixReq {

    private Integer groupId;

    private Date startTime;

    private Date endTime;
}
