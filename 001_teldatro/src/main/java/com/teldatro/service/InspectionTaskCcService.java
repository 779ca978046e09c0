/*
 * Lookups of task id lists by cc user and group id: for one user, for several users, and a
 * NotFilterStatus variant for one user with the same parameters.
 */
package com.teldatro.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.teldatro.po.InspectionTaskCcModel;

import java.util.List;

public interface InspectionTaskCcService extends IService<InspectionTaskCcModel> {

    List<Integer> getTaskIdsByCcId(Integer userId, Integer groupId);

    /**
     * One groupId applies to every id in the list.
     */
    List<Integer> getTaskIdsByCcIds(List<Integer> userIds, Integer groupId);

    List<Integer> getTaskIdsByCcIdNotFilterStatus(Integer userId, Integer groupId);
}
