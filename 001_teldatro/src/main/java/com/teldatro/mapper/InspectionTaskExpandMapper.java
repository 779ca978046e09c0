/*
 * Mapper for store tasks under a plan, built on the join-capable MPJBaseMapper; it counts total
 * and finished store tasks per plan and lists one plan's undeleted store tasks within a group.
 */
package com.teldatro.mapper;

import com.github.yulichang.base.MPJBaseMapper;
import com.teldatro.model.dto.ExpandCountDto;
import com.teldatro.po.InspectionTaskExpand;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface InspectionTaskExpandMapper extends MPJBaseMapper<InspectionTaskExpand> {

    /**
     * 按计划统计门店任务总数和已完成数
     */
    List<ExpandCountDto> countFinish(@Param("taskIds") List<Integer> taskIds);

    /**
     * 计划下未删除的门店任务
     */
    List<InspectionTaskExpand> selectExpandListByTaskId(@Param("taskId") Integer taskId, @Param("groupId") Integer groupId);
}
