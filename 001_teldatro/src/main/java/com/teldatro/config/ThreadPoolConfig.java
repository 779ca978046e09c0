/*
 * Provides the application's taskExecutor bean, a pool that carries MDC logging context into its
 * worker threads.
 */
package com.teldatro.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 线程池：传递 MDC 上下文的执行器
 */
@Configuration
public class ThreadPoolConfig {

    @Bean
    public MdcThreadPoolTaskExecutor taskExecutor() {
        return new MdcThreadPoolTaskExecutor(4, 8, 60, 1000, "inspection-");
    }
}
