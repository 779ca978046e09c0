// Stand-in for the check (巡店) service ("teldatro-check"): plan check data, templates, related
// check records and time summaries that 001 asks for.
package platformstub.check;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import platformstub.PlatformData;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Rows come from the data file's "check" section: "plans" (check results per inspection sub-task
 * and template), "templates", "relatedHistories" and "activityTracks". Every answer is
 * {"isError":false,"data":...} filtered by the request.
 */
@RestController
public class CheckController {

    private static final Logger log = LoggerFactory.getLogger(CheckController.class);

    @Autowired
    private PlatformData platformData;

    /** Plan check data of the sub-tasks in detailIds, as {data:{data:[...]}}. */
    @PostMapping("/inspectionPlan/list")
    public ObjectNode planList(@RequestBody JsonNode req) {
        log.info("check inspectionPlan/list {}", req);
        ObjectNode page = JsonNodeFactory.instance.objectNode();
        page.set("data", rowsIn("plans", "detailId", ids(req.path("detailIds"))));
        return ok(page);
    }

    @GetMapping("/internalOpen/getTemplateByEnterpriseId")
    public ObjectNode templatesOfEnterprise(@RequestParam Integer id) {
        log.info("check getTemplateByEnterpriseId {}", id);
        Set<Integer> ids = new HashSet<>();
        ids.add(id);
        return ok(rowsIn("templates", "enterpriseId", ids));
    }

    @PostMapping("/internalOpen/getTemplateByIds")
    public ObjectNode templatesByIds(@RequestBody JsonNode ids) {
        log.info("check getTemplateByIds {}", ids);
        return ok(rowsIn("templates", "id", ids(ids)));
    }

    @PostMapping("/internalOpen/getRelatedHistoryIds")
    public ObjectNode relatedHistoryIds(@RequestBody JsonNode expandIds) {
        log.info("check getRelatedHistoryIds {}", expandIds);
        return ok(rowsIn("relatedHistories", "detailId", ids(expandIds)));
    }

    /**
     * Sums the seconds of the enterprise's tracks of the given users and departments whose
     * startTime lies in [startDateTime, endDateTime], per user, department and date.
     */
    @PostMapping("/internalOpen/getUsersDeptTimeSummary")
    public ObjectNode usersDeptTimeSummary(@RequestBody JsonNode info) {
        log.info("check getUsersDeptTimeSummary {}", info);
        Set<Integer> userIds = ids(info.path("userIds"));
        Set<Integer> deptIds = ids(info.path("deptIds"));
        String start = info.path("startDateTime").asText("");
        String end = info.path("endDateTime").asText("");
        if (end.length() == 10) {
            end = end + " 23:59:59";
        }
        Map<List<Object>, ObjectNode> sums = new LinkedHashMap<>();
        for (JsonNode track : platformData.section("check").path("activityTracks")) {
            String time = track.path("startTime").asText();
            if (!track.path("enterpriseId").asText().equals(info.path("enterpriseId").asText())
                    || !userIds.contains(track.path("userId").asInt()) || !deptIds.contains(track.path("deptId").asInt())
                    || time.compareTo(start) < 0 || time.compareTo(end) > 0) {
                continue;
            }
            String date = time.substring(0, 10);
            ObjectNode sum = sums.computeIfAbsent(List.of(track.path("userId").asInt(), track.path("deptId").asInt(), date), k -> {
                ObjectNode n = JsonNodeFactory.instance.objectNode();
                n.put("userId", track.path("userId").asInt());
                n.put("deptId", track.path("deptId").asInt());
                n.put("date", date);
                n.put("seconds", 0);
                return n;
            });
            sum.put("seconds", sum.path("seconds").asInt() + track.path("seconds").asInt());
        }
        ArrayNode data = JsonNodeFactory.instance.arrayNode();
        data.addAll(sums.values());
        return ok(data);
    }

    private ArrayNode rowsIn(String part, String field, Set<Integer> values) {
        ArrayNode rows = JsonNodeFactory.instance.arrayNode();
        for (JsonNode row : platformData.section("check").path(part)) {
            if (row.hasNonNull(field) && values.contains(row.get(field).asInt())) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static Set<Integer> ids(JsonNode list) {
        Set<Integer> ids = new HashSet<>();
        for (JsonNode id : list) {
            ids.add(id.asInt());
        }
        return ids;
    }

    private static ObjectNode ok(JsonNode data) {
        ObjectNode result = JsonNodeFactory.instance.objectNode();
        result.put("isError", false);
        result.set("data", data);
        return result;
    }
}
