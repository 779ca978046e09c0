/*
 * Serves both as an operation-log row in the app and as an easypoi Excel export row. Each @Excel
 * name becomes a column header and width sets that column's width.
 */
package com.teldatro.model.resp;

import cn.afterturn.easypoi.excel.annotation.Excel;
import lombok.Data;

/**
 * 巡检计划操作日志（也是导出行）
 */
@Data
public class InspectionPlanTaskAppLogListResp {

    @Excel(name = "操作人", width = 15)
    private String operatorName;

    @Excel(name = "操作内容", width = 40)
    private String content;

    @Excel(name = "备注", width = 30)
    private String remark;

    @Excel(name = "操作时间", width = 20)
    private String createTimeStr;
}
