package com.teldatro.service;

import com.teldatro.pojo.Users;

public interface TrainingCourseService {

    /**
     * This takes two start-time strings, startTime and startTime1, plus endTime, so keep them
     * apart at call sites.
     */
    String selectCourseUserAnalysisByExecl(Integer menuId, String startTime, Integer management, String userId, Integer trainId, String startTime1, String endTime, Users user);

    /**
     * Ids such as materialId, userId and paperId are Strings here, not Integers.
     */
    String selectCourseMaterialByExecl(Integer menuId, String startTime, Integer management, String materialId, Users user);

    String selectCourseTrainingByExecl(Integer menuId, String startTime, Integer management, String userId,Integer orgId, Users user);

    String selectCoursePaperByExecl(Integer menuId, String startTime, Integer management, String paperId, Integer orgId,Users user);

    String selectCourseWorkByExecl(Integer menuId, String startTime, Integer management,Users user);
}
