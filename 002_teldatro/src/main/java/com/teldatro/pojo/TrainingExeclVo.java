/*
 * Serves as both the training export query and its result row, so filters and figures share one
 * class. Most figures come in pairs of a total and a finished count for trainings, papers,
 * projects, operate checks, plans and learn shifts.
 */
package com.teldatro.pojo;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 培训导出：查询条件与结果行
 */
@Data
public class TrainingExeclVo {

    private Users user;

    private String excelStr;

    private String excelShowName;

    private List<Integer> trainingStatusList;

    private Integer userId;

    private String userName;

    private String showName;

    private String employeeNumber;

    private String title;

    private String studyTimeStr;

    private String perStudyTimeStr;

    private Date startDate;

    private Date endDate;

    private Date startTime;

    private Date lastDate;

    private Integer status;

    private Integer trainingStatus;

    private Integer showNum;

    private Integer studyNum;

    private Integer finishNum;

    private Integer materialNum;

    private Integer finishTimes;

    private Integer trainNum;

    private Integer trainFinishNum;

    private Integer paperNum;

    private Integer paperFinishNum;

    private Integer projectNum;

    private Integer projectFinishNum;

    private Integer trainingUserOperateNum;

    private Integer trainingUserOperateFinishNum;

    private Integer trainingPlanNum;

    private Integer trainingPlanFinishNum;

    private Integer learnShiftNum;

    private Integer learnShiftFinishNum;

    private Integer jobInCertificating;

    private Integer certificateNum;

    /**
     * studyRate and finishRate are Strings, so they arrive already formatted and are not computed
     * from the counts here.
     */
    private String studyRate;

    private String finishRate;
}
