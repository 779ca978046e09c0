// Stand-in for the organize SDK Feign client of users' organizes (levels, paths, scopes).
package com.teldatro.organize.sdk.api;

import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "teldatro-organize", contextId = "organizeUserOrganizeApi", path = "/organize/userOrganize")
public interface UserOrganizeApi {

    /** user id -> names of the user's organizes at the asked levels, or of the user's stores (showDepartment). */
    @PostMapping("/getUserOrganizeLevelByUserIds")
    BaseResult<Map<Integer, List<String>>> getUserOrganizeLevelByUserIds(@RequestBody UsersAndOrgsMo mo);

    /** user id -> paths of the user's stores ("a/b/store"); names only unless showAllPath. */
    @PostMapping("/getUserOrganizePathtByUserIds")
    BaseResult<Map<Integer, List<String>>> getUserOrganizePathtByUserIds(@RequestBody UsersAndOrgsMo mo);

    /** user id -> paths of the user's organizes ("a/b/c"). */
    @GetMapping("/getUserOrganizeFirstByUserIds")
    BaseResult<Map<Integer, List<String>>> getUserOrganizeFirstByUserIds(@RequestParam("groupId") Integer groupId,
            @RequestParam("userIds") List<Integer> userIds, @RequestParam(value = "level", required = false) Integer level);

    /** users inside the given organizes ("O_id" or plain id) or stores ("S_id"). */
    @PostMapping("/getUserByOrganizeIdsOrDepId")
    BaseResult<List<UserAndParentNameMo>> getUserByOrganizeIdsOrDepId(@RequestBody UsersAndOrgsMo mo);

    /** "O_" -> the user's organize ids, "S_" -> the user's store ids. */
    @PostMapping("/getUserOrganizeByUserIdAndOrg")
    BaseResult<Map<String, List<Integer>>> getUserOrganizeByUserIdAndOrg(@RequestBody UsersAndOrgsMo mo);

    @GetMapping("/getUserIdsByPrivilegeUserId")
    BaseResult<List<Integer>> getUserIdsByPrivilegeUserId(@RequestParam("groupId") Integer groupId, @RequestParam("userId") Integer userId);

    @GetMapping("/getUserIdsByPrivilegeUserIdContainDelete")
    BaseResult<List<Integer>> getUserIdsByPrivilegeUserIdContainDelete(@RequestParam("groupId") Integer groupId, @RequestParam("userId") Integer userId);
}
