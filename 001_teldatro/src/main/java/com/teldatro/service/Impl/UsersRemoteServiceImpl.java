/*
 * Adapts remote privilege, role and organization APIs into the shapes callers need: Users objects
 * with selected fields copied, id-keyed maps of names or pojos, and sets or lists of user ids.
 * Most methods make one remote call, read the BaseResult data and, in many cases, fall back to an
 * empty list or map when it is empty; getIdAndNameByRoleId makes one call per operator. Privilege
 * user sets are kept in a Caffeine cache keyed by group and user, so repeated lookups within five
 * minutes of loading reuse the same unmodifiable set. Error flags from the organization API are
 * raised as SysErrorException.
 */
package com.teldatro.service.Impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.teldatro.expection.ResultCode;
import com.teldatro.expection.SysErrorException;
import com.teldatro.model.login.Users;
import com.teldatro.organize.common.model.mo.SimpleSuperUserMo;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.api.UserApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.privilege.pojo.UsersPojo;
import com.teldatro.privilege.response.BaseResult;
import com.teldatro.service.UsersRemoteService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("userRemoteServiceImpl")
public class UsersRemoteServiceImpl implements UsersRemoteService {

    private static final Logger log = LoggerFactory.getLogger(UsersRemoteServiceImpl.class);

    /**
     * Joins the group id and user id with an underscore, e.g. group 7 and user 42 give "7_42".
     */
    private static final String PRIVILEGE_USER_CACHE_KEY_FORMAT = "%s_%s";

    /**
     * Holds at most 5000 entries, and each one is dropped five minutes after it was written; the
     * values are the unmodifiable sets built by loadPrivilegeUserIds.
     */
    private final Cache<String, Set<Integer>> privilegeUserCache = Caffeine.newBuilder()
            .maximumSize(5000)
            .expireAfterWrite(Duration.ofMinutes(5))
            .build();

    @Resource
    private UserApi userApi;

    @Autowired
    private RoleApi roleApi;

    /**
     * This is the organization-side UserApi, distinct from the privilege UserApi above, and it is
     * used only for direct superior lookups.
     */
    @Autowired
    private com.teldatro.organize.sdk.api.UserApi userServiceApi;

    @Autowired
    private UserApi userPrivilegeApi;

    @Autowired
    private UserOrganizeApi userOrganizeApi;

    @Override
    public Boolean isSupAdmin(Integer userId, Integer groupId) {
        // Returns the response data unchanged, so the result is null when the remote call carries
        // no data.
        return userPrivilegeApi.isSuperAdmin(userId, groupId).getData();
    }

    @Override
    public Users getById(Integer userId) {
        Users user = new Users();
        BaseResult<UsersPojo> baseResult = userApi.getUsersById(userId);
        // A response with no data yields null, and the Users created above is discarded.
        if (!Objects.nonNull(baseResult.getData())) {
            return null;
        }
        log.info("用户信息:{}", JSON.toJSONString(baseResult.getData()));
        UsersPojo usersPojo = baseResult.getData();
        // Copies id, group, user name, show name and pId; getByIds and getUserByRole copy fewer
        // fields.
        user.setId(usersPojo.getId());
        user.setGroupId(usersPojo.getGroupId());
        user.setUserName(usersPojo.getUserName());
        user.setShowName(usersPojo.getShowName());
        user.setpId(usersPojo.getpId());
        return user;
    }

    @Override
    public List<Users> getByIds(String userIds) {
        List<Users> userList = new ArrayList<>();
        BaseResult<List<UsersPojo>> result = userApi.getUsersListByIds(userIds);
        // A null or empty data list returns the empty list, never null.
        if (!CollectionUtils.isNotEmpty(result.getData())) {
            return userList;
        }
        List<UsersPojo> users = result.getData();
        Users user = null;
        for (UsersPojo usersPojo : users) {
            user = new Users();
            // Only id, group and show name are set here; user name and pId stay unset.
            user.setId(usersPojo.getId());
            user.setGroupId(usersPojo.getGroupId());
            user.setShowName(usersPojo.getShowName());
            userList.add(user);
        }
        return userList;
    }

    @Override
    public List<RolePojo> getRoleIds(List<Integer> roles) {
        BaseResult<List<RolePojo>> result = roleApi.getRolePojoByIdList(roles);
        // Returned as received, with no null or empty check.
        return result.getData();
    }

