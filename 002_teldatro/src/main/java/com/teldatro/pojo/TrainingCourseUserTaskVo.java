/*
 * One learner's task detail in a course, adding identity, organize, counts, times and score to the
 * userId of its parent. With @EqualsAndHashCode(callSuper = true), equals and hashCode include the
 * inherited userId, so two rows that differ only in userId are not equal.
 */
package com.teldatro.pojo;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 课程学员任务明细
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TrainingCourseUserTaskVo extends TrainingCourseUserTask {

    private String userAccount;

    private String userName;

    private String showName;

    private String employeeNumber;

    private String role;

    private String post;

    private String parentName;

    private String organizeName;

    private String timeStr;

    private Integer enterpriseId;

    private Integer taskStatus;

    private Integer learnCount;

    private Integer paperCount;

    private Integer answerCount;

    private Integer finishNum;

    private Integer taskNum;

    private Date appointTime;

    private Date startTime;

    private Date endTime;

    private Date commitTime;

    private BigDecimal score;
}
