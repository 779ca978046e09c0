/*
 * Exposes POST endpoints under /analysis that each produce a training statistics export. Each
 * endpoint resolves the current user and returns the text INVALID_TOKEN when there is no user or
 * the user has no id. Otherwise it hands the request parameters, plus the user's id and group id,
 * to TrainingAnalysisService. The service's String result goes back unchanged as the response
 * body, so the controller builds no export itself and holds no state beyond the injected service.
 */
package com.teldatro.controller;

import com.teldatro.bo.Authenticator;
import com.teldatro.pojo.Users;
import com.teldatro.service.TrainingAnalysisService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 培训统计
 */

@Controller
@RequestMapping(value = "/analysis")
public class TriningAnalysisController {

    /**
     * Only collaborator; all six endpoints delegate their export to it.
     */
    @Autowired
    private TrainingAnalysisService trainingAnalysisService;


    /**
     * 导出资料详情Excel
     * @param status             0否1是
     * @param trainingId
     * @param materialId         资料Id
     * @param nameOrNumber       全局搜索条件
     * @param excelStr           需要导出的字段及排序
     */
    @PostMapping(value = "/getMaterialDetailExcel")
    @ResponseBody
    public String getMaterialDetailExcel(@RequestParam(required = false) Integer status, @RequestParam Integer trainingId,@RequestParam Integer materialId,
                                      @RequestParam(required = false) String nameOrNumber, @RequestParam(required = false) String excelStr) {

        // The user comes from the Authenticator singleton rather than from a request parameter, so
        // the id and group id passed on below reflect the caller, not client input.
        final Users user = Authenticator.getInstance().getCurrentUser();

        // A user object without an id is treated the same as no user, and the check runs before
        // any service call, so an unauthenticated request never reaches the export.
        if (user == null || user.getId() == null) {
            return "INVALID_TOKEN";
        }

        // Argument order differs between service methods: here the group id follows trainingId,
        // whereas getPaperDetailExcel places it before trainingId, so match each signature when
        // editing.
        return trainingAnalysisService.getMaterialDetailExcel(user.getId(), status, trainingId, user.getGroupId(), materialId, nameOrNumber, excelStr);
    }



    /**
     * 导出试卷详情Excel
     * @param status             0否1是
     * @param trainingId
     * @param paperId            试卷Id
     * @param nameOrNumber       全局搜索条件
     * @param excelStr           需要导出的字段及排序
     * @param exportStatus       0当前页1全部页
     **/
    @PostMapping(value = "/getPaperDetailExcel")
    @ResponseBody
    public String getPaperDetailExcel(@RequestParam(required = false) Integer status, @RequestParam Integer trainingId, @RequestParam Integer paperId,
                                      @RequestParam(required = false) String nameOrNumber, @RequestParam(required = false) String excelStr, @RequestParam(required = false) Integer exportStatus) {

        final Users user = Authenticator.getInstance().getCurrentUser();

        if (user == null || user.getId() == null) {
            return "INVALID_TOKEN";
        }

        // exportStatus is optional and may arrive null; per the parameter doc, 0 selects the
        // current page and 1 all pages.
        return trainingAnalysisService.getPaperDetailExcel(user.getId(), status, user.getGroupId(), trainingId, paperId, nameOrNumber, excelStr, exportStatus);
    }



    /**
     * 导出学员统计Excel
     *@param status             0否1是
     * @param trainingId
     * @param organizeIds        组织
     * @param depIds             部门
     * @param nameOrNumber       全局搜索条件
     * @param excelStr           需要导出的字段及排序
     */
    @PostMapping(value = "/getLearnerExcel", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getLearnerExcel(@RequestParam(required = false) Integer status, @RequestParam Integer trainingId, @RequestParam String excelStr,
                                        @RequestParam(required = false) String organizeIds, @RequestParam(required = false) String depIds,
                                        @RequestParam(required = false) String nameOrNumber) {

        final Users user = Authenticator.getInstance().getCurrentUser();

        if (user == null || user.getId() == null) {
            return "INVALID_TOKEN";
        }

        // Unlike the material and paper exports, excelStr is a required parameter here, so a
        // request without it fails binding before this method runs.
        return trainingAnalysisService.getLearnerExcel(user.getId(), status, trainingId, user.getGroupId(), organizeIds, depIds, nameOrNumber, excelStr);

    }



    /**
     * 证书数据导出
     * @param userId
     * @param userName
     * @param status
     * @param certificateId
     */
    @PostMapping(value = "/getCertificateDetailByExecl", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getCertificateDetailByExecl(@RequestParam(required = false) String userId, @RequestParam String userName,
                                                    @RequestParam Integer status, @RequestParam(required = false) Integer certificateId) {

        final Users user = Authenticator.getInstance().getCurrentUser();

        if (user == null || user.getId() == null) {
            return "INVALID_TOKEN";
        }

        // Passes the whole user object rather than its id and group id; the optional userId
        // request parameter is a separate value, not the caller's own id.
        return trainingAnalysisService.getCertificateDetailByExecl(userId, userName, status, certificateId, user);
    }


    /**
     * 部门统计Excel导出
     * @param trainingId
     * @param enterpriseId
     * @param organizeLevel
     * @param parentId
     * @param organizeIds
     */
    @PostMapping(value = "/getDeptAnalysisExcel")
    @ResponseBody
    public String getDeptAnalysisExcel(Integer trainingId, Integer enterpriseId, Integer organizeLevel, Integer parentId, String organizeIds) {
        final Users user = Authenticator.getInstance().getCurrentUser();

        if (user == null || user.getId() == null) {
            return "INVALID_TOKEN";
        }

        // These parameters carry no @RequestParam, so Spring binds them by name as optional
        // values. Any enterpriseId the client sends is replaced by the caller's group id and never
        // reaches the service.
        enterpriseId = user.getGroupId();

        // A missing organizeLevel defaults to 1, while trainingId, parentId and organizeIds are
        // passed on as null when absent.
        if (organizeLevel == null) {
            organizeLevel = 1;
        }

        return trainingAnalysisService.getDeptAnalysisExcel(trainingId, enterpriseId, user.getId(), parentId, organizeLevel, organizeIds);
    }

    /**
     * All seven parameters are required, so omitting any of them, such as orderBy, fails binding
     * before the user check runs.
     */
    @PostMapping(value = "/selectUserExamByExecl")
    @ResponseBody
    public String selectUserExamByExecl(@RequestParam Integer paperId, @RequestParam Integer exportStatus, @RequestParam String userName,
                                         @RequestParam Integer status, @RequestParam Integer orderBy, @RequestParam Integer order, @RequestParam Integer userPaperType){
        final Users user = Authenticator.getInstance().getCurrentUser();

        if (user == null || user.getId() == null) {
            return "INVALID_TOKEN";
        }

        return trainingAnalysisService.selectUserExamByExecl(paperId, exportStatus, userName, status, orderBy, order, userPaperType, user);
    }


}
