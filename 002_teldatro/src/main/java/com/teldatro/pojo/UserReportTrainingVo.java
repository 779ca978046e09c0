/*
 * Per-course figures in the personal study report: status flags as Integer codes, standard and
 * actual study time and score as BigDecimal, dates and version as text, and counts of study,
 * finish, likes, collections, comments and downloads.
 */
package com.teldatro.pojo;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 个人维度学习统计：每门课程
 */
@Data
public class UserReportTrainingVo {

    private String trainingName;

    private Integer isUsing;

    private Integer fileType;

    private Integer isShow;

    private BigDecimal standardTime;

    private BigDecimal studyTime;

    private BigDecimal score;

    private String recommend;

    private String version;

    private String createTime;

    private String updateTime;

    private Integer studyNum;

    private Integer finishNum;

    private Integer likeCount;

    private Integer collectNum;

    private Integer commentUserNum;

    private Integer commentNum;

    private Integer downloads;
}
