// Stand-in for the check (巡店) service SDK: a check record linked to an inspection sub-task and template.
package com.teldatro.check.vos;

import lombok.Data;

@Data
public class PlanRelatedHistoryVo {

    /** inspection_task_expand id */
    private Integer detailId;

    private Integer tempId;

    private Integer historyId;
}
