// Stand-in for the message hub ("teldatro-messagehub"): records every message and to-do it is sent.
package platformstub.message;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * MessageHubV2Api and TodoMessageV2Api. Each request is kept in memory as {id, kind, receivedAt, body}
 * (kind: send, mcAsync, mcSync, todo, todoBulk, todoDelete) and logged; tests list them at GET /stub/message/received.
 * Answers {isError:false, data}; per-user ids are given to every target user.
 */
@RestController
public class MessageHubStubController {

    private static final Logger log = LoggerFactory.getLogger(MessageHubStubController.class);

    private final List<Map<String, Object>> received = new CopyOnWriteArrayList<>();

    private final AtomicLong nextId = new AtomicLong(1);

    private long record(String kind, JsonNode body) {
        long id = nextId.getAndIncrement();
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("id", id);
        entry.put("kind", kind);
        entry.put("receivedAt", LocalDateTime.now().toString());
        entry.put("body", body);
        received.add(entry);
        log.info("message hub received {} #{}: {}", kind, id, body);
        return id;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("isError", false);
        result.put("data", data);
        return result;
    }

    /** user id -> {numId}, one new id per user id found in the given lists. */
    private Map<Integer, Map<String, Object>> idsFor(List<JsonNode> userIdLists) {
        Map<Integer, Map<String, Object>> ids = new LinkedHashMap<>();
        for (JsonNode list : userIdLists) {
            for (JsonNode userId : list) {
                Map<String, Object> id = new LinkedHashMap<>();
                id.put("numId", nextId.getAndIncrement());
                ids.put(userId.asInt(), id);
            }
        }
        return ids;
    }

    private Map<String, Object> idResult(JsonNode oneTodo) {
        List<JsonNode> targets = new ArrayList<>();
        oneTodo.path("todoMessageSaveRequestList")
                .forEach(request -> targets.add(request.path("todoMsgRequestModel").path("targetUserIdList")));
        Map<String, Object> idResult = new LinkedHashMap<>();
        idResult.put("success", idsFor(targets));
        idResult.put("fail", new LinkedHashMap<>());
        return idResult;
    }

    @PostMapping("/messagehub/v2/send")
    public Map<String, Object> send(@RequestBody JsonNode request) {
        return ok(String.valueOf(record("send", request)));
    }

    @PostMapping("/messagehub/v2/mc/async")
    public Map<String, Object> saveMCAsync(@RequestBody JsonNode request) {
        return ok(String.valueOf(record("mcAsync", request)));
    }

    @PostMapping("/messagehub/v2/mc/sync")
    public Map<String, Object> saveMCSync(@RequestBody JsonNode request) {
        record("mcSync", request);
        List<JsonNode> targets = new ArrayList<>();
        request.path("messageRequestList").forEach(message -> targets.add(message.path("toUserIdList")));
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("success", idsFor(targets));
        response.put("fail", new LinkedHashMap<>());
        return ok(response);
    }

    @PostMapping("/messagehub/v2/todo/save")
    public Map<String, Object> saveTodoMessage(@RequestBody JsonNode request) {
        record("todo", request);
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("idResult", idResult(request));
        return ok(response);
    }

    @PostMapping("/messagehub/v2/todo/bulkSave")
    public Map<String, Object> bulkSaveTodoMessage(@RequestBody JsonNode request) {
        record("todoBulk", request);
        List<Map<String, Object>> idResults = new ArrayList<>();
        request.path("oneTodoMessageSaveRequestList").forEach(one -> idResults.add(idResult(one)));
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("idResultList", idResults);
        return ok(response);
    }

    /** Answers whether a to-do received earlier matches the object (objectType, subId) and target user. */
    @PostMapping("/messagehub/v2/todo/deleteMessagesByObject")
    public Map<String, Object> deleteMessagesByObject(@RequestBody JsonNode request) {
        record("todoDelete", request);
        boolean matched = false;
        for (Map<String, Object> entry : received) {
            if (!entry.get("kind").toString().startsWith("todo")) {
                continue;
            }
            for (JsonNode model : ((JsonNode) entry.get("body")).findValues("todoMsgRequestModel")) {
                if (model.path("objectType").asText().equals(request.path("objectType").asText())
                        && model.path("subId").asText().equals(request.path("subId").asText())) {
                    for (JsonNode userId : model.path("targetUserIdList")) {
                        matched |= userId.asInt() == request.path("targetUserId").asInt();
                    }
                }
            }
        }
        return ok(matched);
    }

    /** Test read-back: what the hub received, oldest first, optionally of one kind only. */
    @GetMapping("/stub/message/received")
    public List<Map<String, Object>> received(@RequestParam(required = false) String kind) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> entry : received) {
            if (kind == null || kind.equals(entry.get("kind"))) {
                list.add(entry);
            }
        }
        return list;
    }
}
