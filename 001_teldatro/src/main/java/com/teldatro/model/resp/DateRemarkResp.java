/*
 * Returns one date remark to the client, with the owning user and when it was created.
 */
package com.teldatro.model.resp;

import java.util.Date;

import lombok.Data;

/**
 * 日期备注
 */
@Data
public class DateRemarkResp {

    private Integer id;

    private Date remarkDate;

    private String content;

    private Integer userId;

    private Date createTime;
}
