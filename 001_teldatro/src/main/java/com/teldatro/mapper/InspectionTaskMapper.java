/*
 * Mapper for inspection plans with two targeted updates by id, one replacing the auditor's id and
 * name, one setting the status with a time; each returns the number of rows changed.
 */
package com.teldatro.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.po.InspectionTask;

import java.util.Date;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface InspectionTaskMapper extends BaseMapper<InspectionTask> {

    /**
     * 更换审核人
     */
    int updateAuditIdById(@Param("auditId") Integer auditId, @Param("auditName") String auditName, @Param("id") Integer id);

    /**
     * 修改计划状态
     */
    int updateStatusById(@Param("status") Integer status, @Param("id") Integer id, @Param("time") Date time);
}
