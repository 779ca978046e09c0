/*
 * Two enterprise-scoped lookups keyed by department id: an Integer-valued map and a set of ids.
 */
package com.teldatro.service;

import java.util.Map;
import java.util.Set;

public interface DeviceService {
    Map<Integer, Integer> getDepDeviceCount(Integer enterpriseId);
    Set<Integer> havaDeviceDep(Integer enterpriseId);
}
