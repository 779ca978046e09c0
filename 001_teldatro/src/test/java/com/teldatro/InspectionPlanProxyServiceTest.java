/*
 * Tests the proxy that fetches sub-task check data over HTTP from the check service. secondWebList
 * wraps the rows in a response object, while getCheckTaskByExpandIds returns the rows directly.
 * The implementation bean is injected next to the interface only so the failure test can swap its
 * private checkUrl and put it back. On a failed call the two methods differ: secondWebList returns
 * a response with null data, while getCheckTaskByExpandIds throws.
 */
package com.teldatro;

import com.teldatro.model.dto.InspectionPlanDto;
import com.teldatro.model.req.InspectionPlanTaskSecondOpenReq;
import com.teldatro.model.resp.InspectionPlanDtoResp;
import com.teldatro.service.Impl.InspectionPlanProxyServiceImpl;
import com.teldatro.service.InspectionPlanProxyService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Check data of sub-tasks, by HTTP to ${check.url}/inspectionPlan/list on the stand-in.
 */
class InspectionPlanProxyServiceTest extends InspectionTestBase {

    @Autowired
    private InspectionPlanProxyService planProxyService;

    @Autowired
    private InspectionPlanProxyServiceImpl planProxyServiceImpl;

    @Test
    void secondWebListGivesTheCheckRowsOfTheSubTasks() {
        InspectionPlanTaskSecondOpenReq req = new InspectionPlanTaskSecondOpenReq();
        // Only detail 909001 is asked for, and its two check rows carry 600 and 300 live seconds.
        req.setDetailIds(Collections.singletonList(909001));

        List<InspectionPlanDto> rows = planProxyService.secondWebList(req).getData();

        assertEquals(List.of(600, 300), rows.stream().map(InspectionPlanDto::getLiveSeconds).collect(Collectors.toList()));
        assertEquals("食品安全检查表", rows.get(1).getTemplateName());
    }

    @Test
    void checkTasksByExpandIds() {
        // Sorted because set iteration order is not fixed; detail 1 appears twice, once for each
        // of its check rows.
        assertEquals(List.of(1, 1, 2), planProxyService.getCheckTaskByExpandIds(Set.of(1, 2)).stream()
                .map(InspectionPlanDto::getDetailId).sorted().collect(Collectors.toList()));
        // An empty id set gives an empty list.
        assertTrue(planProxyService.getCheckTaskByExpandIds(Collections.emptySet()).isEmpty());
    }

    @Test
    void aFailingCheckServiceGivesAnEmptyListPageButReachesExpandIdCallers() {
        // The original URL is kept so the finally block can restore it; the Spring context is
        // shared, so otherwise later tests would keep the broken address.
        Object checkUrl = ReflectionTestUtils.getField(planProxyServiceImpl, "checkUrl");
        // Points the service at an address where no connection is expected to succeed.
        ReflectionTestUtils.setField(planProxyServiceImpl, "checkUrl", "http://127.0.0.1:1");
        try {
            InspectionPlanDtoResp resp = planProxyService.secondWebList(new InspectionPlanTaskSecondOpenReq());
            assertNull(resp.getData());
            assertThrows(RuntimeException.class, () -> planProxyService.getCheckTaskByExpandIds(Set.of(1)));
        } finally {
            ReflectionTestUtils.setField(planProxyServiceImpl, "checkUrl", checkUrl);
        }
    }
}
