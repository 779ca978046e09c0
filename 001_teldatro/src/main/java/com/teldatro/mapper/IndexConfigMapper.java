/*
 * Mapper for per-user index settings; besides CRUD it fetches one user's setting in a group for a
 * given mainType and sourceType pair.
 */
package com.teldatro.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.po.IndexConfig;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface IndexConfigMapper extends BaseMapper<IndexConfig> {

    /**
     * 用户某类指标的配置
     */
    IndexConfig selectByUserAndType(@Param("groupId") Integer groupId, @Param("userId") Integer userId,
                                    @Param("mainType") Integer mainType, @Param("sourceType") Integer sourceType);
}
