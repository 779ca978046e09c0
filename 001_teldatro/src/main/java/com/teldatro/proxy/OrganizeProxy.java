/*
 * Looks up the organisations of users through the organisation service's UserOrganizeApi, keyed by
 * user id. It never returns null: empty input, a null response or an empty data map each yield a
 * new empty HashMap.
 */
package com.teldatro.proxy;

import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.sdk.api.UserOrganizeApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 组织架构服务
 */
@Service
public class OrganizeProxy {

    @Autowired
    private UserOrganizeApi userOrganizeApi;

    /**
     * User id to the names of the organisations the user belongs to; empty for no users.
     */
    public Map<Integer, List<String>> selectOrganizeMap(List<Integer> userIds, Integer groupId) {
        // Returning early skips the remote call when there are no user ids.
        if (CollectionUtils.isEmpty(userIds)) {
            return new HashMap<>();
        }
        BaseResult<Map<Integer, List<String>>> result = userOrganizeApi.getUserOrganizeFirstByUserIds(groupId, userIds, null);
        // A non-empty data map is returned as received from the API; every other case gets a fresh
        // map.
        return result != null && MapUtils.isNotEmpty(result.getData()) ? result.getData() : new HashMap<>();
    }
}
