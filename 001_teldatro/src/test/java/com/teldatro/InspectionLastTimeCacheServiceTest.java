/*
 * Checks the last-inspection cache service through its write, read, list and clear calls.
 * updateCache writes under store and template, getFromCache reads by the bare "store_template" key
 * and getCacheData by numeric ids. The listing calls return full Redis keys that include the
 * "inspectionCache::" prefix, either filtered by a key prefix or unfiltered. Every test writes
 * under store 909, and cleanup clears both of its template keys.
 */
package com.teldatro;

import com.teldatro.model.cache.CachedInspectionInfo;
import com.teldatro.service.InspectionLastTimeCacheService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The last-inspection cache in Redis (cache "inspectionCache", key "{store}_{template}").
 */
class InspectionLastTimeCacheServiceTest extends InspectionTestBase {

    @Autowired
    private InspectionLastTimeCacheService cacheService;

    @AfterEach
    void clean() {
        // Both keys are cleared even when a test wrote only one, so clearing an absent entry is
        // expected not to fail.
        cacheService.clearCache("909", "1");
        cacheService.clearCache("909", "2");
    }

    @Test
    void anUpdatedEntryIsReadFromTheCacheAndListed() {
        cacheService.updateCache("909", "1", new CachedInspectionInfo());

        assertNotNull(cacheService.getFromCache("909_1"), "served from the cache, not the empty source");
        assertNotNull(cacheService.getCacheData(909L, 1L));
        // Listing by prefix returns only store 909's single entry, with the cache name still in
        // the key.
        assertEquals(Set.of("inspectionCache::909_1"), cacheService.getAllKeysFromCache("inspectionCache::909_"));
        assertInstanceOf(CachedInspectionInfo.class, cacheService.getAllEntriesFromCache("inspectionCache::909_").get("inspectionCache::909_1"));
        // The unfiltered listing may contain other entries, so only membership is checked.
        assertTrue(cacheService.getAllKeysFromCache().contains("inspectionCache::909_1"));
        assertInstanceOf(CachedInspectionInfo.class, cacheService.getAllEntriesFromCache().get("inspectionCache::909_1"));
    }

    @Test
    void entriesAreClearedOneByOneOrAllTogether() {
        cacheService.updateCache("909", "1", new CachedInspectionInfo());
        cacheService.updateCache("909", "2", new CachedInspectionInfo());

        cacheService.clearCache("909", "1");
        assertNull(cacheService.getCacheData(909L, 1L));
        assertNotNull(cacheService.getCacheData(909L, 2L));

        // clearAllCache removes the remaining entry as well, and the bare-key read below confirms
        // it from the other read path.
        cacheService.clearAllCache();
        assertNull(cacheService.getCacheData(909L, 2L));
        assertNull(cacheService.getFromCache("909_2"));
    }

    @Test
    void aCacheMissLeavesTheListingByPrefixReadable() {
        // The miss must return null without storing anything, since the prefix listing below is
        // expected to hold only the entry written after it.
        assertNull(cacheService.getFromCache("909_2"));
        cacheService.updateCache("909", "1", new CachedInspectionInfo());

        assertEquals(Set.of("inspectionCache::909_1"), cacheService.getAllEntriesFromCache("inspectionCache::909_").keySet());
    }
}
