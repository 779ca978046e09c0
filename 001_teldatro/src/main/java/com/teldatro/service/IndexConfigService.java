/*
 * Index configuration reads keyed by main type, source type and user, returned as a map or a
 * string, with Locale-aware module variants, plus saving a batch of index settings and a combined
 * view.
 */
package com.teldatro.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.teldatro.model.login.Users;
import com.teldatro.model.req.IndexConfigListReq;
import com.teldatro.model.req.SaveIndexDtos;
import com.teldatro.model.resp.IndexConfigVo;
import com.teldatro.po.IndexConfig;

import java.util.Locale;
import java.util.Map;

public interface IndexConfigService extends IService<IndexConfig>{

    Map<String, Integer> indexListMap(Integer mainType, Integer sourceType, Users user);

    Map<String, Integer> indexModuleMap(Integer mainType, Integer sourceType, Users user, Locale locale);

    String indexModuleString(Integer mainType, Integer sourceType, Users user, Locale locale);

    /**
     * Overloads rather than overrides the saveOrUpdate inherited from IService, since it takes
     * SaveIndexDtos and Users instead of an IndexConfig entity.
     */
    void saveOrUpdate(SaveIndexDtos indexList, Users users);

    String indexList(Integer mainType, Integer sourceType, Users user);

    IndexConfigVo indexConfigNew(IndexConfigListReq indexConfigListReq, Users loginUser, Locale locale);
}
