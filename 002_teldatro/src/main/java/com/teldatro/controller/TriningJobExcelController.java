/*
 * Exposes two POST endpoints under /job that read a TrainingJobStudentAnalyseVo body and reject
 * callers without a current user or user id by returning INVALID_TOKEN. Otherwise they pass the
 * body and the full user object to TrainingJobExcelService, whose String result becomes the
 * response body.
 */
package com.teldatro.controller;

import com.teldatro.bo.Authenticator;
import com.teldatro.pojo.TrainingJobStudentAnalyseVo;
import com.teldatro.pojo.Users;
import com.teldatro.service.TrainingJobExcelService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 培训任务Excel导出
 *
 */
@Controller
@RequestMapping("/job")
public class TriningJobExcelController {

    /**
     * Only collaborator; both endpoints delegate the export to it.
     */
    @Autowired
    private TrainingJobExcelService trainingJobExcelService;

    /**
     * description  查询用户任务详情
     */
    @PostMapping(value = "/selectUserJobDetailByExcel")
    @ResponseBody
    public String selectUserJobDetailByExcel(@RequestBody TrainingJobStudentAnalyseVo trainingJobStudentAnalyseVo) {
        // Both endpoints read a JSON body, which @RequestBody requires by default.
        final Users user = Authenticator.getInstance().getCurrentUser();

        // The body is already deserialized at this point, but nothing reaches the service until
        // the caller is known.
        if (user == null || user.getId() == null) {
            return "INVALID_TOKEN";
        }

        return trainingJobExcelService.selectUserJobDetailByExcel(trainingJobStudentAnalyseVo, user);
    }



    /**
     * description  查询任务学员详情
     */
    @PostMapping(value = "/selectJobStudentDetailByExecl")
    @ResponseBody
    public String selectJobStudentDetailByExecl(@RequestBody TrainingJobStudentAnalyseVo jobDetailParam) {
        final Users user = Authenticator.getInstance().getCurrentUser();

        if (user == null || user.getId() == null) {
            return "INVALID_TOKEN";
        }

        // The VO is forwarded unchanged; the caller's identity travels only as the separate user
        // argument.
        return trainingJobExcelService.selectJobStudentDetailByExecl(jobDetailParam ,user);
    }


}
