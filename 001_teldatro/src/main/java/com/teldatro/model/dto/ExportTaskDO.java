/*
 * Export job record: a name, a status code, the result file url, and creation and update times.
 */
package com.teldatro.model.dto;

import java.util.Date;

import lombok.Data;

/**
 * 导出任务
 */
@Data
public class ExportTaskDO {

    private Integer id;

    private String name;

    private Integer status;

    private String url;

    private Date createTime;

    private Date updateTime;
}
