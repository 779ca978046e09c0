/*
 * Saves the chosen columns for a patrol type and a source type as an order string.
 */
package com.teldatro.model.req;

import lombok.Data;

/**
 * 保存指标配置；orderNum 为逗号分隔的指标编号
 */
@Data
public class SaveIndexDtos {

    private Integer mainType;

    private Integer sourceType;

    private String orderNum;
}
