package com.teldatro.model;

/**
 * 课件学习分页导出参数（TrainingApi.getMaterialStudyByPage 的请求体，本服务未读取其成员）
 */
public class MaterialStudyExportParam {
}
