/*
 * Request for one page of date remarks, filtered by user and by a date range.
 */
package com.teldatro.model.req;

import java.util.Date;

import lombok.Data;

/**
 * 日期备注分页查询
 */
@Data
public class DateRemarkQueryReq {

    private Integer pageNo;

    private Integer pageSize;

    private Integer userId;

    private Date startDate;

    private Date endDate;
}
