package com.teldatro.service;

import com.teldatro.pojo.Users;

/**
 * Every export here takes its filters as separate positional arguments and returns a String.
 */
public interface TrainingAnalysisService {
    /**
     * 导出数据分析审阅中的文档浏览详细数据
     * @param companyId
     * @param deptId
     * @param materialId
     * @param userId
     * @param type
     * @param startTime
     * @param endTime
     * @return
     */
    String getMaterialDetailExcel(Integer companyId, Integer deptId, Integer materialId, Integer userId, Integer type, String startTime, String endTime);

    /**
     * 导出数据分析考试中的试卷数据
     * @param companyId
     * @param deptId
     * @param trainId
     * @param userId
     * @return
     */
    String getPaperDetailExcel(Integer companyId, Integer deptId, Integer paperId, Integer userId, Integer trainId, String startTime, String endTime, Integer type);

    /**
     * 导出数据分析考试列表中的任务学员数据
     * @param companyId
     * @param deptId
     * @param trainId
     * @param userId
     * @param startTime
     * @param endTime
     * @param keyword
     * @return
     */
    String getLearnerExcel(Integer companyId, Integer deptId, Integer trainId, Integer userId, String startTime, String endTime, String keyword, String sort);

    /**
     * 导出数据分析资质列表中某个资质数据
     * @param startTime
     * @param endTime
     * @param companyId
     * @param certificateId
     * @return
     */
    String getCertificateDetailByExecl(String startTime, String endTime, Integer companyId, Integer certificateId, Users user);

    /**
     *
     *导出数据分析的审阅记录
     * @return
     */
    String getDeptAnalysisExcel (Integer companyId,Integer deptId,Integer menuId,Integer management,Integer trainId,String startTime);

    /**
     *
     *导出数据分析的考试记录
     * @return
     */
    String selectUserExamByExecl (Integer companyId,Integer deptId,String startTime,Integer filterType,Integer trainId,Integer paperId,Integer management,Users user);
}
