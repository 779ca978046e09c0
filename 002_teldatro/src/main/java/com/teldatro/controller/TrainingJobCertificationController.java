/*
 * Exports job-certification details through three POST endpoints that take their filters as
 * request parameters. Every handler reads the current user from the Authenticator and returns the
 * plain string INVALID_TOKEN when there is no user or the user has no id. Otherwise it passes the
 * filters plus the user to TrainingJobCertificationService, whose string is the response body.
 * This guard tests the user id rather than the group id and replies with fixed text instead of
 * JsonResult.error().
 */
package com.teldatro.controller;

import com.teldatro.bo.Authenticator;
import com.teldatro.pojo.Users;
import com.teldatro.service.TrainingJobCertificationService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 岗位认证导出Controller
 *
 */
@Controller
@RequestMapping("/training/jobCertification")
public class TrainingJobCertificationController {

    /**
     * All three exports delegate to this one service.
     */
    @Autowired
    private TrainingJobCertificationService trainingJobCertificationService;

    /**
     * 岗位详情用户培训任务导出
     * @param stageTaskId
     * @param taskStatus
     * @param taskName
     * @param userName
     * @return
     */
    @PostMapping("/selectUserTrainTaskByExecl")
    @ResponseBody
    public String selectUserTrainTaskByExecl(@RequestParam(required = false)Integer stageTaskId,
                                             @RequestParam(required = false)Integer taskStatus,
                                             @RequestParam(required = false)String taskName,
                                             @RequestParam(required = false)String userName) {
        Users currentUsers = Authenticator.getInstance().getCurrentUser();
        // Because the check is on getId(), a user with an id but no group id passes. Clients must
        // recognise the literal INVALID_TOKEN, which is sent as bare text, not JSON.
        if (currentUsers == null || currentUsers.getId() == null){
            return "INVALID_TOKEN";
        }
        // Every filter is optional, so all four may be null here and the service must cope with an
        // unfiltered export.
        return trainingJobCertificationService.selectUserJobDetailByExcel(stageTaskId, taskStatus, taskName
            ,userName, currentUsers);
    }

    /**
     * 试卷用户完成结果导出
     * @param stageTaskId
     * @param taskStatus
     * @param taskName
     * @param userName
     * @param exportStatus
     * @return
     */
    @PostMapping("/selectUserPaperByExecl")
    @ResponseBody
    public String selectUserPaperByExecl(@RequestParam(required = false)Integer stageTaskId,
                                         @RequestParam(required = false)Integer taskStatus,
                                         @RequestParam(required = false)String taskName,
                                         @RequestParam(required = false)String userName,
                                         @RequestParam(required = true)Integer exportStatus) {
        // exportStatus is the only required parameter in this controller; if it is omitted, Spring
        // rejects the request with a 400 before this user check runs.
        Users currentUsers = Authenticator.getInstance().getCurrentUser();
        if (currentUsers == null || currentUsers.getId() == null){
            return "INVALID_TOKEN";
        }
        return trainingJobCertificationService.selectUserPaperByExecl(stageTaskId, taskStatus, taskName
            ,userName, exportStatus, currentUsers);
    }

    /**
     * 线下签到用户签到列表导出
     * @param stageTaskId
     * @param shiftTaskId
     * @param taskName
     * @param userName
     * @return
     */
    @PostMapping("/selectUserOfflineByExecl")
    @ResponseBody
    public String selectUserOfflineByExecl(@RequestParam(required = false)Integer stageTaskId,
                                           @RequestParam(required = false)Integer shiftTaskId,
                                           @RequestParam(required = false)String taskName,
                                           @RequestParam(required = false)String userName) {
        Users currentUsers = Authenticator.getInstance().getCurrentUser();
        if (currentUsers == null || currentUsers.getId() == null){
            return "INVALID_TOKEN";
        }
        // shiftTaskId takes the second position that taskStatus holds in the other two exports.
        return trainingJobCertificationService.selectUserOfflineByExecl(stageTaskId, shiftTaskId, taskName
            ,userName, currentUsers);
    }
}
