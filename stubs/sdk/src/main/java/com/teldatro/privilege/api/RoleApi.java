// Stand-in for the privilege SDK Feign client of roles.
package com.teldatro.privilege.api;

import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.privilege.response.BaseResult;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "teldatro-privilege", contextId = "privilegeRoleApi", path = "/privilege/role")
public interface RoleApi {

    /** Body keys "userIds" (comma-joined ids) and "groupId"; answer user id -> roles. */
    @PostMapping("/getUserRoleList")
    BaseResult<Map<Integer, List<RolePojo>>> getUserRoleList(@RequestBody Map<String, Object> parameter);

    @GetMapping("/getRoleIdsByUser")
    BaseResult<List<Integer>> getRoleIdsByUser(@RequestParam("userId") Integer userId, @RequestParam("groupId") Integer groupId);

    @PostMapping("/getRolePojoByIdList")
    BaseResult<List<RolePojo>> getRolePojoByIdList(@RequestBody List<Integer> roleIds);

    @GetMapping("/getRolesByUser")
    BaseResult<List<RolePojo>> getRolesByUser(@RequestParam("userId") Integer userId, @RequestParam("groupId") Integer groupId);
}
