/*
 * Carries the id of the inspection plan whose end time has been reached.
 */
package com.teldatro.model.event;

import lombok.Data;

/**
 * 巡检计划到期事件
 */
@Data
public class TaskEndEvent {

    private Integer taskId;
}
