/*
 * Checks that IsCheckTemplateService reads check templates over HTTP from the platform stub that
 * InspectionTestBase starts. It covers lookups by group and by ids, and the id-to-name map. List
 * results go through names, so the assertions ignore the order in which the service returns
 * templates.
 */
package com.teldatro;

import com.teldatro.po.IsCheckTemplate;
import com.teldatro.service.IsCheckTemplateService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Check templates of the check stand-in: 门店日常巡检表 (1) and 食品安全检查表 (2) of group 1,
 * 其他企业模板 (3) of group 2.
 */
class IsCheckTemplateServiceTest extends InspectionTestBase {

    @Autowired
    private IsCheckTemplateService isCheckTemplateService;

    /**
     * Sorting makes the comparisons independent of result order. Duplicates are kept, so a
     * template that came back twice would fail the equality check.
     */
    private static List<String> names(List<IsCheckTemplate> templates) {
        return templates.stream().map(IsCheckTemplate::getName).sorted().collect(Collectors.toList());
    }

    @Test
    void templatesOfAGroupOverHttp() throws Exception {
        assertEquals(Arrays.asList("门店日常巡检表", "食品安全检查表"), names(isCheckTemplateService.getListByGroupId(1)));
    }

    @Test
    void templatesByIdsAndTheirNames() throws Exception {
        assertEquals(Arrays.asList("其他企业模板", "门店日常巡检表"), names(isCheckTemplateService.getListByIds(Arrays.asList(1, 3))));
        Map<Integer, String> names = new HashMap<>();
        names.put(2, "食品安全检查表");
        names.put(3, "其他企业模板");
        assertEquals(names, isCheckTemplateService.getIdAndName(Arrays.asList(2, 3)));
        // An empty id list must give an empty map, not null and not an exception.
        assertEquals(Collections.emptyMap(), isCheckTemplateService.getIdAndName(Collections.emptyList()));
    }
}
