// Stand-in for the privilege SDK Feign client of menu privileges.
package com.teldatro.privilege.api;

import com.teldatro.privilege.pojo.PrivilegesPojo;
import com.teldatro.privilege.response.BaseResult;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "teldatro-privilege", contextId = "privilegePrivilegeApi", path = "/privilege/privilege")
public interface PrivilegeApi {

    /** The privileges of all the user's roles. */
    @GetMapping("/getUserPrivileges")
    BaseResult<List<PrivilegesPojo>> getUserPrivileges(@RequestParam("userId") Integer userId, @RequestParam("groupId") Integer groupId);
}
