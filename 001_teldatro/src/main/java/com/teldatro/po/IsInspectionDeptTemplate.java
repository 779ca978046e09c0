/*
 * Maps is_inspection_dept_template, one row per checklist attached to a store task. isRead and
 * reason record whether that checklist is done and why not, and updateTime records its last
 * change.
 */
package com.teldatro.po;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 门店任务与巡检表的关系
 */
@Data
@TableName("is_inspection_dept_template")
public class IsInspectionDeptTemplate {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer groupId;

    private Integer taskId;

    private Integer expandId;

    /** 巡店服务的巡检表 id */
    private Integer templateId;

    /** 1 已完成 0 未完成 */
    private Integer isRead;

    /** 未完成原因 */
    private String reason;

    private Date updateTime;
}
