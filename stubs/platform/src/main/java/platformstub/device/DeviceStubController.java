// Stand-in for the device cloud service ("teldatro-device"): how many devices each store has.
package platformstub.device;

import com.fasterxml.jackson.databind.JsonNode;
import platformstub.PlatformData;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Counts the "device.devices" rows ({id, groupId, deptId}) of the group per store; answered as
 * {isError, requestId, data:{storeId: count}}.
 */
@RestController
public class DeviceStubController {

    @Autowired
    private PlatformData platformData;

    @GetMapping("/device/cloud/getDeptDevicesNum")
    public Map<String, Object> getDeptDevicesNum(@RequestParam Integer groupId) {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (JsonNode device : platformData.section("device").path("devices")) {
            if (groupId.equals(device.path("groupId").asInt())) {
                counts.merge(device.path("deptId").asInt(), 1, Integer::sum);
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("isError", false);
        result.put("requestId", UUID.randomUUID().toString());
        result.put("data", counts);
        return result;
    }
}
