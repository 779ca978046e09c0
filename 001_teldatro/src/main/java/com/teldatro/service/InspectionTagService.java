/*
 * Tag add, update, delete and category-grouped listing, each taking the acting user and returning
 * a JsonNewResult, plus a name map keyed by Integer over a list of task ids.
 */
package com.teldatro.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.teldatro.model.login.Users;
import com.teldatro.model.req.InspectionTagAddReq;
import com.teldatro.model.req.InspectionTagDeleteReq;
import com.teldatro.model.req.InspectionTagListReq;
import com.teldatro.model.req.InspectionTagUpdateReq;
import com.teldatro.model.resp.InspectionTagCategoryListResp;
import com.teldatro.model.resp.JsonNewResult;
import com.teldatro.po.InspectionTag;

import java.util.List;
import java.util.Map;

public interface InspectionTagService extends IService<InspectionTag> {


    JsonNewResult<Void> add(InspectionTagAddReq req, Users user);

    JsonNewResult<Void> update(InspectionTagUpdateReq req, Users user);

    JsonNewResult<Void> delete(InspectionTagDeleteReq req, Users user);

    JsonNewResult<List<InspectionTagCategoryListResp>> list(InspectionTagListReq req, Users user);

    /**
     * Unlike the other methods here, it takes no user and returns a plain Map rather than a
     * JsonNewResult.
     */
    Map<Integer, String> getNameMapByTaskIds(List<Integer> list, Integer i);
}
