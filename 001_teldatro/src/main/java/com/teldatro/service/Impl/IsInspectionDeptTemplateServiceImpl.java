/*
 * Service for the table that links inspections to check templates, identified by expandId and
 * templateId. Along with basic reads and updates, it records a reason on a link row. Before
 * writing, it checks whether the owning task has expired and whether the enterprise's
 * configuration still lets inspections run after expiry. It also resolves template names through
 * IsCheckTemplateService, grouped per expandId, and returns a list with one link row per template.
 */
package com.teldatro.service.Impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.github.yulichang.wrapper.MPJLambdaWrapper;
import com.teldatro.expection.ResultCode;
import com.teldatro.expection.SysErrorException;
import com.teldatro.mapper.IsInspectionDeptTemplateMapper;
import com.teldatro.model.dto.DepTemplateDto;
import com.teldatro.model.dto.ExpandCountDto;
import com.teldatro.model.enums.ExpireStatusEnum;
import com.teldatro.model.enums.MainTypeEnum;
import com.teldatro.model.req.InsertReasonReq;
import com.teldatro.model.resp.InspectionPlanTemplateDetailResp;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.EnterpriseConfigPojo;
import com.teldatro.organize.sdk.api.EnterpriseGroupsApi;
import com.teldatro.po.InspectionTask;
import com.teldatro.po.IsInspectionDeptTemplate;
import com.teldatro.service.InspectionTaskService;
import com.teldatro.service.IsCheckTemplateService;
import com.teldatro.service.IsInspectionDeptTemplateService;
import com.teldatro.utils.ClazzConverterUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 巡店与模板中间表表(IsInspectionDeptTemplate)表服务实现类
 */
@Service("isInspectionDeptTemplateService")
public class IsInspectionDeptTemplateServiceImpl extends ServiceImpl<IsInspectionDeptTemplateMapper, IsInspectionDeptTemplate> implements IsInspectionDeptTemplateService {
    /**
     * Mapper used for the custom queries and the join select; plain CRUD goes through the methods
     * inherited from ServiceImpl.
     */
    @Resource
    private IsInspectionDeptTemplateMapper deptTemplateMapper;
    @Autowired
    private IsCheckTemplateService checkTemplateService;

    @Autowired
    private InspectionTaskService taskService;

    @Autowired
    private EnterpriseGroupsApi enterpriseGroupsApi;

    /**
     * 通过ID查询单条数据
     *
     * @param id 主键
     * @return 实例对象
     */
    @Override
    public IsInspectionDeptTemplate queryById(Integer id) {
        return this.getById(id);
    }

    /**
     * 修改数据
     *
     * @param isInspectionDeptTemplate 实例对象
     * @return 实例对象
     */
    @Override
    public IsInspectionDeptTemplate update(IsInspectionDeptTemplate isInspectionDeptTemplate) {
        this.updateById(isInspectionDeptTemplate);
        // Reloads the row after updating it, so the caller gets the stored state rather than the
        // object it passed in.
        return this.queryById(isInspectionDeptTemplate.getId());
    }


    @Override
    public List<ExpandCountDto> haveNoFinish(Integer taskId) {
        return deptTemplateMapper.haveNoFinish(taskId);
    }

    @Override
    public Boolean insertReason(InsertReasonReq req) {

        // A missing row fails with TASK_NULL_OR_VERSION_ERROR before any check on the task.
        IsInspectionDeptTemplate deptTemplate = Optional.ofNullable(this.getById(req.getId())).orElseThrow(() -> new SysErrorException(ResultCode.TASK_NULL_OR_VERSION_ERROR));
        // 校验任务是否过期
        InspectionTask task = taskService.getById(deptTemplate.getTaskId());
        // If the task cannot be found, the expiry check is skipped and the reason is still
        // written.
        if (task != null) {
            // Only tasks marked as expired look at the enterprise configuration; other tasks skip
            // straight to the write.
            if (ExpireStatusEnum.DEFAULT_TRUE.getCode().equals(task.getExpireStatus())) {
                BaseResult<EnterpriseConfigPojo> configResult = enterpriseGroupsApi.getEnterpriseConfig(deptTemplate.getGroupId());
                // 是否允许过期执行，默认否
                boolean canExpire = false;
                if (configResult != null && configResult.getData() != null
                        && StringUtils.isNotBlank(configResult.getData().getExpireExecute())) {
                    // expireExecute is a comma-separated list of type codes, so "1,3" becomes
                    // [1,3]. An entry such as " 3" or "x" makes parseInt throw
                    // NumberFormatException.
                    List<Integer> expireExecutes = Stream.of(configResult.getData().getExpireExecute().split(","))
                            .map(Integer::parseInt)
                            .collect(Collectors.toList());
                    // An expired task may still be written only if the inspection type code is in
                    // the allowed list.
                    canExpire = expireExecutes.contains(MainTypeEnum.INSPECTION.getCode());
                }
                if (!canExpire) {
                    throw new SysErrorException(ResultCode.TASK_EXPIRED_CANNOT_EXECUTE);
                }
            }
        }

        // The entity is changed only in memory; the statement below updates just the reason column
        // of the row with this id and returns whether the update succeeded.
        deptTemplate.setReason(req.getReason());
        return  this.lambdaUpdate()
                .eq(IsInspectionDeptTemplate::getId,req.getId())
                .set(IsInspectionDeptTemplate::getReason,req.getReason())
                .update();
    }

