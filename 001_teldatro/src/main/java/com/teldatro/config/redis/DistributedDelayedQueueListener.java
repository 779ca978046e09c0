/*
 * invoke handles one item and may throw IOException; init does nothing unless overridden.
 */
package com.teldatro.config.redis;

import java.io.IOException;

public interface DistributedDelayedQueueListener<T> {

    default void init() {}

    void invoke(T data) throws IOException;
}
