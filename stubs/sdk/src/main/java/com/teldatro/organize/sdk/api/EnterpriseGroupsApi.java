// Stand-in for the organize SDK Feign client of enterprise (group) settings.
package com.teldatro.organize.sdk.api;

import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.EnterpriseConfigPojo;
import com.teldatro.organize.common.model.pojo.EnterpriseConfigSavePojo;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "teldatro-organize", contextId = "organizeEnterpriseGroupsApi", path = "/organize/enterpriseGroups")
public interface EnterpriseGroupsApi {

    @GetMapping("/getEnterpriseConfig")
    BaseResult<EnterpriseConfigPojo> getEnterpriseConfig(@RequestParam("groupId") Integer groupId);

    /** Same answer as getEnterpriseConfig (the real service reads it from its cache). */
    @GetMapping("/getEnterpriseConfigByRedis")
    BaseResult<EnterpriseConfigPojo> getEnterpriseConfigByRedis(@RequestParam("groupId") Integer groupId);

    @GetMapping("/getAllEnterpriseConfig")
    BaseResult<List<EnterpriseConfigPojo>> getAllEnterpriseConfig();

    @PostMapping("/saveEnterpriseConfigPojo")
    BaseResult<Integer> saveEnterpriseConfigPojo(@RequestBody EnterpriseConfigSavePojo pojo);
}
