/*
 * One learner row of a learning task, adding shift, group, identity, times, score and duration
 * figures to the userId of its parent, and nesting the learner's homework answer as a
 * TrainingWorkUserAnswerVo. Equality includes the inherited userId through callSuper = true, and
 * under @Data the nested answer also takes part in equals and hashCode.
 */
package com.teldatro.pojo;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 学习任务学员明细
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TrainingLearnTaskUserVo extends TrainingLearnTaskUser {

    private String shiftName;

    private String groupName;

    private String supplemenName;

    private String userAccount;

    private String userName;

    private String employeeNumber;

    private String role;

    private String post;

    private String parentName;

    private String organizeName;

    private String useTimeFormal;

    private Integer enterpriseId;

    private Integer taskStatus;

    private Integer paperCount;

    private Integer isAllTime;

    private Date taskStartTime;

    private Date taskEndTime;

    private Date startTime;

    private Date endTime;

    private Date commitTime;

    private BigDecimal score;

    private BigDecimal actTime;

    private BigDecimal useTimeVo;

    private BigDecimal cutTimeVo;

    private BigDecimal outRate;

    private TrainingWorkUserAnswerVo workUserAnswerVo;
}
