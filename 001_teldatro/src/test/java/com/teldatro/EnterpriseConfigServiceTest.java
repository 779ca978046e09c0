/*
 * Exercises EnterpriseConfigService reads and writes against the organize stub, and
 * InspectionConfigService saving inspection settings there. Groups 9301 to 9303 are separate from
 * the shared group 1, so seeding their settings leaves the other tests' data unchanged.
 * seedEnterpriseConfig posts raw fields straight to the stub for settings the save pojo cannot
 * set.
 */
package com.teldatro;

import com.teldatro.expection.ResultCode;
import com.teldatro.expection.SysErrorException;
import com.teldatro.model.login.Users;
import com.teldatro.model.req.InspectionConfigReq;
import com.teldatro.organize.common.model.pojo.EnterpriseConfigPojo;
import com.teldatro.organize.common.model.pojo.EnterpriseConfigSavePojo;
import com.teldatro.service.EnterpriseConfigService;
import com.teldatro.service.InspectionConfigService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.web.client.RestTemplate;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Enterprise settings kept by the organize stand-in (group 1: store inspection dates on, plans any
 * day, expired tasks of types 1 and 3 may still run) and the inspection settings saved there.
 */
class EnterpriseConfigServiceTest extends InspectionTestBase {

    @Autowired
    private EnterpriseConfigService enterpriseConfigService;

    @Autowired
    private InspectionConfigService inspectionConfigService;

    @Autowired
    private StringRedisTemplate lockRedisTemplate;

    /**
     * Only the id and the group are set, which is all these service calls read here.
     */
    private static Users user(int id, int groupId) {
        Users user = new Users();
        user.setId(id);
        user.setGroupId(groupId);
        return user;
    }

    /** Sets fields of a group's settings at the stand-in that the SDK's save pojo does not carry. */
    static void seedEnterpriseConfig(int groupId, String field, Object value) {
        Map<String, Object> pojo = new LinkedHashMap<>();
        pojo.put("groupId", groupId);
        pojo.put(field, value);
        new RestTemplate().postForObject(platformUrl + "/organize/enterpriseGroups/saveEnterpriseConfigPojo", pojo, Map.class);
    }

    @Test
    void settingsAreReadOneAndAll() {
        assertTrue(enterpriseConfigService.checkPlanTime(user(1, 1)));
        assertEquals("1,3", enterpriseConfigService.selectOne(1).getExpireExecute());
        assertTrue(enterpriseConfigService.list().stream().anyMatch(config -> config.getGroupId() == 1));
        // Group 1 allows expired execution for types "1,3". A list holding only 1 passes, while a
        // list that also holds 2 fails.
        assertTrue(enterpriseConfigService.checkExpireExecute(1, Collections.singletonList(1)));
        assertFalse(enterpriseConfigService.checkExpireExecute(1, Arrays.asList(1, 2)));
    }

    @Test
    void updateSavesTheSettingsAtTheOrganizeService() {
        EnterpriseConfigSavePojo pojo = new EnterpriseConfigSavePojo();
        // Group 9302 is used only here, so selectOne afterwards reads back exactly what the update
        // saved.
        pojo.setGroupId(9302);
        pojo.setQuestionTag(0);
        pojo.setDepChose(1);
        enterpriseConfigService.updateStorePlaneParam(pojo);

        EnterpriseConfigPojo saved = enterpriseConfigService.selectOne(9302);
        assertEquals(0, saved.getQuestionTag());
        assertEquals(1, saved.getDepChose());
    }

    @Test
    void checkDateNeedsAPatrolPrivilege() {
        assertTrue(enterpriseConfigService.CheckDate(user(1, 1)));
        // User 2 has no patrol privilege in the stub, so CheckDate throws instead of returning
        // false.
        SysErrorException e = assertThrows(SysErrorException.class, () -> enterpriseConfigService.CheckDate(user(2, 1)));
        assertEquals(ResultCode.STORE_PLAN_HAVE_NO_CHECK_PRIVILEGE.getCode(), e.getCode());
    }

    @Test
    void checkDateRefusesPlansOnADayNotScheduled() {
        // day % 28 + 1 is never today and always lies in 1..28, a day every month has. For
        // example, 5 gives 6, 28 gives 1 and 31 gives 4.
        int otherDay = LocalDate.now().getDayOfMonth() % 28 + 1;
        seedEnterpriseConfig(9301, "isScheduledPlans", 1);
        seedEnterpriseConfig(9301, "isScheduledPlansDays", String.valueOf(otherDay));

        SysErrorException e = assertThrows(SysErrorException.class, () -> enterpriseConfigService.CheckDate(user(1, 9301)));
        // The refusal reuses the DATA_NOT_FOUND code, and its message names the one allowed day.
        assertEquals(ResultCode.DATA_NOT_FOUND.getCode(), e.getCode());
        assertEquals("仅每月" + otherDay + "号可创建计划", e.getMessage());
    }

    @Test
    void inspectionSettingsAreSavedAndTheOrganizeCacheKeyDropped() {
        // A stale value under the organize cache key; its absence after the save shows the save
        // deleted the key.
        lockRedisTemplate.opsForValue().set("ORGANIZE_ENTERPRISE_CONFIG_9303", "stale");
        InspectionConfigReq req = new InspectionConfigReq();
        req.setAddCopy(1);
        req.setDepChose(0);
        req.setQuestionTag(1);
        req.setQuestionDes(0);
        inspectionConfigService.saveInspectionConfig(user(1, 9303), req);

        assertFalse(lockRedisTemplate.hasKey("ORGANIZE_ENTERPRISE_CONFIG_9303"));
        InspectionConfigReq saved = inspectionConfigService.getInspectionConfig(user(1, 9303));
        // The returned id is the group id 9303.
        assertEquals(9303, saved.getId());
        assertEquals(1, saved.getAddCopy());
        assertEquals(0, saved.getDepChose());
        assertEquals(1, saved.getQuestionTag());
        assertEquals(0, saved.getQuestionDes());
    }
}
