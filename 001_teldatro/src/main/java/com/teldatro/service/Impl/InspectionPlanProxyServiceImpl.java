/*
 * Queries the remote inspection service's plan list over HTTP and unwraps its nested response.
 * Both methods post JSON to checkUrl plus "/inspectionPlan/list", parse the body as a BaseResult,
 * and then parse that result's data again as an InspectionPlanDtoResp. secondWebList forwards the
 * caller's request and always returns a response object, even after a failure.
 * getCheckTaskByExpandIds builds its own request filtered by detail ids and returns only the inner
 * list.
 */
package com.teldatro.service.Impl;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.model.dto.InspectionPlanDto;
import com.teldatro.model.req.InspectionPlanTaskSecondOpenReq;
import com.teldatro.model.resp.InspectionPlanDtoResp;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.service.InspectionPlanProxyService;
import com.teldatro.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class InspectionPlanProxyServiceImpl implements InspectionPlanProxyService {


    private static final Logger log = LoggerFactory.getLogger(InspectionPlanProxyServiceImpl.class);


    /**
     * Base address of the remote inspection service, read from the check.url property and shared
     * by both methods.
     */
    @Value("${check.url}")
    private String checkUrl;



    @Override
    public InspectionPlanDtoResp secondWebList(InspectionPlanTaskSecondOpenReq req) {
        InspectionPlanDtoResp model = new InspectionPlanDtoResp();
        try {
            String result = HttpUtils.sendJsonToOtherServer(checkUrl+"/inspectionPlan/list", req);
            log.info("巡巡检二级请求巡店返回："+result);
            if(StringUtils.isNotBlank(result)){
                BaseResult object = JSONObject.parseObject(result, BaseResult.class);
                if (object.getData()!=null){
                    // The data field is turned back into text with toString and parsed a second
                    // time, so it must hold JSON for the whole response object.
                    model = JSONObject.parseObject(object.getData().toString(), InspectionPlanDtoResp.class);
                }
            }
        }catch (Exception e){
            log.error("巡检计划二级列表异常",e);
        }
        // A blank body, null data or any exception, parse errors included, leaves the empty object
        // created above.
        return model;
    }

    @Override
    public List<InspectionPlanDto> getCheckTaskByExpandIds(Set<Integer> expandIds) {
        // A null or empty set returns an empty list without making a remote call.
        if(CollectionUtils.isEmpty(expandIds)){
            return new ArrayList<>();
        }
        InspectionPlanTaskSecondOpenReq req = new InspectionPlanTaskSecondOpenReq();
        req.setDetailIds(new ArrayList<>(expandIds));
        // Paging fields are set to null, so the detail id list is the only filter this request
        // sets.
        req.setPageSize(null);
        req.setPageNumber(null);
        // Unlike secondWebList, this method does not catch exceptions, so HTTP and parse errors
        // reach the caller.
        String result = HttpUtils.sendJsonToOtherServer(checkUrl+"/inspectionPlan/list", req);
        InspectionPlanDtoResp model = new InspectionPlanDtoResp();
        log.info("巡巡检二级请求巡店返回："+result);
        if(StringUtils.isNotBlank(result)){
            BaseResult object = JSONObject.parseObject(result, BaseResult.class);
            if (object.getData()!=null){
                model = JSONObject.parseObject(object.getData().toString(), InspectionPlanDtoResp.class);
                return model.getData();
            }
        }
        return new ArrayList<>();
    }



}
