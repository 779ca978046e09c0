/*
 * One learner's material study row, with times, status and percent as preformatted strings.
 */
package com.teldatro.pojo;

import lombok.Data;

/**
 * 课件学习明细
 */
@Data
public class TrainingLearnerMaterialDetailVo {

    private Integer userId;

    private String userName;

    private String showName;

    private String post;

    private String startTimeStr;

    private String finishTimeStr;

    private String lastTimeStr;

    private String studyTimeStr;

    private String studyStatusStr;

    private String studyPercent;
}
