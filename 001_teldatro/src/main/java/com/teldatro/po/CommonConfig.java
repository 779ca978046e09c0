/*
 * Maps the common_config table through MyBatis-Plus, holding one text value per enterprise and
 * key. The database assigns the id. Lombok adds a builder alongside the no-argument and
 * all-argument constructors.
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
 * 企业通用配置，一个企业一个 key 一行
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("common_config")
public class CommonConfig {

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer groupId;

    /** CommonConfigEnum 的 key */
    private String configKey;

    private String configValue;

    /** 保存人（限时审核配置） */
    private Integer userId;
}
