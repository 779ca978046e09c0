/*
 * Reads the push-message setting value from a record, returning the default "1" when that record
 * is null.
 */
package com.teldatro.strategy;

import com.teldatro.po.CommonConfig;

import java.util.Optional;

public class PushMessageStrategy implements ConfigStrategy {

    @Override
    public String getConfigValue(CommonConfig commonConfig) {
        return Optional.ofNullable(commonConfig).orElse(CommonConfig.builder().configValue("1").build()).getConfigValue();
    }
}
