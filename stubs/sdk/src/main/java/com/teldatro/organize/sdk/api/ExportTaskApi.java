// Stand-in for the organize SDK Feign client of the export-task registry.
package com.teldatro.organize.sdk.api;

import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.ExportTaskPojo;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "teldatro-organize", contextId = "organizeExportTaskApi", path = "/organize/exportTask")
public interface ExportTaskApi {

    /** Saves a new task (no id: the answer is the new id) or updates the task with that id. */
    @PostMapping("/saveExportTask")
    BaseResult<Integer> saveExportTask(@RequestBody ExportTaskPojo exportTaskPojo);

    @GetMapping("/getTaskById")
    BaseResult<ExportTaskPojo> getTaskById(@RequestParam("id") Integer id);
}
