/*
 * Declares two shift exports, one for open shifts and one for student reports, each driven by its
 * own value object.
 */
package com.teldatro.service;

import com.teldatro.pojo.OpenShiftExcelVo;
import com.teldatro.pojo.StudentReportVo;

public interface TrainingShiftExeclService {

    String selectOpenShiftByExecl(OpenShiftExcelVo openShiftExcelVo);

    String selectStudentReportByExecl(StudentReportVo studentReportVo);
}
