/*
 * Selects an index configuration by patrol type and by source type.
 */
package com.teldatro.model.req;

import lombok.Data;

/**
 * 指标配置查询
 */
@Data
public class IndexConfigListReq {

    private Integer mainType;

    private Integer sourceType;
}
