/*
 * MyBatis-Plus mapper giving CRUD access to CommonConfig rows, with no custom queries.
 */
package com.teldatro.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.po.CommonConfig;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CommonConfigMapper extends BaseMapper<CommonConfig> {
}
