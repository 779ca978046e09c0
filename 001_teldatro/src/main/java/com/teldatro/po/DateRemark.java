/*
 * Maps the date_remark table: one remark on a date for one user within an enterprise. It records
 * creator, updater and their times, and rows are soft-deleted through isDeleted.
 */
package com.teldatro.po;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 日期备注
 */
@Data
@TableName("date_remark")
public class DateRemark {

    @TableId(type = IdType.AUTO)
    private Integer id;

    /** 备注日期 */
    private Date remarkDate;

    private String content;

    /** 备注所属用户 */
    private Integer userId;

    private Integer groupId;

    /** 0 正常 1 已删除 */
    private Integer isDeleted;

    private Integer createId;

    private Integer updateId;

    private Date createTime;

    private Date updateTime;
}
