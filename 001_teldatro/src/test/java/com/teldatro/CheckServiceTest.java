/*
 * Exercises two lookups of the check service against seeded check data: time totals keyed by user,
 * store and day, and related history ids keyed by store and template. Each test compares the whole
 * result map with equals, so an extra or missing key fails it. Each test then checks that an empty
 * id collection gives an empty map.
 */
package com.teldatro;

import com.teldatro.model.dto.ExpandAndTempKey;
import com.teldatro.model.proxy.UsersDeptTime;
import com.teldatro.service.CheckService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The check service's time summaries and related check records, through the Feign client against the
 * stand-in's "check" data.
 */
class CheckServiceTest extends InspectionTestBase {

    @Autowired
    private CheckService checkService;

    @Test
    void timeSummaryIsSummedPerUserStoreAndDay() {
        // Two users and two stores over two days; only two user, store and day combinations have
        // data, so only those two keys are expected.
        Map<UsersDeptTime, Integer> summary = checkService.getUsersDeptTimeSummary(Arrays.asList(1, 2), Arrays.asList(1, 2),
                "2024-05-06 00:00:00", "2024-05-07 23:59:59", 1);

        // Map equality needs UsersDeptTime to compare by value, with the date as a yyyy-MM-dd
        // string and the time of day dropped.
        assertEquals(Map.of(
                UsersDeptTime.builder().userId(1).deptId(1).date("2024-05-06").build(), 2700,
                UsersDeptTime.builder().userId(2).deptId(2).date("2024-05-07").build(), 2400), summary);
        assertTrue(checkService.getUsersDeptTimeSummary(Collections.emptyList(), Arrays.asList(1, 2),
                "2024-05-06 00:00:00", "2024-05-07 23:59:59", 1).isEmpty());
    }

    @Test
    void relatedHistoriesAreGroupedPerStoreAndTemplate() {
        // Each store and template pair maps to its own list of history ids, and list order counts
        // for equals.
        Map<ExpandAndTempKey, List<Integer>> histories = checkService.getRelatedHistoryIds(new HashSet<>(Arrays.asList(1, 2)));

        assertEquals(Map.of(
                new ExpandAndTempKey(1, 1), List.of(101),
                new ExpandAndTempKey(1, 2), List.of(102),
                new ExpandAndTempKey(2, 1), List.of(103)), histories);
        // An empty id set yields an empty map, not null.
        assertTrue(checkService.getRelatedHistoryIds(Collections.emptySet()).isEmpty());
    }
}
