/*
 * Tests IndexConfigService, which stores one comma-separated column order per user, main type and
 * source type, and derives column lists, positions and grouped strings from it. All saves use user
 * 9401 in group 9401, and cleanUp deletes that group's rows so each test starts with nothing
 * saved.
 */
package com.teldatro;

import com.teldatro.model.dto.ColumnConfigDto;
import com.teldatro.model.login.Users;
import com.teldatro.model.req.IndexConfigListReq;
import com.teldatro.model.req.SaveIndexDtos;
import com.teldatro.model.resp.IndexConfigVo;
import com.teldatro.service.IndexConfigService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A user's choice and order of detail columns (table index_config); source type 1 is the plan
 * detail list, 2 the user's own list. Columns 1-4 are about the user, 5-18 the task, 19-31 the
 * check statistics.
 */
class IndexConfigServiceTest extends InspectionTestBase {

    private static final int GROUP = 9401;

    @Autowired
    private IndexConfigService indexConfigService;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @AfterEach
    void cleanUp() {
        jdbcTemplate.update("delete from index_config where group_id = ?", GROUP);
    }

    private static Users user() {
        Users user = new Users();
        user.setId(9401);
        user.setGroupId(GROUP);
        return user;
    }

    private void save(int sourceType, String orderNum) {
        SaveIndexDtos dtos = new SaveIndexDtos();
        dtos.setMainType(1);
        dtos.setSourceType(sourceType);
        dtos.setOrderNum(orderNum);
        indexConfigService.saveOrUpdate(dtos, user());
    }

    /**
     * Renders columns as "id:state" for compact comparison, where state 1 means selected and 0 not
     * selected.
     */
    private static List<String> columns(List<ColumnConfigDto> group) {
        return group.stream().map(c -> c.getId() + ":" + c.getState()).collect(Collectors.toList());
    }

    @Test
    void savedOrderReplacesTheDefault() {
        // A null main type yields an empty string, while main type 1 with nothing saved yields all
        // 31 column ids.
        assertEquals("", indexConfigService.indexList(null, 1, user()));
        assertEquals(31, indexConfigService.indexList(1, 1, user()).split(",").length);

        save(1, "5,1");
        save(1, "5,1,19");

        // The second save replaced the first in place, leaving one row.
        assertEquals("5,1,19", indexConfigService.indexList(1, 1, user()));
        assertEquals(1, jdbcTemplate.queryForObject("select count(*) from index_config where group_id = ?", Integer.class, GROUP));
    }

    @Test
    void selectedColumnsComeFirstInEachGroup() {
        save(1, "5,2,19");
        IndexConfigListReq req = new IndexConfigListReq();
        req.setMainType(1);
        req.setSourceType(1);

        IndexConfigVo vo = indexConfigService.indexConfigNew(req, user(), Locale.CHINA);

        // With "5,2,19" saved, the user group lists the selected column 2 first, then the
        // unselected 1, 3 and 4 in id order.
        assertEquals(Arrays.asList("2:1", "1:0", "3:0", "4:0"), columns(vo.getUserIndex()));
        assertEquals("5:1", columns(vo.getTaskInfoIndex()).get(0));
        // The task group always holds its 14 columns, 5 to 18, whether or not they are selected.
        assertEquals(14, vo.getTaskInfoIndex().size());
        assertEquals("19:1", columns(vo.getTaskStaticsIndex()).get(0));
        assertEquals("templateName", vo.getTaskStaticsIndex().get(0).getColumn());
        assertEquals("巡检表", vo.getTaskStaticsIndex().get(0).getColumnName());
    }

    @Test
    void columnPositionsAndModuleStrings() {
        save(1, "5,1,19");
        save(2, "5,1,19");

        Map<String, Integer> positions = new LinkedHashMap<>();
        positions.put("taskName", 0);
        positions.put("operatorName", 1);
        positions.put("templateName", 2);
        // Each field name maps to its index in the saved order 5,1,19.
        assertEquals(positions, indexConfigService.indexListMap(1, 1, user()));
        // the plan list keeps the saved order; the user's own list is grouped user, task, statistics
        assertEquals("5,1,19", indexConfigService.indexModuleString(1, 1, user(), Locale.CHINA));
        assertEquals("1,5,19", indexConfigService.indexModuleString(1, 2, user(), Locale.CHINA));
        // The keys follow the grouped order 1, 5, 19, naming operatorName, taskName and
        // templateName.
        assertEquals(Arrays.asList("operatorName", "taskName", "templateName"),
                Arrays.asList(indexConfigService.indexModuleMap(1, 2, user(), Locale.CHINA).keySet().toArray()));
    }
}
