// Stand-in for the organize SDK Feign client of user tags.
package com.teldatro.organize.sdk.api;

import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserTagMo;
import com.teldatro.organize.common.model.pojo.DepAndTagsPojo;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "teldatro-organize", contextId = "organizeTagApi", path = "/organize/tag")
public interface TagApi {

    @GetMapping("/getUsersTagByUserId")
    BaseResult<List<UserTagMo>> getUsersTagByUserId(@RequestParam("userId") Integer userId);

    /** Rows with the keys "id" and "showName" of the users carrying any of the tags. */
    @PostMapping("/getUsersByTags")
    BaseResult<List<Map<String, Object>>> getUsersByTags(@RequestBody DepAndTagsPojo pojo);
}
