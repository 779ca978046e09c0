/*
 * Query for the examiner analysis: keyword, organize ids as strings, the check id and the
 * requesting user.
 */
package com.teldatro.pojo;

import java.util.List;

import lombok.Data;

/**
 * 实操考核考官分析查询条件
 */
@Data
public class ExaminerAnalysisReq {

    private String keyWord;

    private List<String> organizeIds;

    private Integer operateCheckId;

    private Users users;
}
