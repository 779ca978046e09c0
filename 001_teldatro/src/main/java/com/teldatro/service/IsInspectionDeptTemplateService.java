package com.teldatro.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.teldatro.model.dto.ExpandCountDto;
import com.teldatro.model.req.InsertReasonReq;
import com.teldatro.model.resp.InspectionPlanTemplateDetailResp;
import com.teldatro.po.IsInspectionDeptTemplate;

import java.util.List;
import java.util.Map;

/**
 * (IsInspectionDeptTemplate)表服务接口
 */
public interface IsInspectionDeptTemplateService extends IService<IsInspectionDeptTemplate> {
    /**
     * 通过ID查询单条数据
     *
     * @param id 主键
     * @return 实例对象
     */
    IsInspectionDeptTemplate queryById(Integer id);

    /**
     * 修改数据
     *
     * @param isInspectionDeptTemplate 实例对象
     * @return 实例对象
     */
    IsInspectionDeptTemplate update(IsInspectionDeptTemplate isInspectionDeptTemplate);

    /**
     * Looks up by a single task id and returns a list.
     */
    List<ExpandCountDto> haveNoFinish(Integer taskId);

    /**
     * Has the same signature as insertReason and getReason in InspectionTaskExpandService.
     */
    Boolean insertReason(InsertReasonReq insertReasonReq);

    Map<String, Object> getReason(InsertReasonReq getReasonReq);

    /**
     * Takes one Integer template id, string time bounds and a list of main types.
     */
    List<Integer> getTaskIdByTemplateIdAndTime(Integer templateId, String startTime, String endTime, List<Integer> mainTypes);

    Map<Integer, String> getTaskTemplateMap(List<Integer> expandIds);

    List<InspectionPlanTemplateDetailResp> getByExpandId(List<Integer> expandIds);
}
