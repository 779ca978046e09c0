/*
 * Exports one job's student statistics through a single endpoint that checks the current user and
 * forwards the filters to TrainingJobStudentService. @RequestMapping answers any HTTP method here,
 * and groupId, jobId and taskName are required.
 */
package com.teldatro.controller;

import com.teldatro.bo.Authenticator;
import com.teldatro.pojo.Users;
import com.teldatro.service.TrainingJobStudentService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 岗位详情-学员统计列表导出
 *
 */
@Controller
@RequestMapping("/training/jobStudent")
public class TrainingJobStudentController {

    @Autowired
    private TrainingJobStudentService trainingJobStudentService;

    /**
     * 查询
     * @return
     */
    @RequestMapping("/studenTanalyseExport")
    @ResponseBody
    public String studenTanalyseExport(
            @RequestParam Integer groupId,
            @RequestParam Integer jobId,
            @RequestParam String taskName,
            @RequestParam(required = false) String deptIdStr,
            @RequestParam(required = false) String jobOrName,
            @RequestParam(required = false) Integer learnStatus,
            @RequestParam(required = false) Integer passStatus,
            @RequestParam(required = false) Integer isFrozen) {
        // The guard checks the user id and replies with the literal INVALID_TOKEN, like the other
        // job controllers.
        Users currentUsers = Authenticator.getInstance().getCurrentUser();
        if (currentUsers == null || currentUsers.getId() == null){
            return "INVALID_TOKEN";
        }
        // The group id passed on comes from the current user; because only the id was checked, it
        // can be null. taskName, declared third, moves to eighth place in the service call, just
        // before the user.
        return trainingJobStudentService.studenTanalyseExport(currentUsers.getGroupId(), jobId, deptIdStr, jobOrName, learnStatus,
                passStatus, isFrozen, taskName, currentUsers);
    }
}
