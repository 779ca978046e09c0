package com.teldatro.model.cache;

import java.io.Serializable;

import lombok.Data;

/**
 * 巡检最后时间缓存（缓存 inspectionCache 的值）
 */
@Data
public class CachedInspectionInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
