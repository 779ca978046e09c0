/*
 * Exports the download list of one material. The endpoint checks the current user and forwards the
 * material id, the material name and the user to TrainingMaterialService.
 */
package com.teldatro.controller;

import com.teldatro.bo.Authenticator;
import com.teldatro.bo.JsonResult;
import com.teldatro.pojo.Users;
import com.teldatro.service.TrainingMaterialService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/training/material")
public class TrainingMaterialController {


    @Autowired
    private TrainingMaterialService trainingMaterialService;

    /**
     * 资料下载列表导出
     * @param materialId
     * @param materialName
     * @return
     */
    @PostMapping("/getMaterialDownloadsByExcel")
    @ResponseBody
    public String getMaterialDownloadsByExcel(@RequestParam Integer materialId,
                                              @RequestParam String materialName) {

        Users user = Authenticator.getInstance().getCurrentUser();
        // materialId and materialName are both required, and without either Spring answers 400
        // before this check. A user lacking a group id gets JsonResult.error().
        if (user == null || user.getGroupId() == null) {
            return JsonResult.error();
        }

        // The service's string is the response body as is.
        return trainingMaterialService.getMaterialDownloadsByExcel(materialId, materialName, user);
    }

}
