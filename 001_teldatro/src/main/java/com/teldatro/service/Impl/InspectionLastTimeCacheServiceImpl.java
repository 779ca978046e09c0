/*
 * Holds the latest inspection result per store and template in the Spring cache "inspectionCache",
 * keyed "storeId_templateId". The annotated methods leave the writing, reading and eviction to
 * Spring's cache proxy, and their bodies only log. Those annotations take effect only when the
 * methods are called through the Spring bean, not from inside this class. The remaining methods
 * bypass the annotations and read through the CacheManager or Redis directly, using KEYS for
 * prefix lookups and SCAN in batches of 1000 for full listings.
 */
package com.teldatro.service.Impl;

import com.teldatro.model.cache.CachedInspectionInfo;
import com.teldatro.service.InspectionLastTimeCacheService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.CachePut;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.Cursor;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.ScanOptions;
import org.springframework.stereotype.Service;

/**
 *  巡检最近一次结果缓存
 */
@Service
public class InspectionLastTimeCacheServiceImpl implements InspectionLastTimeCacheService {

    private static final Logger log = LoggerFactory.getLogger(InspectionLastTimeCacheServiceImpl.class);

    @Autowired
    private CacheManager cacheManager;

    @Autowired
    private RedisTemplate<String, Object> redisTemplate;


    // 组合 storeId 和 templateId 作为 Key，将最新的巡检数据更新到缓存，覆盖掉旧的数据。
    @CachePut(value = "inspectionCache", key = "#storeId + '_' + #templateId")
    @Override
    public CachedInspectionInfo updateCache(String storeId, String templateId, CachedInspectionInfo cachedInspectionInfo) {
        log.info("Updating cache for key: " + storeId + '_' + templateId);
        return cachedInspectionInfo;  // 这里的 cachedInspectionInfo 将被缓存，覆盖掉旧的数据 
    }

    // 先尝试从缓存中获取数据
    @Cacheable(value = "inspectionCache", key = "#cacheKey", unless = "#result == null")
    @Override
    public CachedInspectionInfo getFromCache(String cacheKey) {
        // The body runs only on a cache miss, since @Cacheable returns a stored value otherwise.
        // Its null result is kept out of the cache by the unless condition.
        log.info("Cache miss, fetching data from external source for key: {}" + cacheKey);
        return null;  // 缓存未命中时返回 null
    }

    // 根据 storeId 和 templateId 删除特定的缓存条目
    @CacheEvict(value = "inspectionCache", key = "#storeId + '_' + #templateId")
    @Override
    public void clearCache(String storeId, String templateId) {
        // @CacheEvict removes the entry after this method returns normally.
        log.info("Clearing cache for key: " + storeId + '_' + templateId);
    }

    // 清空所有缓存数据。
    @CacheEvict(value = "inspectionCache", allEntries = true)
    @Override
    public void clearAllCache() {
    }

    @Override
    public Object getCacheData(Long storeId, Long templateId) {
        // The key is built the same way as in the annotations, so store 3 and template 42 look up
        // "3_42". The method returns null when the cache is not configured or the entry is absent.
        Cache cache = cacheManager.getCache("inspectionCache");
        if (cache != null) {
            Cache.ValueWrapper valueWrapper = cache.get(storeId + "_" + templateId);
            if (valueWrapper != null) {
                return valueWrapper.get();
            }
        }
        return null;
    }

    @Override
    public Set<String> getAllKeysFromCache(String cachePrefix) {
        // KEYS matches the prefix pattern in a single server call and returns whatever set the
        // template gives back.
        return redisTemplate.keys(cachePrefix + "*");
    }

    @Override
    public Set<String> getAllKeysFromCache() {
        Set<String> keys = new HashSet<>();
        // SCAN walks the whole keyspace in batches hinted at 1000. Each key's bytes are decoded
        // with the platform default charset. The keys go into the outer set, so the callback's
        // return value is not used.
        redisTemplate.execute((RedisConnection connection) -> {
            ScanOptions options = ScanOptions.scanOptions().count(1000).build();
            Cursor<byte[]> cursor = connection.scan(options);
            while (cursor.hasNext()) {
                keys.add(new String(cursor.next()));
            }
            // Closing the cursor releases it once the scan is done.
            cursor.close();
            return keys;
        });
        return keys;
    }

    @Override
    public Map<String, Object> getAllEntriesFromCache(String cachePrefix) {
        Set<String> keys = redisTemplate.keys(cachePrefix + "*");
        Map<String, Object> resultMap = new HashMap<>();
        if (keys != null) {
            for (String key : keys) {
                // Each key is read with its own GET, so n keys cost n round trips, and values are
                // deserialized by the template's value serializer.
                Object value = redisTemplate.opsForValue().get(key);
                resultMap.put(key, value);
            }
        }
        return resultMap;
    }

    @Override
    public Map<String, Object> getAllEntriesFromCache() {
        Map<String, Object> resultMap = new HashMap<>();
        redisTemplate.execute((RedisConnection connection) -> {
            ScanOptions options = ScanOptions.scanOptions().count(1000).build();
            // Uses the same full-keyspace SCAN as above, but reads each value through
            // redisTemplate while still inside the connection callback. The result map is filled
            // as a side effect, and the callback returns null.
            Cursor<byte[]> cursor = connection.scan(options);
            while (cursor.hasNext()) {
                String key = new String(cursor.next());
                Object value = redisTemplate.opsForValue().get(key);
                resultMap.put(key, value);
            }
            cursor.close();
            return null;
        });
        return resultMap;
    }

}
