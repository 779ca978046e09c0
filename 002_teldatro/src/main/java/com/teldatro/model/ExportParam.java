/*
 * Input of a generic export: exportType decides which fields matter, exportClazz with
 * collectionJson for ConstClazz and head with items for DynamicHead, plus the sheet name and the
 * saved task.
 */
package com.teldatro.model;

import com.teldatro.config.ExportConst;
import com.teldatro.organize.common.model.pojo.ExportTaskPojo;

import java.util.List;

import lombok.Data;

/**
 * 通用导出参数
 */
@Data
public class ExportParam {

    private ExportConst.Type exportType;

    private String sheet;

    /** ConstClazz 方式：数据类 */
    private ExportConst.ClazzType exportClazz;

    /** 已保存的导出任务 */
    private ExportTaskPojo task;

    /** ConstClazz 方式：数据（JSON 数组） */
    private String collectionJson;

    /** DynamicHead 方式：表头与行 */
    private List<List<String>> head;

    private List<List<Object>> items;
}
