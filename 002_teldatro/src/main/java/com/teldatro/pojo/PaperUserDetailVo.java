/*
 * One learner's exam result row: account, number, post and department, time used as text, finish
 * time, paperCount, status and a BigDecimal score; isVisitor is an Integer flag.
 */
package com.teldatro.pojo;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 考试学员成绩
 */
@Data
public class PaperUserDetailVo {

    private Integer isVisitor;

    private Integer userId;

    private String userAccount;

    private String userName;

    private String userNumber;

    private String post;

    private String deptName;

    private String useTime;

    private Date finishTime;

    private Integer paperCount;

    private Integer status;

    private BigDecimal score;
}
