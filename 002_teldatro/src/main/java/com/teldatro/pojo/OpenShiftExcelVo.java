package com.teldatro.pojo;

/**
 * 开班统计导出查询条件
 */
public class OpenShiftExcelVo {
}
