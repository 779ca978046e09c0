package com.teldatro.constants;

/**
 * 导出文件名等通用常量
 */
public class CommonConstants {

    /** 巡检计划列表导出 */
    public static final String TASK_EXCEL_FILE_NAME = "巡检计划列表";

    /** 巡检计划明细导出 */
    public static final String TASK_DETAIL_EXCEL_FILE_NAME = "巡检计划明细";

    /** 巡检计划操作日志导出 */
    public static final String TASK_LOGS = "巡检计划操作日志";
}
