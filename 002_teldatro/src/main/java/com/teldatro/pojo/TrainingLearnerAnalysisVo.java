/*
 * One row of the learner analysis, already rendered as text: times, study time, status, percent
 * and paper status are Strings, so no formatting happens in this class.
 */
package com.teldatro.pojo;

import lombok.Data;

/**
 * 学员分析
 */
@Data
public class TrainingLearnerAnalysisVo {

    private Integer userId;

    private String showName;

    private String userName;

    private String jobNumber;

    private String parentName;

    private String organizeName;

    private String post;

    private String startTimeStr;

    private String finishTimeStr;

    private String lastTimeStr;

    private String studyTimeStr;

    private String studyStatusStr;

    private String studyPercent;

    private String paperStatus;
}
