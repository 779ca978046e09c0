/*
 * Checks menu-privilege decisions for users whose privileges the service and the proxy fetch from
 * the platform stub by user id. Each user belongs to group 1. Passing checks return normally or
 * true. Refusals throw SysErrorException with a ResultCode specific to the check: one code for
 * planning, another for patrolling.
 */
package com.teldatro;

import com.teldatro.expection.ResultCode;
import com.teldatro.expection.SysErrorException;
import com.teldatro.model.enums.MenusPrivilegesEnum;
import com.teldatro.model.login.Users;
import com.teldatro.proxy.MenusPrivilegesProxy;
import com.teldatro.service.MenusPrivilegesService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Menu privileges from the privilege stand-in: 张三 (店长 + 督导) may plan and patrol on site and
 * remotely, 王经理 (管理员) may also self-inspect, 李四 (店员) may do none.
 */
class MenusPrivilegesServiceTest extends InspectionTestBase {

    @Autowired
    private MenusPrivilegesService menusPrivilegesService;

    @Autowired
    private MenusPrivilegesProxy menusPrivilegesProxy;

    /**
     * Only id and group are set, which is enough for the privilege lookup that these tests
     * exercise.
     */
    private static Users user(int id) {
        Users user = new Users();
        user.setId(id);
        user.setGroupId(1);
        return user;
    }

    @Test
    void inspectionPrivilegesOfAUser() {
        // User 3 holds privileges 1, 2 and 3, compared as a set, so order and duplicates do not
        // matter.
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3)), menusPrivilegesService.getUserPrivileges(user(3)));
        assertTrue(menusPrivilegesService.checkPrivilegeReture(user(1), MenusPrivilegesEnum.ONLINE_INSPECTION.getCode()));
        // checkPrivilege and checkPlanPrivilege return nothing. These two lines pass only by not
        // throwing.
        menusPrivilegesService.checkPrivilege(user(1), MenusPrivilegesEnum.INSPECTION.getCode());
        menusPrivilegesService.checkPlanPrivilege(user(1));
    }

    @Test
    void aUserWithoutThePrivilegeIsRefused() {
        assertFalse(menusPrivilegesService.checkPrivilegeReture(user(2), MenusPrivilegesEnum.INSPECTION.getCode()));
        SysErrorException noPlan = assertThrows(SysErrorException.class,
                () -> menusPrivilegesService.checkPrivilege(user(2), MenusPrivilegesEnum.INSPECTION.getCode()));
        // A missing inspection privilege raises STORE_PLAN_HAVE_NO_PRIVILEGE.
        assertEquals(ResultCode.STORE_PLAN_HAVE_NO_PRIVILEGE.getCode(), noPlan.getCode());
        SysErrorException noPatrol = assertThrows(SysErrorException.class, () -> menusPrivilegesService.checkPlanPrivilege(user(2)));
        // A missing patrol privilege raises STORE_PLAN_HAVE_NO_CHECK_PRIVILEGE, which is a
        // different code from the plan refusal.
        assertEquals(ResultCode.STORE_PLAN_HAVE_NO_CHECK_PRIVILEGE.getCode(), noPatrol.getCode());
    }

    @Test
    void proxyGivesThePatrolTypesAUserMayRun() {
        // plan (1), on site (11), remote (12), self-inspection (13)
        assertEquals(Arrays.asList(1, 11, 12, 13), menusPrivilegesProxy.getUserCheckPrivileges(user(3)));
        // A user without privileges gets an empty list, not null.
        assertEquals(Collections.emptyList(), menusPrivilegesProxy.getUserCheckPrivileges(user(2)));
        // 督导 also holds 数据报表, a menu privilege outside inspection
        assertEquals(Arrays.asList(1, 11, 12), menusPrivilegesProxy.getUserCheckPrivileges(user(1)));
    }
}
