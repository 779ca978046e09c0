/*
 * Starts the export service as a Spring Boot application that registers with service discovery,
 * turns on Feign clients such as TrainingApi, and picks up servlet components.
 */
package com.teldatro;

import com.teldatro.module.shared.jdk8.rbac.EnableSessionClient;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.ComponentScan;

/**
 * DataSource auto-configuration is excluded, so no database connection pool is created at startup
 * even if a JDBC driver is on the classpath.
 */
@SpringBootApplication(exclude = {DataSourceAutoConfiguration.class})
@EnableFeignClients
@EnableDiscoveryClient
@ComponentScan(basePackages = {"com.teldatro", "com.teldatro.iohub"})
@EnableSessionClient
@ServletComponentScan
public class ExportApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExportApplication.class, args);
    }
}
