/*
 * One examiner row of the practical check analysis: identity, role, post, superior and organizes
 * as text, plus user and check counts and a status code.
 */
package com.teldatro.pojo;

import lombok.Data;

/**
 * 实操考核考官分析：每个考官
 */
@Data
public class ExaminerAnalysisUserVo {

    private Integer userId;

    private String userName;

    private String showName;

    private String employeeNumber;

    private String role;

    private String post;

    private String parentName;

    private String organizes;

    private Integer userTotalNum;

    private Integer userNum;

    private Integer status;

    private Integer checkNum;

    private Integer checkTotalNum;
}
