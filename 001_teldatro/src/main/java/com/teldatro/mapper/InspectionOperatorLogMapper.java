/*
 * Plain MyBatis-Plus CRUD mapper for inspection operation log rows, declaring no queries of its
 * own.
 */
package com.teldatro.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.po.InspectionOperatorLog;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface InspectionOperatorLogMapper extends BaseMapper<InspectionOperatorLog> {
}
