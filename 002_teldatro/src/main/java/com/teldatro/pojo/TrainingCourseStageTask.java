/*
 * Course stage task reduced to its name, with Lombok accessors.
 */
package com.teldatro.pojo;

import lombok.Data;

/**
 * 课程阶段任务
 */
@Data
public class TrainingCourseStageTask {

    private String taskName;
}
