/*
 * One sign-up row of a training activity: the person with role, post, superior and organize, the
 * applyMode code, the sign-up time, and the send time and detail.
 */
package com.teldatro.pojo;

import java.util.Date;

import lombok.Data;

/**
 * 培训活动报名记录
 */
@Data
public class TrainingActivityUserVo {

    private Integer userId;

    private String userName;

    private String showName;

    private String role;

    private String post;

    private String parentName;

    private String organizeName;

    private String sendDetail;

    private Integer applyMode;

    /**
     * 报名时间
     */
    private Date createTime;

    private Date sendTime;
}
