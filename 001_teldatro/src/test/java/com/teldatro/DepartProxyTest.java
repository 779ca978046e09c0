/*
 * Checks DepartProxy store look-ups and DeviceService device counts against fixed data in the
 * organize and device stubs, including how closed and deleted stores are filtered.
 */
package com.teldatro;

import com.teldatro.expection.ResultCode;
import com.teldatro.expection.SysErrorException;
import com.teldatro.model.dto.DepartmentsModel;
import com.teldatro.proxy.DepartProxy;
import com.teldatro.service.DeviceService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Store look-ups at the organize stand-in and device counts at the device stand-in. Group 1 has
 * 上海一店 (1) and 上海二店 (2) open, and 广州一店 (3) closed and deleted; stores 1 and 2 have devices.
 */
class DepartProxyTest extends InspectionTestBase {

    @Autowired
    private DepartProxy departProxy;

    @Autowired
    private DeviceService deviceService;

    @Test
    void storesById() {
        assertEquals("上海二店", departProxy.getDeptNameMap(Arrays.asList(1, 2)).get(2));
        assertEquals("上海一店", departProxy.getDepNameMap(Collections.singletonList(1)).get(1));
        assertEquals("SH001", departProxy.getDepartment(1).getShopId());
        // An unknown store yields a model with a null id rather than a null result.
        assertNull(departProxy.getDepartment(99).getId());
        // getDepartments returns the closed store 3, while getDepartmentsMap below drops it.
        assertEquals(new HashSet<>(Arrays.asList(1, 3)), departProxy.getDepartments(Arrays.asList(1, 3)).keySet());
        // the closed store is left out
        assertEquals(Collections.singletonMap(1, "上海一店"), departProxy.getDepartmentsMap(Arrays.asList(1, 3)));
        DepartmentsModel model = departProxy.getDepartmentByDepId(1);
        assertEquals(1, model.getOpenStatus());
    }

    @Test
    void storesOfAGroupAndOfAUser() {
        assertEquals(Collections.singletonList(3), departProxy.getDeletedDepIds(1));
        Map<Integer, String> all = new HashMap<>();
        all.put(1, "上海一店");
        all.put(2, "上海二店");
        assertEquals(all, departProxy.getDepartmentByGroupId(1));
        // Both stores whose names contain "上海" come back as ids, in the order 1, 2.
        assertEquals(Arrays.asList(1, 2), departProxy.findDeptListByGroupIdAndName(1, "上海"));
        // GZ001 belongs to the closed store 3, so only SH002 maps to its store id.
        assertEquals(Collections.singletonMap("SH002", 2), departProxy.getDepByShopIds(Arrays.asList("SH002", "GZ001"), 1));
        // 张三 sees the stores of 华东区
        assertEquals(Arrays.asList(1, 2), departProxy.getUserDeptId(1, 1));
    }

    @Test
    void managersOfStoresByRole() {
        // The outer key is the store id, the inner key a role id given as a string, and the value
        // the manager's name.
        Map<Integer, Map<String, String>> managers = departProxy.getManagerByDeptIds(Arrays.asList(1, 2), 1);
        assertEquals("张三", managers.get(1).get("3"));
        assertEquals("王经理", managers.get(2).get("4"));
    }

    @Test
    void deviceCountsPerStore() {
        // Store 1 has two devices and store 2 has one.
        Map<Integer, Integer> counts = deviceService.getDepDeviceCount(1);
        assertEquals(2, counts.get(1));
        assertEquals(1, counts.get(2));
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), deviceService.havaDeviceDep(1));
    }

    @Test
    void aGroupWithoutDevicesIsRefused() {
        // Group 2 has no store with devices, so the service throws DEP_NO_DEVICE instead of
        // returning an empty set.
        SysErrorException e = assertThrows(SysErrorException.class, () -> deviceService.havaDeviceDep(2));
        assertEquals(ResultCode.DEP_NO_DEVICE.getCode(), e.getCode());
    }
}
