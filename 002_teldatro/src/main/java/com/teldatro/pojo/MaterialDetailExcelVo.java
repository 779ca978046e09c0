/*
 * Parameters of the material study detail export for one training and one material, with a
 * name-or-number filter.
 */
package com.teldatro.pojo;

import lombok.Data;

/**
 * 课件学习明细导出参数
 */
@Data
public class MaterialDetailExcelVo {

    private Integer userId;

    private Integer status;

    private Integer trainingId;

    private Integer groupId;

    private Integer materialId;

    private String nameOrNumber;

    private String excelStr;
}
