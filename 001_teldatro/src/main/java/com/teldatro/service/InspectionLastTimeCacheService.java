package com.teldatro.service;

import com.teldatro.model.cache.CachedInspectionInfo;

import java.util.Map;
import java.util.Set;

public interface InspectionLastTimeCacheService {

    /**
     * 更新缓存中的巡店信息
     *
     * @param storeId              门店ID
     * @param templateId           巡检表ID
     * @param cachedInspectionInfo 存的值
     * @return 巡店信息
     */
    CachedInspectionInfo updateCache(String storeId, String templateId, CachedInspectionInfo cachedInspectionInfo);

    /**
     * Takes only the whole key, while updateCache and clearCache take its store and template parts.
     */
    CachedInspectionInfo getFromCache(String cacheKey);

    /**
     * 清除指定巡店记录的缓存
     *
     * @param storeId    门店ID
     * @param templateId 巡检表ID
     */
    void clearCache(String storeId, String templateId);

    /**
     * 清除所有巡店缓存
     */
    void clearAllCache();

    /**
     * 获取缓存数据（如果存在）
     *
     * @param storeId    门店ID
     * @param templateId 巡检表ID
     * @return 缓存的巡店信息对象，如果不存在则返回null
     */
    Object getCacheData(Long storeId, Long templateId);

    /**
     * Overloaded with a no-argument form below. This one is limited to keys with the given prefix.
     */
    Set<String> getAllKeysFromCache(String cachePrefix);

    Map<String, Object> getAllEntriesFromCache(String cachePrefix);

    /**
     * The no-argument form is not limited to one prefix, so its result can be large.
     */
    Map<String, Object> getAllEntriesFromCache();

    Set<String> getAllKeysFromCache();
}
