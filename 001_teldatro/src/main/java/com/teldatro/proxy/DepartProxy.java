/*
 * Wraps the organisation service's department, user-department and privilege APIs, turning their
 * BaseResult replies into plain maps, lists or models. Most methods return an empty collection or
 * object when the reply carries no data. Some test isError and throw SysErrorException, while
 * others read getData directly. Map-building methods use Collectors.toMap, so a duplicate key in a
 * reply throws IllegalStateException.
 */
package com.teldatro.proxy;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.expection.ResultCode;
import com.teldatro.expection.SysErrorException;
import com.teldatro.model.dto.DepartmentsModel;
import com.teldatro.model.enums.OpenStatusEnum;
import com.teldatro.model.enums.ValidateStatusEnum;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.GetDepartmentManagerMapMo;
import com.teldatro.organize.common.model.mo.UserIdsAndDepIdsMo;
import com.teldatro.organize.common.model.pojo.DepartmentPojo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.sdk.api.DepartmentApi;
import com.teldatro.organize.sdk.api.UserDepPrivilegeApi;
import com.teldatro.organize.sdk.api.UserDepartmentApi;
import com.teldatro.utils.ClazzConverterUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 门店服务
 */
@Service
public class DepartProxy {

    private static final Logger log = LoggerFactory.getLogger(DepartProxy.class);

    @Autowired
    private DepartmentApi orgDepApi;

    @Autowired
    private UserDepPrivilegeApi userDepPrivilegeApi;

    @Autowired
    private UserDepartmentApi userDepartmentApi;

    /**
     * 根据shopId获取门店id
     */
    public Map<String,Integer> getDepByShopIds(List<String> shopIds, Integer groupId) {
        // Builds a shopId-to-department-id map for one group, keeping only departments that are
        // open and not expired.
        log.info("getDepByShopIds");
        UserIdsAndDepIdsMo mo = new UserIdsAndDepIdsMo();
        mo.setShopIds(shopIds);
        mo.setGroupId(groupId);
        BaseResult<List<DepartmentPojo>> result = orgDepApi.getDepByShopIds(mo);
        log.info("getDepByShopIds返回：{}", JSON.toJSONString(result));
        if (CollectionUtils.isNotEmpty(result.getData()))
        {
            // Keeps a department only when its open status equals NORMAL and its validate status
            // is not EXPIRED; two kept departments with the same shopId make toMap throw.
            return  result.getData().stream().filter(e -> OpenStatusEnum.NORMAL.getCode().equals(e.getOpenStatus()) && !ValidateStatusEnum.EXPIRED.getCode().equals(e.getValidateStatus())).collect(Collectors.toMap(DepartmentPojo::getShopId, DepartmentPojo::getId));
        }
        return new HashMap<>();
    }

    /**
     * Returns the ids of departments the user holds privileges on within the group, or an empty
     * list when the reply has none.
     */
    public List<Integer> getUserDeptId(Integer userId,Integer groupId)
    {
        List<Integer> list = new ArrayList<>();
        log.info("获取当前人有权限的门店集合");
        BaseResult<List<Integer>> result = userDepPrivilegeApi.getDepIdByUserIdAndGroupId(userId,groupId);
        log.info("获取当前人有权限的门店集合返回：{}",JSON.toJSONString(result));
        if (CollectionUtils.isNotEmpty(result.getData()))
        {
            list = result.getData();
        }
        return list;
    }

    public Map<Integer,String> getDeptNameMap(List<Integer> deptIdList)
    {
        BaseResult<List<DepartmentPojo>> baseResult = orgDepApi.getDepartmentByIds(deptIdList);
        // A reply flagged as an error becomes a SysErrorException with DEPARTMENT_FEIGN_ERROR
        // rather than an empty map.
        if (baseResult.getIsError()) {
            throw new SysErrorException(ResultCode.DEPARTMENT_FEIGN_ERROR);
        }
        List<DepartmentPojo> data = baseResult.getData();
        if (CollectionUtils.isEmpty(data)) {
            return new HashMap<>();
        }
        return data.stream().collect(Collectors.toMap(DepartmentPojo::getId, DepartmentPojo::getName));
    }

