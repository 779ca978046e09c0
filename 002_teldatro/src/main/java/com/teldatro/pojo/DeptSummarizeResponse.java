/*
 * One row of the department study statistics export, with counts as Integer, ratios as BigDecimal
 * and study times as preformatted strings. Lombok generates only getters and setters here, so
 * there is no equals, hashCode or toString.
 */
package com.teldatro.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;

/**
 * 部门学习统计导出行。字段按名字反射读取（DeptStatisticsExportEnum 的 fieldName），须声明在本类中。
 */
@Getter
@Setter
public class DeptSummarizeResponse {

    /**
     * Renaming a field breaks the reflective lookup by fieldName unless the export enum's
     * fieldName is changed to match.
     */
    private String deptName;

    /**
     * A LocalDate without time of day, unlike the Date fields used elsewhere.
     */
    private LocalDate calDay;

    private Integer enableUserNum;

    private Integer deptUserNum;

    private Integer totalStudyUserNum;

    private Integer taskStudyUserNum;

    private Integer selfStudyUserNum;

    private BigDecimal totalStudyRatio;

    private BigDecimal selfStudyRatio;

    private String totalStudyTimeStr;

    private String selfStudyTimeStr;

    private String taskStudyTimeStr;

    private String preStudyTimeStr;

    private String preTaskStudyTimeStr;

    private String preSelfStudyTimeStr;

    private Integer totalStudyDistinctUserNum;

    private BigDecimal studyRatio;

    private Integer totalStudyCourseUserNum;

    private Integer totalFinishStudyUserNum;

    private BigDecimal finishRatio;

    private Integer selfStudyDistinctUserNum;

    private BigDecimal selfStudyCourseRatio;

    private Integer selfStudyCourseUserNum;

    private Integer selfFinishedStudyUserNum;

    private BigDecimal selfFinishedStudyRatio;

    private String preStudyCourseTimeStr;

    private String preSelfStudyCourseTimeStr;

    private Integer examCoverSession;

    private Integer examCoverUserNum;

    private Integer examCoverPersonTimes;

    private Integer examJoinUserNum;

    private Integer examJoinPersonTimes;

    private Integer examPassUserNum;

    private Integer examPassPersonTimes;

    private BigDecimal passRatio;
}
