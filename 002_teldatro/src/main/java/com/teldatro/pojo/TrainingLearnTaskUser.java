/*
 * Base of TrainingLearnTaskUserVo, carrying only the user id.
 */
package com.teldatro.pojo;

import lombok.Data;

/**
 * 学习任务学员
 */
@Data
public class TrainingLearnTaskUser {

    private Integer userId;
}
