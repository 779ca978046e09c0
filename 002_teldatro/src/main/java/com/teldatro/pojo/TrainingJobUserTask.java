/*
 * Base of TrainingJobUserTaskVo, carrying only the user id.
 */
package com.teldatro.pojo;

import lombok.Data;

/**
 * 岗位认证学员任务
 */
@Data
public class TrainingJobUserTask {

    private Integer userId;
}
