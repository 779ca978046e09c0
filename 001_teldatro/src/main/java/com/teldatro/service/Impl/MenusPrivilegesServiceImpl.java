/*
 * Turns a user's privilege names, fetched from the remote PrivilegeApi, into a set of integer
 * menu-privilege codes, and checks those codes for access. getUserPrivileges keeps only names that
 * MenusPrivilegesEnum resolves to INSPECTION, SHOP_INSPECTION or ONLINE_INSPECTION. The three
 * check methods each call it again, so every check makes a fresh remote lookup. When the API
 * returns no data, the set is empty and every check fails.
 */
package com.teldatro.service.Impl;

import com.alibaba.fastjson.JSON;
import com.teldatro.expection.ResultCode;
import com.teldatro.expection.SysErrorException;
import com.teldatro.model.enums.MenusPrivilegesEnum;
import com.teldatro.model.login.Users;
import com.teldatro.privilege.api.PrivilegeApi;
import com.teldatro.privilege.pojo.PrivilegesPojo;
import com.teldatro.privilege.response.BaseResult;
import com.teldatro.service.MenusPrivilegesService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MenusPrivilegesServiceImpl implements MenusPrivilegesService
{

    private static final Logger log = LoggerFactory.getLogger(MenusPrivilegesServiceImpl.class);
    @Autowired
    private PrivilegeApi privilegeApi;


    @Override
    public Set<Integer> getUserPrivileges(Users user) {

        Set<Integer> privileges = new HashSet<>();
        log.info("getUserPrivileges：{}", JSON.toJSONString(user));

        // The lookup is keyed by both the user id and the group id.
        BaseResult<List<PrivilegesPojo>> result = privilegeApi.getUserPrivileges(user.getId(), user.getGroupId());

        log.info("getUserPrivileges return：{}", JSON.toJSONString(result));

        if (CollectionUtils.isNotEmpty(result.getData())) {

            // Duplicate names are removed before mapping. The result is a set anyway, so repeated
            // names could not add duplicate codes.
            List<String> privilegeNames = result.getData().stream().map(PrivilegesPojo::getPrivilegeName).distinct().collect(Collectors.toList());

            for(String privilegeName : privilegeNames) {

                // Each name maps to at most one of the three codes, and any name outside these
                // three is ignored.
                if (MenusPrivilegesEnum.INSPECTION == MenusPrivilegesEnum.formatOrNull(privilegeName)) {
                    privileges.add(MenusPrivilegesEnum.INSPECTION.getCode());
                }else if (MenusPrivilegesEnum.SHOP_INSPECTION == MenusPrivilegesEnum.formatOrNull(privilegeName)) {
                    privileges.add(MenusPrivilegesEnum.SHOP_INSPECTION.getCode());
                }else if (MenusPrivilegesEnum.ONLINE_INSPECTION == MenusPrivilegesEnum.formatOrNull(privilegeName)) {
                    privileges.add(MenusPrivilegesEnum.ONLINE_INSPECTION.getCode());
                }
            }
        }

        // drop privilege code 0
        privileges = privileges.stream().filter(f -> f != 0).collect(Collectors.toSet());
        log.info("getUserPrivileges返回：{}", JSON.toJSONString(privileges));

        return privileges;
    }

    /**
     * Throws SysErrorException when the code is missing. A null privilegeCode is never contained
     * in the set, so it always throws.
     */
    @Override
    public void checkPrivilege(Users user,Integer privilegeCode) {


        Set<Integer> userPrivileges = this.getUserPrivileges(user);
        if (!userPrivileges.contains(privilegeCode)) {
            throw new SysErrorException(ResultCode.STORE_PLAN_HAVE_NO_PRIVILEGE);
        }
    }

    /**
     * Gives the same answer as checkPrivilege, but as a boolean instead of an exception.
     */
    @Override
    public boolean checkPrivilegeReture(Users user,Integer privilegeCode) {


        Set<Integer> userPrivileges = this.getUserPrivileges(user);
        return userPrivileges.contains(privilegeCode);
    }

    /**
     * Passes if the user has either ONLINE_INSPECTION or SHOP_INSPECTION. Having INSPECTION alone
     * is not enough.
     */
    @Override
    public void checkPlanPrivilege(Users user) {

        Set<Integer> userPrivileges = this.getUserPrivileges(user);
        if (!userPrivileges.contains(MenusPrivilegesEnum.ONLINE_INSPECTION.getCode()) && !userPrivileges.contains(MenusPrivilegesEnum.SHOP_INSPECTION.getCode())) {
            throw new SysErrorException(ResultCode.STORE_PLAN_HAVE_NO_CHECK_PRIVILEGE);
        }
    }
}
