package com.teldatro.model.resp;

/**
 * Result type of InspectionTaskService or InspectionTagService; no member is read yet.
 */
public class InspectionTagCategoryListResp {
}
