/*
 * Serves as both the query and the row of the job certification learner detail. It holds the
 * learner's identity, the certification and task, task and learning times, status codes, and
 * BigDecimal scores: total, pass, own score and the xs and xx parts.
 */
package com.teldatro.pojo;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 岗位认证学员明细：查询条件与结果行
 */
@Data
public class TrainingJobStudentAnalyseVo {

    private Integer userId;

    private Integer enterpriseId;

    private Users user;

    private String userAccount;

    private String userName;

    private String employeeNumber;

    private String organizeName;

    private String dutiesName;

    private String role;

    private String parentName;

    private String certificationName;

    private String taskName;

    private String mapName;

    /**
     * taskTime and useTime are text, unlike the Date fields further down.
     */
    private String taskTime;

    private String useTime;

    private BigDecimal jobRate;

    private BigDecimal taskRate;

    private Integer taskType;

    private Integer learnStatus;

    private Integer passStatus;

    private Integer useCount;

    private Integer finishTask;

    private Integer learnTask;

    private Date startTime;

    private Date endTime;

    private Date taskStartTime;

    private Date taskEndTime;

    private BigDecimal totalScore;

    private BigDecimal passScore;

    private BigDecimal score;

    private BigDecimal xsScore;

    private BigDecimal xxScore;
}
