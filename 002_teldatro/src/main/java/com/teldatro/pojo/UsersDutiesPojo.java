/*
 * One learner row of the job certification analysis: identity, duty, superior and organize names,
 * a url, start and end times, a state code, completeNumber and totalNumber counts and a pass
 * status.
 */
package com.teldatro.pojo;

import java.util.Date;

import lombok.Data;

/**
 * 岗位认证学员分析
 */
@Data
public class UsersDutiesPojo {

    private Integer id;

    private String userName;

    private String showName;

    private String employeeNumber;

    private String role;

    private String dutiesName;

    private String parentName;

    private String organizeName;

    private String url;

    private Date startTime;

    private Date endTime;

    private Integer state;

    private Integer completeNumber;

    private Integer totalNumber;

    private Integer passStatus;
}