    @Override
    public List<Integer> getUserIdsByRole(String roleIds, Integer groupId) {
        List<Integer> userIds = new ArrayList<>();
        BaseResult<List<UsersPojo>> result = userApi.getUserByRoleIds(roleIds, groupId);
        if (CollectionUtils.isNotEmpty(result.getData())) {
            // Keeps only the ids, in response order.
            userIds = result.getData().stream().map(UsersPojo::getId).collect(Collectors.toList());
        }
        return userIds;
    }

    @Override
    public List<Users> getUserByRole(String roleIds, Integer groupId) {
        List<Users> users = new ArrayList<>();
        Users user = null;
        BaseResult<List<UsersPojo>> result = userApi.getUserByRoleIds(roleIds, groupId);
        if (CollectionUtils.isNotEmpty(result.getData())) {
            for (UsersPojo pojo : result.getData()) {
                user = new Users();
                // Only id and show name are copied; the group id stays unset even though it was a
                // query parameter.
                user.setId(pojo.getId());
                user.setShowName(pojo.getShowName());
                users.add(user);
            }
        }
        return users;
    }

    @Override
    public Map<Integer, String> getCoreUserNameMapByIds(List<Integer> userIds) {
        Map<Integer, String> userName = new HashMap<>();
        log.info("getCoreUserNameMapByIds---用户id获取对应用户名:" + userIds.toString());

        BaseResult<List<UsersPojo>> baseResult = userPrivilegeApi.getUsersListPostByIds(userIds);
        log.info("接口返回：" + JSON.toJSONString(baseResult));
        if (!CollectionUtils.isEmpty(baseResult.getData())) {
            // Collectors.toMap throws IllegalStateException on a repeated id and
            // NullPointerException on a null show name, so the response must hold unique ids that
            // all have names.
            userName = baseResult.getData().stream()
                    .collect(Collectors.toMap(UsersPojo::getId,
                            UsersPojo::getShowName));
        }
        return userName;
    }

    @Override
    public Map<Integer, UsersPojo> getCoreUserMapByIds(List<Integer> userIds) {
        Map<Integer, UsersPojo> usersPojoMap = new HashMap<>();
        log.info("getCoreUserNameMapByIds---用户id获取对应用户名:" + userIds.toString());
        BaseResult<List<UsersPojo>> baseResult = userPrivilegeApi.getUsersListPostByIds(userIds);
        log.info("接口返回：" + JSON.toJSONString(baseResult));
        if (!CollectionUtils.isEmpty(baseResult.getData())) {
            // The same rules as the name map apply: a repeated id makes toMap throw
            // IllegalStateException. Here the whole pojo is kept as the value.
            usersPojoMap = baseResult.getData().stream()
                    .collect(Collectors.toMap(UsersPojo::getId, Function.identity()));
        }
        return usersPojoMap;
    }

    @Override
    public Map<Integer, String> getParentUsersByUserIds(List<Integer> userIds, Integer groupId) {
        Map<Integer, String> parentNameMap = new HashMap<>();
        SimpleSuperUserMo usersSimpleMo = new SimpleSuperUserMo();
        usersSimpleMo.setUserList(userIds);
        usersSimpleMo.setGroupId(groupId);
        log.info("对应执行人的直属上级请求参数：" + JSONObject.toJSONString(usersSimpleMo));
        // Each returned map must carry an Integer under "id" and a String under "parentShowName";
        // other types fail the casts with ClassCastException, and a later entry with the same id
        // overwrites an earlier one.
        com.teldatro.organize.common.base.BaseResult<List<Map<String, Object>>> baseResult = userServiceApi.getParentUsersByUserIds(usersSimpleMo);

        if (!CollectionUtils.isEmpty(baseResult.getData())) {
            for (Map<String, Object> datum : baseResult.getData()) {
                Integer id = (Integer) datum.get("id");
                String parentShowName = (String) datum.get("parentShowName");
                parentNameMap.put(id, parentShowName);
            }
        }
        return parentNameMap;
    }

