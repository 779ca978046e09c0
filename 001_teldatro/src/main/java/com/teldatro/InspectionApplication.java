/*
 * Boots the Spring service and switches on scheduled tasks, Spring caching, Feign clients and
 * mapper scanning of com.teldatro.mapper, which the @Scheduled poller, the cache manager and the
 * mapper interfaces rely on.
 */
package com.teldatro;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * 巡检服务启动类
 */
@SpringBootApplication
@EnableScheduling
@EnableCaching
@EnableFeignClients
@MapperScan("com.teldatro.mapper")
public class InspectionApplication {

    public static void main(String[] args) {
        SpringApplication.run(InspectionApplication.class, args);
    }
}
