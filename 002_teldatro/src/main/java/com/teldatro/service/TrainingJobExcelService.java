package com.teldatro.service;

import com.teldatro.pojo.TrainingJobStudentAnalyseVo;
import com.teldatro.pojo.Users;

public interface TrainingJobExcelService {

    String selectUserJobDetailByExcel(TrainingJobStudentAnalyseVo analyseV0,Users users);

    /**
     * Both methods take the same request type; here the parameter named paperId holds the whole
     * request.
     */
    String selectJobStudentDetailByExecl(TrainingJobStudentAnalyseVo paperId,Users users);

}
