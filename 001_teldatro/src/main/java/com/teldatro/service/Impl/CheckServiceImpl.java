/*
 * Queries an internal check API through a remote client and reshapes its answers into lookup maps:
 * seconds per user, department and date, and history IDs grouped per detail and template. Empty
 * input returns an empty map without a remote call, and remote error flags and exceptions become a
 * SysErrorException with INTERNAL_SERVER_ERROR.
 */
package com.teldatro.service.Impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.api.CheckInternalOpenApi;
import com.teldatro.check.R;
import com.teldatro.check.vos.ActivityTrackPeriodSum;
import com.teldatro.check.vos.ActivityTrackSearchInfo;
import com.teldatro.check.vos.PlanRelatedHistoryVo;
import com.teldatro.expection.ResultCode;
import com.teldatro.expection.SysErrorException;
import com.teldatro.model.dto.ExpandAndTempKey;
import com.teldatro.model.proxy.UsersDeptTime;
import com.teldatro.service.CheckService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @description: 获取巡检相关因子
 **/
@Service
public class CheckServiceImpl implements CheckService {

    private static final Logger log = LoggerFactory.getLogger(CheckServiceImpl.class);

    @Autowired
    private CheckInternalOpenApi checkInternalOpenApi;

    @Override
    public Map<UsersDeptTime, Integer> getUsersDeptTimeSummary(List<Integer> userIds, List<Integer> depIds,
                                                               String startTime, String endTime, Integer groupId) {

        log.info("获取用户部门时间汇总");
        // This fresh mutable map is returned as is when any of the four required arguments is null
        // or empty; groupId is passed through unchecked.
        Map<UsersDeptTime, Integer> map = new HashMap<>();
        log.info("userIds:{},depIds:{},startTime:{},endTime:{}", userIds, depIds, startTime, endTime);
        //参数错误
        if (CollectionUtils.isEmpty(userIds) || CollectionUtils.isEmpty(depIds) || Objects.isNull(startTime) || Objects.isNull(endTime)) {
            log.warn("参数错误");
            return map;
        }

        // Every failure in this block is logged and rethrown as a server error. This includes the
        // error result thrown below, a duplicate user/dept/date key in toMap and a null seconds
        // value.
        try {
            //获取巡检数据
            ActivityTrackSearchInfo activityTrackSearchInfo = new ActivityTrackSearchInfo();
            activityTrackSearchInfo.setUserIds(userIds);
            activityTrackSearchInfo.setDeptIds(depIds);
            activityTrackSearchInfo.setStartDateTime(startTime);
            activityTrackSearchInfo.setEndDateTime(endTime);
            activityTrackSearchInfo.setEnterpriseId(groupId);

            // A single request carries userIds, deptIds, both time strings and the enterprise id;
            // the format of the time strings is not checked here.
            R<List<ActivityTrackPeriodSum>> result = checkInternalOpenApi.getUsersDeptTimeSummary(activityTrackSearchInfo);
            log.info("获取用户部门时间汇总结果:{}", JSONObject.toJSONString(result));
            // result is dereferenced without a null check, so a null response also ends in the
            // catch below.
            if (result.getIsError()) {
                log.error("获取用户部门时间汇总失败");
                throw new SysErrorException(ResultCode.INTERNAL_SERVER_ERROR);
            }

            // 构建用户部门时间模型，以快速查询
            map = result.getData().stream()
                    .collect(Collectors.toMap(
                            activityTrackPeriodSum -> UsersDeptTime.builder().userId(activityTrackPeriodSum.getUserId())
                                    .deptId(activityTrackPeriodSum.getDeptId())
                                    .date(activityTrackPeriodSum.getDate())
                                    .build(),

                            ActivityTrackPeriodSum::getSeconds)
                    );
        } catch (Exception e) {
            log.error("获取用户部门时间汇总异常", e);
            throw new SysErrorException(ResultCode.INTERNAL_SERVER_ERROR);
        }

        // Callers look up seconds with a UsersDeptTime built from the same userId, deptId and
        // date; a combination that is not present yields null from get.
        return map;
    }

    @Override
    public Map<ExpandAndTempKey, List<Integer>> getRelatedHistoryIds(Set<Integer> expandIds) {
        if (CollectionUtils.isEmpty(expandIds)) {
            return new HashMap<>();
        }

        // The set is copied into a list for the remote API, in the set's iteration order.
        List<Integer> expandIdList = expandIds.stream().collect(Collectors.toList());
        try {
            // Example: rows (detail 5, temp 7, history 100), (5, 7, 101) and (5, 8, 102) group
            // into {(5,7): [100, 101], (5,8): [102]}; detailId becomes the key's expandId, and
            // duplicate history IDs are kept.
            R<List<PlanRelatedHistoryVo>> result = checkInternalOpenApi.getRelatedHistoryIds(expandIdList);
            log.info("getRelatedHistoryIds:{}", JSON.toJSONString(result));

            // A null or empty data list short-circuits to an empty map, so callers never receive
            // null.
            if (CollectionUtils.isEmpty(result.getData())) {
                log.info("getRelatedHistoryIds:查询关联历史记录ID返回为空");
                return new HashMap<>();
            }
            //分组,获取所有关联Id列表
            return result.getData().stream()
                    .collect(Collectors.groupingBy(e -> ExpandAndTempKey.builder().expandId(e.getDetailId()).tempId(e.getTempId()).build(),
                            Collectors.mapping(PlanRelatedHistoryVo::getHistoryId, Collectors.toList())));
        } catch (Exception e) {
            // As in getUsersDeptTimeSummary, failures here are rethrown as a server error.
            log.error("getRelatedHistoryIds:查询关联历史记录ID异常", e);
            throw new SysErrorException(ResultCode.INTERNAL_SERVER_ERROR);
        }
    }

}
