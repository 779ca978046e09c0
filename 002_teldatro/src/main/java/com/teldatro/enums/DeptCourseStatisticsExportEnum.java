/*
 * Defines the exportable columns of the department course statistics sheet. Each constant ties a
 * column key to a message key for its header and a field name for its value. The two static
 * lookups scan the constants to resolve a key, returning an empty string for null or unknown keys.
 * getNames lists every key in declaration order.
 */
package com.teldatro.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门统计导出
 *
 */
public enum DeptCourseStatisticsExportEnum {

    /**
     * Each constant's first argument equals its own constant name, so getName and the built-in
     * name() agree; keep them equal when adding entries.
     */
    DEPT_NAME("DEPT_NAME", "training.course.analysis.department" , "deptName"),
    CAL_DAY("CAL_DAY", "training.dept.calculate.day" , "calDay"),
    ENABLE_USER_NUM("ENABLE_USER_NUM", "training.dept.enable.num", "enableUserNum"),
    DEPT_USER_NUM("DEPT_USER_NUM", "training.dept.user.num", "deptUserNum"),
    TOTAL_STUDY_DISTINCT_USER_NUM("TOTAL_STUDY_DISTINCT_USER_NUM", "training.courser.study.user.num", "totalStudyDistinctUserNum"),
    STUDY_RATIO("STUDY_RATIO", "training.dept.study.ratio", "studyRatio"),
    TOTAL_STUDY_USER_NUM("TOTAL_STUDY_USER_NUM", "training.dept.course.total.study.num", "totalStudyUserNum"),
    TOTAL_FINISH_STUDY_USER_NUM("TOTAL_FINISH_STUDY_USER_NUM", "training.dept.course.total.finish.num" , "totalFinishStudyUserNum"),
    FINISH_RATIO("FINISH_RATIO", "training.dept.course.finish.ratio", "finishRatio"),
    SELF_STUDY_DISTINCT_USER_NUM("SELF_STUDY_DISTINCT_USER_NUM", "training.dept.course.self.study.num" , "selfStudyDistinctUserNum"),
    SELF_STUDY_RATIO("SELF_STUDY_RATIO", "training.dept.course.self.ratio" , "selfStudyRatio"),
    SELF_STUDY_USER_NUM("SELF_STUDY_USER_NUM", "training.dept.self.study.times" , "selfStudyUserNum"),
    SELF_FINISHED_STUDY_USER_NUM("SELF_FINISHED_STUDY_USER_NUM", "training.dept.course.finish.times", "selfFinishedStudyUserNum"),
    SELF_FINISHED_STUDY_RATIO("SELF_FINISHED_STUDY_RATIO", "training.dept.course.finished.ratio", "selfFinishedStudyRatio"),
    PRE_STUDY_TIME_STR("PRE_STUDY_TIME_STR", "training.dept.course.pre.study.time", "preStudyTimeStr"),
    PRE_SELF_STUDY_TIME_STR("PRE_SELF_STUDY_TIME_STR", "training.dept.course.pre.self.study.time", "preSelfStudyTimeStr"),
    ;

    /**
     * Key matched by the static lookups; it is a separate field from the inherited Enum name,
     * though the values coincide.
     */
    private final String name;

    private final String messageName;

    private final String fieldName;

    private DeptCourseStatisticsExportEnum(String name, String messageName, String fieldName) {
        this.name = name;
        this.messageName = messageName;
        this.fieldName = fieldName;
    }

    /**
     * Linear, case-sensitive scan: "STUDY_RATIO" yields training.dept.study.ratio, while
     * "study_ratio" yields an empty string.
     */
    public static String getMessageNameByName(String name) {
        if (name == null) {
            return "";
        }
        for (DeptCourseStatisticsExportEnum c : DeptCourseStatisticsExportEnum.values()) {
            if (c.getName().equals(name)) {
                return c.messageName;
            }
        }
        return "";
    }

    /**
     * Same scan as the message lookup but returns the field name, so "CAL_DAY" gives calDay; a
     * miss returns "" rather than null.
     */
    public static String getFieldNameByName(String name) {
        if (name == null) {
            return "";
        }
        for (DeptCourseStatisticsExportEnum c : DeptCourseStatisticsExportEnum.values()) {
            if (c.getName().equals(name)) {
                return c.fieldName;
            }
        }
        return "";
    }

    /**
     * Builds a new list on each call holding all sixteen keys, from DEPT_NAME to
     * PRE_SELF_STUDY_TIME_STR.
     */
    public static List<String> getNames() {
        List<String> deptList = new ArrayList<>();
        for (DeptCourseStatisticsExportEnum dept : DeptCourseStatisticsExportEnum.values()) {
            deptList.add(dept.name);
        }
        return deptList;
    }

    public String getName() {
        return name;
    }
}
