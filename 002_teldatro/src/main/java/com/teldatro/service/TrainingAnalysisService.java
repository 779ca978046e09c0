package com.teldatro.service;

import com.teldatro.pojo.Users;

/**
 * Every export here takes its filters as separate positional arguments and returns a String.
 */
public interface TrainingAnalysisService {
    /**
     * 导出数据分析审阅中的文档浏览详细数据
     * @param userId
     * @param status
     * @param trainingId
     * @param groupId
     * @param materialId
     * @param nameOrNumber
     * @param excelStr
     * @return
     */
    String getMaterialDetailExcel(Integer userId, Integer status, Integer trainingId, Integer groupId, Integer materialId, String nameOrNumber, String excelStr);

    /**
     * 导出数据分析考试中的试卷数据
     * @param userId
     * @param status
     * @param groupId
     * @param trainingId
     * @param paperId
     * @param nameOrNumber
     * @param excelStr
     * @param exportStatus
     * @return
     */
    String getPaperDetailExcel(Integer userId, Integer status, Integer groupId, Integer trainingId, Integer paperId, String nameOrNumber, String excelStr, Integer exportStatus);

    /**
     * 导出数据分析考试列表中的任务学员数据
     * @param userId
     * @param status
     * @param trainingId
     * @param groupId
     * @param organizeIds
     * @param depIds
     * @param nameOrNumber
     * @param excelStr
     * @return
     */
    String getLearnerExcel(Integer userId, Integer status, Integer trainingId, Integer groupId, String organizeIds, String depIds, String nameOrNumber, String excelStr);

    /**
     * 导出数据分析资质列表中某个资质数据
     * @param userId
     * @param userName
     * @param status
     * @param certificateId
     * @return
     */
    String getCertificateDetailByExecl(String userId, String userName, Integer status, Integer certificateId, Users users);

    /**
     *
     *导出数据分析的审阅记录
     * @return
     */
    String getDeptAnalysisExcel (Integer trainingId,Integer enterpriseId,Integer id,Integer parentId,Integer organizeLevel,String organizeIds);

    /**
     *
     *导出数据分析的考试记录
     * @return
     */
    String selectUserExamByExecl (Integer paperId,Integer exportStatus,String userName,Integer status,Integer orderBy,Integer order,Integer userPaperType,Users user);
}
