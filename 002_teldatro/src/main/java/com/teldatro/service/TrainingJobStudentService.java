package com.teldatro.service;

import com.teldatro.pojo.Users;

public interface TrainingJobStudentService {
    /**
     * Nine positional arguments with several adjacent Integers, so argument order matters.
     */
    String studenTanalyseExport(Integer companyId, Integer orgId,String startTime,String endTime,Integer trainId,Integer userId,Integer taskType,String sort,Users user);
}
