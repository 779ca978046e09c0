// Stand-in for the platform's remote services: the data file the stand-in answers from.
package platformstub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in data: the JSON file named by {@code platform.data-file}. Each part of the stand-in reads
 * its own top-level section (training, organize, privilege, check, device, ...).
 */
@Component
public class PlatformData {

    private final JsonNode root;

    public PlatformData(@Value("${platform.data-file}") Resource file, ObjectMapper objectMapper) throws IOException {
        try (InputStream in = file.getInputStream()) {
            this.root = objectMapper.readTree(in);
        }
    }

    /** The section of one part; an empty object where the file has none. */
    public JsonNode section(String name) {
        JsonNode node = root.get(name);
        return node == null ? JsonNodeFactory.instance.objectNode() : node;
    }
}
