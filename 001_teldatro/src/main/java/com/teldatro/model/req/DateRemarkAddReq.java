/*
 * Request to add a text remark on a date, for oneself or for another user.
 */
package com.teldatro.model.req;

import java.util.Date;

import lombok.Data;

/**
 * 新增日期备注；targetUserId 为空时为本人
 */
@Data
public class DateRemarkAddReq {

    private Date remarkDate;

    private String content;

    private Integer targetUserId;
}
