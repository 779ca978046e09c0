/*
 * Wraps a Spring thread pool so tasks passed to either submit overload run with the SLF4J MDC
 * logging context of the thread that submitted them. The caller's map is copied at submit time,
 * set on the worker thread before the task runs, and cleared in a finally block so pooled threads
 * don't carry it into later tasks.
 */
package com.teldatro.config;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * @see: 用于mdc上下文传递
 **/
public class MdcThreadPoolTaskExecutor extends ThreadPoolTaskExecutor {

    private static final Logger log=LoggerFactory.getLogger(MdcThreadPoolTaskExecutor.class);


    public MdcThreadPoolTaskExecutor(int corePoolSize, int maxPoolSize, int keepAliveTime, int queueCapacity,
                              String poolNamePrefix) {
        setCorePoolSize(corePoolSize);
        setMaxPoolSize(maxPoolSize);
        setKeepAliveSeconds(keepAliveTime);
        setQueueCapacity(queueCapacity);
        setThreadNamePrefix(poolNamePrefix);
        // Once all max-size threads are busy and the queue is full, a new task is refused with
        // RejectedExecutionException.
        setRejectedExecutionHandler(new ThreadPoolExecutor.AbortPolicy());
        // Must come after the setters, because it builds the underlying executor from them.
        initialize();
    }

    @SuppressWarnings("all")
    @Override
    public <T> Future<T> submit(Callable<T> task) {
        log.info("定时触发的异步多线程...");
        Map<String, String> mdcContext = getMdcContext();
        return super.submit(() -> {
            try {
                // If the copy is null because the caller had no MDC, setMdcContext leaves the
                // worker's context unchanged.
                setMdcContext(mdcContext);
                return task.call();
            } finally {
                clearMdcContext();
            }
        });
    }

    @SuppressWarnings("all")
    @Override
    public Future<?> submit(Runnable task) {
        log.info("定时触发的异步多线程...");
        Map<String, String> mdcContext = getMdcContext();
        return super.submit(() -> {
            try {
                setMdcContext(mdcContext);
                task.run();
            } finally {
                clearMdcContext();
            }
        });
    }

    private Map<String, String> getMdcContext() {
        return MDC.getCopyOfContextMap();
    }

    private void setMdcContext(Map<String, String> mdcContext) {
        if (mdcContext != null) {
            MDC.setContextMap(mdcContext);
        }
    }

    /**
     * Removes every key, including any that the task added itself.
     */
    private void clearMdcContext() {
        MDC.clear();
    }
}
