/*
 * Carries the filters for a training-report request: a start and end date, a department id, user
 * statuses, user and enterprise ids, and selected columns.
 */
package com.teldatro.model;

import java.util.List;

import lombok.Data;

@Data
public class TrainingReportParam {
    private List<String> excelStr;
    private String startDate;
    private String endDate;
    private String depId;
    private List<Integer> userStatus;
    private Integer userId;
    private Integer enterpriseId;
    private List<String> selectedColumn;
}
