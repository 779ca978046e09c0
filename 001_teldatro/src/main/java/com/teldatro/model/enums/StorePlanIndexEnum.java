/*
 * Numbers every column of the inspection plan detail export from 1 to 31, each with the row key it
 * reads and a header text. Static helpers group these numbers into user, task-info and
 * per-template statistics sets, build the default column list and order string, and map a number
 * back to its constant. The constants are declared in ascending number order, so values() order
 * equals column order.
 */
package com.teldatro.model.enums;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 巡检计划明细的列指标：序号、列 key、列名
 */
public enum StorePlanIndexEnum {
    // 人员信息
    EXECUTOR(1, "operatorName", "执行人"),
    ROLE_NAME(2, "operatorRole", "角色"),
    ORGNAME(3, "orgName", "所属组织"),
    PARENT_NAME(4, "operatorParentName", "汇报对象"),
    // 任务信息
    TASK_NAME(5, "taskName", "计划名称"),
    DEPTNAME(6, "depName", "门店名称"),
    DD_MANAGER(7, "ddManagerName", "督导"),
    AREA_ADMIN_NAME(8, "areaManagerName", "大区经理"),
    SHPO_ID(9, "shopId", "门店编号"),
    CHECK_TYPE(10, "mainType", "巡店方式"),
    STORE_STATUS(11, "status", "门店任务状态"),
    tag_Name(12, "tagName", "标签"),
    description(13, "description", "描述"),
    expectTime(14, "expectTime", "期望巡检时间"),
    finishTime(15, "finishTime", "完成时间"),
    finishInTime(16, "finishInTime", "是否按时完成"),
    executeExpire(17, "executeExpire", "是否逾期执行"),
    createTime(18, "createTime", "创建时间"),
    // 巡检统计（按巡检表合并单元格）
    templateName(19, "templateName", "巡检表"),
    TEMPLATE_STATUS(20, "templateStatus", "巡检表状态"),
    liveSeconds(21, "detailLiveSeconds", "巡店时长"),
    totalProblemNum(22, "detailTotalProblemNum", "问题总数"),
    problemNum(23, "detailProblemNum", "有效问题数"),
    invalidProblemNum(24, "detailInvalidProblemNum", "无效问题数"),
    START_TIME(25, "detailStartTime", "巡店开始时间"),
    DETAIL_FINISH_TIME(26, "detailFinishTime", "巡店完成时间"),
    SCORE(27, "score", "得分"),
    SIGN_IN_ADDRESS(28, "signInAddress", "签到地址"),
    SIGN_OUT_ADDRESS(29, "signOutAddress", "签退地址"),
    REASON(30, "reason", "未完成原因"),
    TEMPLATE_EXECUTE_EXPIRE(31, "templateExecuteExpire", "巡检表是否逾期执行");

    /**
     * Column number used in saved configurations and in the comma-separated order string; each
     * constant's number is unique.
     */
    private final Integer indexNum;

    /**
     * Key of the value in an export row map; some statistics keys carry a detail prefix, such as
     * detailLiveSeconds, and must match the keys written into each detail row.
     */
    private final String code;

    private final String desc;

    StorePlanIndexEnum(Integer indexNum, String code, String desc) {
        this.indexNum = indexNum;
        this.code = code;
        this.desc = desc;
    }

    public Integer getIndexNum() {
        return indexNum;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Scans linearly by column number and returns null for null or for an unknown number such as 0
     * or 32, because equals is called on the constant's own number.
     */
    public static StorePlanIndexEnum formatOrNull(Integer indexNum) {
        for (StorePlanIndexEnum e : values()) {
            if (e.indexNum.equals(indexNum)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Columns 1 to 4, which describe the executor.
     */
    public static List<Integer> userIndex() {
        return indexNums(EXECUTOR, ROLE_NAME, ORGNAME, PARENT_NAME);
    }

    /**
     * Columns 5 to 18 in declaration order.
     */
    public static List<Integer> taskInfoIndex() {
        return indexNums(TASK_NAME, DEPTNAME, DD_MANAGER, AREA_ADMIN_NAME, SHPO_ID, CHECK_TYPE, STORE_STATUS, tag_Name,
                description, expectTime, finishTime, finishInTime, executeExpire, createTime);
    }

    /**
     * Columns 19 to 31, the per-template statistics.
     */
    public static List<Integer> taskStaticsIndex() {
        return indexNums(templateName, TEMPLATE_STATUS, liveSeconds, totalProblemNum, problemNum, invalidProblemNum,
                START_TIME, DETAIL_FINISH_TIME, SCORE, SIGN_IN_ADDRESS, SIGN_OUT_ADDRESS, REASON, TEMPLATE_EXECUTE_EXPIRE);
    }

    /**
     * 按巡检表展开、需要合并单元格的列
     */
    public static Set<Integer> mergeCellIndex() {
        // Copies the statistics list into a LinkedHashSet, so membership checks are fast while
        // iteration keeps the order 19 to 31.
        return new LinkedHashSet<>(taskStaticsIndex());
    }

    /**
     * 默认展示全部列
     */
    public static List<Integer> defaultEnabledIndex() {
        // All 31 numbers in declaration order, 1 through 31.
        return Arrays.stream(values()).map(StorePlanIndexEnum::getIndexNum).collect(Collectors.toList());
    }

    /**
     * 未保存配置时的列顺序（逗号分隔的序号）
     */
    public static String defaultOrderNum(Integer mainType, Integer sourceType) {
        // Joins the default numbers with commas, for example 1,2,3 through 31, in the same format
        // as a saved orderNum.
        return defaultEnabledIndex().stream().map(String::valueOf).collect(Collectors.joining(","));
    }

    /**
     * Maps the given constants to their numbers, keeping the order of the arguments.
     */
    private static List<Integer> indexNums(StorePlanIndexEnum... enums) {
        return Arrays.stream(enums).map(StorePlanIndexEnum::getIndexNum).collect(Collectors.toList());
    }
}
