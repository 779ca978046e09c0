/*
 * Mapper for plan copy-to records that turns copied users into plan ids within one group. Two
 * queries drop draft plans, for one user or for several; the third applies no status filter, so it
 * can return plans of any status.
 */
package com.teldatro.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.po.InspectionTaskCcModel;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface InspectionTaskCcMapper extends BaseMapper<InspectionTaskCcModel> {

    /**
     * 抄送给该用户、已提交（非草稿）的计划 id
     */
    List<Integer> getTaskIdsByCcId(@Param("userId") Integer userId, @Param("groupId") Integer groupId);

    /**
     * 抄送给这些用户、已提交（非草稿）的计划 id
     */
    List<Integer> getTaskIdsByCcIds(@Param("userIds") List<Integer> userIds, @Param("groupId") Integer groupId);

    /**
     * 抄送给该用户的计划 id，不按状态过滤
     */
    List<Integer> getTaskIdsByCcIdNotFilterStatus(@Param("userId") Integer userId, @Param("groupId") Integer groupId);
}
