/*
 * Result of the examiner analysis, one ExaminerAnalysisUserVo per examiner.
 */
package com.teldatro.pojo;

import java.util.List;

import lombok.Data;

/**
 * 实操考核考官分析
 */
@Data
public class ExaminerAnalysisVo {

    private List<ExaminerAnalysisUserVo> userList;
}
