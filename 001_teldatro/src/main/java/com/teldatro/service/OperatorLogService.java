/*
 * A single operator-log operation bounded by string start and end times.
 */
package com.teldatro.service;

public interface OperatorLogService {
    void fixOperatorLog(String startTime, String endTime);
}
