package com.teldatro.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.teldatro.model.dto.CommonConfigDto;
import com.teldatro.model.login.Users;
import com.teldatro.model.req.LimitAuditConfigReq;
import com.teldatro.po.CommonConfig;

import java.util.List;
import java.util.Map;

/**
 * Extends MyBatis-Plus IService, so the generic CRUD methods on CommonConfig come with it in
 * addition to the methods below.
 */
public interface CommonConfigService extends IService<CommonConfig> {

    /**
     * 添加企业配置
     *
     * @param users      用户
     * @param commonConfigDtoList 前端入参
     */
    void addCommonConfigReq(Users users, List<CommonConfigDto> commonConfigDtoList);

    /**
     * 获取所有配置,key2:value
     *
     * @param enterpriseId 企业id
     * @return Map<key2, value>
     */
    Map<String, String> getAllCommonConfig(Integer enterpriseId);

    /**
     * 获取某个企业的某个配置 key2:value
     *
     * @param enterpriseId 企业id
     * @param key          key
     * @return value
     */
    String getEnterpriseConfig(Integer enterpriseId, String key);

    /**
     * 限时审核配置
     */
    void addLimitAuditConfig(Users users, LimitAuditConfigReq limitAuditConfigReq);


    /**
     * Returns a primitive boolean, so callers always get a yes or no per enterprise and never
     * null.
     */
    boolean checkNeedAudit(Integer enterpriseId);
}