    @Override
    public Map<Integer, String> getIdAndNameByRoleId(List<Integer> operatorIds, Integer groupId) {
        Map<Integer, String> userIdAndRoleName = new HashMap<>();
        Map<Integer, List<RolePojo>> map = new HashMap<>();
        // Makes one remote role lookup per operator, in sequence; a repeated operator id is
        // fetched again and overwrites its earlier entry.
        operatorIds.forEach(userId -> {
            BaseResult<List<RolePojo>> roles = roleApi.getRolesByUser(userId, groupId);
            map.put(userId, roles.getData());
        });
        for (Map.Entry<Integer, List<RolePojo>> entry : map.entrySet()) {
            // Users with a null or empty role list get no entry in the result map at all.
            if (org.springframework.util.CollectionUtils.isEmpty(entry.getValue())) {
                continue;
            }
            // Duplicate role names are dropped, keeping first-seen order, and the rest are joined
            // by commas, e.g. roles A, B, A give "A,B".
            userIdAndRoleName.put(entry.getKey(), entry.getValue().stream()
                    .map(RolePojo::getRoleName).distinct().collect(Collectors.joining(",")));
        }
        return userIdAndRoleName;
    }

    @Override
    public Set<Integer> getUserIdsByPrivilegeUserId(Integer groupId, Integer userId) {
        // Null arguments return an empty set without touching the cache or the remote API.
        if (Objects.isNull(groupId) || Objects.isNull(userId)) {
            return Collections.emptySet();
        }
        String cacheKey = String.format(PRIVILEGE_USER_CACHE_KEY_FORMAT, groupId, userId);
        // Caffeine runs the loader only on a miss for this key; if the loader throws, the
        // exception reaches the caller and nothing is cached, so the next call retries.
        return privilegeUserCache.get(cacheKey, key -> loadPrivilegeUserIds(groupId, userId));
    }

    /**
     * Builds the privilege user set for one group and user; it is called only through the cache.
     */
    private Set<Integer> loadPrivilegeUserIds(Integer groupId, Integer userId) {
        Set<Integer> result = new HashSet<>();
        com.teldatro.organize.common.base.BaseResult<List<Integer>> baseResult =
                userOrganizeApi.getUserIdsByPrivilegeUserId(groupId, userId);
        // An error flag aborts with SYS_ERROR after logging the request id, which keeps the failed
        // result out of the cache.
        if (baseResult.getIsError()) {
            log.error("getUserIdsByPrivilegeUserId return error, requestId={}, groupId={}, userId={}",
                    baseResult.getRequestId(), groupId, userId);
            throw new SysErrorException(ResultCode.SYS_ERROR);
        }
        if (CollectionUtils.isNotEmpty(baseResult.getData())) {
            result.addAll(baseResult.getData());
        }
        // The requesting user is always included, so even an empty response yields a one-element
        // set, e.g. user 42 gives {42}.
        result.add(userId);
        // Unmodifiable because the same instance is handed to every caller that hits this cache
        // entry.
        return Collections.unmodifiableSet(result);
    }

    @Override
    public List<Integer> getChildUserByUserIdAndGroupId(Integer groupId, Integer userId) {
        List<Integer> childUserIds = new ArrayList<>();
        // Only userId is checked for null; a null groupId is passed on to the remote call. The
        // empty list returned here is immutable.
        if (Objects.isNull(userId)) {
            return Collections.emptyList();
        }
        try {
            // Calls the ContainDelete variant and is not cached, so each call reaches the remote
            // API.
            com.teldatro.organize.common.base.BaseResult<List<Integer>> result = userOrganizeApi.getUserIdsByPrivilegeUserIdContainDelete(groupId, userId);
            if (result.getIsError()) {
                log.error("getChildUserByUserIdAndGroupId return：{},{}", result.getIsError(), result.getRequestId());
                // The catch below also catches this exception, logs it again and replaces it with
                // a new RPC_ERROR exception, so callers see RPC_ERROR for any failure here.
                throw new SysErrorException(ResultCode.RPC_ERROR);
            }
            if (result.getData() != null) {
                // Uses the response's own list, which the add below then appends to.
                childUserIds = result.getData();
            }
        } catch (Exception e) {
            log.error("getChildUserByUserIdAndGroupId error", e);
            throw new SysErrorException(ResultCode.RPC_ERROR);
        }
        // The user is appended last, so the list always ends with userId; if the response already
        // contained it, it appears twice.
        childUserIds.add(userId);

        return childUserIds;
    }
}
