// Stand-in for the organize SDK pojo: EnterpriseConfigPojo.
package com.teldatro.organize.common.model.pojo;

import lombok.Data;

@Data
public class EnterpriseConfigPojo {
    private Integer id;

    private Integer groupId;

    private Integer questionTag;

    private Integer questionDes;

    private String expireExecute;

    private Integer isStoreInspectionDate;

    private Integer isScheduledPlans;

    private String isScheduledPlansDays;

    private Integer isPlanApproverConfiguration;

    private Integer depChose;

    private Integer addCopy;
}
