package com.teldatro.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.teldatro.po.InspectionDeptTag;

import java.util.List;
import java.util.Map;

public interface InspectionDeptTagService extends IService<InspectionDeptTag> {

    /**
     * A Map holds one String per expand id, so each expand maps to a single value.
     */
    Map<Integer,String> getTaskTagMap(List<Integer> expandIds);
}
