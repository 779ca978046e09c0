// Stand-in for the organize SDK Feign client of store managers.
package com.teldatro.organize.sdk.api;

import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.GetDepartmentManagerMapMo;
import com.teldatro.organize.common.model.pojo.SimplePojo;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "teldatro-organize", contextId = "organizeUserDepartmentApi", path = "/organize/userDepartment")
public interface UserDepartmentApi {

    /** store id -> role id (as text) -> the managers holding that role there. */
    @PostMapping("/getManagerByDeptIds")
    BaseResult<Map<Integer, Map<String, List<SimplePojo>>>> getManagerByDeptIds(@RequestBody GetDepartmentManagerMapMo mo);
}
