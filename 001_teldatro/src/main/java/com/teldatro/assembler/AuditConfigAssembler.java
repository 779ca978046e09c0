package com.teldatro.assembler;

import com.teldatro.model.enums.DeleteEnum;
import com.teldatro.model.login.Users;
import com.teldatro.model.req.AddAuditConfigReq;
import com.teldatro.po.InspectionAuditConfigModel;

import java.util.Date;

/**
 * 审核配置请求 -> 实体
 */
public class AuditConfigAssembler {

    /**
     * A new, live config of the user's group.
     */
    public static InspectionAuditConfigModel toEntity(Users user, AddAuditConfigReq req) {
        InspectionAuditConfigModel model = new InspectionAuditConfigModel();
        model.setGroupId(user.getGroupId());
        model.setIsDeleted(DeleteEnum.NOT_DELETED.getCode());
        toEntity(user, model, req);
        return model;
    }

    /**
     * Copies the operator and auditor scopes onto the config and stamps the user as its last
     * editor.
     */
    public static void toEntity(Users user, InspectionAuditConfigModel model, AddAuditConfigReq req) {
        model.setOperatorType(req.getOperatorType());
        model.setOperatorId(req.getOperatorId());
        model.setAuditType(req.getAuditType());
        model.setAuditId(req.getAuditId());
        model.setUpdateId(user.getId());
        model.setUpdateTime(new Date());
    }
}
