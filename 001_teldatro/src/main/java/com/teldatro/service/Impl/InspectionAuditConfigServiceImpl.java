/*
 * Stores per-group audit configurations, each pairing an operator rule (operatorType/operatorId)
 * with an auditor rule (auditType/auditId), and resolves those ids into users and roles. The
 * assembler maps requests to entities before save or updateById. Reads are scoped to the caller's
 * group, and list reads also filter on the not-deleted flag, newest update first. The list and
 * detail views share assembleAuditConfig, which calls the remote users service and folds the
 * updater id into an operator or auditor query so the updater's name usually needs no extra call.
 * getAudit and checkAudit first ask the common config service whether auditing applies, and return
 * an empty result or null when it does not.
 */
package com.teldatro.service.Impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.teldatro.assembler.AuditConfigAssembler;
import com.teldatro.expection.ResultCode;
import com.teldatro.expection.SysErrorException;
import com.teldatro.mapper.InspectionAuditConfigMapper;
import com.teldatro.model.enums.AuditConfigEnum;
import com.teldatro.model.enums.DefaultEnum;
import com.teldatro.model.enums.DeleteEnum;
import com.teldatro.model.login.Users;
import com.teldatro.model.req.AddAuditConfigReq;
import com.teldatro.model.req.GetAuditReq;
import com.teldatro.model.req.LimitAuditConfigReq;
import com.teldatro.model.req.UpdateAuditConfigReq;
import com.teldatro.model.resp.AuditConfigVo;
import com.teldatro.model.resp.GetAuditBo;
import com.teldatro.model.resp.GetAuditResp;
import com.teldatro.organize.common.model.pojo.EnterpriseConfigPojo;
import com.teldatro.po.InspectionAuditConfigModel;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.service.CommonConfigService;
import com.teldatro.service.EnterpriseConfigService;
import com.teldatro.service.InspectionAuditConfigService;
import com.teldatro.service.UsersRemoteService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class InspectionAuditConfigServiceImpl extends ServiceImpl<InspectionAuditConfigMapper, InspectionAuditConfigModel> implements InspectionAuditConfigService {

    @Autowired
    private UsersRemoteService usersRemoteService;

    @Autowired
    private EnterpriseConfigService enterpriseConfigService;

    @Autowired
    private CommonConfigService commonConfigService;


    @Override
    public void add(Users user, AddAuditConfigReq req) {
        // A null user only logs and returns, so nothing is saved.
        if (Objects.isNull(user)) {
            log.error("user is null");
            return;
        }
        InspectionAuditConfigModel model = AuditConfigAssembler.toEntity(user, req);
        // The limit settings are optional. When the nested request is absent, the five limit
        // fields keep whatever the assembler set.
        if (Objects.nonNull(req.getLimitAuditConfigReq())) {
            model.setLimitAuditDisabled(req.getLimitAuditConfigReq().getLimitAuditDisabled());
            model.setTimePeriod(req.getLimitAuditConfigReq().getTimePeriod());
            model.setAutoAuditTimeType(req.getLimitAuditConfigReq().getAutoAuditTimeType());
            model.setAutoPass(req.getLimitAuditConfigReq().getAutoPass());
            model.setChooseAuditor(req.getLimitAuditConfigReq().getChooseAuditor());
        }
        this.save(model);
    }

    @Override
    public void update(Users user, UpdateAuditConfigReq req) {
        // The lookup matches both id and the caller's group, so an id belonging to another group
        // is treated like a missing row and raises AUDIT_NULL.
        InspectionAuditConfigModel one = lambdaQuery()
                .eq(InspectionAuditConfigModel::getId, req.getId()).eq(InspectionAuditConfigModel::getGroupId, user.getGroupId()).one();
        Optional.ofNullable(one).orElseThrow(() -> new SysErrorException(ResultCode.AUDIT_NULL));
        // The assembler writes the request values onto the loaded entity in place, and updateById
        // then persists that same object.
        AuditConfigAssembler.toEntity(user, one, req);
        updateById(one);
    }

    @Override
    public boolean delete(Integer id) {
        // Soft delete: only the isDeleted flag changes, so the row stays in the table but drops
        // out of every query that filters on NOT_DELETED.
        return lambdaUpdate().eq(InspectionAuditConfigModel::getId, id).set(InspectionAuditConfigModel::getIsDeleted, DeleteEnum.DELETED.getCode()).update();
    }

    @Override
    public List<AuditConfigVo> get(Users user) {
        List<InspectionAuditConfigModel> list = this.lambdaQuery()
                .eq(InspectionAuditConfigModel::getGroupId, user.getGroupId())
                .eq(InspectionAuditConfigModel::getIsDeleted, DeleteEnum.NOT_DELETED.getCode())
                .orderByDesc(InspectionAuditConfigModel::getUpdateTime).list();
        List<AuditConfigVo> vos = new ArrayList<>();
        AuditConfigVo vo = null;
        if (CollectionUtils.isNotEmpty(list)) {
            for (InspectionAuditConfigModel model : list) {
                vo = new AuditConfigVo();
                // A null limit flag is shown as false in the list view.
                vo.setLimitAuditDisabled(Optional.ofNullable(model.getLimitAuditDisabled()).orElse(false));
                assembleAuditConfig(vo, model);
                vos.add(vo);
            }
        }
        return vos;
    }

    /**
     * Copies the plain fields, then resolves the operator rule and the auditor rule in that order.
     * APPOINT ids go to the users service and ROLE ids are parsed to integers and sent to the role
     * lookup. updateNameSet records whether the updater's display name was already found in one of
     * those user lookups.
     */
    private void assembleAuditConfig(AuditConfigVo vo, InspectionAuditConfigModel model) {
        vo.setId(model.getId());
        vo.setAuditType(model.getAuditType());
        vo.setOperatorType(model.getOperatorType());
        vo.setUpdateTime(model.getUpdateTime());
        vo.setUpdateId(model.getUpdateId());
        boolean updateNameSet = false;
        AuditConfigEnum configEnum = AuditConfigEnum.formatOrNull(model.getOperatorType());
        switch (configEnum) {
            case APPOINT:
                if (StringUtils.isNotBlank(model.getOperatorId())) {
                    // The updater id rides along in the same remote query: operatorId "3,7" with
                    // updateId 9 queries "3,7,9".
                    String idsToQuery = appendId(model.getOperatorId(), model.getUpdateId());
                    List<Users> operators = usersRemoteService.getByIds(idsToQuery);
                    // filterUsers keeps only the listed operators, so from users 3, 7 and 9 only 3
                    // and 7 stay. The updater's name is still taken from the full result.
                    vo.setOperators(filterUsers(operators, model.getOperatorId()));
                    updateNameSet = setUpdateNameIfMatched(operators, model.getUpdateId(), vo);
                }
                break;
            case ROLE:
                if (StringUtils.isNotBlank(model.getOperatorId())) {
                    // Each comma-separated piece goes through Integer.parseInt, so a piece such as
                    // " 4" or an empty piece throws NumberFormatException.
                    List<Integer> roles = Stream.of(model.getOperatorId().split(",")).map(Integer::parseInt).collect(Collectors.toList());

                    List<RolePojo> rolePojos = usersRemoteService.getRoleIds(roles);
                    vo.setOperatorRoles(rolePojos);
                }
                break;
            default:
                break;
        }
        AuditConfigEnum auditConfigEnum = AuditConfigEnum.formatOrNull(model.getAuditType());
        switch (auditConfigEnum) {
            case APPOINT:
                if (StringUtils.isNotBlank(model.getAuditId())) {
                    // Once the updater's name is known, the auditor query no longer needs the
                    // extra id.
                    String idsToQuery = updateNameSet ? model.getAuditId() : appendId(model.getAuditId(), model.getUpdateId());
                    List<Users> audits = usersRemoteService.getByIds(idsToQuery);
                    vo.setAudits(filterUsers(audits, model.getAuditId()));
                    if (!updateNameSet) {
                        updateNameSet = setUpdateNameIfMatched(audits, model.getUpdateId(), vo);
                    }
                }
                break;
            case ROLE:
                if (StringUtils.isNotBlank(model.getAuditId())) {
                    List<Integer> roles = Stream.of(model.getAuditId().split(",")).map(Integer::parseInt).collect(Collectors.toList());
                    List<RolePojo> rolePojos = usersRemoteService.getRoleIds(roles);
                    vo.setAuditRoles(rolePojos);
                }
                break;
            default:
                break;
        }
        // Fallback: a separate lookup by updater id runs only when neither APPOINT query contained
        // the updater. The name comes from the first user returned.
        if (!updateNameSet && model.getUpdateId() != null) {
            List<Users> updateUsers = usersRemoteService.getByIds(String.valueOf(model.getUpdateId()));
            if (!updateUsers.isEmpty()) {
                vo.setUpdateName(updateUsers.get(0).getShowName());
            }
        }
    }

    /**
     * A null extra id leaves the original id string unchanged.
     */
    private String appendId(String originalIds, Integer additionalId) {
        if (additionalId == null) {
            return originalIds;
        }
        return originalIds + "," + additionalId;
    }

    private List<Users> filterUsers(List<Users> users, String ids) {
        // Ids are compared as strings, so each user's Integer id goes through String.valueOf
        // before the membership test against the split pieces.
        Set<String> idSet = new HashSet<>(Arrays.asList(ids.split(",")));
        return users.stream()
                .filter(user -> idSet.contains(String.valueOf(user.getId())))
                .collect(Collectors.toList());
    }

    /**
     * Sets the name from the first user whose id equals updateId and returns true. It returns
     * false when updateId is null or no user matches.
     */
    private boolean setUpdateNameIfMatched(List<Users> users, Integer updateId, AuditConfigVo vo) {
        if (updateId == null) {
            return false;
        }
        return users.stream()
                .filter(user -> updateId.equals(user.getId()))
                .findFirst()
                .map(user -> {
                    vo.setUpdateName(user.getShowName());
                    return true;
                })
                .orElse(false);
    }

    @Override
    public AuditConfigVo getDetail(Users user, Integer id) {
        // Unlike the list, this query does not filter on isDeleted. A missing row makes the method
        // return null instead of throwing.
        InspectionAuditConfigModel model = this.lambdaQuery()
                .eq(InspectionAuditConfigModel::getGroupId, user.getGroupId())
                .eq(InspectionAuditConfigModel::getId, id).one();
        return Optional.ofNullable(model).map(m -> {
            AuditConfigVo vo = new AuditConfigVo();
            // The limit block is built only when both limitAuditDisabled and chooseAuditor are
            // set. The chosen auditor's name is fetched remotely and becomes "" when no user comes
            // back.
            LimitAuditConfigReq limitAuditConfigReq = Objects.nonNull(m.getLimitAuditDisabled()) && m.getChooseAuditor() != null ? new LimitAuditConfigReq(m.getLimitAuditDisabled(), m.getChooseAuditor(), Optional.ofNullable(usersRemoteService.getById(m.getChooseAuditor())).map(Users::getShowName).orElse(""), m.getAutoPass(), m.getTimePeriod(), m.getAutoAuditTimeType()) : null;
            vo.setLimitAuditConfigReq(limitAuditConfigReq);
            assembleAuditConfig(vo, m);
            return vo;
        }).orElse(null);
    }

    @Override
    public GetAuditResp getAudit(Users user, GetAuditReq req) {
        GetAuditResp getAuditResp = new GetAuditResp();
        EnterpriseConfigPojo configPojo = enterpriseConfigService.selectOne(user.getGroupId());
        boolean notNeedAudit = commonConfigService.checkNeedAudit(user.getGroupId());
        // Candidates are produced only when checkNeedAudit returns false and the enterprise's
        // plan-approver flag equals the DEFAULT_TRUE code. Otherwise the response stays empty.
        if (!notNeedAudit && configPojo.getIsPlanApproverConfiguration().equals(DefaultEnum.DEFAULT_TRUE.getCode())) {
            List<GetAuditBo> bos = new ArrayList<>();
            GetAuditBo resp = null;
            InspectionAuditConfigModel one = lambdaQuery().eq(InspectionAuditConfigModel::getId, req.getAuditConfigId())
                    .eq(InspectionAuditConfigModel::getGroupId, user.getGroupId()).one();
            Optional.ofNullable(one).orElseThrow(() -> new SysErrorException(ResultCode.AUDIT_NULL));
            AuditConfigEnum configEnum = AuditConfigEnum.formatOrNull(one.getAuditType());
            // APPOINT lists the named users. ROLE lists the group's users in those roles and also
            // returns the role ids. SUPERIOR gives the requester's parent user, or the requester
            // when no parent is found. SELF gives the requester.
            switch (configEnum) {
                case APPOINT:
                    // The raw comma-separated auditId string is passed straight to the users
                    // service.
                    List<Users> usersList = usersRemoteService.getByIds(one.getAuditId());
                    if (CollectionUtils.isNotEmpty(usersList)) {
                        for (Users auditor : usersList) {
                            resp = new GetAuditBo();
                            resp.setId(auditor.getId());
                            resp.setName(auditor.getShowName());
                            bos.add(resp);
                        }
                    }
                    break;
                case ROLE:
                    if (StringUtils.isNotBlank(one.getAuditId())) {
                        List<Users> roleUsers = usersRemoteService.getUserByRole(one.getAuditId(), user.getGroupId());
                        if (CollectionUtils.isNotEmpty(roleUsers)) {
                            for (Users roleUser : roleUsers) {
                                resp = new GetAuditBo();
                                resp.setId(roleUser.getId());
                                resp.setName(roleUser.getShowName());
                                bos.add(resp);
                            }
                        }
                        getAuditResp.setAuditIds(Stream.of(one.getAuditId().split(",")).map(Integer::parseInt).collect(Collectors.toList()));
                    }
                    break;
                case SUPERIOR:
                    // The superior is looked up through the requester's pId.
                    Users superior = usersRemoteService.getById(user.getpId());
                    resp = new GetAuditBo();
                    if (Objects.nonNull(superior)) {
                        resp.setName(superior.getShowName());
                        resp.setId(superior.getId());
                        bos.add(resp);
                    } else {
                        resp.setId(user.getId());
                        resp.setName(user.getShowName());
                        bos.add(resp);
                    }
                    break;
                case SELF:
                    resp = new GetAuditBo();
                    resp.setId(user.getId());
                    resp.setName(user.getShowName());
                    bos.add(resp);
                    break;
            }
            getAuditResp.setAuditType(one.getAuditType());
            getAuditResp.setList(bos);
        }
        return getAuditResp;
    }

    @Override
    public Integer checkAudit(Users user, Integer operatorId) {
        // Returns the id of the first matching config in newest-update order, or null when
        // auditing is switched off or no config covers the operator.
        boolean notNeedAudit = commonConfigService.checkNeedAudit(user.getGroupId());
        if (notNeedAudit) {
            return null;
        }
        List<InspectionAuditConfigModel> list = this.lambdaQuery()
                .eq(InspectionAuditConfigModel::getGroupId, user.getGroupId())
                .eq(InspectionAuditConfigModel::getIsDeleted, DeleteEnum.NOT_DELETED.getCode())
                .orderByDesc(InspectionAuditConfigModel::getUpdateTime).list();
        if (CollectionUtils.isNotEmpty(list)) {
            for (InspectionAuditConfigModel model : list) {
                AuditConfigEnum configEnum = AuditConfigEnum.formatOrNull(model.getOperatorType());
                List<Integer> operatorIds;
                switch (configEnum) {
                    case APPOINT:
                        // List.contains compares Integer values with equals, so the boxed
                        // operatorId matches parsed ids by value.
                        operatorIds = Stream.of(model.getOperatorId().split(",")).map(Integer::parseInt).collect(Collectors.toList());
                        if (operatorIds.contains(operatorId)) {
                            return model.getId();
                        }
                        break;
                    case ROLE:
                        // Role membership is resolved remotely using the config's own group id.
                        List<Integer> userIds = usersRemoteService.getUserIdsByRole(model.getOperatorId(), model.getGroupId());
                        if (userIds.contains(operatorId)) {
                            return model.getId();
                        }
                        break;
                    // An ALL rule matches any operator, so it wins as soon as it is reached in the
                    // ordering.
                    case ALL:
                        return model.getId();
                }
            }
        }
        return null;
    }
}
