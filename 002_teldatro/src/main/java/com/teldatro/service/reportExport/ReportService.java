/*
 * Declares two report export operations, one by training department and one by user, each taking
 * its own parameter type and returning a String.
 */
package com.teldatro.service.reportExport;

import com.teldatro.model.TrainingReportParam;
import com.teldatro.model.UserReportParam;

public interface ReportService {

    /**
     * 按培训部门导出
     */
    String getDepartmentTrainingReportByExport(TrainingReportParam param);

    /**
     * 按个人导出
     */
    String getUserReportByExport(UserReportParam param);
}
