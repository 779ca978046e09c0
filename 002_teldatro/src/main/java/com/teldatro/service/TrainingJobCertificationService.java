package com.teldatro.service;

import com.teldatro.pojo.Users;

public interface TrainingJobCertificationService {

    /**
     * Same name as in TrainingJobExcelService, but this one takes separate arguments instead of a
     * request object.
     */
    String selectUserJobDetailByExcel(Integer trainId, Integer paperId,String  startTime,String  endtime,Users user);

    String selectUserPaperByExecl(Integer menuId, Integer trainId,String  startTime,String  endtime,Integer paperId,Users user);

    String selectUserOfflineByExecl(Integer menuId, Integer trainId,String  startTime,String  endtime,Users user);
}
