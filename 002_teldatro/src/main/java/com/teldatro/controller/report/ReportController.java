/*
 * Serves two report exports under /report. Each fills the posted parameter object with the
 * caller's user id, and the group id as enterprise id, then forwards it to ReportService. Each
 * returns INVALID_TOKEN when no user with an id is found. The user report also turns its date
 * range into full-day datetime strings before the call.
 */
package com.teldatro.controller.report;

import com.teldatro.bo.Authenticator;
import com.teldatro.model.TrainingReportParam;
import com.teldatro.model.UserReportParam;
import com.teldatro.pojo.Users;
import com.teldatro.service.reportExport.ReportService;
import com.teldatro.utils.DateUtils;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/report")
public class ReportController {

    /**
     * Shared by both endpoints; the controller keeps no other state.
     */
    @Autowired
    private ReportService reportService;

    /**
     * 获取部门培训报告总览
     */
    @PostMapping(value = "/getDepartmentTrainingReportByExport")
    @ResponseBody
    public String getDepartmentTrainingReportByExport(@RequestBody TrainingReportParam trainingReportParam) {

        final Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getId() == null) {
            return "INVALID_TOKEN";
        }
        // Overwrites any userId and enterpriseId sent in the body, so the service always receives
        // the caller's identity.
        trainingReportParam.setUserId(user.getId());
        trainingReportParam.setEnterpriseId(user.getGroupId());
        return reportService.getDepartmentTrainingReportByExport(trainingReportParam);
    }

    /**
     * 用户培训报告-导出
     *
     * @param param
     */
    @PostMapping(value = "/getUserReportByExport")
    @ResponseBody
    public String getUserReportByExport(@RequestBody UserReportParam param) {
        // When a bound is absent or empty, the range falls back to the current day's start and end
        // times, both formatted as yyyy-MM-dd HH:mm:ss.
        String sDate = DateUtils.format(DateUtils.getStartTimeOfDay(new Date()), "yyyy-MM-dd HH:mm:ss");
        String eDate = DateUtils.format(DateUtils.getEndTimeOfDay(new Date()), "yyyy-MM-dd HH:mm:ss");
        if (!StringUtils.isEmpty(param.getStartDate())) {
            // A supplied date is parsed as yyyy-MM-dd and widened to the start of that day, so a
            // bare date becomes a full datetime string.
            sDate = DateUtils.format(DateUtils.getStartTimeOfDay(DateUtils.parse(param.getStartDate(), "yyyy-MM-dd")), "yyyy-MM-dd HH:mm:ss");
        }
        if (!StringUtils.isEmpty(param.getEndDate())) {
            eDate = DateUtils.format(DateUtils.getEndTimeOfDay(DateUtils.parse(param.getEndDate(), "yyyy-MM-dd")), "yyyy-MM-dd HH:mm:ss");
        }
        // The dates are computed before this check, so that work runs even for requests that end
        // in INVALID_TOKEN.
        final Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getId() == null) {
            return "INVALID_TOKEN";
        }
        param.setUserId(user.getId());
        param.setEnterpriseId(user.getGroupId());
        // Writing the formatted values back replaces the yyyy-MM-dd inputs with datetime strings,
        // which is the form the service receives.
        param.setStartDate(sDate);
        param.setEndDate(eDate);
        return reportService.getUserReportByExport(param);
    }
}