    public DepartmentPojo getDepartment(Integer deptId)
    {
        BaseResult<DepartmentPojo> baseResult = orgDepApi.getDepartmentById(deptId);
        if (baseResult.getIsError()) {
            throw new SysErrorException(ResultCode.DEPARTMENT_FEIGN_ERROR);
        }
        DepartmentPojo pojo = baseResult.getData();
        // Gives back an empty DepartmentPojo instead of null when the department is not found.
        if (pojo == null) {
            return new DepartmentPojo();
        }

        return pojo;
    }

    public List<Integer> getDeletedDepIds(Integer groupId) {
        // Passes the reply's data through unchanged, with no isError test and no empty default.
        return orgDepApi.getDeletedDepListByEnterpriseId(groupId).getData();
    }

    public Map<Integer, String> getDepartmentByGroupId(Integer groupId) {
        Map<Integer, String> map = new HashMap<>();
        BaseResult<List<SimplePojo>> baseResult = orgDepApi.getDepByEnterpriseId(groupId);
        if (baseResult.getIsError()) {
            throw new SysErrorException(ResultCode.DEPARTMENT_FEIGN_ERROR);
        }
        if (!CollectionUtils.isEmpty(baseResult.getData())) {
            // Names are trimmed of surrounding whitespace before being stored against their ids.
            map = baseResult.getData().stream().collect(Collectors.toMap(SimplePojo::getId, p -> StringUtils.trim(p.getName())));
        }
        return map;
    }

    public Map<Integer, DepartmentPojo> getDepartments(List<Integer> deptIdList) {
        Map<Integer, DepartmentPojo> departmentMap = new HashMap<>();
        log.info("获取门店信息："+JSON.toJSONString(deptIdList));

        // Keeps every returned department, whatever its status, keyed by id.
        List<DepartmentPojo> pojos = orgDepApi.getDepartmentByIds(deptIdList).getData();
        if (CollectionUtils.isEmpty(pojos)) {
            return departmentMap;
        }
        departmentMap = pojos.stream().collect(Collectors.toMap(DepartmentPojo::getId, Function.identity()));
        return departmentMap;
    }

    public Map<Integer, String> getDepartmentsMap(List<Integer> deptIdList) {
        Map<Integer, String> deptNameMap = new HashMap<>();
        log.info("获取门店信息："+JSON.toJSONString(deptIdList));

        List<DepartmentPojo> pojos = orgDepApi.getDepartmentByIds(deptIdList).getData();
        if (CollectionUtils.isEmpty(pojos)) {
            return deptNameMap;
        }
        // Applies the same open and not-expired filter as getDepByShopIds, so closed or expired
        // departments are dropped from the name map.
        deptNameMap = pojos.stream().filter(e -> OpenStatusEnum.NORMAL.getCode().equals(e.getOpenStatus()) && !ValidateStatusEnum.EXPIRED.getCode().equals(e.getValidateStatus())).collect(Collectors.toMap(DepartmentPojo::getId, DepartmentPojo::getName));
        return deptNameMap;
    }

    public List<Integer> findDeptListByGroupIdAndName(Integer groupId, String depName) {
        List<Integer> depIds = new ArrayList<>();
        BaseResult<List<DepartmentPojo>> baseResult = orgDepApi.getDeptListByGroupIdAndName(groupId, depName);
        if (!CollectionUtils.isEmpty(baseResult.getData())) {
            // Collects only the ids of the departments that match by group and name; an empty
            // reply gives an empty list.
            depIds = baseResult.getData().stream().map(DepartmentPojo::getId).collect(Collectors.toList());
        }
        return depIds;
    }

    public Map<Integer, String> getDepNameMap(List<Integer> deptIdList) {
        Map<Integer, String> deptNameMap = new HashMap<>();
        log.info("获取门店信息："+JSON.toJSONString(deptIdList));

        // Same id-to-name mapping as getDeptNameMap, but the data is read without the isError
        // test.
        List<DepartmentPojo> pojos = orgDepApi.getDepartmentByIds(deptIdList).getData();
        if (CollectionUtils.isEmpty(pojos)) {
            return deptNameMap;
        }
        deptNameMap = pojos.stream().collect(Collectors.toMap(DepartmentPojo::getId, DepartmentPojo::getName));
        return deptNameMap;
    }

