/*
 * Query for the department study export: the chosen columns and the requesting user.
 */
package com.teldatro.pojo;

import lombok.Data;

/**
 * 部门学习统计导出查询条件
 */
@Data
public class DeptSummarizeExportRequest {

    private String selectedColumn;

    private Users users;
}
