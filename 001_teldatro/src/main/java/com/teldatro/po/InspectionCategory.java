/*
 * Maps inspection_category, one tag category per row within an enterprise, with a
 * database-assigned id. InspectionTag rows point to it through categoryId.
 */
package com.teldatro.po;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 标签分类
 */
@Data
@TableName("inspection_category")
public class InspectionCategory {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer groupId;

    private String name;
}
