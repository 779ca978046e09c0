/*
 * MyBatis-Plus service for inspection task cc records. Each of its three lookups passes straight
 * to a query on InspectionTaskCcMapper and returns task ids for one or several cc user ids within
 * a group.
 */
package com.teldatro.service.Impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.teldatro.mapper.InspectionTaskCcMapper;
import com.teldatro.po.InspectionTaskCcModel;
import com.teldatro.service.InspectionTaskCcService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class InspectionTaskCcServiceImpl extends ServiceImpl<InspectionTaskCcMapper, InspectionTaskCcModel> implements InspectionTaskCcService {


    @Autowired
    private InspectionTaskCcMapper inspectionTaskCcMapper;

    @Override
    public List<Integer> getTaskIdsByCcId(Integer userId, Integer groupId) {
        return inspectionTaskCcMapper.getTaskIdsByCcId(userId,groupId);
    }

    @Override
    public List<Integer> getTaskIdsByCcIds(List<Integer> userIds, Integer groupId) {
        return inspectionTaskCcMapper.getTaskIdsByCcIds(userIds,groupId);
    }

    /**
     * Takes the same arguments as getTaskIdsByCcId but calls a separate mapper query, so any
     * difference in the results comes from that query.
     */
    @Override
    public List<Integer> getTaskIdsByCcIdNotFilterStatus(Integer userId, Integer groupId) {
        return inspectionTaskCcMapper.getTaskIdsByCcIdNotFilterStatus(userId,groupId);
    }
}
