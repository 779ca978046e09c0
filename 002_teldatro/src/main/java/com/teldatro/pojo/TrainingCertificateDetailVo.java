/*
 * One certificate holding row: holder identity and organize, certificate number, the task it came
 * from and its creator, Integer codes for origin, isAlways, status and validity, and the creation
 * time.
 */
package com.teldatro.pojo;

import java.util.Date;

import lombok.Data;

/**
 * 证书持有明细
 */
@Data
public class TrainingCertificateDetailVo {

    private Integer id;

    private String userName;

    private String employeeNumber;

    private String role;

    private String post;

    private String parentName;

    private String organizeName;

    private String certificateNumber;

    private String taskName;

    private String createName;

    private Integer origin;

    private Integer isAlways;

    private Integer status;

    private Integer validity;

    private Date createTime;
}
