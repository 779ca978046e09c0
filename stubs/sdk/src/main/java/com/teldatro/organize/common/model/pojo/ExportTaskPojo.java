// Stand-in for the organize SDK pojo: ExportTaskPojo.
package com.teldatro.organize.common.model.pojo;

import java.util.Date;

import lombok.Data;

@Data
public class ExportTaskPojo {
    private Integer id;

    private Integer creatorId;

    private Integer enterpriseId;

    private Integer moduleType;

    private Integer taskType;

    private String name;

    private String params;

    private Integer status;

    private String url;

    private Date createTime;

    private Date updateTime;
}
