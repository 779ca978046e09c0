/*
 * Declares eleven training-analysis exports, each returning a String. Eight take only a
 * TrainingExeclVo, two take their own request objects, and downUserAnalysis takes separate filters
 * plus the calling user.
 */
package com.teldatro.service;

import com.teldatro.pojo.ExaminerAnalysisReq;
import com.teldatro.pojo.TraineeAnalysisReq;
import com.teldatro.pojo.TrainingExeclVo;
import com.teldatro.pojo.Users;

public interface TrainingService {

    /**
     * The eight TrainingExeclVo methods carry no separate Users argument, so any caller or filter
     * data must travel inside the value object.
     */
    String selectExeclVoByUserByExecl(TrainingExeclVo trainingExeclVo);

    String selectUserTrainingByExecl(TrainingExeclVo trainingExeclVo);

    String selectTrainingByUserByExecl(TrainingExeclVo trainingExeclVo);

    String selectExeclVoByDepByExecl(TrainingExeclVo trainingExeclVo);

    String selectExeclVoByRoleByExecl(TrainingExeclVo trainingExeclVo);

    String selectExeclVoByTrainByExecl(TrainingExeclVo trainingExeclVo);

    String selectMainByStudentByExecl(TrainingExeclVo trainingExeclVo);

    String selectTrainingByDepByExecl(TrainingExeclVo trainingExeclVo);

    String downTraineeAnalysis(TraineeAnalysisReq req);

    /**
     * 考试分析导出
     * @return
     */
    String getExaminerAnalysis(ExaminerAnalysisReq req);

    /**
     * 岗位分析导出
     * @param activityId
     * @param applyMode
     * @return
     */
    String downUserAnalysis(String userName,Integer activityId, Integer applyMode, Users user);
}
