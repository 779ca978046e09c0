/*
 * Pairs a store task id with a tag name, as returned by InspectionTagMapper.getListByTaskIds.
 */
package com.teldatro.model.dto;

import lombok.Data;

/**
 * 小任务的标签
 */
@Data
public class InspectionTagDto {

    private Integer expandId;

    private String tagName;
}
