// Stand-in for the platform's file storage (OSS) service: keeps uploaded files in a local folder
// and serves them back by URL.
package platformstub.storage;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.MediaTypeFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Upload answers {"data":{"ossUrl":"<platform.base-url>/stub/storage/<name>"}}; the stored name is
 * a random id plus the extension of the uploaded name.
 */
@RestController
public class StorageController {

    private static final Logger log = LoggerFactory.getLogger(StorageController.class);

    @Value("${platform.storage-dir}")
    private String storageDir;

    @Value("${platform.base-url}")
    private String baseUrl;

    /** Multipart form: file, businessCode, enterprisePath. */
    @PostMapping("/api/dc/storage/standard/upload")
    public ObjectNode upload(@RequestParam("file") MultipartFile file,
                             @RequestParam(required = false) String businessCode,
                             @RequestParam(required = false) String enterprisePath) throws IOException {
        String name = store(file.getBytes(), file.getOriginalFilename());
        log.info("storage upload {} ({} bytes, businessCode={}, enterprisePath={}) -> {}",
                file.getOriginalFilename(), file.getSize(), businessCode, enterprisePath, name);
        return answer(name);
    }

    /** JSON body: the content in "base64" (a data: prefix is allowed), the name in "fileName". */
    @PostMapping("/api/dc/storage/standard/base64/upload")
    public ObjectNode uploadBase64(@RequestBody JsonNode mo) throws IOException {
        String content = mo.path("base64").asText();
        byte[] bytes = Base64.getMimeDecoder().decode(content.substring(content.indexOf(',') + 1));
        String name = store(bytes, mo.path("fileName").asText(null));
        log.info("storage base64 upload {} ({} bytes, businessCode={}, enterprisePath={}) -> {}",
                mo.path("fileName").asText(null), bytes.length, mo.path("businessCode").asText(null),
                mo.path("enterprisePath").asText(null), name);
        return answer(name);
    }

    @GetMapping("/stub/storage/{name}")
    public ResponseEntity<Resource> download(@PathVariable String name) {
        Path dir = Paths.get(storageDir).toAbsolutePath().normalize();
        Path file = dir.resolve(name).normalize();
        if (!file.getParent().equals(dir) || !Files.isRegularFile(file)) {
            return ResponseEntity.notFound().build();
        }
        return ResponseEntity.ok()
                .header(HttpHeaders.CONTENT_DISPOSITION, ContentDisposition.attachment().filename(name).build().toString())
                .contentType(MediaTypeFactory.getMediaType(name).orElse(MediaType.APPLICATION_OCTET_STREAM))
                .body(new FileSystemResource(file));
    }

    private String store(byte[] bytes, String originalName) throws IOException {
        String ext = originalName != null && originalName.lastIndexOf('.') >= 0
                ? originalName.substring(originalName.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "") : "";
        String name = UUID.randomUUID().toString().replace("-", "") + ext;
        Path dir = Files.createDirectories(Paths.get(storageDir));
        Files.write(dir.resolve(name), bytes);
        return name;
    }

    private ObjectNode answer(String name) {
        ObjectNode data = JsonNodeFactory.instance.objectNode();
        data.put("ossUrl", baseUrl + "/stub/storage/" + name);
        ObjectNode result = JsonNodeFactory.instance.objectNode();
        result.set("data", data);
        return result;
    }
}
