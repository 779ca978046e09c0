/*
 * Training activity reduced to its name, with Lombok accessors.
 */
package com.teldatro.pojo;

import lombok.Data;

/**
 * 培训活动
 */
@Data
public class TrainingActivity {

    private String activityName;
}
