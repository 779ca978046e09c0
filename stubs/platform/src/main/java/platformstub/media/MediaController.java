// Stand-in for the picture media service "shopweb-media" (pictures kept in memory).
package platformstub.media;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.util.StdDateFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in for the picture media service "shopweb-media": keeps pictures in memory and serves every
 * path that 003_service's PictureService declares. Answers use the envelope {data, isError, message}.
 */
@RestController
@RequestMapping("/shopweb-media/picture")
public class MediaController {

    private static final Logger log = LoggerFactory.getLogger(MediaController.class);

    private final Map<Long, ObjectNode> pictures = new ConcurrentSkipListMap<>();
    private final AtomicLong ids = new AtomicLong();
    private final ObjectMapper objectMapper;

    @Value("${platform.base-url}")
    private String baseUrl;

    public MediaController(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("data", data);
        result.put("isError", false);
        return result;
    }

    private ObjectNode save(ObjectNode picture) {
        long now = System.currentTimeMillis();
        JsonNode id = picture.get("id");
        ObjectNode old = id == null || id.isNull() ? null : pictures.get(id.asLong());
        if (old == null) {
            picture.put("id", id == null || id.isNull() ? ids.incrementAndGet() : id.asLong());
            if (!picture.hasNonNull("createtime")) {
                picture.put("createtime", now);
            }
        } else {
            picture.fields().forEachRemaining(e -> { if (!e.getValue().isNull()) old.set(e.getKey(), e.getValue()); });
            picture = old;
        }
        picture.put("modifytime", now);
        pictures.put(picture.get("id").asLong(), picture);
        log.info("media: saved picture {}", picture.get("id"));
        return picture;
    }

    private static Set<Long> idSet(String picIds) {
        return Arrays.stream(picIds.split(",")).map(String::trim).filter(s -> !s.isEmpty()).map(Long::valueOf).collect(Collectors.toSet());
    }

    private static Set<Integer> intSet(String list) {
        return list == null ? null : Arrays.stream(list.split(",")).map(String::trim).filter(s -> !s.isEmpty()).map(Integer::valueOf).collect(Collectors.toSet());
    }

