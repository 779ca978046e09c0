package com.teldatro.pojo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * 开班统计导出查询条件（Feign 按字段写成 JSON；没有条件时为 {}）
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class OpenShiftExcelVo {
}
