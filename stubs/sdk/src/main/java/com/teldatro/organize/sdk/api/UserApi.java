// Stand-in for the organize SDK Feign client of users (superiors, duties, look-ups).
package com.teldatro.organize.sdk.api;

import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.SimpleSuperUserMo;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "teldatro-organize", contextId = "organizeUserApi", path = "/organize/user")
public interface UserApi {

    @GetMapping("/getUserById")
    BaseResult<UsersPojo> getUserById(@RequestParam("id") Integer id);

    @PostMapping("/getUserByIdList")
    BaseResult<List<UsersPojo>> getUserByIdList(@RequestBody List<Integer> ids);

    /** Rows with the keys "id", "parentId" and "parentShowName". */
    @PostMapping("/getParentUsersByUserIds")
    BaseResult<List<Map<String, Object>>> getParentUsersByUserIds(@RequestBody SimpleSuperUserMo mo);

    @GetMapping("/getSimpleUserByKeyWord")
    BaseResult<List<SimplePojo>> getSimpleUserByKeyWord(@RequestParam("groupId") Integer groupId,
            @RequestParam(value = "keyword", required = false) String keyword,
            @RequestParam(value = "dutiesId", required = false) Integer dutiesId);

    /** Ids of the users created after the time ("yyyy-MM-dd HH:mm:ss"). */
    @GetMapping("/getUserGtCreateTime")
    BaseResult<List<Integer>> getUserGtCreateTime(@RequestParam("groupId") Integer groupId, @RequestParam("time") String time);

    @PostMapping("/getUserDutiesByUserIds")
    BaseResult<List<UserDutiesMo>> getUserDutiesByUserIds(@RequestBody SimpleSuperUserMo mo);
}
