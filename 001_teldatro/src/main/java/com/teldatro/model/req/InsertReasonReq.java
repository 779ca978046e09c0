/*
 * Request carrying the reason text and the task or template record it belongs to.
 */
package com.teldatro.model.req;

import lombok.Data;

/**
 * 填写原因（小任务或小任务下的巡检表）
 */
@Data
public class InsertReasonReq {

    private Integer id;

    private Integer expandId;

    private String reason;
}
