/*
 * Export jobs that receive already built response rows, the requesting user, a file name and an
 * export task id, plus a lookup of an export task record by id.
 */
package com.teldatro.service;

import com.teldatro.model.dto.ExportTaskDO;
import com.teldatro.model.login.Users;
import com.teldatro.model.resp.InspectionPlanDtoResp;
import com.teldatro.model.resp.InspectionPlanTaskAppLogListResp;
import com.teldatro.model.resp.InspectionPlanTaskWebListResp;
import com.teldatro.model.resp.WebDetailResp;

import java.util.List;

public interface ExportService {

    /**
     * Declares a checked Exception, as webList does, so callers of either must catch or rethrow
     * it; exportWebDetails and exportlogs declare none.
     */
    void exportSecondWebList(List<InspectionPlanDtoResp> planDtoRespList, Users user, String fileName,Integer exportTaskId) throws Exception;

    void webList(List<InspectionPlanTaskWebListResp> webListRespList, Users user, String fileName,Integer exportTaskId) throws Exception;

    ExportTaskDO getTaskById(Integer id);
    void exportWebDetails(List<WebDetailResp> webDetailResps, Users user, String fileName,Integer exportTaskId);
    /**
     * Takes the same row type that InspectionTaskService.appLogList returns.
     */
    void exportlogs(List<InspectionPlanTaskAppLogListResp> appLogListResps, Users user, String fileName,Integer exportTaskId);
}
