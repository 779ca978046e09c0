package com.teldatro.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.po.InspectionAuditConfigFirstVersionModel;

import org.apache.ibatis.annotations.Mapper;

/**
 * 注册 InspectionAuditConfigFirstVersionModel 的表信息，DelayedTasksListener 用它的 Lambda 条件
 */
@Mapper
public interface InspectionAuditConfigFirstVersionMapper extends BaseMapper<InspectionAuditConfigFirstVersionModel> {
}
