/*
 * Course reduced to its name, with Lombok-generated accessors.
 */
package com.teldatro.pojo;

import lombok.Data;

/**
 * 课程
 */
@Data
public class TrainingCourse {

    private String courseName;
}
