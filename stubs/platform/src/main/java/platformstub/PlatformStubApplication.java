// Stand-in for the platform's remote services: the program that starts every part.
package platformstub;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Stand-in for the platform's remote services. One small program answers every remote call that
 * 001_teldatro, 002_teldatro and 003_service make, each part under its own package. Its settings
 * are platform-stub.yml, so that it reads none of the services' own application.yml when it runs
 * beside them in one JVM (as in their tests); it uses no database.
 */
@SpringBootApplication(exclude = DataSourceAutoConfiguration.class)
public class PlatformStubApplication {

    public static void main(String[] args) {
        start(args);
    }

    public static ConfigurableApplicationContext start(String... args) {
        return new SpringApplicationBuilder(PlatformStubApplication.class).properties("spring.config.name=platform-stub").run(args);
    }

    /** Starts the stand-in on a free port of this machine with a storage folder of its own; answers its URL. */
    public static String startOnFreePort() throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        start("--server.port=" + port, "--platform.storage-dir=" + Files.createTempDirectory("storage"));
        return "http://127.0.0.1:" + port;
    }
}
