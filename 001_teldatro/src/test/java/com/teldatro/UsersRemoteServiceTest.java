/*
 * Exercises UsersRemoteService against the group-1 users and roles described in the class comment.
 * It covers super-admin checks, reads of users by id and by comma-separated ids, role and
 * role-holder look-ups, maps of names, superiors and role names, and the users visible to a
 * privilege user. Empty answers are expected as empty collections, or as null for a single missing
 * user.
 */
package com.teldatro;

import com.teldatro.model.login.Users;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.service.UsersRemoteService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * User, role and superior look-ups at the privilege and organize stand-ins (group 1: 张三 (1) under
 * 王经理 (3), 李四 (2) under 张三; 王经理 is the super admin).
 */
class UsersRemoteServiceTest extends InspectionTestBase {

    @Autowired
    private UsersRemoteService usersRemoteService;

    @Test
    void superAdminIsToldApart() {
        // Arguments are (userId, groupId): user 3 is the super admin of group 1, user 1 is not.
        assertTrue(usersRemoteService.isSupAdmin(3, 1));
        assertFalse(usersRemoteService.isSupAdmin(1, 1));
    }

    @Test
    void usersAreReadByIdAndByIds() {
        Users user = usersRemoteService.getById(1);
        assertEquals("张三", user.getShowName());
        assertEquals("zhangsan", user.getUserName());
        // getpId holds the superior's id, here 王经理 (3).
        assertEquals(3, user.getpId());
        // An unknown id gives null, not an exception.
        assertNull(usersRemoteService.getById(999));

        // Ids come as one comma-separated string; the unknown 999 is dropped and the result
        // follows the order of the ids.
        List<Users> users = usersRemoteService.getByIds("1,2,999");
        assertEquals(Arrays.asList("张三", "李四"), users.stream().map(Users::getShowName).collect(Collectors.toList()));
    }

    @Test
    void rolesAndTheirUsers() {
        // Role ids 1 and 2 resolve to their RolePojo entries in the given order.
        assertEquals(Arrays.asList("管理员", "店长"),
                usersRemoteService.getRoleIds(Arrays.asList(1, 2)).stream().map(RolePojo::getRoleName).collect(Collectors.toList()));
        // 督导 (3) is held by 张三, 大区经理 (4) by 王经理
        assertEquals(Collections.singletonList(1), usersRemoteService.getUserIdsByRole("3", 1));
        // Several role ids go in one comma-separated string, and the holders of each role are
        // joined: 张三 for role 3, then 王经理 for role 4.
        List<Users> users = usersRemoteService.getUserByRole("3,4", 1);
        assertEquals(Arrays.asList("张三", "王经理"), users.stream().map(Users::getShowName).collect(Collectors.toList()));
        // The same role in group 2 has no holders, so the answer is an empty list, not null.
        assertEquals(Collections.emptyList(), usersRemoteService.getUserIdsByRole("3", 2));
    }

    @Test
    void nameMapsSuperiorsAndRoleNames() {
        // Both maps are keyed by user id; the first carries show names, the second whole Users
        // records.
        Map<Integer, String> names = usersRemoteService.getCoreUserNameMapByIds(Arrays.asList(1, 2));
        assertEquals("张三", names.get(1));
        assertEquals("李四", names.get(2));
        assertEquals("王经理", usersRemoteService.getCoreUserMapByIds(Collections.singletonList(3)).get(3).getShowName());

        // Each user's superior in group 1 is mapped to the superior's show name.
        Map<Integer, String> superiors = usersRemoteService.getParentUsersByUserIds(Arrays.asList(1, 2, 3), 1);
        assertEquals("王经理", superiors.get(1));
        assertEquals("张三", superiors.get(2));
        // 王经理 has no superior, so his id is absent from the map rather than mapped to null.
        assertFalse(superiors.containsKey(3));

        // A user's role names are joined with commas, without spaces, into one string.
        Map<Integer, String> roleNames = usersRemoteService.getIdAndNameByRoleId(Arrays.asList(1, 2, 3), 1);
        assertEquals("店长,督导", roleNames.get(1));
        assertEquals("店员", roleNames.get(2));
        assertEquals("管理员,大区经理", roleNames.get(3));
    }

    /** Both look-ups take (groupId, userId). */
    @Test
    void usersUnderAPrivilegeUserAreCachedAndIncludeTheUser() {
        // 张三 sits in 华东区 and 上海一店, where 李四 works
        Set<Integer> ids = usersRemoteService.getUserIdsByPrivilegeUserId(1, 1);
        // The set holds 张三 himself and 李四 from the organizes he sits in.
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), ids);
        // A second call with the same arguments returns the very same Set instance, so the result
        // is cached, and changing that set would change later answers.
        assertSame(ids, usersRemoteService.getUserIdsByPrivilegeUserId(1, 1));
        // 王经理 sits at the root organize: everyone, then himself once more
        assertEquals(Arrays.asList(1, 2, 3, 3), usersRemoteService.getChildUserByUserIdAndGroupId(1, 3));
    }

    /** The organize service answers no data for a user without superior or subordinates. */
    @Test
    void noDataFromTheOrganizeServiceIsNoUsers() {
        // When the organize service has no data, the superior map is empty, not null.
        assertTrue(usersRemoteService.getParentUsersByUserIds(Collections.singletonList(3), 1).isEmpty());
        // For an unknown user the list still holds that user's own id, 999, and nothing else.
        assertEquals(Collections.singletonList(999), usersRemoteService.getChildUserByUserIdAndGroupId(1, 999));
    }
}
