/*
 * Audit configuration management on top of the inherited IService CRUD: add, update and delete by
 * id, listing and detail for a user, and audit lookups per request or per operator.
 */
package com.teldatro.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.teldatro.model.login.Users;
import com.teldatro.model.req.AddAuditConfigReq;
import com.teldatro.model.req.GetAuditReq;
import com.teldatro.model.req.UpdateAuditConfigReq;
import com.teldatro.model.resp.AuditConfigVo;
import com.teldatro.model.resp.GetAuditResp;
import com.teldatro.po.InspectionAuditConfigModel;

import java.util.List;

public interface InspectionAuditConfigService extends IService<InspectionAuditConfigModel> {

    void add(Users user, AddAuditConfigReq addAuditConfigReq);

    void update(Users user, UpdateAuditConfigReq updateAuditConfigReq);

    /**
     * Reports its outcome as a boolean, while add and update return nothing.
     */
    boolean delete(Integer id);

    List<AuditConfigVo> get(Users user);

    AuditConfigVo getDetail(Users user, Integer id);

    GetAuditResp getAudit(Users user, GetAuditReq getAuditReq);

    Integer checkAudit(Users user, Integer operatorId);
}
