/*
 * Base of TrainingCourseUserTaskVo, carrying only the user id.
 */
package com.teldatro.pojo;

import lombok.Data;

/**
 * 课程学员任务
 */
@Data
public class TrainingCourseUserTask {

    private Integer userId;
}
