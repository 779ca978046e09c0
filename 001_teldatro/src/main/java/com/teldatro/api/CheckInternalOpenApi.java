package com.teldatro.api;

import com.teldatro.check.R;
import com.teldatro.check.Vo.CheckTemplateVo;
import com.teldatro.check.vos.ActivityTrackPeriodSum;
import com.teldatro.check.vos.ActivityTrackSearchInfo;
import com.teldatro.check.vos.PlanRelatedHistoryVo;
import com.teldatro.pojo.BaseResult;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 巡店服务内部开放接口
 */
@FeignClient(value = "teldatro-check")
public interface CheckInternalOpenApi {

    /**
     * 用户在门店的巡店时长（按用户、门店、日期汇总）
     */
    @PostMapping("/internalOpen/getUsersDeptTimeSummary")
    R<List<ActivityTrackPeriodSum>> getUsersDeptTimeSummary(@RequestBody ActivityTrackSearchInfo activityTrackSearchInfo);

    /**
     * 巡检子任务关联的巡店记录
     */
    @PostMapping("/internalOpen/getRelatedHistoryIds")
    R<List<PlanRelatedHistoryVo>> getRelatedHistoryIds(@RequestBody List<Integer> expandIds);

    /**
     * 按id查询巡店模板
     */
    @PostMapping("/internalOpen/getTemplateByIds")
    BaseResult<List<CheckTemplateVo>> getTemplateByIds(@RequestBody List<Integer> ids);
}
