/*
 * Maps inspection_operator_log, one row per recorded action on a plan.
 * InspectionTaskServiceImpl.insertLogOfRemark writes it with the actor, action codes, content and
 * joined remarks. Rows are soft-deleted through isDelete.
 */
package com.teldatro.po;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 巡检计划操作日志
 */
@Data
@TableName("inspection_operator_log")
public class InspectionOperatorLog {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer groupId;

    private Integer taskId;

    private Integer operatorId;

    private String operatorName;

    /** OperatorTypeEnum */
    private Integer operatorType;

    /** OperatorActionEnum */
    private Integer operatorAction;

    private String content;

    private String remark;

    /** 0 正常 1 已删除 */
    private Integer isDelete;

    private Date createTime;
}
