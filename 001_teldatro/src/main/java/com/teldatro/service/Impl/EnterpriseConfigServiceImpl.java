/*
 * Reads and saves per-enterprise configuration through the remote organization API, and uses its
 * flags to allow or refuse actions. `checkPlanTime` and `checkExpireExecute` each read one setting
 * and answer false when no config exists. `CheckDate` goes through `selectOne`: it allows plan
 * actions only on the configured days of the month, then runs the menu privilege check. With no
 * config at all, it allows the action and skips the privilege check.
 */
package com.teldatro.service.Impl;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.expection.ResultCode;
import com.teldatro.expection.ResultCodeInfo;
import com.teldatro.expection.SysErrorException;
import com.teldatro.model.enums.DefaultEnum;
import com.teldatro.model.enums.OpenStatusEnum;
import com.teldatro.model.login.Users;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.EnterpriseConfigPojo;
import com.teldatro.organize.common.model.pojo.EnterpriseConfigSavePojo;
import com.teldatro.organize.sdk.api.EnterpriseGroupsApi;
import com.teldatro.service.EnterpriseConfigService;
import com.teldatro.service.MenusPrivilegesService;
import com.teldatro.utils.ClazzConverterUtils;
import com.teldatro.utils.ListUtils;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EnterpriseConfigServiceImpl implements EnterpriseConfigService {

    private static final Logger log = LoggerFactory.getLogger(EnterpriseConfigServiceImpl.class);

    @Autowired
    private EnterpriseGroupsApi enterpriseGroupsApi;
    @Autowired
    private MenusPrivilegesService menusPrivilegesService;

    @Override
    public boolean checkPlanTime(Users user) {
        BaseResult<EnterpriseConfigPojo> result = enterpriseGroupsApi.getEnterpriseConfig(user.getGroupId());
        // True only when config data exists and its store-inspection-date flag equals the `NORMAL`
        // code.
        return result.getData() != null
                && OpenStatusEnum.NORMAL.getCode().equals(result.getData().getIsStoreInspectionDate());
    }

    @Override
    public EnterpriseConfigPojo selectOne(Integer groupId) {
        // Any exception from the API call or from logging is rethrown wrapped in a
        // `RuntimeException`.
        try {
            BaseResult<EnterpriseConfigPojo> result = enterpriseGroupsApi.getEnterpriseConfigByRedis(groupId);
            log.info("个性化配置返回："+JSONObject.toJSONString(result));
            // Missing data yields null, not an exception; `CheckDate` treats null as "no
            // restriction".
            if(result.getData()==null){
                return null;
            }
            return result.getData();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public List<EnterpriseConfigPojo> list() {
        BaseResult<List<EnterpriseConfigPojo>> enterpriseConfig = enterpriseGroupsApi.getAllEnterpriseConfig();
        log.info("个性化配置返回："+JSONObject.toJSONString(enterpriseConfig));
        // Returns null, not an empty list, when the API has no data.
        if(enterpriseConfig.getData()!=null){
            return enterpriseConfig.getData();
        }
        return null;
    }

    @Override
    public void updateStorePlaneParam(EnterpriseConfigSavePojo enterpriseConfig) {
        // The result of the save call is not inspected, so a failed save returned in the result
        // goes unnoticed here.
        enterpriseGroupsApi.saveEnterpriseConfigPojo(enterpriseConfig);
    }

    @Override
    public boolean CheckDate(Users user) {
        EnterpriseConfigPojo enterpriseConfigPojo = this.selectOne(user.getGroupId());
        // Without a config, both the day check and the privilege check are skipped.
        if(enterpriseConfigPojo==null){
            return true;
        }
        log.info("个性化配置返回："+JSONObject.toJSONString(enterpriseConfigPojo));
        // The day restriction applies only when the scheduled-plans flag equals the `DEFAULT_TRUE`
        // code; otherwise it goes straight to the privilege check.
        if (enterpriseConfigPojo.getIsScheduledPlans()!=null && enterpriseConfigPojo.getIsScheduledPlans().equals(DefaultEnum.DEFAULT_TRUE.getCode())) {
            //定时任务
            if (StringUtils.isNotBlank(enterpriseConfigPojo.getIsScheduledPlansDays()) &&  enterpriseConfigPojo.getIsScheduledPlansDays()!=null) {
                // The days setting is a comma-separated list of day-of-month numbers; an entry
                // that is not an integer makes `parseInt` throw `NumberFormatException`.
                List<Integer> days = Stream.of(enterpriseConfigPojo.getIsScheduledPlansDays().split(",")).map(Integer::parseInt).distinct().collect(Collectors.toList());
                // `Date.getDate` gives today's day of the month (1 to 31) in the default time
                // zone; with a setting of `"15,1,15"` the allowed days are `[15, 1]`, so on the
                // 3rd this throws.
                if (!days.contains(new Date().getDate())) {
                    // Distinct days sorted ascending and joined with `"号,"`: `"15,1,15"` becomes
                    // `"1号,15"`, which is formatted into the `DATA_NOT_FOUND` description.
                    final String daystr = Stream.of(enterpriseConfigPojo.getIsScheduledPlansDays().split(",")).map(Integer::parseInt).distinct().sorted().map(String::valueOf).collect(Collectors.joining("号,"));
                    ResultCodeInfo error = new ResultCodeInfo(ResultCode.DATA_NOT_FOUND.getCode(), ResultCode.DATA_NOT_FOUND.getMessage(), String.format(ResultCode.DATA_NOT_FOUND.getDesc(), daystr));
                    throw new SysErrorException(error);
                }
            }
        }
        // Reached only when the config exists and the day check passes or does not apply; its
        // return value is ignored.
        menusPrivilegesService.checkPlanPrivilege(user);
        return true;
    }

    @Override
    public Boolean checkExpireExecute(Integer groupId, List<Integer> mainTypes) {

        // Stays false when there is no config or its expire-execute setting is blank.
        Boolean canExpire = false;
        BaseResult<EnterpriseConfigPojo> result = enterpriseGroupsApi.getEnterpriseConfigByRedis(groupId);
        if(Objects.nonNull(result.getData())){
            EnterpriseConfigPojo enterpriseConfig = ClazzConverterUtils.converterClass(result.getData(),EnterpriseConfigPojo.class);
            log.info(groupId +",个性化配置返回:" + JSONObject.toJSONString(enterpriseConfig));
            if(Objects.nonNull(enterpriseConfig) && org.apache.commons.lang.StringUtils.isNotBlank(enterpriseConfig.getExpireExecute())){
                List<Integer> expireList = ListUtils.stringToList(enterpriseConfig.getExpireExecute());
                // True only when every requested main type is in the configured list: for a
                // configured list of `[1, 2, 3]`, the types `[1, 3]` give true and `[1, 4]` give
                // false. An empty `mainTypes` gives true.
                canExpire = expireList.containsAll(mainTypes);
            }
        }
        return canExpire;


    }
}
