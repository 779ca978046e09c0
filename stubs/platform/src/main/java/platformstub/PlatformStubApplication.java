// Stand-in for the platform's remote services: the program that starts every part.
package platformstub;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Stand-in for the platform's remote services. One small program answers every remote call that
 * 001_teldatro, 002_teldatro and 003_service make, each part under its own package.
 */
@SpringBootApplication
public class PlatformStubApplication {

    public static void main(String[] args) {
        SpringApplication.run(PlatformStubApplication.class, args);
    }
}
