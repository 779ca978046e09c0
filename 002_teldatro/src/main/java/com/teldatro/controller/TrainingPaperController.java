/*
 * Exports a paper's examinee details. The JSON body is bound to a PaperManagementRequest and
 * passed, together with the current user, to TrainingPaperService.
 */
package com.teldatro.controller;

import com.teldatro.bo.Authenticator;
import com.teldatro.pojo.PaperManagementRequest;
import com.teldatro.pojo.Users;
import com.teldatro.service.TrainingPaperService;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@RequestMapping("/trainingPaper")
@Controller
public class TrainingPaperController {

    @Resource
    private TrainingPaperService paperService;
    /**
     * @param paperManagementRequest
     * @return
     * @description 用于查询excel导出考生详情
     */
    @RequestMapping("/selectExamineeDetailsByExecl")
    @ResponseBody
    public String selectExamineeDetailsByExecl(@RequestBody PaperManagementRequest paperManagementRequest) {
        // The user goes to the service exactly as getCurrentUser returns it, null included.
        // @RequestMapping lets any HTTP method reach this endpoint.
        Users user = Authenticator.getInstance().getCurrentUser();
        return paperService.selectExamineeDetailsByExecl(paperManagementRequest, user);
    }
}
