/*
 * Reads the update-time setting value from a record, returning the default "3" when that record is
 * null.
 */
package com.teldatro.strategy;

import com.teldatro.po.CommonConfig;

import java.util.Optional;

public class UpdateTimeStrategy implements ConfigStrategy {

    @Override
    public String getConfigValue(CommonConfig commonConfig) {
        return Optional.ofNullable(commonConfig).orElse(CommonConfig.builder().configValue("3").build()).getConfigValue();
    }
}
