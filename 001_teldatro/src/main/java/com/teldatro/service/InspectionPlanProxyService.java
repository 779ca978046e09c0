/*
 * A second-level web plan list for one open request, and check task plans for a set of expand ids.
 */
package com.teldatro.service;

import com.teldatro.model.dto.InspectionPlanDto;
import com.teldatro.model.req.InspectionPlanTaskSecondOpenReq;
import com.teldatro.model.resp.InspectionPlanDtoResp;

import java.util.List;
import java.util.Set;

public interface InspectionPlanProxyService {

    InspectionPlanDtoResp secondWebList(InspectionPlanTaskSecondOpenReq req);

    List<InspectionPlanDto> getCheckTaskByExpandIds(Set<Integer> expandIds);

}
