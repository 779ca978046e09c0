/*
 * Fetches check templates from the remote check service and converts them into local
 * IsCheckTemplate objects. Lookup by group uses a raw HTTP GET. Lookup by ids goes through the
 * CheckInternalOpenApi client. In every case the returned data is written out as JSON and read
 * back as IsCheckTemplate, so field names must match between the two types. getIdAndName reduces
 * the id lookup to a map from template id to name.
 */
package com.teldatro.service.Impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.api.CheckInternalOpenApi;
import com.teldatro.check.Vo.CheckTemplateVo;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.po.IsCheckTemplate;
import com.teldatro.service.IsCheckTemplateService;
import com.teldatro.utils.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class IsCheckTemplateServiceImpl implements IsCheckTemplateService {

    private static final Logger log = LoggerFactory.getLogger(IsCheckTemplateServiceImpl.class);
    @Value("${check.url}")
    private String checkUrl;

    @Autowired
    private CheckInternalOpenApi checkInternalOpenApi;


    @Override
    public List<IsCheckTemplate> getListByGroupId(Integer groupId) throws IOException {
        List<IsCheckTemplate> list = new ArrayList<>();
        // The group id goes into the query string as the id parameter; a null groupId is sent as
        // the text "null".
        String result = HttpUtils.sendGetToOtherServer(checkUrl+"/internalOpen/getTemplateByEnterpriseId?id="+String.valueOf(groupId));
        if(StringUtils.isNotBlank(result)){
            BaseResult object = JSONObject.parseObject(result, BaseResult.class);
            if (object.getData()!=null){
                // The data field must be a JSON array for parseArray to succeed; if the body is
                // blank or has no data, the empty list is returned.
                list = JSON.parseArray(JSON.toJSONString(object.getData()), IsCheckTemplate.class);
            }
        }
        return list;
    }

    @Override
    public List<IsCheckTemplate> getListByIds(List<Integer> ids) throws IOException {
        log.info("ids:{}",ids);
        List<IsCheckTemplate> list = new ArrayList<>();
        // A null or empty id list returns an empty list without calling the client.
        if(CollectionUtils.isEmpty(ids)){
            return list;
        }
        com.teldatro.pojo.BaseResult<List<CheckTemplateVo>> baseResult = checkInternalOpenApi.getTemplateByIds(ids);
        log.info("baseResult:{}",JSON.toJSONString(baseResult));
        // If the client reply has no data, the empty list is returned instead of an error.
        if(Objects.nonNull(baseResult.getData())){
            list = JSON.parseArray(JSON.toJSONString(baseResult.getData()), IsCheckTemplate.class);
        }
        return list;
    }

    @Override
    public Map<Integer, String> getIdAndName(List<Integer> ids) {
        // A null or empty id list returns an empty map without a remote call.
        if(CollectionUtils.isEmpty(ids)){
            return new HashMap<>();
        }
        List<IsCheckTemplate> list = new ArrayList<>();

        com.teldatro.pojo.BaseResult<List<CheckTemplateVo>> baseResult = checkInternalOpenApi.getTemplateByIds(ids);
        if(Objects.nonNull(baseResult.getData())){
            list = JSON.parseArray(JSON.toJSONString(baseResult.getData()), IsCheckTemplate.class);
            // Example: templates (1,"A") and (2,"B") give {1=A, 2=B}. Collectors.toMap throws on a
            // duplicate id or a null name.
            return list.stream().collect(Collectors.toMap(IsCheckTemplate::getId, IsCheckTemplate::getName));
        }
        return new HashMap<>();
    }

}
