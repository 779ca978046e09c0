/*
 * Count row returned both by countFinish, grouped by plan, and by haveNoFinish, grouped by store
 * task.
 */
package com.teldatro.model.dto;

import lombok.Data;

/**
 * 按任务或小任务统计的数量
 */
@Data
public class ExpandCountDto {

    private Integer taskId;

    private Integer expandId;

    private Integer total;

    private Integer finishCount;
}
