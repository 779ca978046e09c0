package com.teldatro.bo;

/**
 * 分页结果（TrainingApi.getMaterialStudyByPage 的返回体，本服务未读取其成员）
 */
public class Page<T> {
}
