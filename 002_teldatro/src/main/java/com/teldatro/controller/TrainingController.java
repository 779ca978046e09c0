/*
 * Exposes report-export endpoints under /training. Most take a JSON body bound to a request
 * object. Every handler follows the same path: fetch the current user from the Authenticator
 * singleton, and return JsonResult.error() when there is no user or the user has no group id.
 * Otherwise it attaches the user to the request object and hands it to TrainingService. The
 * service's string goes back as the response body because of @ResponseBody, and the controller
 * neither shapes nor checks it. The last handler takes query parameters instead and passes the
 * user as a separate argument.
 */
package com.teldatro.controller;

import com.teldatro.bo.Authenticator;
import com.teldatro.bo.JsonResult;
import com.teldatro.pojo.ExaminerAnalysisReq;
import com.teldatro.pojo.TraineeAnalysisReq;
import com.teldatro.pojo.TrainingExeclVo;
import com.teldatro.pojo.Users;
import com.teldatro.service.TrainingService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/training")
public class TrainingController {

    /**
     * Single service that builds every export in this controller; it is field-injected by Spring,
     * so the controller only works when created by the container, not with new.
     */
    @Autowired
    private TrainingService trainingService;

    /**
     * 学习报表——按成员 导出
     * @param trainingExeclVo
     * @return
     */
    @PostMapping("/selectExeclVoByUserByExecl")
    @ResponseBody
    public String selectExeclVoByUserByExecl(@RequestBody TrainingExeclVo trainingExeclVo ) {

        // The user lookup is repeated in every handler rather than shared, so changing the access
        // rule means editing each copy.
        Users user = Authenticator.getInstance().getCurrentUser();
        // A user without a group id is turned away the same way as no user at all, so the service
        // is only reached with a non-null group id.
        if (user == null || user.getGroupId() == null) {
            return JsonResult.error();
        }

        // The caller is written into the request object before the service call; this object is
        // the only argument, so it is the one channel by which the user reaches the service here.
        trainingExeclVo.setUser(user);

        // Whatever string the service returns, payload or error text, goes back unchanged as the
        // response body.
        return trainingService.selectExeclVoByUserByExecl(trainingExeclVo);
    }


    /**
     * 学习报表——按成员 导出成员统计
     * @param trainingExeclVo
     * @return
     */
    @PostMapping("/selectUserTrainingByExecl")
    @ResponseBody
    public String selectUserTrainingByExecl(@RequestBody TrainingExeclVo trainingExeclVo) {

        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getGroupId() == null) {
            return JsonResult.error();
        }

        // setUser runs after Spring has bound the body, so the authenticated user is the last
        // value set on the request object.
        trainingExeclVo.setUser(user);

