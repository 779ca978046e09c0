/*
 * Stores and reads per-enterprise configuration rows keyed by groupId and configKey through
 * MyBatis-Plus. ConfigStrategyFactory strategies turn a stored row, or its absence, into an
 * effective string value. Writes reuse the existing row for the key when one is found, so
 * saveOrUpdate updates it, and otherwise insert a new one. The limit-audit setting is kept as JSON
 * and left out of the general listing.
 */
package com.teldatro.service.Impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.teldatro.expection.ResultCode;
import com.teldatro.expection.SysErrorException;
import com.teldatro.mapper.CommonConfigMapper;
import com.teldatro.model.dto.CommonConfigDto;
import com.teldatro.model.enums.CommonConfigEnum;
import com.teldatro.model.login.Users;
import com.teldatro.model.req.LimitAuditConfigReq;
import com.teldatro.po.CommonConfig;
import com.teldatro.service.CommonConfigService;
import com.teldatro.service.EnterpriseConfigService;
import com.teldatro.strategy.ConfigStrategy;
import com.teldatro.strategy.ConfigStrategyFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CommonConfigServiceImpl extends ServiceImpl<CommonConfigMapper, CommonConfig> implements
    CommonConfigService {

    private static final Logger log = LoggerFactory.getLogger(CommonConfigServiceImpl.class);

    /**
     * This shared Jackson mapper is used only to serialize LimitAuditConfigReq into the stored
     * value.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    @Autowired
    private EnterpriseConfigService enterpriseConfigService;

    @Override
    public void addCommonConfigReq(Users user, List<CommonConfigDto> commonConfigDto) {
        if(Objects.isNull(user)){
            log.error("user is null");
            return;
        }
        // Existing rows for the group and the requested keys are loaded in one query and indexed
        // by key; if the table holds two rows with the same key for the group, toMap throws
        // IllegalStateException.
        Map<String, CommonConfig> commonConfigMap = lambdaQuery()
            .eq(CommonConfig::getGroupId, user.getGroupId())
            .in(CommonConfig::getConfigKey, commonConfigDto.stream().map(CommonConfigDto::getConfigKey).collect(Collectors.toList()))
            .list().stream()
            .collect(Collectors.toMap(CommonConfig::getConfigKey, Function.identity()));

        for (CommonConfigDto configDto : commonConfigDto) {
            // 如果配置值为null，跳过该配置项
            if(Objects.isNull(configDto.getConfigValue())){
                continue;
            }
            // Null values are skipped rather than stored, so a null cannot clear a setting. The
            // found row is reused so that its id makes saveOrUpdate an update, and a new row is
            // inserted otherwise.
            CommonConfig commonConfig = Optional.ofNullable(commonConfigMap.get(configDto.getConfigKey()))
                .orElse(new CommonConfig());
            commonConfig.setGroupId(user.getGroupId());
            commonConfig.setConfigKey(configDto.getConfigKey());
            commonConfig.setConfigValue(configDto.getConfigValue());
            saveOrUpdate(commonConfig);
        }
    }

    @Override
    public Map<String, String> getAllCommonConfig(Integer groupId) {
        Map<String,String> map = new HashMap<>();
        List<CommonConfig> list = lambdaQuery()
            .eq(CommonConfig::getGroupId, groupId)
            .list();
        ConfigStrategyFactory strategyFactory = new ConfigStrategyFactory();
        for (CommonConfig c : list) {
            // The limit-audit row holds JSON and is excluded here; addLimitAuditConfig writes it
            // separately.
            if (CommonConfigEnum.LIMIT_AUDIT.getKey().equals(c.getConfigKey())){
                continue;
            }
            map.put(c.getConfigKey(), c.getConfigValue());
        }
        // putIfAbsent keeps any stored value and fills only the six listed keys from their
        // strategy defaults, computed with a null row; any other key appears only if stored.
        // Example: for a group with only REASON_MUST stored, that value stays and the other five
        // come from defaults.
        map.putIfAbsent(CommonConfigEnum.REASON_MUST.getKey(), strategyFactory.getStrategy(CommonConfigEnum.REASON_MUST.getKey()).getConfigValue(null));
        map.putIfAbsent(CommonConfigEnum.TEMPLATE_MUST.getKey(), strategyFactory.getStrategy(CommonConfigEnum.TEMPLATE_MUST.getKey()).getConfigValue(null));
        map.putIfAbsent(CommonConfigEnum.UPDATE_TIME.getKey(), strategyFactory.getStrategy(CommonConfigEnum.UPDATE_TIME.getKey()).getConfigValue(null));
        map.putIfAbsent(CommonConfigEnum.PUSH_MESSAGE.getKey(), strategyFactory.getStrategy(CommonConfigEnum.PUSH_MESSAGE.getKey()).getConfigValue(null));
        map.putIfAbsent(CommonConfigEnum.NOT_AUDIT.getKey(), strategyFactory.getStrategy(CommonConfigEnum.NOT_AUDIT.getKey()).getConfigValue(null));
        map.putIfAbsent(CommonConfigEnum.AUDIT_PASS_NO_DELETE.getKey(), strategyFactory.getStrategy(CommonConfigEnum.AUDIT_PASS_NO_DELETE.getKey()).getConfigValue(null));
        return map;
    }

    @Override
    public String getEnterpriseConfig(Integer groupId, String configKey) {
        if(StringUtils.isBlank(configKey)){
            throw new SysErrorException(ResultCode.PARAM_ERROR);
        }
        CommonConfig config = lambdaQuery()
            .eq(CommonConfig::getGroupId, groupId)
            .eq(CommonConfig::getConfigKey, configKey)
            .one();
        ConfigStrategyFactory strategyFactory = new ConfigStrategyFactory();
        ConfigStrategy strategy = strategyFactory.getStrategy(configKey);
        // The strategy receives the matching row, or null when none exists, and decides the
        // effective value.
        return strategy.getConfigValue(config);
    }


    @Override
    public void addLimitAuditConfig(Users user, LimitAuditConfigReq req) {
        if(Objects.isNull(user)){
            log.error("user is null");
            return;
        }
        CommonConfig commonConfig = Optional.ofNullable(lambdaQuery()
            .eq(CommonConfig::getGroupId, user.getGroupId())
            .eq(CommonConfig::getConfigKey, CommonConfigEnum.LIMIT_AUDIT.getKey())
            .one()).orElse(new CommonConfig());
        commonConfig.setGroupId(user.getGroupId());
        // Unlike addCommonConfigReq, this row also records the id of the user who last saved it.
        commonConfig.setUserId(user.getId());
        commonConfig.setConfigKey(CommonConfigEnum.LIMIT_AUDIT.getKey());
        try {
            // A null request leaves the value as it was, so an existing setting is kept and a new
            // row is saved without a value.
            if(Objects.nonNull(req)){
                String configValue = OBJECT_MAPPER.writeValueAsString(req);
                commonConfig.setConfigValue(configValue);
            }
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }

        saveOrUpdate(commonConfig);
    }


    @Override
    public boolean checkNeedAudit(Integer groupId) {
        CommonConfig commonConfig = lambdaQuery()
            .eq(CommonConfig::getGroupId, groupId)
            .eq(CommonConfig::getConfigKey, CommonConfigEnum.NOT_AUDIT.getKey())
            .one();
        ConfigStrategyFactory strategyFactory = new ConfigStrategyFactory();
        ConfigStrategy strategy = strategyFactory.getStrategy(CommonConfigEnum.NOT_AUDIT.getKey());
        // Returns true exactly when the NOT_AUDIT strategy yields "1" for the stored row or for
        // its absence.
        return strategy.getConfigValue(commonConfig).equals("1");
    }
}