    private static long time(JsonNode node) {
        if (node == null || node.isNull()) {
            return 0;
        }
        if (node.isNumber()) {
            return node.asLong();
        }
        try {
            return new StdDateFormat().parse(node.asText()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static long parseTime(String text) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
    }

    private Predicate<ObjectNode> within(String startTime, String endTime) throws ParseException {
        long start = startTime == null ? Long.MIN_VALUE : parseTime(startTime);
        long end = endTime == null ? Long.MAX_VALUE : parseTime(endTime);
        return p -> time(p.get("createtime")) >= start && time(p.get("createtime")) <= end;
    }

    private static Predicate<ObjectNode> eq(String field, Number value) {
        return p -> value == null || (p.hasNonNull(field) && p.get(field).asLong() == value.longValue());
    }

    private List<ObjectNode> find(Predicate<ObjectNode> filter) {
        return pictures.values().stream().filter(filter).collect(Collectors.toList());
    }

    private ObjectNode latest(Predicate<ObjectNode> filter) {
        return find(filter).stream().max(Comparator.comparingLong((ObjectNode p) -> time(p.get("createtime"))).thenComparingLong(p -> p.get("id").asLong())).orElse(null);
    }

    private List<ObjectNode> byIds(String picIds, boolean all) {
        Set<Long> wanted = idSet(picIds);
        return find(p -> wanted.contains(p.get("id").asLong()) && (all || p.path("isDisabled").asInt(0) != 1));
    }

    @RequestMapping("/getPictureById")
    public Map<String, Object> getPictureById(@RequestParam("picId") Long picId) {
        return ok(pictures.get(picId));
    }

    @PostMapping("/postPictureByIds")
    public Map<String, Object> postPictureByIds(@RequestBody JsonNode body) {
        return ok(byIds(body.path("picIds").asText(""), false));
    }

    @PostMapping("/postAllPictureByIds")
    public Map<String, Object> postAllPictureByIds(@RequestBody JsonNode body) {
        return ok(byIds(body.path("picIds").asText(""), true));
    }

    @RequestMapping("/getPictureByIds")
    public Map<String, Object> getPictureByIds(@RequestParam("picIds") String picIds) {
        return ok(byIds(picIds, false));
    }

    @RequestMapping("/getAllPictureByIds")
    public Map<String, Object> getAllPictureByIds(@RequestParam("picIds") String picIds) {
        return ok(byIds(picIds, true));
    }

    @PostMapping("/batchUpdateMode")
    public Map<String, Object> batchUpdateMode(@RequestBody JsonNode body) {
        List<ObjectNode> changed = byIds(body.path("picIds").asText(""), true);
        changed.forEach(p -> p.set("mode", body.get("mode")));
        return ok(changed.size());
    }

    @PostMapping("/saveOrUpdatePicture")
    public Map<String, Object> saveOrUpdatePicture(@RequestParam("picturesPojoStr") String picturesPojoStr) throws IOException {
        return ok(save((ObjectNode) objectMapper.readTree(picturesPojoStr)));
    }

    @PostMapping("/saveOrUpdate")
    public Map<String, Object> saveOrUpdate(@RequestBody ObjectNode picture) {
        return ok(save(picture));
    }

    @PostMapping("/saveBatch")
    public Map<String, Object> saveBatch(@RequestBody List<ObjectNode> batch) {
        return ok(batch.stream().map(this::save).collect(Collectors.toList()));
    }

    @RequestMapping("/getPicturesBySceneIds")
    public Map<String, Object> getPicturesBySceneIds(@RequestParam(required = false) String startTime, @RequestParam(required = false) String endTime,
                                                     @RequestParam(required = false) Integer deptId, @RequestParam(required = false) String sceneIds) throws ParseException {
        Set<Integer> scenes = intSet(sceneIds);
        return ok(find(within(startTime, endTime).and(eq("depId", deptId))
                .and(p -> scenes == null || scenes.contains(p.path("sceneModelId").asInt()))));
    }

    @PostMapping("/getPicturesBySpotCheckRecordIdAndSceneId")
    public Map<String, Object> getPicturesBySpotCheckRecordIdAndSceneId(@RequestParam(required = false) Integer groupId, @RequestParam(required = false) Integer deptId,
                                                                        @RequestParam(required = false) Integer spotCheckRecordId, @RequestParam(required = false) String sceneIds,
                                                                        @RequestParam(required = false) String startTime, @RequestParam(required = false) String endTime) throws ParseException {
        Set<Integer> scenes = intSet(sceneIds);
        return ok(find(within(startTime, endTime).and(eq("groupId", groupId)).and(eq("depId", deptId)).and(eq("spotCheckRecordId", spotCheckRecordId))
                .and(p -> scenes == null || scenes.contains(p.path("sceneModelId").asInt()))));
    }

    @RequestMapping("/getStandardPictureUrl")
    public Map<String, Object> getStandardPictureUrl(@RequestParam("picId") Long picId) {
        ObjectNode picture = pictures.get(picId);
        return ok(picture == null ? null : picture.path("path").asText(null));
    }

    @RequestMapping("/getPictureListByDeviceId")
    public Map<String, Object> getPictureListByDeviceId(@RequestParam Long deviceId, @RequestParam(required = false) Integer deptId,
                                                        @RequestParam(defaultValue = "1") Integer pageNumber, @RequestParam(defaultValue = "10") Integer pageSize) {
        List<ObjectNode> rows = find(eq("deviceId", deviceId).and(eq("depId", deptId)));
        rows.sort(Comparator.comparingLong((ObjectNode p) -> time(p.get("createtime"))).thenComparingLong(p -> p.get("id").asLong()).reversed());
        Map<String, Object> page = new LinkedHashMap<>();
        int from = Math.min(rows.size(), (pageNumber - 1) * pageSize);
        page.put("list", rows.subList(from, Math.min(rows.size(), from + pageSize)));
        page.put("pageNumber", pageNumber);
        page.put("pageSize", pageSize);
        page.put("total", rows.size());
        return ok(page);
    }

    @RequestMapping("/getLastPictureByDeviceId")
    public Map<String, Object> getLastPictureByDeviceId(@RequestParam Long deviceId) {
        return ok(latest(eq("deviceId", deviceId)));
    }

    @PostMapping("/getDeviceLastPicture")
    public Map<String, Object> getDeviceLastPicture(@RequestParam Long deviceId, @RequestParam(required = false) Integer deptId,
                                                    @RequestParam(required = false) String startTime, @RequestParam(required = false) String endTime) throws ParseException {
        return ok(latest(within(startTime, endTime).and(eq("deviceId", deviceId)).and(eq("depId", deptId))));
    }

    @PostMapping("/deletePictures")
    public Map<String, Object> deletePictures(@RequestParam("picIds") String picIds) {
        List<ObjectNode> removed = byIds(picIds, true);
        removed.forEach(p -> pictures.remove(p.get("id").asLong()));
        return ok(removed);
    }

    @PostMapping("/deletePicturesByCondition")
    public Map<String, Object> deletePicturesByCondition(@RequestBody JsonNode condition) {
        List<ObjectNode> removed = find(eq("picType", condition.path("picType").numberValue()).and(eq("taskId", condition.path("taskId").numberValue()))
                .and(eq("depId", condition.path("depId").numberValue())));
        removed.forEach(p -> pictures.remove(p.get("id").asLong()));
        return ok(removed.size());
    }

    @PostMapping("/deleteStandardPicByUrl")
    public Map<String, Object> deleteStandardPicByUrl(@RequestParam("url") String url) {
        List<ObjectNode> removed = find(p -> url.equals(p.path("path").asText()));
        removed.forEach(p -> pictures.remove(p.get("id").asLong()));
        return ok(removed.size());
    }

    @RequestMapping("/uploadEndpoint")
    public Map<String, Object> uploadEndpoint() {
        Map<String, Object> endpoint = new LinkedHashMap<>();
        endpoint.put("name", "shopweb-media");
        endpoint.put("url", baseUrl + "/shopweb-media/picture/transformPicture");
        List<Object> endpoints = new ArrayList<>();
        endpoints.add(endpoint);
        return ok(endpoints);
    }

    @PostMapping("/findMacLastPicture")
    public Map<String, Object> findMacLastPicture(@RequestBody JsonNode body) {
        Map<String, String> last = new LinkedHashMap<>();
        body.path("macList").forEach(mac -> {
            ObjectNode picture = latest(p -> mac.asText().equals(p.path("mac").asText()));
            if (picture != null) {
                last.put(mac.asText(), picture.path("path").asText());
            }
        });
        return ok(last);
    }

    /** Records a picture a device took: the file name (or the outer URL) becomes its path. */
    @PostMapping("/transformPicture")
    public Map<String, Object> transformPicture(@RequestParam(required = false) String sessionId, @RequestParam(required = false) String mac,
                                                @RequestParam(required = false) Integer taskId, @RequestParam(required = false) Integer presetId,
                                                @RequestParam(required = false) Integer channelId, @RequestParam(required = false) String picFileName,
                                                @RequestParam(required = false) String outerUrl) {
        Map<String, Object> result = new LinkedHashMap<>();
        if (picFileName == null && outerUrl == null) {
            result.put("code", 400);
            result.put("message", "picFileName is required");
            return result;
        }
        ObjectNode picture = objectMapper.createObjectNode();
        picture.put("name", picFileName);
        picture.put("path", outerUrl != null ? outerUrl : baseUrl + "/shopweb-media/files/" + picFileName);
        picture.put("mac", mac);
        if (taskId != null) {
            picture.put("taskId", taskId);
        }
        if (presetId != null) {
            picture.put("presetId", presetId);
        }
        result.put("code", 200);
        result.put("message", "ok");
        result.put("data", save(picture));
        return result;
    }
}
