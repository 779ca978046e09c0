/*
 * Holds the parameters of an Excel export request; Lombok @Data generates its accessors, equals,
 * hashCode and toString.
 */
package com.teldatro.pojo;

import lombok.Data;

/**
 * @Description  : PaperDetailExcelVo.java ---> 导出Excel 参数
 **/
@Data
public class PaperDetailExcelVo {

    private Integer userId;
    private Integer status;
    private Integer groupId;
    private Integer trainingId;
    private Integer paperId;
    private String nameOrNumber;
    private String excelStr;
    private Integer exportStatus;
    private String userName;
    /**
     * Primitive int, so it is 0 rather than null when unset.
     */
    private int orderBy;
    private int order;
    private Integer userPaperType;
    private Users users;
}
