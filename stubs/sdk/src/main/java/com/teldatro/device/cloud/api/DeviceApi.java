// Stand-in for the device cloud SDK Feign client.
package com.teldatro.device.cloud.api;

import com.teldatro.device.common.response.BaseResult;

import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "teldatro-device", contextId = "deviceApi", path = "/device/cloud")
public interface DeviceApi {

    /** store id -> number of devices in that store, for the stores of the group that have any. */
    @GetMapping("/getDeptDevicesNum")
    BaseResult<Map<Integer, Integer>> getDeptDevicesNum(@RequestParam("groupId") Integer groupId);
}
