/*
 * Reads the template-must setting value from a record, returning the default "0" when that record
 * is null.
 */
package com.teldatro.strategy;

import com.teldatro.po.CommonConfig;

import java.util.Optional;

public class TemplateMustStrategy implements ConfigStrategy {

    @Override
    public String getConfigValue(CommonConfig commonConfig) {
        return Optional.ofNullable(commonConfig).orElse(CommonConfig.builder().configValue("0").build()).getConfigValue();
    }
}
