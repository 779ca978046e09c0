/*
 * Turns a possibly null config record into one setting's value.
 */
package com.teldatro.strategy;

import com.teldatro.po.CommonConfig;

public interface  ConfigStrategy {
    String getConfigValue(CommonConfig commonConfig);
}
