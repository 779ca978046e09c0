/*
 * Maps task expand ids to the comma-joined names of their department tags. The mapper returns one
 * row per tag, and the rows are grouped by expand id.
 */
package com.teldatro.service.Impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.teldatro.mapper.InspectionDeptTagMapper;
import com.teldatro.model.dto.DepTagDto;
import com.teldatro.po.InspectionDeptTag;
import com.teldatro.service.InspectionDeptTagService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("inspectionDeptTagService")
public class InspectionDeptTagServiceImpl extends ServiceImpl<InspectionDeptTagMapper, InspectionDeptTag> implements InspectionDeptTagService {


    @Autowired
    private InspectionDeptTagMapper inspectionDeptTagMapper;

    @Override
    public Map<Integer, String> getTaskTagMap(List<Integer> expandIds) {
        // A null or empty input returns an empty map without running the query.
        if (CollectionUtils.isEmpty(expandIds)) {
            return new HashMap<>();
        }
        List<DepTagDto> list = inspectionDeptTagMapper.depTagDto(expandIds);
        if (CollectionUtils.isNotEmpty(list)) {
            // Rows (5,"A"), (5,"B") and (8,"C") become {5="A,B", 8="C"}. Names are joined in the
            // order the query returns them.
            return list.stream().collect(Collectors.groupingBy(DepTagDto::getExpandId,
                    Collectors.mapping(DepTagDto::getTagName, Collectors.joining(","))));
        }
        // No matching rows also gives an empty, mutable map.
        return new HashMap<>();
    }
}
