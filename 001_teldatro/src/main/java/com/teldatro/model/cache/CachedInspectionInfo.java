/*
 * Value type of the inspectionCache; it declares no fields, so it stores as an empty JSON object
 * through the shared JSON serializer.
 */
package com.teldatro.model.cache;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Data;

/**
 * 巡检最后时间缓存（缓存 inspectionCache 的值）
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true) // 无字段时 JSON 序列化器也能写出
public class CachedInspectionInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
