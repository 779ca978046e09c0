/*
 * Exam base info holding only the paper name, with Lombok accessors.
 */
package com.teldatro.pojo;

import lombok.Data;

/**
 * 考试基本信息
 */
@Data
public class PaperManagementBaseInfoVo {

    private String paperName;
}
