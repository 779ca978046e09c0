// Stand-in for the training enhancer SDK's alarm sender: the alarm is written to the log.
package com.teldatro.training.enhancer.subject.alarm;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AlarmHelper {

    private static final Logger log = LoggerFactory.getLogger(AlarmHelper.class);

    private AlarmHelper() {
    }

    /**
     * Sends a text alarm to the alarm group. The stand-in logs it at WARN.
     *
     * @param type      message kind, "T" for text
     * @param atUserIds users to mention, may be null
     */
    public static void sentText(String groupId, String text, String type, List<String> atUserIds) {
        log.warn("ALARM group={} type={} at={}\n{}", groupId, type, atUserIds, text);
    }
}
