/*
 * Reads the audit-pass-no-delete setting from a config record, returning the default "0" when the
 * record is null.
 */
package com.teldatro.strategy;

import com.teldatro.po.CommonConfig;

import java.util.Optional;

public class AuditPassNoDeleteStrategy implements ConfigStrategy {

    @Override
    public String getConfigValue(CommonConfig commonConfig) {
        return Optional.ofNullable(commonConfig).orElse(CommonConfig.builder().configValue("0").build()).getConfigValue();
    }
}
