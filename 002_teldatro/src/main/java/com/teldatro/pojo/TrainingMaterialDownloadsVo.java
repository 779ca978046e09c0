/*
 * One material download record: who downloaded and when.
 */
package com.teldatro.pojo;

import java.util.Date;

import lombok.Data;

/**
 * 课件下载记录
 */
@Data
public class TrainingMaterialDownloadsVo {

    private Date createTime;

    private String showName;

    private String userName;
}
