/*
 * Mapper for links between store tasks and inspection forms, on the join-capable MPJBaseMapper. It
 * counts unfinished forms per store task of a plan, and finds the store task ids of plans that use
 * a form, were created in a time window and have one of the given main types.
 */
package com.teldatro.mapper;

import com.github.yulichang.base.MPJBaseMapper;
import com.teldatro.model.dto.ExpandCountDto;
import com.teldatro.po.IsInspectionDeptTemplate;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface IsInspectionDeptTemplateMapper extends MPJBaseMapper<IsInspectionDeptTemplate> {

    /**
     * 计划下每个门店任务未完成的巡检表数
     */
    List<ExpandCountDto> haveNoFinish(@Param("taskId") Integer taskId);

    /**
     * 使用该巡检表、在时间段内创建的计划的门店任务 id
     */
    List<Integer> getTaskIdByTemplateIdAndTime(@Param("templateId") Integer templateId, @Param("startTime") String startTime,
                                               @Param("endTime") String endTime, @Param("mainTypes") List<Integer> mainTypes);
}
