package com.teldatro.model.utilsModel;

/**
 * Parameter type of InspectionTaskService (department import check); no member is read yet.
 */
public class DepartmentsExpect {
}
