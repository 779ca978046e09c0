/*
 * One learner's exam detail row; times, status and count are strings, while score is a Double.
 */
package com.teldatro.pojo;

import lombok.Data;

/**
 * 考试明细
 */
@Data
public class TrainingLearnerPaperDetailVo {

    private Integer userId;

    private String userName;

    private String showName;

    private String post;

    private String paperTimeStr;

    private String averageTime;

    private String statusStr;

    private String paperNum;

    private Double score;
}
