/*
 * Builds an Excel export of merged inspection task details: header columns come from the user's
 * enabled index configuration, and each task record becomes one row map. fetchPage leaves paging
 * and filtering to InspectionTaskExpandService. buildHeaders puts top-level columns first and,
 * when any are selected, a single grouped block of per-template detail columns after them.
 * buildRows turns each record into a map of fixed string keys, and its "data" key holds one
 * sub-map per template. Headers and row values are built separately, so a new column needs both a
 * header mapping and a value written in buildRows.
 */
package com.teldatro.service.Impl;

import cn.afterturn.easypoi.excel.entity.params.ExcelExportEntity;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.teldatro.constants.CommonConstants;
import com.teldatro.model.dto.ColumnConfigDto;
import com.teldatro.model.dto.InspectionPlanDto;
import com.teldatro.model.enums.ExcelHeaderGroupEnum;
import com.teldatro.model.enums.ExpandExecuteExpireEnum;
import com.teldatro.model.enums.IndexSourceType;
import com.teldatro.model.enums.InspectionPlanMainTypeEnum;
import com.teldatro.model.enums.InspectionTaskExpandStatusEnum;
import com.teldatro.model.enums.MainTypeEnum;
import com.teldatro.model.enums.StorePlanIndexEnum;
import com.teldatro.model.enums.WebDetailsMergeDetailHeaderEnum;
import com.teldatro.model.enums.WebDetailsMergeMainHeaderEnum;
import com.teldatro.model.req.IndexConfigListReq;
import com.teldatro.model.req.WebDetailMergeExportReq;
import com.teldatro.model.resp.IndexConfigVo;
import com.teldatro.model.resp.WebDetailMergeResp;
import com.teldatro.service.IndexConfigService;
import com.teldatro.service.InspectionTaskExpandService;
import com.teldatro.service.WebDetailsMergeExportService;
import com.teldatro.utils.DateUtil;
import com.teldatro.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WebDetailsMergeExportServiceImpl implements WebDetailsMergeExportService {

    @Autowired
    private InspectionTaskExpandService inspectionTaskExpandService;

    @Autowired
    private IndexConfigService indexConfigService;

    @Override
    public String buildFileName() {
        // The export name is a fixed prefix followed by the current time in DateUtils.FORMAT_LONG,
        // so exports made at different times get distinct names.
        return CommonConstants.TASK_DETAIL_EXCEL_FILE_NAME + DateUtils.format(new Date(), DateUtils.FORMAT_LONG);
    }

    @Override
    public Page<WebDetailMergeResp> fetchPage(WebDetailMergeExportReq requestParamBody) {
        // The acting user is read from the request body and passed separately alongside it.
        return inspectionTaskExpandService.webDetailsMerge(requestParamBody, requestParamBody.getUser());
    }

    @Override
    public List<ExcelExportEntity> buildHeaders(WebDetailMergeExportReq requestParamBody) {
        List<ExcelExportEntity> colList = new ArrayList<>();
        // The selection order of these indexes decides column order inside each header group; the
        // lookup maps only decide whether an index has a column at all.
        List<Integer> selectedIndexes = selectedIndexes(requestParamBody);
        Set<Integer> mergeIndexes = StorePlanIndexEnum.mergeCellIndex();
        Map<Integer, ExcelExportEntity> mainHeaderMap = mainHeaderMap();
        Map<Integer, ExcelExportEntity> detailHeaderMap = detailHeaderMap();

        // Top-level columns always come before the detail group, even when a detail index was
        // selected ahead of them.
        colList.addAll(buildNonMergeHeaders(selectedIndexes, mergeIndexes, mainHeaderMap));
        List<ExcelExportEntity> detailCols = buildMergeHeaders(selectedIndexes, mergeIndexes, detailHeaderMap);
        // The group header is added only when at least one detail column survives, so an export
        // with no detail selection has no empty group.
        if (CollectionUtils.isNotEmpty(detailCols)) {
            ExcelExportEntity detailGroup = ExcelHeaderGroupEnum.WEB_DETAILS_MERGE_DETAIL_GROUP.toEntity();
            detailGroup.setList(detailCols);
            colList.add(detailGroup);
        }
        return colList;
    }

    @Override
    public List<Map<String, Object>> buildRows(List<WebDetailMergeResp> records) {
        List<Map<String, Object>> rows = new ArrayList<>();
        // Null or empty input yields an empty list rather than null.
        if (CollectionUtils.isEmpty(records)) {
            return rows;
        }

        for (WebDetailMergeResp record : records) {
            Map<String, Object> valMap = new HashMap<>();
            valMap.put("operatorName", defaultText(record.getOperatorName()));
            valMap.put("operatorRole", defaultText(record.getOperatorRole()));
            valMap.put("orgName", defaultText(record.getOrgName()));
            valMap.put("operatorParentName", defaultText(record.getOperatorParentName()));
            valMap.put("taskName", defaultText(record.getTaskName()));
            valMap.put("depName", defaultText(record.getDepName()));
            valMap.put("ddManagerName", defaultText(record.getDdManagerName()));
            valMap.put("areaManagerName", defaultText(record.getAreaManagerName()));
            valMap.put("shopId", defaultText(record.getShopId()));
            // A null code and a code that formatOrNull cannot resolve both render as "--".
            valMap.put("mainType", record.getMainType() == null ? "--"
                    : InspectionPlanMainTypeEnum.formatOrNull(record.getMainType()) == null
                    ? "--"
                    : InspectionPlanMainTypeEnum.formatOrNull(record.getMainType()).getDesc());
            // Only the PASS code shows the FINISH description; a null status or any other code
            // shows WAIT.
            valMap.put("status", record.getStatus() == null ? InspectionTaskExpandStatusEnum.WAIT.getDesc() :
                    (InspectionTaskExpandStatusEnum.PASS.getCode().equals(record.getStatus())
                            ? InspectionTaskExpandStatusEnum.FINISH.getDesc() : InspectionTaskExpandStatusEnum.WAIT.getDesc()));
            valMap.put("tagName", defaultText(record.getTagName()));
            valMap.put("description", defaultText(record.getDescription()));
            valMap.put("expectTime", formatExpectTime(record.getExpectTime(), record.getExpectEndTime()));
            valMap.put("finishTime", record.getFinishTime() == null ? "--"
                    : DateUtils.format(record.getFinishTime(), DateUtils.FORMAT_LONG));
            // The value 1 maps to the affirmative text, and any other non-null value maps to the
            // negative text.
            valMap.put("finishInTime", record.getFinishInTime() == null ? "--"
                    : (record.getFinishInTime() == 1 ? "是" : "否"));
            valMap.put("executeExpire", ExpandExecuteExpireEnum.descOrDefault(record.getExecuteExpire()));
            valMap.put("createTime", record.getCreateTime() == null ? "--"
                    : DateUtils.format(record.getCreateTime(), DateUtils.FORMAT_LONG));

            // The "data" entry is always written, as an empty list when the record has no
            // templates, so every row carries the key.
            List<Map<String, Object>> detailRows = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(record.getData())) {
                for (InspectionPlanDto detail : record.getData()) {
                    Map<String, Object> detailMap = new HashMap<>();
                    detailMap.put("templateName", defaultText(detail.getTemplateName()));
                    // Per-template status uses UN_FINISH where the task-level status uses WAIT;
                    // only PASS maps to FINISH.
                    detailMap.put("templateStatus", detail.getStatus() == null
                            ? InspectionTaskExpandStatusEnum.UN_FINISH.getDesc()
                            : (InspectionTaskExpandStatusEnum.PASS.getCode().equals(detail.getStatus())
                            ? InspectionTaskExpandStatusEnum.FINISH.getDesc()
                            : InspectionTaskExpandStatusEnum.UN_FINISH.getDesc()));
                    // Live seconds are shown only when positive. No value, zero or a negative value
                    // renders as "--".
                    detailMap.put("detailLiveSeconds", detail.getLiveSeconds() != null && detail.getLiveSeconds() > 0
                            ? DateUtil.secondsConvertToDateStr(detail.getLiveSeconds(), 0) : "--");
                    // Problem counts are written as-is, with no "--" placeholder, so a null count
                    // stays null in the map.
                    detailMap.put("detailTotalProblemNum", detail.getTotalProblemNum());
                    detailMap.put("detailProblemNum", detail.getProblemNum());
                    detailMap.put("detailInvalidProblemNum", detail.getInvalidProblemNum());
                    detailMap.put("detailStartTime", detail.getStartTime() == null ? "--"
                            : DateUtils.format(detail.getStartTime(), DateUtils.FORMAT_LONG));
                    detailMap.put("detailFinishTime", detail.getFinishTime() == null ? "--"
                            : DateUtils.format(detail.getFinishTime(), DateUtils.FORMAT_LONG));
                    // The score object is kept unformatted; only a null score becomes "--".
                    detailMap.put("score", detail.getScore() != null ? detail.getScore() : "--");
                    detailMap.put("signInAddress", defaultText(detail.getSignInAddress()));
                    detailMap.put("signOutAddress", defaultText(detail.getSignOutAddress()));
                    detailMap.put("reason", defaultText(detail.getReason()));
                    detailMap.put("templateExecuteExpire", ExpandExecuteExpireEnum.descOrDefault(detail.getExecuteExpire()));
                    detailRows.add(detailMap);
                }
            }
            valMap.put("data", detailRows);
            rows.add(valMap);
        }
        return rows;
    }

    /**
     * Null, empty and whitespace-only text all become "--".
     */
    private String defaultText(String value) {
        return StringUtils.isNotBlank(value) ? value : "--";
    }

    /**
     * With both dates the result is "start - end". With only one date, that date is returned
     * alone. With neither, the empty end string falls through defaultText to "--".
     */
    private String formatExpectTime(Date expectTime, Date expectEndTime) {
        String startTime = expectTime == null ? "" : DateUtils.format(expectTime, DateUtils.FORMAT_NO_SECNOD);
        String endTime = expectEndTime == null ? "" : DateUtils.format(expectEndTime, DateUtils.FORMAT_NO_SECNOD);
        if (StringUtils.isNotBlank(startTime) && StringUtils.isNotBlank(endTime)) {
            return startTime + " - " + endTime;
        }
        return StringUtils.isNotBlank(startTime)
                ? startTime
                : defaultText(endTime);
    }

    private List<Integer> selectedIndexes(WebDetailMergeExportReq requestParamBody) {
        // With no request or no user, the configuration service is not called and the default
        // index list is used directly.
        if (requestParamBody == null || requestParamBody.getUser() == null) {
            return StorePlanIndexEnum.defaultEnabledIndex();
        }

        // The double-brace anonymous subclass sets the inspection main type and source type used
        // for the configuration lookup.
        IndexConfigListReq indexReq = new IndexConfigListReq() {{
            setMainType(MainTypeEnum.INSPECTION.getCode());
            setSourceType(IndexSourceType.INSPESTION.getCode());
        }};

        // The lookup uses the server's default locale, not one taken from the request.
        IndexConfigVo configVo = indexConfigService.indexConfigNew(indexReq, requestParamBody.getUser(), Locale.getDefault());
        List<Integer> selectedIndexes = new ArrayList<>();
        // Indexes are appended in user, task-info, task-statistics order without removing
        // duplicates; an index enabled twice would produce its column twice.
        appendSelectedIndexes(configVo.getUserIndex(), selectedIndexes);
        appendSelectedIndexes(configVo.getTaskInfoIndex(), selectedIndexes);
        appendSelectedIndexes(configVo.getTaskStaticsIndex(), selectedIndexes);

        // A configuration with nothing enabled falls back to the defaults rather than producing an
        // export with no columns.
        return CollectionUtils.isEmpty(selectedIndexes)
                ? StorePlanIndexEnum.defaultEnabledIndex()
                : selectedIndexes;
    }

    private void appendSelectedIndexes(List<ColumnConfigDto> source, List<Integer> target) {
        if (CollectionUtils.isEmpty(source)) {
            return;
        }
        for (ColumnConfigDto dto : source) {
            // Objects.equals tolerates a null state; only a state of exactly 1 counts as enabled.
            if (Objects.equals(dto.getState(), 1)) {
                target.add(dto.getId());
            }
        }
    }

    /**
     * Keeps the selected indexes outside the merge set. An index with no entry in the main map is
     * dropped silently.
     */
    private List<ExcelExportEntity> buildNonMergeHeaders(List<Integer> selectedIndexes,
                                                         Set<Integer> mergeIndexes,
                                                         Map<Integer, ExcelExportEntity> mainHeaderMap) {
        List<ExcelExportEntity> headers = new ArrayList<>();
        for (Integer index : selectedIndexes) {
            if (mergeIndexes.contains(index)) {
                continue;
            }
            ExcelExportEntity entity = mainHeaderMap.get(index);
            if (entity != null) {
                headers.add(entity);
            }
        }
        return headers;
    }

    /**
     * The mirror of buildNonMergeHeaders: keeps only merge-set indexes that have an entry in the
     * detail map.
     */
    private List<ExcelExportEntity> buildMergeHeaders(List<Integer> selectedIndexes,
                                                      Set<Integer> mergeIndexes,
                                                      Map<Integer, ExcelExportEntity> detailHeaderMap) {
        List<ExcelExportEntity> headers = new ArrayList<>();
        for (Integer index : selectedIndexes) {
            if (!mergeIndexes.contains(index)) {
                continue;
            }
            ExcelExportEntity entity = detailHeaderMap.get(index);
            if (entity != null) {
                headers.add(entity);
            }
        }
        return headers;
    }

    /**
     * Fresh header entities are built on every call, so a caller that changes a returned entity
     * does not affect later exports.
     */
    private Map<Integer, ExcelExportEntity> mainHeaderMap() {
        Map<Integer, ExcelExportEntity> headers = new LinkedHashMap<>();
        headers.put(StorePlanIndexEnum.EXECUTOR.getIndexNum(), WebDetailsMergeMainHeaderEnum.OPERATOR_NAME.toEntity());
        headers.put(StorePlanIndexEnum.ROLE_NAME.getIndexNum(), WebDetailsMergeMainHeaderEnum.OPERATOR_ROLE.toEntity());
        headers.put(StorePlanIndexEnum.ORGNAME.getIndexNum(), WebDetailsMergeMainHeaderEnum.ORG_NAME.toEntity());
        headers.put(StorePlanIndexEnum.PARENT_NAME.getIndexNum(), WebDetailsMergeMainHeaderEnum.OPERATOR_PARENT_NAME.toEntity());
        headers.put(StorePlanIndexEnum.TASK_NAME.getIndexNum(), WebDetailsMergeMainHeaderEnum.TASK_NAME.toEntity());
        headers.put(StorePlanIndexEnum.DEPTNAME.getIndexNum(), WebDetailsMergeMainHeaderEnum.DEP_NAME.toEntity());
        headers.put(StorePlanIndexEnum.DD_MANAGER.getIndexNum(), WebDetailsMergeMainHeaderEnum.DD_MANAGER_NAME.toEntity());
        headers.put(StorePlanIndexEnum.AREA_ADMIN_NAME.getIndexNum(), WebDetailsMergeMainHeaderEnum.AREA_MANAGER_NAME.toEntity());
        headers.put(StorePlanIndexEnum.SHPO_ID.getIndexNum(), WebDetailsMergeMainHeaderEnum.SHOP_ID.toEntity());
        headers.put(StorePlanIndexEnum.CHECK_TYPE.getIndexNum(), WebDetailsMergeMainHeaderEnum.MAIN_TYPE.toEntity());
        headers.put(StorePlanIndexEnum.STORE_STATUS.getIndexNum(), WebDetailsMergeMainHeaderEnum.STATUS.toEntity());
        headers.put(StorePlanIndexEnum.tag_Name.getIndexNum(), WebDetailsMergeMainHeaderEnum.TAG_NAME.toEntity());
        headers.put(StorePlanIndexEnum.description.getIndexNum(), WebDetailsMergeMainHeaderEnum.DESCRIPTION.toEntity());
        headers.put(StorePlanIndexEnum.expectTime.getIndexNum(), WebDetailsMergeMainHeaderEnum.EXPECT_TIME.toEntity());
        headers.put(StorePlanIndexEnum.finishTime.getIndexNum(), WebDetailsMergeMainHeaderEnum.FINISH_TIME.toEntity());
        headers.put(StorePlanIndexEnum.finishInTime.getIndexNum(), WebDetailsMergeMainHeaderEnum.FINISH_IN_TIME.toEntity());
        headers.put(StorePlanIndexEnum.executeExpire.getIndexNum(), WebDetailsMergeMainHeaderEnum.EXECUTE_EXPIRE.toEntity());
        headers.put(StorePlanIndexEnum.createTime.getIndexNum(), WebDetailsMergeMainHeaderEnum.CREATE_TIME.toEntity());
        return headers;
    }

    /**
     * Each key here must also belong to StorePlanIndexEnum.mergeCellIndex(); otherwise
     * buildMergeHeaders skips it and the main map has no entry for it, so the column never
     * appears.
     */
    private Map<Integer, ExcelExportEntity> detailHeaderMap() {
        Map<Integer, ExcelExportEntity> headers = new LinkedHashMap<>();
        headers.put(StorePlanIndexEnum.templateName.getIndexNum(), WebDetailsMergeDetailHeaderEnum.TEMPLATE_NAME.toEntity());
        headers.put(StorePlanIndexEnum.TEMPLATE_STATUS.getIndexNum(), WebDetailsMergeDetailHeaderEnum.TEMPLATE_STATUS.toEntity());
        headers.put(StorePlanIndexEnum.liveSeconds.getIndexNum(), WebDetailsMergeDetailHeaderEnum.DETAIL_LIVE_SECONDS.toEntity());
        headers.put(StorePlanIndexEnum.totalProblemNum.getIndexNum(), WebDetailsMergeDetailHeaderEnum.DETAIL_TOTAL_PROBLEM_NUM.toEntity());
        headers.put(StorePlanIndexEnum.problemNum.getIndexNum(), WebDetailsMergeDetailHeaderEnum.DETAIL_PROBLEM_NUM.toEntity());
        headers.put(StorePlanIndexEnum.invalidProblemNum.getIndexNum(), WebDetailsMergeDetailHeaderEnum.DETAIL_INVALID_PROBLEM_NUM.toEntity());
        headers.put(StorePlanIndexEnum.START_TIME.getIndexNum(), WebDetailsMergeDetailHeaderEnum.DETAIL_START_TIME.toEntity());
        headers.put(StorePlanIndexEnum.DETAIL_FINISH_TIME.getIndexNum(), WebDetailsMergeDetailHeaderEnum.DETAIL_FINISH_TIME.toEntity());
        headers.put(StorePlanIndexEnum.SCORE.getIndexNum(), WebDetailsMergeDetailHeaderEnum.SCORE.toEntity());
        headers.put(StorePlanIndexEnum.SIGN_IN_ADDRESS.getIndexNum(), WebDetailsMergeDetailHeaderEnum.SIGN_IN_ADDRESS.toEntity());
        headers.put(StorePlanIndexEnum.SIGN_OUT_ADDRESS.getIndexNum(), WebDetailsMergeDetailHeaderEnum.SIGN_OUT_ADDRESS.toEntity());
        headers.put(StorePlanIndexEnum.REASON.getIndexNum(), WebDetailsMergeDetailHeaderEnum.REASON.toEntity());
        headers.put(StorePlanIndexEnum.TEMPLATE_EXECUTE_EXPIRE.getIndexNum(), WebDetailsMergeDetailHeaderEnum.TEMPLATE_EXECUTE_EXPIRE.toEntity());
        return headers;
    }
}
