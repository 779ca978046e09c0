/*
 * Parameters of the learner analysis export; organize and department ids come as single strings,
 * not lists.
 */
package com.teldatro.pojo;

import lombok.Data;

/**
 * 学员分析导出参数
 */
@Data
public class LearnerExcelVo {

    private Integer userId;

    private Integer status;

    private Integer trainingId;

    private Integer groupId;

    private String organizeIds;

    private String depIds;

    private String nameOrNumber;

    private String excelStr;
}
