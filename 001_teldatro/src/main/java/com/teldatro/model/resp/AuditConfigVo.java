/*
 * Returns one audit configuration with executor and auditor scopes resolved to users or to roles.
 * It also carries the time-limited audit settings and who changed it last, with the time.
 */
package com.teldatro.model.resp;

import com.teldatro.model.login.Users;
import com.teldatro.model.req.LimitAuditConfigReq;
import com.teldatro.privilege.pojo.RolePojo;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 审核配置：按指定人员时给出人员，按角色时给出角色
 */
@Data
public class AuditConfigVo {

    private Integer id;

    private Integer operatorType;

    private List<Users> operators;

    private List<RolePojo> operatorRoles;

    private Integer auditType;

    private List<Users> audits;

    private List<RolePojo> auditRoles;

    private Boolean limitAuditDisabled;

    /**
     * Time-limited audit settings, shown together with the limitAuditDisabled switch.
     */
    private LimitAuditConfigReq limitAuditConfigReq;

    private Integer updateId;

    private String updateName;

    private Date updateTime;
}
