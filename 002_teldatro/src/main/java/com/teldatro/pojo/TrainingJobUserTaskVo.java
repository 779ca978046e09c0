/*
 * One learner task row of a job certification on top of the inherited userId, with times as Date,
 * durations and rates as BigDecimal and useTimeFormal as text. Through callSuper = true, equals
 * and hashCode include the inherited userId.
 */
package com.teldatro.pojo;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 岗位认证学员任务明细
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TrainingJobUserTaskVo extends TrainingJobUserTask {

    private String userAccount;

    private String userName;

    private String employeeNumber;

    private String role;

    private String post;

    private String parentName;

    private String organizeName;

    private String useTimeFormal;

    private String shiftName;

    private Date startTime;

    private Date endTime;

    private Date submitTime;

    private Date taskStartTime;

    private Date taskEndTime;

    private Integer taskStatus;

    private Integer enterpriseId;

    private Integer paperCount;

    private Integer isAllTime;

    private BigDecimal score;

    private BigDecimal actTime;

    private BigDecimal useTimeVo;

    private BigDecimal cutTimeVo;

    private BigDecimal outRate;
}
