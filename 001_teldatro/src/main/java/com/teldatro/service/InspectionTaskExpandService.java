/*
 * Operations on task expand records beyond the inherited IService CRUD: returning and fixing
 * expands, finish counts per task, paged web detail lists, stored reasons, plan lookups, and
 * expandDepCanDo for a department, user, main type, template and expand.
 */
package com.teldatro.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.teldatro.model.dto.ExpandCountDto;
import com.teldatro.model.dto.PlanDataTopDetail;
import com.teldatro.model.login.Users;
import com.teldatro.model.req.FixReq;
import com.teldatro.model.req.GetPlanParam;
import com.teldatro.model.req.InsertReasonReq;
import com.teldatro.model.req.WebDetailReq;
import com.teldatro.model.resp.InspectionPlanOpen;
import com.teldatro.model.resp.WebDetailMergeResp;
import com.teldatro.model.resp.WebDetailResp;
import com.teldatro.po.InspectionTaskExpand;

import java.util.List;
import java.util.Map;

public interface InspectionTaskExpandService extends IService<InspectionTaskExpand> {
    void returnExpand(Integer expandId, Integer templateId, Integer operatorId, String templateName);

    void fix(FixReq fixReq);

    /**
     * Takes a list of task ids; IsInspectionDeptTemplateService.haveNoFinish returns the same
     * ExpandCountDto type for a single task id.
     */
    List<ExpandCountDto> countFinish(List<Integer> taskIds);

    boolean deletedDepFix(Users user, Integer taskId);

    /**
     * Returns the MyBatis-Plus Page type, not com.teldatro.model.page.Page, which other services
     * use.
     */
    Page<WebDetailResp> webDetails(WebDetailReq webDetailReq, Users user);


    /**
     * Takes the same request and user as webDetails and returns merged rows in the same
     * MyBatis-Plus Page type.
     */
    Page<WebDetailMergeResp> webDetailsMerge(WebDetailReq webDetailReq, Users user);

    /**
     * insertReason and getReason have the same signatures as those in
     * IsInspectionDeptTemplateService.
     */
    Boolean insertReason(InsertReasonReq insertReasonReq);

    Map<String, Object> getReason(InsertReasonReq getReasonReq);

    /**
     * Overloaded: this form takes a GetPlanParam and returns a Map keyed by Integer, while the
     * other takes explicit enterprise, time bounds and paging and returns IPage.
     */
    Map<Integer, PlanDataTopDetail> getPlans(GetPlanParam getPlanParam);

    IPage<InspectionPlanOpen> getPlans(Integer enterpriseId, String startTime, String endTime, Integer pageNum, Integer pageSize);

    /**
     * Returns Integer values, whereas InspectionTaskService.getPlanNameByRelatedIds returns String
     * values for the same list parameter.
     */
    Map<Integer, Integer> getPlanNameByRelatedIds(List<Integer> relatedIds);

    void expandDepCanDo(Integer depId, Users user, Integer mainType, Integer expanTemplateId, Integer expandId);
}
