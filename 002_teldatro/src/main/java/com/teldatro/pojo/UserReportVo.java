/*
 * Personal study report header: profile text and user status, the count of new trainings, and one
 * UserReportTrainingVo per course.
 */
package com.teldatro.pojo;

import java.util.List;

import lombok.Data;

/**
 * 个人维度学习统计
 */
@Data
public class UserReportVo {

    private String showName;

    private String organizeName;

    private String roleName;

    private String mobilePhone;

    private String email;

    private String onboardingDate;

    private Integer userStatus;

    private Integer newTrainingCount;

    private List<UserReportTrainingVo> trainingList;
}
