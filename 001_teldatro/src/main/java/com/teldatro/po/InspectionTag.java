/*
 * Maps inspection_tag, a named tag of one enterprise grouped under an InspectionCategory by
 * categoryId.
 */
package com.teldatro.po;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 标签
 */
@Data
@TableName("inspection_tag")
public class InspectionTag {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer groupId;

    private Integer categoryId;

    private String name;
}
