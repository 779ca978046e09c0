/*
 * Add, update and delete for inspection categories, each taking its own request type with the
 * acting user and returning a JsonNewResult with no payload, beside the inherited IService CRUD.
 */
package com.teldatro.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.teldatro.model.login.Users;
import com.teldatro.model.req.InspectionCategoryAddReq;
import com.teldatro.model.req.InspectionCategoryDeleteReq;
import com.teldatro.model.req.InspectionCategoryUpdateReq;
import com.teldatro.model.resp.JsonNewResult;
import com.teldatro.po.InspectionCategory;

public interface InspectionCategoryService extends IService<InspectionCategory> {

    JsonNewResult<Void> add(InspectionCategoryAddReq req, Users user);

    JsonNewResult<Void> update(InspectionCategoryUpdateReq req, Users user);

    JsonNewResult<Void> delete(InspectionCategoryDeleteReq req, Users user);
}
