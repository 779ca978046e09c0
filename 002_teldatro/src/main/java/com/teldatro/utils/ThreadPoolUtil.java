/*
 * Holds one shared executor for export work, built once when the class loads and handed out by
 * getThreadPoolExecutor. It keeps four core threads, adds threads up to eight only once its
 * 1000-slot queue is full, and lets the extra threads end after 60 idle seconds.
 */
package com.teldatro.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 导出任务线程池：生成 Excel 并上传在这里的线程上执行
 */
public class ThreadPoolUtil {

    private static final AtomicInteger THREAD_NUM = new AtomicInteger();

    /**
     * With eight threads busy and 1000 tasks queued, a new task is rejected by the default abort
     * policy, which throws RejectedExecutionException to the caller.
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(4, 8, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(1000), r -> {
                Thread thread = new Thread(r, "export-" + THREAD_NUM.incrementAndGet());
                // Daemon threads do not keep the JVM alive, so an export still running when the
                // JVM exits is cut off.
                thread.setDaemon(true);
                return thread;
            });

    public static ThreadPoolExecutor getThreadPoolExecutor() {
        return EXECUTOR;
    }
}
