// Stand-in for the privilege SDK Feign client of users.
package com.teldatro.privilege.api;

import com.teldatro.privilege.pojo.UsersPojo;
import com.teldatro.privilege.response.BaseResult;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "teldatro-privilege", contextId = "privilegeUserApi", path = "/privilege/user")
public interface UserApi {

    /** Users holding any of the roles (comma-joined role ids). */
    @GetMapping("/getUserByRoleIds")
    BaseResult<List<UsersPojo>> getUserByRoleIds(@RequestParam("roleIds") String roleIds, @RequestParam("groupId") Integer groupId);

    @GetMapping("/getUsersById")
    BaseResult<UsersPojo> getUsersById(@RequestParam("id") Integer id);

    /** Users by comma-joined ids. */
    @GetMapping("/getUsersListByIds")
    BaseResult<List<UsersPojo>> getUsersListByIds(@RequestParam("ids") String ids);

    @PostMapping("/getUsersListPostByIds")
    BaseResult<List<UsersPojo>> getUsersListPostByIds(@RequestBody List<Integer> ids);

    @GetMapping("/isSuperAdmin")
    BaseResult<Boolean> isSuperAdmin(@RequestParam("userId") Integer userId, @RequestParam("groupId") Integer groupId);
}
