// Stand-in for the organize SDK Feign client of the stores a user may see.
package com.teldatro.organize.sdk.api;

import com.teldatro.organize.common.base.BaseResult;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "teldatro-organize", contextId = "organizeUserDepPrivilegeApi", path = "/organize/userDepPrivilege")
public interface UserDepPrivilegeApi {

    @GetMapping("/getDepIdByUserIdAndGroupId")
    BaseResult<List<Integer>> getDepIdByUserIdAndGroupId(@RequestParam("userId") Integer userId, @RequestParam("groupId") Integer groupId);
}
