/*
 * Maps the index_config table: chosen list columns per enterprise, user, mainType and source type,
 * stored as one comma-separated string of enum numbers. It can be built through Lombok's builder
 * or constructors, and the database assigns the id.
 */
package com.teldatro.po;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 用户的列指标配置
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("index_config")
public class IndexConfig {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer groupId;

    private Integer userId;

    private Integer mainType;

    /** IndexSourceType */
    private Integer sourceType;

    /** 逗号分隔的 StorePlanIndexEnum 序号 */
    private String orderNum;
}
