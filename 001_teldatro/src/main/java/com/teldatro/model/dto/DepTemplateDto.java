/*
 * Pairs a store task id with an inspection form's id and name.
 */
package com.teldatro.model.dto;

import lombok.Data;

/**
 * 小任务与巡检表
 */
@Data
public class DepTemplateDto {

    private Integer expandId;

    private Integer templateId;

    private String templateName;
}
