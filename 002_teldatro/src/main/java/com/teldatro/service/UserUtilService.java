package com.teldatro.service;

import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.pojo.Users;
import com.teldatro.privilege.pojo.RolePojo;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 用户其他服务信息查询
 * 
 *
 */
public interface UserUtilService {

	/**
	 * 查询用户基本信息
	 * 
	 * @param userId
	 * @return
	 */
	UsersPojo selectUser(Integer userId);

	/**
	 * 批量获取用户基本信息
	 * 
	 * @param userIds
	 * @return
	 */
	Map<Integer, UsersPojo> selectUserMap(List<Integer> userIds);

	/**
	 * 批量获取用户岗位名称
	 * 
	 * @param userIds
	 * @param companyId
	 * @return
	 */
	Map<Integer, List<String>> selectOrganizeMap(List<Integer> userIds, Integer companyId);

	/**
	 * 用户id => 直属上级名称
	 * 
	 * @param userIds
	 * @param groupId
	 * @return
	 */
	Map<Integer, String> selectParentMap(List<Integer> userIds, Integer groupId);
	
	/**
	 * 用户id => 直属上级id
	 * 
	 * @param userIds
	 * @param groupId
	 * @return
	 */
	Map<Integer, Integer> selectParentIdMap(List<Integer> userIds, Integer groupId);

	/**
	 * 查询检查参数
	 * 
	 * @return
	 */
	Map<String, Object> getCheckParameters(String userName,Integer dutiesId,List<String> organizeIds,Users user);
	
	/**
	 * 查询用户拥有角色的id
	 * 
	 * @param user
	 * @return
	 */
    List<Integer> selectUserRoleList(Users user);
    
    /**
     * 查询用户拥有的标签的id
     * 
     * @param user
     * @return
     */
    List<Integer> selectUserTagList(Users user);
    
    /**
     * 查询用户拥有的组织id
     * 
     * @param user
     * @return
     */
    List<String> selectUserOrganizeList(Users user);
    
    /**
     * 查询角色所有用户id
     * 
     * @param roleList
     * @param companyId
     * @return
     */
    List<Integer> selectUsersByRoles(List<Integer> roleList, Integer companyId);

    /**
     * 查询用户的角色
     * @param userIds
     * @param companyId
     * @return 用户id => 角色
     */
	Map<Integer, List<RolePojo>> selectRolesByUsers(List<Integer> userIds, Integer companyId);
	
	/**
	 * 查询组织拥有的用户id
	 * 
	 * @param organizeList          岗位构成
	 * @param companyId
	 * @return
	 */
	List<Integer> selectUserIdsByOrganizeIds(List<String> organizeList, Integer companyId);
	
	/**
	 * 根据标签类型的id查询用户id列表
	 * 
	 * @param tagIdList             1.用户标签、2.户组织、3.职务标签
	 * @param groupId
	 * @param userId
	 * @return
	 */
	List<Integer> selectUserIdsByTagIds(List<Integer> tagIdList, Integer groupId, Integer userId);
	
	/**
	 * 查询用户id对应的标签id列表
	 * 
	 * @param userId
	 * @return
	 */
    List<Integer> selectUserTageByUserId(Integer userId);

    /**
     * 查询用户在各个组织下的岗位名称
     * @param companyId
     * @param userIds
     * @return
     */
	Map<Integer, String> selectUserOrganizeName(Integer companyId, List<Integer> userIds);
    
	/**
	 * 查询累计权限生效的用户id列表
	 * @param companyId
	 * @return
	 */
	List<Integer> selectOverGroupTime(Integer companyId, Date now);
	
	/**
	 * 查询店铺所属组织的路径
	 * @param groupId
	 * @return
	 */
	Map<Integer, String> selectShopPath(Integer groupId);
	
	/**
	 * 组合组群的人员ids
	 * @param groupId
	 * @return
	 */
	List<Integer> getUserListByGroupId(Integer groupId);


    /**
     * 批量获取用户岗位
     * @param userIds
     * @param groupId
     * @return
     */
	Map<Integer, UserDutiesMo> selectDutiesMap(List<Integer> userIds, Integer groupId);
}
