/*
 * Two read operations: one maps UsersDeptTime keys to Integer values filtered by users,
 * departments, string time bounds and group, the other groups Integer id lists under
 * ExpandAndTempKey for a set of expand ids.
 */
package com.teldatro.service;

import com.teldatro.model.dto.ExpandAndTempKey;
import com.teldatro.model.proxy.UsersDeptTime;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface CheckService {
    Map<UsersDeptTime, Integer> getUsersDeptTimeSummary(List<Integer> userIds, List<Integer> depIds, String startTime, String endTime, Integer groupId);
    Map<ExpandAndTempKey, List<Integer>> getRelatedHistoryIds(Set<Integer> expandIds);

}
