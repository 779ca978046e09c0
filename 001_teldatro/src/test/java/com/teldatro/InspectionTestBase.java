package com.teldatro;

import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import platformstub.PlatformStubApplication;

import java.io.IOException;

/**
 * Starts the platform stand-in once per JVM and the inspection service against it, with MariaDB
 * (database inspection_test) and Redis on 127.0.0.1.
 */
@SpringBootTest(classes = InspectionApplication.class)
public abstract class InspectionTestBase {

    protected static String platformUrl;

    @DynamicPropertySource
    static void platform(DynamicPropertyRegistry registry) throws IOException {
        if (platformUrl == null) {
            platformUrl = PlatformStubApplication.startOnFreePort();
        }
        registry.add("platform.url", () -> platformUrl);
        registry.add("spring.datasource.url", () -> "jdbc:mariadb://127.0.0.1:3306/inspection_test?createDatabaseIfNotExist=true");
        registry.add("server.port", () -> "0");
    }
}
