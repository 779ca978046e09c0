/*
 * Result of the trainee analysis, one TraineeAnalysisUserVo per trainee.
 */
package com.teldatro.pojo;

import java.util.List;

import lombok.Data;

/**
 * 实操考核学员分析
 */
@Data
public class TraineeAnalysisVo {

    private List<TraineeAnalysisUserVo> userList;
}
