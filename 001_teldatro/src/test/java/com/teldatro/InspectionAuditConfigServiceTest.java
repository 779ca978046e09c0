/*
 * Tests the audit-configuration service against the database by adding rules through the service
 * and reading them back with get, getDetail, getAudit and checkAudit, checking that ids are
 * resolved into user names, role names and the editor's name. The add helper gets the new row's id
 * as max(id) of the caller's group, so it relies on the newest row having the highest id there.
 * Most rows live in group GROUP, while checkAudit runs in group 1 and marks its rows with update
 * id 9501. cleanUp removes both kinds of row after each test. The getAudit tests first enable the
 * group's isPlanApproverConfiguration setting through seedEnterpriseConfig.
 */
package com.teldatro;

import com.teldatro.expection.ResultCode;
import com.teldatro.expection.SysErrorException;
import com.teldatro.model.enums.AuditConfigEnum;
import com.teldatro.model.login.Users;
import com.teldatro.model.req.AddAuditConfigReq;
import com.teldatro.model.req.GetAuditReq;
import com.teldatro.model.req.LimitAuditConfigReq;
import com.teldatro.model.req.UpdateAuditConfigReq;
import com.teldatro.model.resp.AuditConfigVo;
import com.teldatro.model.resp.GetAuditBo;
import com.teldatro.model.resp.GetAuditResp;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.service.InspectionAuditConfigService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static com.teldatro.EnterpriseConfigServiceTest.seedEnterpriseConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Who audits whose inspection plans (table inspection_audit_config). Users and roles come from the
 * stand-ins: 张三 (1), 李四 (2), 王经理 (3, holds role 管理员 (1)).
 */
class InspectionAuditConfigServiceTest extends InspectionTestBase {

    /**
     * Serves as the group id of most rows and as the key cleanUp deletes by; the same number is
     * the acting user id in the group-1 checkAudit test.
     */
    private static final int GROUP = 9501;

    @Autowired
    private InspectionAuditConfigService auditConfigService;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @AfterEach
    void cleanUp() {
        // The second clause removes only the group-1 rows that user 9501 wrote, so other group-1
        // data shared with other tests stays in place.
        jdbcTemplate.update("delete from inspection_audit_config where group_id = ? or (group_id = 1 and update_id = 9501)", GROUP);
    }

    /**
     * Only id and group are set, so any name the test expects must be looked up by the service
     * from the id, unless a test sets it itself.
     */
    private static Users user(int id, int groupId) {
        Users user = new Users();
        user.setId(id);
        user.setGroupId(groupId);
        return user;
    }

    /**
     * Types are stored as enum codes, and ids as comma-separated strings such as "1,2"; null is
     * passed where the type (ALL, SELF, SUPERIOR) needs no ids.
     */
    private static AddAuditConfigReq req(AuditConfigEnum operatorType, String operatorId, AuditConfigEnum auditType, String auditId) {
        AddAuditConfigReq req = new AddAuditConfigReq();
        req.setOperatorType(operatorType.getCode());
        req.setOperatorId(operatorId);
        req.setAuditType(auditType.getCode());
        req.setAuditId(auditId);
        return req;
    }

    /**
     * Returns the newest id of the caller's group.
     */
    private Integer add(Users user, AddAuditConfigReq req) {
        auditConfigService.add(user, req);
        return jdbcTemplate.queryForObject("select max(id) from inspection_audit_config where group_id = ?", Integer.class, user.getGroupId());
    }

    @Test
    void addedConfigIsListedWithItsPeopleAndRoles() {
        AddAuditConfigReq req = req(AuditConfigEnum.APPOINT, "1,2", AuditConfigEnum.ROLE, "1");
        // Of the six limit values, only the auto-pass flag (true) and the time period (24) are
        // read back later.
        req.setLimitAuditConfigReq(new LimitAuditConfigReq(false, 3, null, true, 24, 1));
        Integer id = add(user(3, GROUP), req);

        List<AuditConfigVo> list = auditConfigService.get(user(3, GROUP));
        assertEquals(1, list.size());
        AuditConfigVo vo = list.get(0);
        // The operator ids "1,2" come back as two users, in the order given.
        assertEquals(Arrays.asList("张三", "李四"), vo.getOperators().stream().map(Users::getShowName).collect(Collectors.toList()));
        assertEquals(Collections.singletonList("管理员"), vo.getAuditRoles().stream().map(RolePojo::getRoleName).collect(Collectors.toList()));
        // The editor's name comes from the acting user id 3 and not from the request.
        assertEquals("王经理", vo.getUpdateName());

        LimitAuditConfigReq limit = auditConfigService.getDetail(user(3, GROUP), id).getLimitAuditConfigReq();
        // The request carries no name, so getDetail has to resolve the chooser's name itself.
        assertEquals("王经理", limit.getChooseAuditorName());
        assertEquals(true, limit.getAutoPass());
        assertEquals(24, limit.getTimePeriod());
    }

