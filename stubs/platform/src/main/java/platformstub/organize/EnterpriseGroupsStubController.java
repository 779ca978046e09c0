// Stand-in for the organize service ("teldatro-organize"): enterprise (group) settings.
package platformstub.organize;

import static platformstub.organize.OrganizeStubController.ok;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import platformstub.PlatformData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * EnterpriseGroupsApi: one settings row per group, from "organize.enterpriseConfigs"; saves update
 * the row in memory (the fields the save carries).
 */
@RestController
public class EnterpriseGroupsStubController {

    private static final Logger log = LoggerFactory.getLogger(EnterpriseGroupsStubController.class);

    private final Map<Integer, Map<String, Object>> configs = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public EnterpriseGroupsStubController(PlatformData platformData, ObjectMapper objectMapper) {
        for (JsonNode config : platformData.section("organize").path("enterpriseConfigs")) {
            configs.put(config.path("groupId").asInt(), objectMapper.convertValue(config, LinkedHashMap.class));
        }
    }

    @GetMapping("/organize/enterpriseGroups/getEnterpriseConfig")
    public Map<String, Object> getEnterpriseConfig(@RequestParam Integer groupId) {
        return ok(configs.get(groupId));
    }

    @GetMapping("/organize/enterpriseGroups/getEnterpriseConfigByRedis")
    public Map<String, Object> getEnterpriseConfigByRedis(@RequestParam Integer groupId) {
        return ok(configs.get(groupId));
    }

    @GetMapping("/organize/enterpriseGroups/getAllEnterpriseConfig")
    public Map<String, Object> getAllEnterpriseConfig() {
        return ok(new ArrayList<>(configs.values()));
    }

    @PostMapping("/organize/enterpriseGroups/saveEnterpriseConfigPojo")
    public Map<String, Object> saveEnterpriseConfigPojo(@RequestBody Map<String, Object> pojo) {
        Integer groupId = Integer.valueOf(pojo.get("groupId").toString());
        Map<String, Object> config = configs.computeIfAbsent(groupId, key -> new LinkedHashMap<>());
        synchronized (config) {
            pojo.forEach((field, value) -> {
                if (value != null) {
                    config.put(field, value);
                }
            });
            config.putIfAbsent("id", groupId);
        }
        log.info("enterprise config of group {} saved: {}", groupId, config);
        return ok(config.get("id"));
    }
}
