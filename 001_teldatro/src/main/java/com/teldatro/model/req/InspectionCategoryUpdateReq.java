package com.teldatro.model.req;

/**
 * Parameter type of InspectionTaskService, InspectionTagService or InspectionCategoryService;
 * no member is read yet.
 */
public class InspectionCategoryUpdateReq {
}
