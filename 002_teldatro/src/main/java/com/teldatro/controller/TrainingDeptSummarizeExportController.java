/*
 * Exports department study summaries. A POST with a JSON body is bound to a request object, the
 * current user is checked and attached to that object, and IDeptStatisticExcelService produces the
 * string returned as the response body.
 */
package com.teldatro.controller;

import com.teldatro.bo.Authenticator;
import com.teldatro.bo.JsonResult;
import com.teldatro.pojo.DeptSummarizeExportRequest;
import com.teldatro.pojo.Users;
import com.teldatro.service.IDeptStatisticExcelService;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @description 部门学习统计导出excel
 */
@RequestMapping("/training/dept")
@Controller
public class TrainingDeptSummarizeExportController {

    private static final Logger log = LoggerFactory.getLogger(TrainingDeptSummarizeExportController.class);

    @Resource
    private IDeptStatisticExcelService deptStatisticExcelService;

    /**
     * @param request
     * @return
     * @description 部门学习统计导出excel
     */
    @PostMapping("/exportSummarizeExcel")
    @ResponseBody
    public String exportStudySummarizeExcel(@RequestBody DeptSummarizeExportRequest request) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // A caller with no user or no group id gets JsonResult.error(), and the service is never
        // called.
        if (user == null || user.getGroupId() == null) {
            return JsonResult.error();
        }
        // The user is set before the service call so that the request object carries the caller
        // into the export.
        request.setUsers(user);
        return deptStatisticExcelService.exportStudySummarizeExcel(request);
    }
}
