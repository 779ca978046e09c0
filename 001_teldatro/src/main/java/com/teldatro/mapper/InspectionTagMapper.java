/*
 * Mapper for inspection tags; its one custom query returns expandId and tag-name pairs for the
 * store tasks under a collection of plans, limited to one group.
 */
package com.teldatro.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.model.dto.InspectionTagDto;
import com.teldatro.po.InspectionTag;

import java.util.Collection;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface InspectionTagMapper extends BaseMapper<InspectionTag> {

    /**
     * 计划下各门店任务的标签名称
     */
    List<InspectionTagDto> getListByTaskIds(@Param("taskIds") Collection<Integer> taskIds, @Param("groupId") Integer groupId);
}
