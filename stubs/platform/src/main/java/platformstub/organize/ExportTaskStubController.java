// Stand-in for the organize service ("teldatro-organize"): the export-task registry, kept in memory.
package platformstub.organize;

import static platformstub.organize.OrganizeStubController.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * ExportTaskApi: a task without id is stored under a new id; a task with an id updates that task
 * with the fields it carries. Tests read tasks back at GET /stub/organize/exportTask[/{id}].
 */
@RestController
public class ExportTaskStubController {

    private static final Logger log = LoggerFactory.getLogger(ExportTaskStubController.class);

    private final Map<Integer, Map<String, Object>> tasks = new ConcurrentHashMap<>();

    private final AtomicInteger nextId = new AtomicInteger(1);

    @PostMapping("/organize/exportTask/saveExportTask")
    public Map<String, Object> saveExportTask(@RequestBody Map<String, Object> task) {
        Object given = task.get("id");
        Integer id = given == null ? nextId.getAndIncrement() : Integer.valueOf(given.toString());
        Map<String, Object> stored = tasks.computeIfAbsent(id, key -> new LinkedHashMap<>());
        synchronized (stored) {
            task.forEach((field, value) -> {
                if (value != null) {
                    stored.put(field, value);
                }
            });
            stored.put("id", id);
            log.info("export task {} saved: {}", id, stored);
        }
        return ok(id);
    }

    @GetMapping("/organize/exportTask/getTaskById")
    public Map<String, Object> getTaskById(@RequestParam Integer id) {
        return ok(copy(tasks.get(id)));
    }

    /** Test read-back: every task saved so far, by id. */
    @GetMapping("/stub/organize/exportTask")
    public List<Map<String, Object>> list() {
        List<Map<String, Object>> all = new ArrayList<>();
        tasks.values().forEach(task -> all.add(copy(task)));
        return all;
    }

    /** Test read-back: one task, 404 when unknown. */
    @GetMapping("/stub/organize/exportTask/{id}")
    public ResponseEntity<Map<String, Object>> get(@PathVariable Integer id) {
        Map<String, Object> task = copy(tasks.get(id));
        return task == null ? ResponseEntity.notFound().build() : ResponseEntity.ok(task);
    }

    /** A task is read while an export thread may still be saving it, so it is copied under its lock. */
    private static Map<String, Object> copy(Map<String, Object> task) {
        if (task == null) {
            return null;
        }
        synchronized (task) {
            return new LinkedHashMap<>(task);
        }
    }
}