    /**
     * Fetches each department's managers for role ids 3 and 4 and joins each role's names with
     * commas, for example "Ann,Bob". A department whose role lists are all empty still gets an
     * empty inner map.
     */
    public Map<Integer,Map<String,String>> getManagerByDeptIds(List<Integer> depIds,Integer groupId) {
        Map<Integer,Map<String,String>> resultMap = new HashMap<>();
        Map<Integer, Map<String, List<SimplePojo>>> map = new HashMap<>();
        GetDepartmentManagerMapMo mo = new GetDepartmentManagerMapMo();
        mo.setRoleIds(Arrays.asList(3,4));
        mo.setGroupId(groupId);
        // Ids go out in chunks of 10, so 23 ids take three calls of 10, 10 and 3. The one request
        // object is reused, with its deptIds reset for each chunk.
        List<List<Integer>> chunks = splitListIntoChunks(depIds, 10);
        for(List<Integer> chunk : chunks) {
            mo.setDeptIds(chunk);
            BaseResult<Map<Integer, Map<String, List<SimplePojo>>>> result = userDepartmentApi.getManagerByDeptIds(mo);
            if (result.getIsError()) {
                throw new SysErrorException(ResultCode.DEPARTMENT_FEIGN_ERROR);
            }
            if(!result.getData().isEmpty()){
                // Replies are merged into one map; if a later chunk returns a department id
                // already present, its entry overwrites the earlier one.
                map.putAll(result.getData());
            }
        }

        for (Map.Entry<Integer, Map<String, List<SimplePojo>>> entry : map.entrySet()) {
            // 遍历map
            Map<String,String> managerMap = new HashMap<>();
            for(Map.Entry<String, List<SimplePojo>> roleEntry : entry.getValue().entrySet()) {
                List<SimplePojo> value = roleEntry.getValue();
                if(!CollectionUtils.isEmpty(value)) {
                    managerMap.put(roleEntry.getKey(),value.stream().map(SimplePojo::getName).collect(Collectors.joining(",")));
                }
            }
            resultMap.put(entry.getKey(),managerMap);
        }
        return resultMap;
    }

    /**
     * Splits the list into consecutive chunks. For size 23 and chunkSize 10 it yields [0,10),
     * [10,20) and [20,23). An empty list yields no chunks, so no remote calls are made.
     */
    private List<List<Integer>> splitListIntoChunks(List<Integer> list, int chunkSize) {
        List<List<Integer>> chunks = new ArrayList<>();
        for (int i = 0; i < list.size(); i += chunkSize) {
            // 计算当前切片的结束索引
            int end = Math.min(list.size(), i + chunkSize);
            // 截取子列表并添加到结果列表中
            chunks.add(new ArrayList<>(list.subList(i, end)));
        }
        return chunks;
    }

    public DepartmentsModel getDepartmentByDepId(Integer depId) {
        log.info("根据门店id获取门店信息："+depId);
        DepartmentsModel model = new DepartmentsModel();
        // Every exception in this block is caught, logged and rethrown as RPC_ERROR, including the
        // SysErrorException thrown just below.
        try {
            BaseResult<DepartmentPojo> baseResult = orgDepApi.getDepartmentById(depId);
            if (baseResult.getIsError()) {
                throw new SysErrorException(ResultCode.RPC_ERROR);
            }
            // When data is present it is converted to DepartmentsModel; otherwise the empty model
            // created above is returned.
            if(baseResult != null && Objects.nonNull(baseResult.getData())){
                model = ClazzConverterUtils.converterClass(baseResult.getData(),DepartmentsModel.class);
                log.info("根据门店id获取门店信息："+JSONObject.toJSONString(model));
            }
           return model;
        } catch (Exception e) {
            log.error("根据门店id获取门店信息异常：" + depId,e);
            throw new SysErrorException(ResultCode.RPC_ERROR);
        }
    }

}
