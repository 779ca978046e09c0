/*
 * Unit test of the config strategy factory, built directly without a Spring context. For each of
 * seven keys, a null record yields that key's default and a record holding "7" yields "7". A
 * record that exists but has no value yields null rather than the default. An unknown key is
 * rejected with IllegalArgumentException.
 */
package com.teldatro;

import com.teldatro.model.enums.CommonConfigEnum;
import com.teldatro.po.CommonConfig;
import com.teldatro.strategy.ConfigStrategyFactory;
import org.junit.jupiter.api.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Each enterprise config key gives its stored value, or its own default when the enterprise has none.
 */
class ConfigStrategyTest {

    private final ConfigStrategyFactory factory = new ConfigStrategyFactory();

    @Test
    void eachKeyHasItsDefaultAndOtherwiseTheStoredValue() {
        // Expected default for each key: an empty string for reasonMust and limitAudit, 3 for
        // updateTime, 1 for pushMessage and 0 for the rest.
        Map<CommonConfigEnum, String> defaults = new LinkedHashMap<>();
        defaults.put(CommonConfigEnum.REASON_MUST, "");
        defaults.put(CommonConfigEnum.TEMPLATE_MUST, "0");
        defaults.put(CommonConfigEnum.UPDATE_TIME, "3");
        defaults.put(CommonConfigEnum.LIMIT_AUDIT, "");
        defaults.put(CommonConfigEnum.PUSH_MESSAGE, "1");
        defaults.put(CommonConfigEnum.NOT_AUDIT, "0");
        defaults.put(CommonConfigEnum.AUDIT_PASS_NO_DELETE, "0");
        for (Map.Entry<CommonConfigEnum, String> entry : defaults.entrySet()) {
            String key = entry.getKey().getKey();
            // The key name is passed as the failure message, so a failure shows which strategy
            // broke.
            assertEquals(entry.getValue(), factory.getStrategy(key).getConfigValue(null), key);
            assertEquals("7", factory.getStrategy(key).getConfigValue(CommonConfig.builder().configValue("7").build()), key);
        }
        // Only a null record falls back to the default: a record whose value is null gives null,
        // not 3.
        assertNull(factory.getStrategy("updateTime").getConfigValue(CommonConfig.builder().build()));
    }

    @Test
    void unknownKeyIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> factory.getStrategy("noSuchKey"));
    }
}
