/*
 * User privilege handling: the set of Integer privileges, a single-privilege check in void and
 * boolean forms, and a plan check.
 */
package com.teldatro.service;

import com.teldatro.model.login.Users;

import java.util.Set;

public interface MenusPrivilegesService {
    Set<Integer> getUserPrivileges(Users user);

    void checkPrivilege(Users user, Integer privilege);

    boolean checkPrivilegeReture(Users user, Integer privilege);

    void checkPlanPrivilege(Users user);
}
