/*
 * Reads the limit-audit setting value, returning an empty string when no config record is passed
 * in.
 */
package com.teldatro.strategy;

import com.teldatro.po.CommonConfig;

import java.util.Optional;

public class LimitAuditStrategy implements ConfigStrategy {

    @Override
    public String getConfigValue(CommonConfig commonConfig) {
        return Optional.ofNullable(commonConfig).orElse(CommonConfig.builder().configValue("").build()).getConfigValue();
    }
}
