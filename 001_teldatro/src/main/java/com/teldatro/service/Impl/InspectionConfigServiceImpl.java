/*
 * Reads and writes a group's inspection settings (add-copy, department choice, question tag and
 * description) through the enterprise groups API, always keyed by the caller's group id. Saving
 * sends the fields and then removes the group's cached enterprise config from Redis, so the next
 * read of that config cannot return the old values.
 */
package com.teldatro.service.Impl;

import com.teldatro.model.login.Users;
import com.teldatro.model.req.InspectionConfigReq;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.EnterpriseConfigPojo;
import com.teldatro.organize.common.model.pojo.EnterpriseConfigSavePojo;
import com.teldatro.organize.sdk.api.EnterpriseGroupsApi;
import com.teldatro.service.InspectionConfigService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class InspectionConfigServiceImpl implements InspectionConfigService {

    @Autowired
    private EnterpriseGroupsApi enterpriseGroupsApi;

    @Autowired
    private StringRedisTemplate lockRedisTemplate;


    /**
     * rollbackFor = Exception.class makes checked exceptions roll back the Spring transaction as
     * well, not only runtime ones.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveInspectionConfig(Users user, InspectionConfigReq req) {
        EnterpriseConfigSavePojo pojo = new EnterpriseConfigSavePojo();
        pojo.setId(req.getId());
        pojo.setGroupId(user.getGroupId());
        pojo.setAddCopy(req.getAddCopy());
        pojo.setDepChose(req.getDepChose());
        pojo.setQuestionTag(req.getQuestionTag());
        pojo.setQuestionDes(req.getQuestionDes());
        enterpriseGroupsApi.saveEnterpriseConfigPojo(pojo);
        // The cache key is the fixed prefix plus the group id, for example group 12 gives
        // "ORGANIZE_ENTERPRISE_CONFIG_12". It is deleted only after the save call returns.
        String cacheKey = "ORGANIZE_ENTERPRISE_CONFIG_" + user.getGroupId();
        lockRedisTemplate.delete(cacheKey);
    }

    @Override
    public InspectionConfigReq getInspectionConfig(Users user) {
        BaseResult<EnterpriseConfigPojo> result = enterpriseGroupsApi.getEnterpriseConfig(user.getGroupId());
        InspectionConfigReq req = new InspectionConfigReq();
        // When the API returns no data, the caller gets an empty request object with every field
        // null.
        if (result.getData() != null) {
            req.setId(result.getData().getId());
            req.setDepChose(result.getData().getDepChose());
            req.setAddCopy(result.getData().getAddCopy());
            req.setQuestionTag(result.getData().getQuestionTag());
            req.setQuestionDes(result.getData().getQuestionDes());
        }
        return req;
    }
}