    @Override
    public Map<String, Object> getReason(InsertReasonReq req) {
        Map<String, Object> map = new HashMap<>();
        // Matches on the primary key, so one() finds at most one row; if none is found, the empty
        // map is returned.
        IsInspectionDeptTemplate one =  this.lambdaQuery()
                .eq(IsInspectionDeptTemplate::getId,req.getId())
                .one();
        if (one != null){
            map.put("id", one.getId());
            map.put("reason", one.getReason());
        }
        return map;
    }

    @Override
    public List<Integer> getTaskIdByTemplateIdAndTime(Integer templateId,String startTime,String endTime,List<Integer> mainTypes) {
        return deptTemplateMapper.getTaskIdByTemplateIdAndTime(templateId,startTime,endTime,mainTypes);
    }

    @Override
    public Map<Integer, String> getTaskTemplateMap(List<Integer> expandIds) {
        Map<Integer, String> expandTemplateNames = new HashMap<>();
        // A null or empty id list returns an empty map without querying.
        if(CollectionUtils.isEmpty(expandIds)){
            return new HashMap<>();
        }
        // Join select that reads only expandId and templateId into DepTemplateDto for the
        // requested expand ids.
        List<DepTemplateDto> depTemplateDtos = deptTemplateMapper.selectJoinList(DepTemplateDto.class,
                new MPJLambdaWrapper<IsInspectionDeptTemplate>()
                        .selectAs(IsInspectionDeptTemplate::getExpandId, DepTemplateDto::getExpandId)
                        .selectAs(IsInspectionDeptTemplate::getTemplateId, DepTemplateDto::getTemplateId)
                        .in(IsInspectionDeptTemplate::getExpandId, expandIds));
        if(CollectionUtils.isNotEmpty(depTemplateDtos)){
            // Duplicate template ids are removed so that each template is asked for only once in
            // the remote name lookup.
            List<Integer> templateIds = depTemplateDtos.stream()
                    .map(DepTemplateDto::getTemplateId)
                    .distinct()
                    .collect(Collectors.toList());

            Map<Integer, String> idAndName = checkTemplateService.getIdAndName(templateIds);
            // If no names are resolved, the result is an empty map, even when link rows exist.
            if(!idAndName.isEmpty()) {
                for (DepTemplateDto depTemplateDto : depTemplateDtos) {
                    // A template with no resolved name gets null, and joining writes null entries
                    // as the text "null".
                    depTemplateDto.setTemplateName(idAndName.get(depTemplateDto.getTemplateId()));
                }
                // Example: expandId 5 linked to templates 1 ("A") and 2 ("B") gives {5="A,B"};
                // name order follows the order of the query rows.
                expandTemplateNames = depTemplateDtos.stream().collect(Collectors.groupingBy(DepTemplateDto::getExpandId, Collectors.mapping(DepTemplateDto::getTemplateName,Collectors.joining(","))));
            }
        }
        return expandTemplateNames;
    }


    @Override
    public List<InspectionPlanTemplateDetailResp> getByExpandId(List<Integer> expandIds) {
        if(CollectionUtils.isEmpty(expandIds)){
            return Collections.emptyList();
        }
        // Loads every link row for the expand ids and sorts them in memory by isRead, descending.
        // It keeps at most 1000 rows, and that cap applies after sorting.
        List<IsInspectionDeptTemplate> list = this.lambdaQuery()
                .in(IsInspectionDeptTemplate::getExpandId,expandIds)
                .list()
                .stream()
                .sorted((o1,o2)->{
                    // Comparing o2 with o1 reverses natural order, so rows with the higher isRead
                    // come first.
                    return o2.getIsRead().compareTo(o1.getIsRead());
                })
                .limit(1000L)
                .collect(Collectors.toList());
        //过滤模板id相同的数据
        List<IsInspectionDeptTemplate> filteredList = list.stream()
                .collect(Collectors.groupingBy(IsInspectionDeptTemplate::getTemplateId, LinkedHashMap::new, Collectors.collectingAndThen(Collectors.toList(), templateList -> templateList.isEmpty() ? null : templateList.get(0))))
                .values()
                .stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        // The grouping above keeps the first row per templateId in sorted order, so the one with
        // the highest isRead wins; for example, (t7,isRead 0), (t7,isRead 1), (t8,isRead 0) give
        // [t7 isRead 1, t8]. LinkedHashMap keeps the groups in order of first appearance.
        return ClazzConverterUtils.converterClass(filteredList,InspectionPlanTemplateDetailResp.class);
    }
}
