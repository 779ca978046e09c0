/*
 * One enterprise setting as a key and its string value.
 */
package com.teldatro.model.dto;

import lombok.Data;

/**
 * 企业通用配置项
 */
@Data
public class CommonConfigDto {

    private String configKey;

    private String configValue;
}
