/*
 * Builder-made display setting for one index column, identified by id, column key and column
 * label.
 */
package com.teldatro.model.dto;

import lombok.Builder;
import lombok.Data;

/**
 * 指标列配置：state 1 展示，0 不展示
 */
@Data
@Builder
public class ColumnConfigDto {

    private Integer id;

    private Integer state;

    private String column;

    private String columnName;
}
