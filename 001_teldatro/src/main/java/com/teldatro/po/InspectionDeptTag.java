/*
 * Maps inspection_dept_tag, linking one tag to one store task. taskId names the plan and expandId
 * the store task within it.
 */
package com.teldatro.po;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 门店任务的标签
 */
@Data
@TableName("inspection_dept_tag")
public class InspectionDeptTag {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer groupId;

    private Integer taskId;

    private Integer expandId;

    private Integer tagId;
}
