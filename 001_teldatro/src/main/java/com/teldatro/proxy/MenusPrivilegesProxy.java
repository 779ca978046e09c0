/*
 * Turns a user's privileges from the privilege API into a list of integer codes. Names are
 * deduplicated, and three inspection privileges become patrol main-type codes. Any other name
 * recognised by MenusPrivilegesEnum.formatOrNull becomes that enum's code, and zero codes are
 * removed before returning.
 */
package com.teldatro.proxy;

import com.alibaba.fastjson.JSON;
import com.teldatro.model.enums.MainTypeEnum;
import com.teldatro.model.enums.MenusPrivilegesEnum;
import com.teldatro.model.login.Users;
import com.teldatro.privilege.api.PrivilegeApi;
import com.teldatro.privilege.pojo.PrivilegesPojo;
import com.teldatro.privilege.response.BaseResult;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MenusPrivilegesProxy {

    private static final Logger log = LoggerFactory.getLogger(MenusPrivilegesProxy.class);

    @Autowired
    private PrivilegeApi privilegeApi;

    /**
     * 获取用户拥有的权限
     */
    public List<Integer> getUserCheckPrivileges(Users user) {
        // Collects codes into this list; when the reply has no privileges it stays empty and the
        // method returns an empty list.
        List<Integer> privileges = new ArrayList<>();
        log.info("getUserCheckPrivileges：{}", JSON.toJSONString(user));
        BaseResult<List<PrivilegesPojo>> result = privilegeApi.getUserPrivileges(user.getId(), user.getGroupId());
        log.info("getUserCheckPrivileges result：{}",JSON.toJSONString(result));
        if (CollectionUtils.isNotEmpty(result.getData()))
        {
            // Distinct names mean each privilege name is resolved once, even if the API returns it
            // several times.
            List<String> privilegeNames = result.getData().stream().map(PrivilegesPojo::getPrivilegeName).distinct().collect(Collectors.toList());
            for (String privilegeName : privilegeNames) {
                // The three inspection privileges map to patrol main-type codes. Every other known
                // name contributes its own code from MenusPrivilegesEnum; an unknown name adds none.
                if (MenusPrivilegesEnum.SHOP_INSPECTION == MenusPrivilegesEnum.formatOrNull(privilegeName))
                {
                    privileges.add(MainTypeEnum.LIVE_PATROL.getCode());
                }else if (MenusPrivilegesEnum.ONLINE_INSPECTION == MenusPrivilegesEnum.formatOrNull(privilegeName))
                {
                    privileges.add(MainTypeEnum.REMOTE_PATROL.getCode());
                }else if (MenusPrivilegesEnum.SHOP_INTROSPECTION == MenusPrivilegesEnum.formatOrNull(privilegeName))
                {
                    privileges.add(MainTypeEnum.DEP_PATROL.getCode());
                }else if (MenusPrivilegesEnum.formatOrNull(privilegeName) != null){
                    privileges.add(MenusPrivilegesEnum.formatOrNull(privilegeName).getCode());
                }
            }
        }
        // Codes equal to 0 are dropped after mapping, so a privilege whose enum code is 0 never
        // reaches the caller.
        privileges = privileges.stream().filter(integer -> integer != 0).collect(Collectors.toList());
        log.info("getUserPrivileges retun：{}", JSON.toJSONString(privileges));
        return privileges;
    }
}
