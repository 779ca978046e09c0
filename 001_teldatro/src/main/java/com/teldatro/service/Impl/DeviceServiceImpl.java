/*
 * Fetches per-department device counts for an enterprise group from the remote device API, and
 * from them derives the set of departments that have devices. `havaDeviceDep` builds on
 * `getDepDeviceCount`, so an API error surfaces from both as a system error, while an empty result
 * is an error only for `havaDeviceDep`.
 */
package com.teldatro.service.Impl;

import com.teldatro.device.cloud.api.DeviceApi;
import com.teldatro.device.common.response.BaseResult;
import com.teldatro.expection.ResultCode;
import com.teldatro.expection.SysErrorException;
import com.teldatro.service.DeviceService;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @描述 device service 实现类
 */
@Service
public class DeviceServiceImpl implements DeviceService {


    private static final Logger log = LoggerFactory.getLogger(DeviceServiceImpl.class);

    @Autowired
    private DeviceApi deviceApi;

    @Override
    public Map<Integer,Integer> getDepDeviceCount(Integer groupId) {
        // Starts as an empty map so that a successful call with null data returns an empty map
        // rather than null.
        Map<Integer,Integer> map = new HashMap<>();
        BaseResult<Map<Integer, Integer>> result = deviceApi.getDeptDevicesNum(groupId);
        log.info("查询企业的设备数返回：{},{}",result.getIsError(),result.getRequestId());
        // The error flag is checked before the data is read, so a failed call never returns
        // partial data.
        if(result.getIsError()){
            throw new SysErrorException(ResultCode.SYS_ERROR);
        }
        if(result.getData()!=null){
            map=result.getData();
        }
        return map;
    }

    @Override
    public Set<Integer> havaDeviceDep(Integer groupId) {
        // The keys are the department ids, so `{3=5, 7=2}` gives `{3, 7}`; a department returned
        // with a count of 0 is still included.
        Set<Integer> depIds = getDepDeviceCount(groupId).keySet();
        // Covers both null data and an empty map from the API, since `getDepDeviceCount` turns
        // null into an empty map.
        if(depIds.isEmpty()){
           throw new SysErrorException(ResultCode.DEP_NO_DEVICE);
        }
        return depIds;
    }
}
