/*
 * Drives the common config service for one group id, saving settings as user 3 and reading them
 * back both as a merged map and key by key. Keys that were never saved come back with their
 * defaults. limitAudit is stored as a JSON string in the same table but left out of the settings
 * map. The AfterEach delete of this group's rows means each test starts with no saved settings.
 */
package com.teldatro;

import com.teldatro.expection.ResultCode;
import com.teldatro.expection.SysErrorException;
import com.teldatro.model.dto.CommonConfigDto;
import com.teldatro.model.login.Users;
import com.teldatro.model.req.LimitAuditConfigReq;
import com.teldatro.service.CommonConfigService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.Arrays;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * An enterprise's common settings (table common_config), with each key's default when unset.
 */
class CommonConfigServiceTest extends InspectionTestBase {

    /**
     * The group whose common_config rows each test writes and the cleanup deletes.
     */
    private static final int GROUP = 9201;

    @Autowired
    private CommonConfigService commonConfigService;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @AfterEach
    void cleanUp() {
        // Runs after every test, so a row saved by one test cannot hide the default another test
        // expects.
        jdbcTemplate.update("delete from common_config where group_id = ?", GROUP);
    }

    private static Users user() {
        Users user = new Users();
        user.setId(3);
        user.setGroupId(GROUP);
        return user;
    }

    private static CommonConfigDto config(String key, String value) {
        CommonConfigDto dto = new CommonConfigDto();
        dto.setConfigKey(key);
        dto.setConfigValue(value);
        return dto;
    }

    @Test
    void savedSettingsWinOverDefaults() {
        // First save: reasonMust is stored as 0, and updateTime, whose value is null, is not
        // stored at all.
        commonConfigService.addCommonConfigReq(user(), Arrays.asList(config("reasonMust", "0"), config("updateTime", null)));
        // a second save updates the row; a null value leaves the key unset
        commonConfigService.addCommonConfigReq(user(), Arrays.asList(config("reasonMust", "1"), config("pushMessage", "0")));

        Map<String, String> all = commonConfigService.getAllCommonConfig(GROUP);
        assertEquals("1", all.get("reasonMust"));
        assertEquals("0", all.get("pushMessage"));
        // updateTime was never stored, so its default 3 appears; templateMust, notAudit and
        // auditPassNoDelete likewise fall back to 0.
        assertEquals("3", all.get("updateTime"));
        assertEquals("0", all.get("templateMust"));
        assertEquals("0", all.get("notAudit"));
        assertEquals("0", all.get("auditPassNoDelete"));
        // Exactly two rows exist: the second save updated reasonMust in place instead of adding a
        // row, and the null updateTime wrote nothing.
        assertEquals(2, jdbcTemplate.queryForObject("select count(*) from common_config where group_id = ?", Integer.class, GROUP));

        // Single-key reads follow the same rule as the map: the saved value if present, otherwise
        // the key's default.
        assertEquals("1", commonConfigService.getEnterpriseConfig(GROUP, "reasonMust"));
        assertEquals("3", commonConfigService.getEnterpriseConfig(GROUP, "updateTime"));
    }

    @Test
    void aBlankKeyIsRefused() {
        // A key made only of whitespace counts as blank and fails with the PARAM_ERROR code.
        SysErrorException e = assertThrows(SysErrorException.class, () -> commonConfigService.getEnterpriseConfig(GROUP, " "));
        assertEquals(ResultCode.PARAM_ERROR.getCode(), e.getCode());
    }

    @Test
    void limitAuditIsKeptAsJsonOutsideTheSettingsMap() {
        // With nothing saved, limitAudit reads as an empty string.
        assertEquals("", commonConfigService.getEnterpriseConfig(GROUP, "limitAudit"));
        // The constructor arguments are positional; the JSON checks below expect two of them to
        // appear as chooseAuditor 1 and timePeriod 24.
        commonConfigService.addLimitAuditConfig(user(), new LimitAuditConfigReq(false, 1, "张三", true, 24, 1));

        String json = commonConfigService.getEnterpriseConfig(GROUP, "limitAudit");
        // The json itself is the failure message, so a mismatch shows what was stored.
        assertTrue(json.contains("\"chooseAuditor\":1"), json);
        assertTrue(json.contains("\"timePeriod\":24"), json);
        assertFalse(commonConfigService.getAllCommonConfig(GROUP).containsKey("limitAudit"));
        // The limitAudit row records the id of the saving user, 3.
        assertEquals(3, jdbcTemplate.queryForObject(
                "select user_id from common_config where group_id = ? and config_key = 'limitAudit'", Integer.class, GROUP));
    }

    @Test
    void checkNeedAuditIsTrueOnlyWhenAuditIsSwitchedOff() {
        // With notAudit unset (default 0) the result is false; once notAudit is saved as 1 it
        // becomes true.
        assertFalse(commonConfigService.checkNeedAudit(GROUP));
        commonConfigService.addCommonConfigReq(user(), Arrays.asList(config("notAudit", "1")));
        assertTrue(commonConfigService.checkNeedAudit(GROUP));
    }
}
