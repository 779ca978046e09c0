/*
 * Adapts several remote organisation, tag and privilege APIs into plain maps and lists keyed by
 * user id, so callers never handle their result wrappers. Each method builds one request, calls
 * one API (getCheckParameters may call two), checks the wrapper and its data, then reshapes the
 * payload. No state is shared between calls beyond the injected API clients, and no call order is
 * required. Empty or null input usually short-circuits to an empty collection without any remote
 * call, though selectDutiesMap and getUserListByGroupId return null in that case.
 */
package com.teldatro.service.impl;

import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.SimpleSuperUserMo;
import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.mo.UserTagMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.DepAndTagsPojo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.TagApi;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.pojo.Users;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.service.UserUtilService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class UserUtilServiceImpl implements UserUtilService {

    @Autowired
    private UserOrganizeApi userOrganizeApi;

    @Autowired
    private UserApi userApi;

    /**
     * Fully qualified because it is the privilege module's UserApi, distinct from the organisation
     * UserApi above; selectUsersByRoles uses it to resolve roles to users.
     */
    @Autowired
    private com.teldatro.privilege.api.UserApi privilegeUserApi;

    @Autowired
    private TagApi tagApi;

    @Autowired
    private RoleApi roleApi;

    @Override
    public UsersPojo selectUser(Integer userId) {
        UsersPojo pojo = new UsersPojo();
        BaseResult<UsersPojo> userPojo = userApi.getUserById(userId);
        // A null wrapper leaves the empty UsersPojo in place, but a wrapper with null data
        // replaces it with null, so callers can get either.
        if(userPojo!=null){
            pojo = userPojo.getData();
        }
        return pojo;
    }

    @Override
    public Map<Integer, UsersPojo> selectUserMap(List<Integer> userIds){
        Map<Integer,UsersPojo> pojoMap = new HashMap<>();
        if(!CollectionUtils.isEmpty(userIds)){
            BaseResult<List<UsersPojo>> base = userApi.getUserByIdList(userIds);
            if(base!=null){
                List<UsersPojo> pojoList = base.getData();
                if(!CollectionUtils.isEmpty(pojoList)){
                    // Keys on user id; if the API returns two entries with the same id,
                    // Collectors.toMap throws IllegalStateException instead of merging.
                    pojoMap = pojoList.stream().collect(Collectors.toMap(UsersPojo::getId, Function.identity()));
                }
            }
        }
        return pojoMap;
    }

    @Override
    public Map<Integer, List<String>> selectOrganizeMap(List<Integer> userIds,Integer groupId){
        Map<Integer,List<String>> pojoMap = new HashMap<>();
        if(!CollectionUtils.isEmpty(userIds)){
            // The third argument is passed as null; the result maps each user id to a list of
            // organisation strings, returned as-is when non-empty.
            BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeFirstByUserIds(groupId, userIds, null);
            if(base!=null&&!ObjectUtils.isEmpty(base.getData())){
                pojoMap = base.getData();
            }
        }
        return pojoMap;
    }

    @Override
    public Map<Integer, String> selectParentMap(List<Integer> userIds,Integer groupId){
        Map<Integer,String> parentMap = new HashMap<>();
        if(!CollectionUtils.isEmpty(userIds)){
            // 获取直属上级 根据userIds
            SimpleSuperUserMo mo = new SimpleSuperUserMo();
            mo.setGroupId(groupId);
            mo.setUserList(userIds);
            // Same request as selectParentIdMap, so both see the same parent rows, filtered by the
            // close flag.
            mo.setFilterClose(true);
            BaseResult<List<Map<String, Object>>> baseParent = userApi.getParentUsersByUserIds(mo);

            if(baseParent!=null){
                List<Map<String,Object>> parentList = baseParent.getData();
                if(!CollectionUtils.isEmpty(parentList)){
                    Integer idValue =null;
                    String parentName ="";
                    for(Map<String,Object> map : parentList){
                         // Reset per row so a row without an id or name cannot inherit the
                         // previous row's values.
                         idValue = null;
                         parentName = "";
                        for(String key:map.keySet()){
                            if("id".equals(key)){
                                // The id may arrive as any type, so it goes through toString; a
                                // non-numeric value throws NumberFormatException.
                                idValue = Integer.valueOf(map.get(key).toString());
                            }else if("parentShowName".equals(key)){
                                // A missing or empty parentShowName leaves the name as "", so a
                                // row {id: 5} yields 5 -> "" while {id: 5, parentShowName: "Li"}
                                // yields 5 -> "Li".
                                if(!StringUtils.isEmpty(map.get(key))){
                                    parentName = map.get(key).toString();
                                }
                            }
                        }
                        // Rows lacking an id are dropped; a repeated id keeps the last row's name.
                        if(idValue!=null){
                            parentMap.put(idValue,parentName);
                        }
                    }
                }
            }
        }
        return parentMap;
    }

    @Override
    public Map<Integer, Integer> selectParentIdMap(List<Integer> userIds,Integer groupId){
        Map<Integer,Integer> parentMap = new HashMap<>();
        if(!CollectionUtils.isEmpty(userIds)){
            // 获取直属上级 根据userIds
            SimpleSuperUserMo mo = new SimpleSuperUserMo();
            mo.setGroupId(groupId);
            mo.setUserList(userIds);
            mo.setFilterClose(true);
            BaseResult<List<Map<String, Object>>> baseParent = userApi.getParentUsersByUserIds(mo);

            if(baseParent!=null){
                List<Map<String,Object>> parentList = baseParent.getData();
                if(!CollectionUtils.isEmpty(parentList)){
                    Integer idValue =null;
                    Integer parentId =null;
                    for(Map<String,Object> map : parentList){
                        idValue = null;
                        parentId = null;
                        for(String key:map.keySet()){
                            if("id".equals(key)){
                                idValue = Integer.valueOf(map.get(key).toString());
                            }else if("parentId".equals(key)){
                                // A null or empty parentId is stored as a null value, so the user
                                // id stays in the map with no parent id.
                                if(!StringUtils.isEmpty(map.get(key))){
                                    parentId = Integer.valueOf(map.get(key).toString());
                                }
                            }
                        }
                        if(idValue!=null){
                            parentMap.put(idValue,parentId);
                        }
                    }
                }
            }
        }
        return parentMap;
    }

    @Override
    public Map<String, Object> getCheckParameters(String userName, Integer dutiesId, List<String> organizeIds,Users user) {
        // isEffect becomes 1 once any filter was applied, letting callers tell "no filter" (0,
        // list ignored) from "filter matched nobody" (1, empty list).
        int isEffect = 0;
        List<Integer> userList = new ArrayList<>();
        // 获取用户grid userId loginName 根据userName
        if(!StringUtils.isEmpty(userName)||!StringUtils.isEmpty(dutiesId)){
            BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByKeyWord(user.getGroupId(), userName, dutiesId);
            if(base!=null && base.getData()!=null){
                List<Integer> pojoList = base.getData().stream().map(SimplePojo::getId).distinct().collect(Collectors.toList());
                userList.addAll(pojoList);
            }
            // Set even when the call failed, so a failed lookup counts as a filter that matched no
            // one.
            isEffect = 1;
        }
        // 获取用户grid user_id  根据organizeId
        if(!CollectionUtils.isEmpty(organizeIds)){
            UsersAndOrgsMo mo = new UsersAndOrgsMo();
            mo.setGroupId(user.getGroupId());
            mo.setOrganizeIds(organizeIds);
            BaseResult<List<UserAndParentNameMo>> base = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
            if(base!=null&&!CollectionUtils.isEmpty(base.getData())){
                List<Integer> pojoList = base.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                // When the name or duty filter already ran, the organisation result narrows it:
                // [1,2,3] retained against [2,3,4] gives [2,3].
                if(isEffect==1){
                    userList.retainAll(pojoList);//取得集合的交集
                }else{
                    userList.addAll(pojoList);
                }
            }else{
                // No users in the given organisations means the combined filter matches nobody,
                // whatever the name search found.
                userList = new ArrayList<>();
            }
            isEffect = 1;
        }
        // Callers read the result by the keys "isEffect" (Integer) and "userList" (List<Integer>).
        Map<String, Object> map = new HashMap<>();
        map.put("isEffect",isEffect);
        map.put("userList",userList);
        return map;
    }

    @Override
    public List<Integer> selectUserRoleList(Users user) {
        // This wrapper is the privilege module's BaseResult, not the organisation one; user must
        // be non-null.
        com.teldatro.privilege.response.BaseResult<List<Integer>> base = roleApi.getRoleIdsByUser(user.getId(),user.getGroupId());
        List<Integer> roleList = new ArrayList<>();
        if(base != null && !CollectionUtils.isEmpty(base.getData())){
            roleList = base.getData();
        }
        return roleList;
    }

    @Override
    public List<Integer> selectUserTagList(Users user) {
        BaseResult<List<UserTagMo>> base = tagApi.getUsersTagByUserId(user.getId());
        List<Integer> tagList = new ArrayList<>();
        // Unlike selectUserTageByUserId, this path also rejects results flagged as errors and
        // keeps duplicate or null tag ids.
        if(base != null && !base.getIsError()&& !CollectionUtils.isEmpty(base.getData())){
            List<UserTagMo> moList = base.getData();
            //查询到本人所有点标签
            tagList = moList.stream().map(UserTagMo::getId).collect(Collectors.toList());
        }
        return tagList;
    }

    @Override
    public List<String> selectUserOrganizeList(Users user) {
        List<String> orgIds = new ArrayList<>();
        UsersAndOrgsMo mo = new UsersAndOrgsMo();
        mo.setGroupId(user.getGroupId());
        mo.setUserId(user.getId());
        // Request flags retainAll=false and showAllPath=true are sent as-is; the response groups
        // ids under the prefix keys "O_" and "S_".
        mo.setRetainAll(false);
        mo.setShowAllPath(true);
        //grid 获取用户的组织
        BaseResult<Map<String, List<Integer>>> orgResult = userOrganizeApi.getUserOrganizeByUserIdAndOrg(mo);

        if(orgResult != null && !orgResult.getIsError() && !CollectionUtils.isEmpty(orgResult.getData())){
            Map<String,List<Integer>> map = orgResult.getData();
            // Ids are re-prefixed with their key, organisation ids first then "S_" ones, so
            // {"O_":[3],"S_":[7]} becomes ["O_3","S_7"]; other keys are ignored.
            if(!CollectionUtils.isEmpty(map.get("O_"))){
                List<Integer> list = map.get("O_");
                for(Integer id : list){
                    orgIds.add("O_"+id);
                }
            }
            if(!CollectionUtils.isEmpty(map.get("S_"))){
                List<Integer> list = map.get("S_");
                for(Integer id : list){
                    orgIds.add("S_"+id);
                }
            }
        }
        return orgIds;
    }

    @Override
    public List<Integer> selectUsersByRoles(List<Integer> roleList,Integer groupId) {
        List<Integer> pojoList = new ArrayList<>();
        if(!CollectionUtils.isEmpty(roleList)){
            // The privilege API takes role ids as one comma-separated string, e.g. [1,2] becomes
            // "1,2".
            String roleIdStr = org.apache.commons.lang.StringUtils.join(roleList,",");
            //通过角色查询用户
            com.teldatro.privilege.response.BaseResult<List<com.teldatro.privilege.pojo.UsersPojo>> baseResult = privilegeUserApi.getUserByRoleIds(roleIdStr,
                    groupId);
            if(baseResult!=null&&!CollectionUtils.isEmpty(baseResult.getData())){
                //返回用户列表
                pojoList = baseResult.getData().stream()
                        .map(com.teldatro.privilege.pojo.UsersPojo::getId)
                        .filter(Objects::nonNull).distinct().collect(Collectors.toList());
            }
        }
        return pojoList;
    }

    @Override
    public Map<Integer, List<RolePojo>> selectRolesByUsers(List<Integer> userIdList, Integer groupId) {
        Map<Integer,List<RolePojo>> roleMap = new HashMap<>();
        if(!CollectionUtils.isEmpty(userIdList)){
            // User ids go into the parameter map as one comma-separated string, matching the form
            // selectUsersByRoles sends.
            String userStr = org.apache.commons.lang.StringUtils.join(userIdList,",");
            Map<String,Object> parameter = new HashMap<>();
            parameter.put("userIds",userStr);
            parameter.put("groupId",groupId);
            // privilege 获取角色根据Userid
            com.teldatro.privilege.response.BaseResult<Map<Integer,List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
            if(base!=null){
                // The data is taken without an emptiness check, so a wrapper carrying null data
                // makes this method return null.
                roleMap = base.getData();
            }
        }
        return roleMap;
    }

    @Override
    public List<Integer> selectUserIdsByOrganizeIds(List<String> organizeIdList,Integer groupId) {
        List<Integer> userIds = new ArrayList<>();
        if(!CollectionUtils.isEmpty(organizeIdList)){
            UsersAndOrgsMo mo = new UsersAndOrgsMo();
            mo.setGroupId(groupId);
            mo.setOrganizeIds(organizeIdList);
            // Same organisation lookup as getCheckParameters, but here null user ids are filtered
            // out and duplicates removed.
            BaseResult<List<UserAndParentNameMo>> baseResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
            if(!Objects.isNull(baseResult)&&!
                    CollectionUtils.isEmpty(baseResult.getData())){
                userIds = baseResult.getData().stream().map(UserAndParentNameMo::getUserId)
                        .filter(Objects::nonNull)
                        .distinct()
                        .collect(Collectors.toList());
            }
        }
        return userIds;
    }

    @Override
    public List<Integer> selectUserIdsByTagIds(List<Integer> tagIdList, Integer groupId, Integer userId) {
        List<Integer> userIds = new ArrayList<>();
        if(!CollectionUtils.isEmpty(tagIdList)){
            DepAndTagsPojo pojo = new DepAndTagsPojo();
            pojo.setGroupId(groupId);
            pojo.setTagIds(tagIdList);
            pojo.setUserId(userId);
            BaseResult<List<Map<String, Object>>> baseResult = tagApi.getUsersByTags(pojo);
            // Only null data is rejected, so an empty list simply yields no ids.
            if(!Objects.isNull(baseResult) && !Objects.isNull(baseResult.getData())){
                for(Map<String,Object> map : baseResult.getData()){
                    // The cast requires each "id" value to be an Integer, otherwise
                    // ClassCastException; a row without "id" adds null, and ids are neither
                    // filtered nor deduplicated.
                    Integer id = (Integer)map.get("id");
                    userIds.add(id);
                }
            }
        }
        return userIds;
    }

    @Override
    public List<Integer> selectUserTageByUserId(Integer userId) {
        List<Integer> tagIds = new ArrayList<>();
        // A null user id returns an empty list without calling the tag API.
        if(!Objects.isNull(userId)){
            BaseResult<List<UserTagMo>> baseResult = tagApi.getUsersTagByUserId(userId);
            if(!Objects.isNull(baseResult) && !CollectionUtils.isEmpty(baseResult.getData())){
                tagIds = baseResult.getData().stream().map(UserTagMo::getId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            }
        }
        return tagIds;
    }

    @Override
    public Map<Integer, String> selectUserOrganizeName(Integer groupId,List<Integer> userIdList) {
        Map<Integer,String> userOrganizeMap = new HashMap<>();
        // Unlike selectOrganizeMap, no emptiness check guards the call, so an empty or null id
        // list is still sent to the API.
        BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeFirstByUserIds(groupId,userIdList,null);

        if(base!=null&&!ObjectUtils.isEmpty(base.getData())){
            Map<Integer, List<String>> map = base.getData();
            for(Integer userId : map.keySet()){
                StringBuilder organizeName = new StringBuilder();
                List<String> strList = map.get(userId);
                if(!CollectionUtils.isEmpty(strList)){
                    for(String name : strList){
                        // Only the last "/" segment of each path is kept and every name ends with
                        // ";", so ["HQ/Sales/East","HQ/Ops"] gives "East;Ops;".
                        String[] datas = name.split("/");
                        organizeName.append(datas[datas.length-1]).append(";");
                    }
                }
                // Users whose list is empty still get an entry, mapped to "".
                userOrganizeMap.put(userId,organizeName.toString());
            }
        }
        return userOrganizeMap;
    }

    @Override
    public List<Integer> selectOverGroupTime(Integer groupId, Date dateTime) {
        List<Integer> userRemoveList = new ArrayList<>();
        // SimpleDateFormat is not thread-safe, so a new one per call keeps this singleton service
        // usable across threads; a null dateTime throws from format.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The date travels as a "yyyy-MM-dd HH:mm:ss" string and the returned user ids are passed
        // through unchanged.
        BaseResult<List<Integer>> base = userApi.getUserGtCreateTime(groupId,format.format(dateTime));
        if(base!=null&&!CollectionUtils.isEmpty(base.getData())){
            userRemoveList = base.getData();
        }
        return userRemoveList;
    }

    @Override
    public Map<Integer, String> selectShopPath(Integer groupId) {
        // Returns a new empty map on every call and never consults groupId or any API.
        return new HashMap<>();
    }

    @Override
    public List<Integer> getUserListByGroupId(Integer groupId) {
        // Null name and duty filters ask for every simple user of the group.
        BaseResult<List<SimplePojo>> baseResult = userApi.getSimpleUserByKeyWord(groupId,null,null);
        if(baseResult != null && !baseResult.getIsError()&& !CollectionUtils.isEmpty(baseResult.getData())){
            return baseResult.getData().stream().map(SimplePojo::getId).filter(Objects::nonNull)
                    .distinct().collect(Collectors.toList());
        }
        // Returns null rather than an empty list when the call fails, is flagged as an error or
        // finds nobody, so callers must null-check.
        return null;
    }

    /**
     * 根据userId 查询用户职务
     */
    @Override
    public Map<Integer, UserDutiesMo> selectDutiesMap(List<Integer> userIds,Integer groupId) {
        // Returns null for empty input or no data; duplicate user ids in the result make toMap
        // throw IllegalStateException.
        if (!CollectionUtils.isEmpty(userIds)){
            SimpleSuperUserMo mo = new SimpleSuperUserMo();
            mo.setUserList(userIds);
            mo.setGroupId(groupId);
            BaseResult<List<UserDutiesMo>> base = userApi.getUserDutiesByUserIds(mo);
            if(base != null){
                List<UserDutiesMo> pojoList = base.getData();
                if(!CollectionUtils.isEmpty(pojoList)){
                    return pojoList.stream().collect(Collectors.toMap(UserDutiesMo::getUserId, Function.identity()));
                }
            }
        }
        return null;
    }

}
