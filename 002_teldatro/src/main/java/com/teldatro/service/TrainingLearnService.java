package com.teldatro.service;

import com.teldatro.pojo.Users;

public interface TrainingLearnService {

    /**
     * Every method here takes startTime first, ahead of companyId and deptId.
     */
    String getUserTrainTaskExcel(String startTime, Integer companyId, Integer deptId, Integer mark, String keyword, Users user);

    String getUserWorkTask(String startTime, Integer companyId, Integer deptId, Integer mark, String keyword, Users user);

    String getUserPaperTaskExcel(String startTime, Integer companyId, Integer deptId, Integer mark, String keyword, Integer paperId, Users user);

    /**
     * This method and getUserTaskExcel take no mark argument.
     */
    String getUserOfflineTaskExcel(String startTime, Integer companyId, Integer deptId, String keyword, Users user);

    String getUserTaskExcel(String startTime, Integer companyId, Integer deptId, String keyword,Integer taskId,String sort,Users user);
}
