// Stand-in for the organize SDK Feign client of departments (stores).
package com.teldatro.organize.sdk.api;

import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserIdsAndDepIdsMo;
import com.teldatro.organize.common.model.pojo.DepartmentPojo;
import com.teldatro.organize.common.model.pojo.SimplePojo;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "teldatro-organize", contextId = "organizeDepartmentApi", path = "/organize/department")
public interface DepartmentApi {

    @PostMapping("/getDepByShopIds")
    BaseResult<List<DepartmentPojo>> getDepByShopIds(@RequestBody UserIdsAndDepIdsMo mo);

    @PostMapping("/getDepartmentByIds")
    BaseResult<List<DepartmentPojo>> getDepartmentByIds(@RequestBody List<Integer> ids);

    @GetMapping("/getDepartmentById")
    BaseResult<DepartmentPojo> getDepartmentById(@RequestParam("id") Integer id);

    @GetMapping("/getDeletedDepListByEnterpriseId")
    BaseResult<List<Integer>> getDeletedDepListByEnterpriseId(@RequestParam("groupId") Integer groupId);

    @GetMapping("/getDepByEnterpriseId")
    BaseResult<List<SimplePojo>> getDepByEnterpriseId(@RequestParam("groupId") Integer groupId);

    @GetMapping("/getDeptListByGroupIdAndName")
    BaseResult<List<DepartmentPojo>> getDeptListByGroupIdAndName(@RequestParam("groupId") Integer groupId,
            @RequestParam(value = "name", required = false) String name);
}
