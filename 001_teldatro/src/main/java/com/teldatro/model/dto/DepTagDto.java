/*
 * Pairs a store task id with a tag name, as returned by InspectionDeptTagMapper.depTagDto.
 */
package com.teldatro.model.dto;

import lombok.Data;

/**
 * 小任务与标签名称
 */
@Data
public class DepTagDto {

    private Integer expandId;

    private String tagName;
}
