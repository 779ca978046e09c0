/*
 * Serves as both the query and the result row of the student record report, so filter and output
 * fields sit in one class. formatTime turns its Date fields into sheet text.
 */
package com.teldatro.pojo;

import cn.hutool.core.date.DateUtil;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 学员档案：查询条件与结果行
 */
@Data
public class StudentReportVo {

    private Integer enterpriseId;

    private String projectName;

    private String shiftInfoDesc;

    private String creatorName;

    private Integer userId;

    private String userAccount;

    private String userName;

    private String jobNumber;

    private String role;

    private String dutiesName;

    private String parentName;

    private String organizeName;

    private Date shiftCreateTime;

    private Date shiftEndTime;

    private Date createTime;

    private Date startLearnTime;

    private Date endLearnTime;

    private Integer isNotimeLimit;

    private Integer shiftStatus;

    private Integer learnStatus;

    private Integer passStatus;

    private Integer finishTask;

    private Integer learnTask;

    private BigDecimal score;

    private BigDecimal xsScore;

    private BigDecimal xxScore;

    /**
     * 表格中的时间文本，无时间为 "-"
     */
    public static String formatTime(Date time) {
        // Seconds are dropped, so a time such as 09:05:30 shows as 09:05 after the date part, and
        // a null time shows as a dash instead of an empty cell.
        return time == null ? "-" : DateUtil.format(time, "yyyy-MM-dd HH:mm");
    }
}
