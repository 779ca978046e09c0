/*
 * One learner row of a learning project: shift, group and supplemen names, identity and
 * department, join, start and end times, learning and pass status codes, the finishTask and
 * learnTask counts and the score.
 */
package com.teldatro.pojo;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 学习项目学员
 */
@Data
public class TrainingLearnUserVo {

    private Integer userId;

    private String shiftName;

    private String groupName;

    private String supplemenName;

    private String userAccount;

    private String userName;

    private String jobNumber;

    private String role;

    private String post;

    private String parentName;

    private String department;

    private Date createTime;

    private Date startTime;

    private Date endTime;

    private Integer learnStatus;

    private Integer passStatus;

    private Integer finishTask;

    private Integer learnTask;

    private BigDecimal score;
}
