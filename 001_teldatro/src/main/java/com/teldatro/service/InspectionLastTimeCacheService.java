package com.teldatro.service;

import com.teldatro.model.cache.CachedInspectionInfo;

import java.util.Map;
import java.util.Set;

public interface InspectionLastTimeCacheService {

    /**
     * 更新缓存中的巡店信息
     *
     * @param key   缓存键
     * @param field 字段名
     * @param value 存的值
     * @return 巡店信息
     */
    CachedInspectionInfo updateCache(String key, String field, CachedInspectionInfo value);

    /**
     * Takes only the key, while updateCache and clearCache also need a field.
     */
    CachedInspectionInfo getFromCache(String key);

    /**
     * 清除指定巡店记录的缓存
     *
     * @param key   缓存键
     * @param field 字段名
     */
    void clearCache(String key, String field);

    /**
     * 清除所有巡店缓存
     */
    void clearAllCache();

    /**
     * 获取缓存数据（如果存在）
     *
     * @param enterpriseId 企业ID
     * @param shopId       店铺ID
     * @return 缓存的巡店信息对象，如果不存在则返回null
     */
    Object getCacheData(Long enterpriseId, Long shopId);

    /**
     * Overloaded with a no-argument form below. This one is limited to the given key.
     */
    Set<String> getAllKeysFromCache(String key);

    Map<String, Object> getAllEntriesFromCache(String key);

    /**
     * The no-argument form is not limited to one key, so its result can be large.
     */
    Map<String, Object> getAllEntriesFromCache();

    Set<String> getAllKeysFromCache();
}
