/*
 * Serves course-statistics exports under /training/course, all taking their filters as request
 * parameters rather than a JSON body. Each handler reads the current user from the Authenticator
 * and returns JsonResult.error() when there is no user or no group id. Otherwise it passes the
 * filters plus the user, always last, to TrainingCourseService, whose string becomes the response
 * body. The id parameter of each endpoint (courseId or taskId) is required; every other filter is
 * optional and arrives as null when the client leaves it out.
 */
package com.teldatro.controller;

import com.teldatro.bo.Authenticator;
import com.teldatro.bo.JsonResult;
import com.teldatro.pojo.Users;
import com.teldatro.service.TrainingCourseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 课程统计Controller
 */
@Controller
@RequestMapping("/training/course")
public class TrainingCourseController {

    /**
     * Sole collaborator; the content and format of every export is decided in this service.
     */
    @Autowired
    private TrainingCourseService trainingCourseService;

    /**
     * 学员统计列表导出
     * @param courseId                 课程id
     * @param name                     名称查询
     * @param status                   学习状态
     * @param organizeIds              组织架构id集合
     * @param turns                    完成次数
     * @param roles                    角色集合
     * @param excelStr
     * @return
     */
    @PostMapping("/selectCourseUserAnalysisByExecl")
    @ResponseBody
    public String selectCourseUserAnalysisByExecl(@RequestParam  Integer courseId,
                                                  @RequestParam(required = false)  String name,
                                                  @RequestParam(required = false)  Integer status,
                                                  @RequestParam(required = false)  String organizeIds,
                                                  @RequestParam(required = false)  Integer turns,
                                                  @RequestParam(required = false)  String roles,
                                                  @RequestParam(required = false)  String excelStr) {
        // A request missing courseId never reaches this line because Spring rejects it with a 400
        // first, so courseId is non-null from here on.
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getGroupId() == null) {
            return JsonResult.error();
        }
        // organizeIds and roles stay raw strings, and any splitting into id lists is left to the
        // service, so their format is not checked here. Argument order must match the service
        // signature exactly, since neighbours share types: name and organizeIds are both String
        // and would still compile if swapped.
        return trainingCourseService.selectCourseUserAnalysisByExecl(courseId, name, status,
                organizeIds, turns, roles, excelStr, user);
    }

    /**
     * 资料统计列表导出
     *
     * @param taskId                   任务id
     * @param name                     名称查询
     * @param status                   状态
     * @param excelStr
     * @return
     */
    @PostMapping("/selectCourseMaterialByExecl")
    @ResponseBody
    public String selectCourseMaterialByExecl(@RequestParam  Integer taskId,
                                              @RequestParam(required = false)  String name,
                                              @RequestParam(required = false)  Integer status,
                                              @RequestParam(required = false)  String excelStr) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getGroupId() == null) {
            return JsonResult.error();
        }
        // The material export has no exportStatus, so its filters are just taskId, name and
        // status, with the user last.
        return trainingCourseService.selectCourseMaterialByExecl(taskId, name, status, excelStr, user);
    }

    /**
     * 培训统计列表导出
     *
     * @param taskId                   任务id
     * @param name                     名称查询
     * @param status                   状态
     * @param exportStatus             导出范围
     * @param excelStr
     * @return
     */
    @PostMapping("/selectCourseTrainingByExecl")
    @ResponseBody
    public String selectCourseTrainingByExecl(@RequestParam  Integer taskId,
                                              @RequestParam(required = false)  String name,
                                              @RequestParam(required = false)  Integer status,
                                              @RequestParam(required = false)  Integer exportStatus,
                                              @RequestParam(required = false)  String excelStr) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getGroupId() == null) {
            return JsonResult.error();
        }

        // excelStr comes before exportStatus in this call, the reverse of the declared parameters.
        // Swapping them here would not compile (String against Integer), but reordering the
        // service signature would require this call to change with it.
        return trainingCourseService.selectCourseTrainingByExecl(taskId, name, status, excelStr, exportStatus, user);
    }

    /**
     * 试卷统计列表导出
     *
     * @param taskId                   任务id
     * @param name                     名称查询
     * @param status                   状态
     * @param exportStatus             导出范围
     * @param excelStr
     * @return
     */
    @PostMapping("/selectCoursePaperByExecl")
    @ResponseBody
    public String selectCoursePaperByExecl(@RequestParam  Integer taskId,
                                           @RequestParam(required = false)  String name,
                                           @RequestParam(required = false)  Integer status,
                                           @RequestParam(required = false)  Integer exportStatus,
                                           @RequestParam(required = false)  String excelStr) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getGroupId() == null) {
            return JsonResult.error();
        }

        // The paper export mirrors the training export, including the excelStr-before-exportStatus
        // order.
        return trainingCourseService.selectCoursePaperByExecl(taskId, name, status, excelStr, exportStatus, user);
    }

    /**
     * 作业统计列表导出
     *
     * @param taskId                   任务id
     * @param name                     名称查询
     * @param status                   状态
     * @return
     */
    @PostMapping("/selectCourseWorkByExecl")
    @ResponseBody
    public String selectCourseWorkByExecl(@RequestParam  Integer taskId,
                                          @RequestParam(required = false)  String name,
                                          @RequestParam(required = false)  Integer status) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getGroupId() == null) {
            return JsonResult.error();
        }

        // The homework export takes no excelStr or exportStatus, so only the id, name, status and
        // user are passed on.
        return trainingCourseService.selectCourseWorkByExecl(taskId, name, status, user);
    }

}
