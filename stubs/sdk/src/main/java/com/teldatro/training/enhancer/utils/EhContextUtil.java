// Stand-in for the training enhancer SDK's request context: the current user as put in the log MDC.
package com.teldatro.training.enhancer.utils;

import org.slf4j.MDC;

/**
 * Reads the MDC keys "userId" and "enterpriseId" of the current thread (the sign-in interceptor puts
 * "userId" there).
 */
public final class EhContextUtil {

    private EhContextUtil() {
    }

    /** The current user's id, 0 when none is known. */
    public static int getUserId() {
        Integer userId = number("userId");
        return userId == null ? 0 : userId;
    }

    /** The current enterprise (group) id, null when none is known. */
    public static Integer getEnterpriseId() {
        return number("enterpriseId");
    }

    private static Integer number(String key) {
        String value = MDC.get(key);
        return value == null ? null : Integer.valueOf(value);
    }
}
