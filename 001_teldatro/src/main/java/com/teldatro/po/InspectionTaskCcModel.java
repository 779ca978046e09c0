/*
 * Maps inspection_task_cc, one row per plan and copied user, so a plan copied to three users has
 * three rows.
 */
package com.teldatro.po;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 巡检计划抄送人
 */
@Data
@TableName("inspection_task_cc")
public class InspectionTaskCcModel {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer groupId;

    private Integer taskId;

    /** 抄送人 */
    private Integer userId;
}