    @Test
    void updateAndDelete() {
        Integer id = add(user(3, GROUP), req(AuditConfigEnum.APPOINT, "1", AuditConfigEnum.SELF, null));
        UpdateAuditConfigReq update = new UpdateAuditConfigReq();
        update.setId(id);
        update.setOperatorType(AuditConfigEnum.ALL.getCode());
        update.setAuditType(AuditConfigEnum.SUPERIOR.getCode());
        // Another user of the same group edits the rule, and the check below expects the editor's
        // name to follow the latest editor.
        auditConfigService.update(user(1, GROUP), update);

        AuditConfigVo vo = auditConfigService.getDetail(user(1, GROUP), id);
        assertEquals(AuditConfigEnum.ALL.getCode(), vo.getOperatorType());
        assertEquals("张三", vo.getUpdateName());

        assertTrue(auditConfigService.delete(id));
        assertTrue(auditConfigService.get(user(1, GROUP)).isEmpty());
    }

    @Test
    void updatingAnotherGroupsConfigIsRefused() {
        Integer id = add(user(3, GROUP), req(AuditConfigEnum.ALL, null, AuditConfigEnum.SELF, null));
        UpdateAuditConfigReq update = new UpdateAuditConfigReq();
        update.setId(id);
        // A group-1 user asks for a group-9501 row, so the lookup is scoped by group and the row
        // counts as missing (AUDIT_NULL) rather than being overwritten.
        SysErrorException e = assertThrows(SysErrorException.class, () -> auditConfigService.update(user(1, 1), update));
        assertEquals(ResultCode.AUDIT_NULL.getCode(), e.getCode());
    }

    @Test
    void getAuditListsTheAppointedAuditors() {
        seedEnterpriseConfig(GROUP, "isPlanApproverConfiguration", 1);
        Integer id = add(user(3, GROUP), req(AuditConfigEnum.ALL, null, AuditConfigEnum.APPOINT, "1,2"));
        GetAuditReq req = new GetAuditReq();
        req.setAuditConfigId(id);

        GetAuditResp resp = auditConfigService.getAudit(user(3, GROUP), req);

        assertEquals(AuditConfigEnum.APPOINT.getCode(), resp.getAuditType());
        // Appointed auditors are returned in the order of the stored id string "1,2".
        assertEquals(Arrays.asList(1, 2), resp.getList().stream().map(GetAuditBo::getId).collect(Collectors.toList()));
        assertEquals("李四", resp.getList().get(1).getName());
    }

    @Test
    void getAuditOfSuperiorFallsBackToAUserWithoutSuperior() {
        seedEnterpriseConfig(GROUP, "isPlanApproverConfiguration", 1);
        Integer id = add(user(3, GROUP), req(AuditConfigEnum.ALL, null, AuditConfigEnum.SUPERIOR, null));
        GetAuditReq req = new GetAuditReq();
        req.setAuditConfigId(id);
        Users withoutSuperior = user(3, GROUP);
        // The show name is set by hand, and the check below expects the fallback entry to carry
        // this name for the caller, user 3.
        withoutSuperior.setShowName("王经理");

        GetAuditResp resp = auditConfigService.getAudit(withoutSuperior, req);

        assertEquals(Collections.singletonList(3), resp.getList().stream().map(GetAuditBo::getId).collect(Collectors.toList()));
        assertEquals("王经理", resp.getList().get(0).getName());
    }

    /** Runs in group 1, where the stand-in knows the roles; the rows are marked by update id 9501. */
    @Test
    void checkAuditFindsTheConfigOfAnAppointedOperatorOnly() {
        // The rule appoints operator 1 with self-audit, and acting user 9501 gives the row the
        // update id that cleanUp keys on.
        Integer id = add(user(9501, 1), req(AuditConfigEnum.APPOINT, "1", AuditConfigEnum.SELF, null));

        // For an appointed operator, checkAudit returns the matching rule's id; for anyone else it
        // returns null.
        assertEquals(id, auditConfigService.checkAudit(user(9501, 1), 1));
        // 王经理 (3) is not appointed; his role id 1 equals the appointed user id but must not count
        assertNull(auditConfigService.checkAudit(user(9501, 1), 3));
    }
}
