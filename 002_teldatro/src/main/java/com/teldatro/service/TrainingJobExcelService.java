/*
 * Declares two Excel exports of job-student analysis data. Each takes a filter object and the
 * calling user, and returns a String.
 */
package com.teldatro.service;

import com.teldatro.pojo.TrainingJobStudentAnalyseVo;
import com.teldatro.pojo.Users;

public interface TrainingJobExcelService {

    String selectUserJobDetailByExcel(TrainingJobStudentAnalyseVo jobUserTaskVo,Users user);

    /**
     * Both methods take the same request type.
     */
    String selectJobStudentDetailByExecl(TrainingJobStudentAnalyseVo jobUserTaskVo,Users user);

}