        return trainingService.selectUserTrainingByExecl(trainingExeclVo);
    }


    /**
     * 学习报表——按成员 导出学习记录
     * @param trainingExeclVo
     * @return
     */
    @PostMapping("/selectTrainingByUserByExecl")
    @ResponseBody
    public String selectTrainingByUserByExecl(@RequestBody TrainingExeclVo trainingExeclVo) {

        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getGroupId() == null) {
            return JsonResult.error();
        }

        trainingExeclVo.setUser(user);

        return trainingService.selectTrainingByUserByExecl(trainingExeclVo);
    }

    /**
     * 学习报表——按部门 导出部门
     * @param trainingExeclVo
     * @return
     */
    @PostMapping("/selectExeclVoByDepByExecl")
    @ResponseBody
    public String selectExeclVoByDepByExecl(@RequestBody TrainingExeclVo trainingExeclVo) {

        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getGroupId() == null) {
            return JsonResult.error();
        }

        trainingExeclVo.setUser(user);

        // Department export; only the service method differs from the member exports above.
        return trainingService.selectExeclVoByDepByExecl(trainingExeclVo);
    }

    /**
     * 学习报表——按角色 导出
     * @param trainingExeclVo
     * @return
     */
    @PostMapping("/selectExeclVoByRoleByExecl")
    @ResponseBody
    public String selectExeclVoByRoleByExecl(@RequestBody TrainingExeclVo trainingExeclVo) {

        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getGroupId() == null) {
            return JsonResult.error();
        }

        trainingExeclVo.setUser(user);

        return trainingService.selectExeclVoByRoleByExecl(trainingExeclVo);
    }

    /**
     * 学习报表——按训练 导出
     * @param trainingExeclVo
     * @return
     */
    @PostMapping("/selectExeclVoByTrainByExecl")
    @ResponseBody
    public String selectExeclVoByTrainByExecl(@RequestBody TrainingExeclVo trainingExeclVo) {

        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getGroupId() == null) {
            return JsonResult.error();
        }

        trainingExeclVo.setUser(user);

        return trainingService.selectExeclVoByTrainByExecl(trainingExeclVo);
    }

    /**
     * 学习报表——学生主体统计 导出
     * @param trainingExeclVo
     * @return
     */
    @PostMapping("/selectMainByStudentByExecl")
    @ResponseBody
    public String selectMainByStudentByExecl(@RequestBody TrainingExeclVo trainingExeclVo){
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getGroupId() == null) {
            return JsonResult.error();
        }

        trainingExeclVo.setUser(user);
        return trainingService.selectMainByStudentByExecl(trainingExeclVo);
    }

    /**
     * 学习报表——按部门 导出训练
     *
     * @param trainingExeclVo
     * @return
     */
    @PostMapping("/selectTrainingByDepByExecl")
    @ResponseBody
    public String selectTrainingByDepByExecl(@RequestBody TrainingExeclVo trainingExeclVo) {

        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getGroupId() == null) {
            return JsonResult.error();
        }

        trainingExeclVo.setUser(user);

        // The request object is mutated in place, but @RequestBody binding creates a fresh one for
        // each request, so nothing is shared between calls.
        return trainingService.selectTrainingByDepByExecl(trainingExeclVo);
    }


    /**
     * 学员统计导出
     *
     * @param traineeAnalysisReq
     * @return
     */
    @PostMapping("/operate/downTraineeAnalysis")
    @ResponseBody
    public String downTraineeAnalysis(@RequestBody TraineeAnalysisReq traineeAnalysisReq) {

        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getGroupId() == null) {
            return JsonResult.error();
        }

        // TraineeAnalysisReq exposes setUsers rather than setUser; the request types do not share
        // one setter name.
        traineeAnalysisReq.setUsers(user);

        return trainingService.downTraineeAnalysis(traineeAnalysisReq);

    }


    /**
     * 考官统计导出
     *
     * @param examinerAnalysisReq
     * @return
     */
    @PostMapping("/operate/getExaminerAnalysis")
    @ResponseBody
    public String getExaminerAnalysis(@RequestBody ExaminerAnalysisReq examinerAnalysisReq) {

        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getGroupId() == null) {
            return JsonResult.error();
        }

        // ExaminerAnalysisReq uses the same setUsers naming as the trainee export.
        examinerAnalysisReq.setUsers(user);

        return trainingService.getExaminerAnalysis(examinerAnalysisReq);
    }

    /**
     * 活动参与人员导出
     *
     * @param userName
     * @param activityId
     * @param applyMode
     * @return
     */
    @PostMapping("/activity/downUserAnalysis")
    @ResponseBody
    public String downUserAnalysis(@RequestParam(required = false) String userName,
                                   @RequestParam Integer activityId,
                                   @RequestParam(required = false) Integer applyMode) {

        // No body is read here: the filters come as request parameters, so this endpoint takes
        // form or query parameters instead of JSON.
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getGroupId() == null) {
            return JsonResult.error();
        }
        // activityId is required, so Spring rejects a request without it with a 400 before this
        // method runs. userName and applyMode arrive as null when omitted. The user is passed as
        // its own argument because there is no request object to carry it.
        return trainingService
            .downUserAnalysis(userName, activityId, applyMode, user);
    }

}
