/*
 * Mapper for links between store tasks and tags; besides CRUD it returns expandId and tag-name
 * pairs for a batch of store task ids.
 */
package com.teldatro.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.model.dto.DepTagDto;
import com.teldatro.po.InspectionDeptTag;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface InspectionDeptTagMapper extends BaseMapper<InspectionDeptTag> {

    /**
     * 门店任务的标签名称
     */
    List<DepTagDto> depTagDto(@Param("expandIds") List<Integer> expandIds);
}
