/*
 * Template reads by group id or by id list, both declaring IOException, and an id-to-name map that
 * declares none.
 */
package com.teldatro.service;

import com.teldatro.po.IsCheckTemplate;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface IsCheckTemplateService {

    List<IsCheckTemplate> getListByGroupId(Integer groupId) throws IOException;

    List<IsCheckTemplate> getListByIds(List<Integer> ids) throws IOException;

    Map<Integer, String> getIdAndName(List<Integer> ids);
}
