package com.teldatro.service;

import com.teldatro.model.login.Users;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.privilege.pojo.UsersPojo;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * User and role lookups; several of them are limited to the given group id.
 */
public interface UsersRemoteService {


    Boolean isSupAdmin(Integer userId,Integer groupId);

    /**
     * 根据用户id查询用户
     * @param id
     * @return
     */
    Users getById(Integer id);

    /**
     * 根据用户id列表查询用户信息
     * @param ids
     * @return
     */
    List<Users> getByIds(String ids);

    /**
     * 根据用户id批量查询用户的全部角色
     * @param roleIds
     * @return
     */
    List<RolePojo> getRoleIds(List<Integer> roleIds);

    /**
     * 根据角色code和企业id查询用户id
     * @param roleCode 角色code
     * @param groupId 企业id
     * @return
     */
    List<Integer> getUserIdsByRole(String roleCode, Integer groupId);
    /**
     * Same role and group lookup as getUserIdsByRole, but returns full Users records instead of
     * ids.
     */
    List<Users> getUserByRole(String roleCode, Integer groupId);

    /**
     * 根据用户id批量查询用户名称
     * @param userIds 用户id
     * @return
     */
    Map<Integer,String> getCoreUserNameMapByIds(List<Integer> userIds);

    /**
     * Like getCoreUserNameMapByIds, but maps each user id to a UsersPojo instead of only the name.
     */
    Map<Integer, UsersPojo> getCoreUserMapByIds(List<Integer> userIds);

    /**
     * 根据角色id批量查询用户id
     * @param userIds 用户id
     * @return
     */
    Map<Integer,String> getIdAndNameByRoleId(List<Integer> userIds,Integer groupId);

    /**
     * 根据用户id获取所有非普通用户
     * @param userIds 用户id
     * @return
     */
    Map<Integer,String> getParentUsersByUserIds(List<Integer> userIds,Integer groupId);

    /**
     * 获取用户下级全部用户id
     * @param userId 当前用户id
     * @param groupId 企业id
     * @return
     */
    Set<Integer> getUserIdsByPrivilegeUserId(Integer groupId,Integer userId);

    /**
     * 获取用户下级部门下的所有用户ID
     *
     * @param groupId 企业ID
     * @param userId 当前用户ID
     * @return 所有需要获取用户的部门下的用户ID
     */
    List<Integer> getChildUserByUserIdAndGroupId(Integer groupId, Integer userId);

}
