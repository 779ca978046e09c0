/*
 * Plain MyBatis-Plus CRUD mapper for audit configuration rows, such as those built by
 * AuditConfigAssembler.
 */
package com.teldatro.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.po.InspectionAuditConfigModel;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface InspectionAuditConfigMapper extends BaseMapper<InspectionAuditConfigModel> {
}
