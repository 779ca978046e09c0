package com.teldatro.model.dto;

import com.teldatro.model.enums.ExpireStatusEnum;
import com.teldatro.model.enums.InspectionTaskStatusEnum;
import com.teldatro.model.enums.MainTypeEnum;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Objects;

import lombok.Data;

/**
 * 小任务下一张巡检表的巡检情况（巡店服务返回的数据与本地巡检表关系合并）
 */
@Data
public class InspectionPlanDto {

    private Integer taskId;

    /** 小任务 id */
    private Integer detailId;

    private Integer deptId;

    private String deptName;

    private String tagName;

    private Integer templateId;

    private String templateName;

    /** 小任务与巡检表关系 id */
    private Integer expanTemplateId;

    private Integer status;

    private String reason;

    private String expectTimeStr;

    private String expectEndTimeStr;

    private Integer historyId;

    private BigDecimal score;

    private Integer liveSeconds;

    private Integer problemNum;

    private Integer totalProblemNum;

    private Integer invalidProblemNum;

    private Date startTime;

    private Date finishTime;

    private String signInAddress;

    private String signOutAddress;

    private Integer executeExpire;

    /** 当前用户可否远程执行 */
    private Boolean showRemoteExecute;

    /**
     * Remote execution is offered to the operator alone, for a remote patrol of a task that is
     * passed or in progress, while now lies within the task's time, or after it when the task is
     * expired and the enterprise lets expired tasks run.
     */
    public void setShowRemoteExecute(Integer taskStatus, Integer expireStatus, Integer userId, Boolean canExpire,
                                     Integer operatorId, Integer mainType, Date taskStart, Date taskEnd) {
        Date now = new Date();
        boolean running = InspectionTaskStatusEnum.PASS.getCode().equals(taskStatus)
                || InspectionTaskStatusEnum.INSPECT.getCode().equals(taskStatus);
        boolean inTime = !now.before(taskStart) && !now.after(taskEnd);
        boolean expiredAllowed = ExpireStatusEnum.DEFAULT_TRUE.getCode().equals(expireStatus) && Boolean.TRUE.equals(canExpire);
        this.showRemoteExecute = Objects.equals(userId, operatorId) && MainTypeEnum.REMOTE_PATROL.getCode().equals(mainType)
                && running && (inTime || expiredAllowed);
    }
}
