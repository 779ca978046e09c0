/*
 * Exports a training's task lists (training, paper, offline and homework tasks) and a per-member
 * task summary, each as a POST endpoint taking request parameters. Every handler fetches the
 * current user from the Authenticator and answers the literal string INVALID_TOKEN when there is
 * no user or no user id. Otherwise it forwards the filters plus the user, always last, to
 * TrainingLearnService. The service's string is returned unchanged as the response body.
 */
package com.teldatro.controller;

import com.teldatro.bo.Authenticator;
import com.teldatro.pojo.Users;
import com.teldatro.service.TrainingLearnService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 学习列表导出Controller
 *
 */
@Controller
@RequestMapping("/training/learn")
public class TrainingLearnController {

    /**
     * Single collaborator; each handler maps to exactly one of its methods.
     */
    @Autowired
    private TrainingLearnService trainingLearnService;

    /**
     * 培训任务列表导出
     * @param taskName
     * @param taskId
     * @param shiftId
     * @param taskStatus
     * @param creater
     * @return
     */
    @PostMapping("/selectUserTrainTaskByExecl")
    @ResponseBody
    public String selectUserTrainTaskByExecl(@RequestParam(required = false)String taskName,
                                             @RequestParam(required = false)Integer taskId,
                                             @RequestParam(required = false)Integer shiftId,
                                             @RequestParam(required = false)Integer taskStatus,
                                             @RequestParam(required = false)String creater) {
        // Only the user id is checked, so a user with no group id still reaches the service.
        Users currentUsers = Authenticator.getInstance().getCurrentUser();
        if (currentUsers == null || currentUsers.getId() == null){
            return "INVALID_TOKEN";
        }
        // All five filters are optional and may be null; the service receives them in the order
        // they are declared.
        return trainingLearnService.getUserTrainTaskExcel(taskName, taskId, shiftId, taskStatus, creater, currentUsers);
    }

    /**
     * 试卷任务列表导出
     * @param taskName
     * @param taskId
     * @param shiftId
     * @param taskStatus
     * @param creater
     * @param exportStatus
     * @return
     */
    @PostMapping("/selectUserPaperTaskByExecl")
    @ResponseBody
    public String selectUserPaperTaskByExecl(@RequestParam(required = false)String taskName,
                                             @RequestParam(required = false)Integer taskId,
                                             @RequestParam(required = false)Integer shiftId,
                                             @RequestParam(required = false)Integer taskStatus,
                                             @RequestParam(required = false)String creater,
                                             @RequestParam(required = false)Integer exportStatus) {
       // exportStatus is optional here, unlike the job-certification paper export where it is
       // required, so the service may receive null for it.
       Users currentUsers = Authenticator.getInstance().getCurrentUser();
        if (currentUsers == null || currentUsers.getId() == null){
            return "INVALID_TOKEN";
        }
        // exportStatus sits between creater and the user; it is the only extra argument compared
        // with the training-task export.
        return trainingLearnService.getUserPaperTaskExcel(taskName, taskId, shiftId, taskStatus, creater, exportStatus, currentUsers);
    }

    /**
     * 线下任务列表导出
     * @param taskName
     * @param taskId
     * @param shiftId
     * @param creater
     * @return
     */
    @PostMapping("/selectUserOfflineTaskByExecl")
    @ResponseBody
    public String selectUserOfflineTaskByExecl(@RequestParam(required = false)String taskName,
                                               @RequestParam(required = false)Integer taskId,
                                               @RequestParam(required = false)Integer shiftId,
                                               @RequestParam(required = false)String creater) {
        Users currentUsers = Authenticator.getInstance().getCurrentUser();
        if (currentUsers == null || currentUsers.getId() == null){
            return "INVALID_TOKEN";
        }
        // The offline export has no taskStatus filter, so the call carries four filters and the
        // user.
        return trainingLearnService.getUserOfflineTaskExcel(taskName, taskId, shiftId, creater, currentUsers);
    }

    /**
     * 作业任务列表导出
     * @param taskName
     * @param taskId
     * @param shiftId
     * @param taskStatus
     * @param creater
     * @return
     */
    @PostMapping("/selectUserWorkTaskByExecl")
    @ResponseBody
    public String selectUserWorkTaskByExecl(@RequestParam(required = false)String taskName,
                                             @RequestParam(required = false)Integer taskId,
                                             @RequestParam(required = false)Integer shiftId,
                                             @RequestParam(required = false)Integer taskStatus,
                                             @RequestParam(required = false)String creater) {
        Users currentUsers = Authenticator.getInstance().getCurrentUser();
        if (currentUsers == null || currentUsers.getId() == null){
            return "INVALID_TOKEN";
        }
        // The homework export takes the same filters as the training-task export but calls
        // getUserWorkTask, the one service method here without the Excel suffix.
        return trainingLearnService.getUserWorkTask(taskName, taskId, shiftId, taskStatus, creater, currentUsers);
    }

    /**
     * 培训成员的任务统计列表导出
     * @param projectName
     * @param projectId
     * @param id
     * @param groupName
     * @param creatorId
     * @param userName
     * @return
     */
    @PostMapping("/selectUserTaskByExecl")
    @ResponseBody
    public String selectUserTaskByExecl(@RequestParam(required = true)String projectName,
                                        @RequestParam(required = true)Integer projectId,
                                        @RequestParam(required = false)Integer id,
                                        @RequestParam(required = false)String groupName,
                                        @RequestParam(required = false)Integer creatorId,
                                        @RequestParam(required = false)String userName) {
        // projectName and projectId are required, so Spring rejects a request missing either with
        // a 400 before this guard. id, groupName, creatorId and userName may be null.
        Users currentUsers = Authenticator.getInstance().getCurrentUser();
        if (currentUsers == null || currentUsers.getId() == null){
            return "INVALID_TOKEN";
        }
        // Arguments follow the declared parameter order, ending with the current user.
        return trainingLearnService.getUserTaskExcel(projectName, projectId, id, groupName, creatorId, userName, currentUsers);
    }

}
