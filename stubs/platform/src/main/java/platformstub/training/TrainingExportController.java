// Stand-in for the training service ("teldatro-training"): the export feed 002's TrainingApi calls.
package platformstub.training;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import platformstub.PlatformData;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every POST /training/export/feign/{name} answers the rows the data file's "training" section
 * holds under {name}. Paths that return one object take either that object, or a list of rows of
 * which the one whose "id" equals the request's query value is answered.
 */
@RestController
public class TrainingExportController {

    private static final Logger log = LoggerFactory.getLogger(TrainingExportController.class);

    /** TrainingApi paths that answer a single object instead of a list. */
    private static final Set<String> SINGLE = new HashSet<>(Arrays.asList(
            "getTrainingById", "trainingPaperSelectById", "getCourseById", "getTrainingCourseStageTaskById",
            "getTraineeAnalysis", "getOperateCheckById", "getExaminerAnalysis", "getActivityById",
            "getPaperManagementBaseInfo", "getMaterialStudyByPage"));

    @Autowired
    private PlatformData platformData;

    @PostMapping("/training/export/feign/{name}")
    public JsonNode answer(@PathVariable String name, @RequestParam MultiValueMap<String, String> query,
                           @RequestBody(required = false) String body) {
        log.info("training {} query={} body={}", name, query, body);
        JsonNode data = platformData.section("training").get(name);
        if (!SINGLE.contains(name)) {
            return data != null && data.isArray() ? data : JsonNodeFactory.instance.arrayNode();
        }
        if (data == null || !data.isArray()) {
            return data;
        }
        for (JsonNode row : data) {
            for (String value : query.toSingleValueMap().values()) {
                if (value.equals(row.path("id").asText())) {
                    return row;
                }
            }
        }
        return null;
    }
}
