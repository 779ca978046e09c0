/*
 * Reads the not-audit setting value, returning the default "0" when no config record is passed in.
 */
package com.teldatro.strategy;

import com.teldatro.po.CommonConfig;

import java.util.Optional;

public class NotAuditStrategy implements ConfigStrategy {
    @Override
    public String getConfigValue(CommonConfig commonConfig) {
        return Optional.ofNullable(commonConfig).orElse(CommonConfig.builder().configValue("0").build()).getConfigValue();
    }
}
