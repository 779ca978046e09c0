/*
 * One trainee row of the practical check analysis: identity and organize text, start and finish
 * times, status, the checkNum and checkTotalNum counts and an isPass flag.
 */
package com.teldatro.pojo;

import java.util.Date;

import lombok.Data;

/**
 * 实操考核学员分析：每个学员
 */
@Data
public class TraineeAnalysisUserVo {

    private Integer userId;

    private String userName;

    private String showName;

    private String employeeNumber;

    private String role;

    private String post;

    private String parentName;

    private String organizes;

    private Date startTime;

    private Date finishTime;

    private Integer status;

    private Integer checkNum;

    private Integer checkTotalNum;

    private Integer isPass;
}
