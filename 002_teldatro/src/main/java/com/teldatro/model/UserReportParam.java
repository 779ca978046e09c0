package com.teldatro.model;

/**
 * 个人维度学习统计导出参数，字段与部门报表参数相同
 */
public class UserReportParam extends TrainingReportParam {
}
