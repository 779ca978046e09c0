/*
 * Lists the exportable columns of the department exam statistics sheet, pairing each column key
 * with a header message key and a field name. The static lookups scan all constants to map a key
 * to either value, returning an empty string for null or unmatched keys. getNames returns every
 * key in declaration order.
 */
package com.teldatro.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门统计导出
 *
 */
public enum DeptExamStatisticsExportEnum {

    /**
     * The first four columns match the course enum entry for entry, and the exam columns share
     * keys and values with DeptStatisticsExportEnum, so either enum resolves them to the same
     * header and field.
     */
    DEPT_NAME("DEPT_NAME", "training.course.analysis.department" , "deptName"),
    CAL_DAY("CAL_DAY", "training.dept.calculate.day" , "calDay"),
    ENABLE_USER_NUM("ENABLE_USER_NUM", "training.dept.enable.num", "enableUserNum"),
    DEPT_USER_NUM("DEPT_USER_NUM", "training.dept.user.num", "deptUserNum"),
    EXAM_COVER_SESSION("EXAM_COVER_SESSION", "training.exam.cover.session", "examCoverSession"),
    EXAM_COVER_USER_NUM("EXAM_COVER_USER_NUM", "training.exam.cover.user.num" , "examCoverUserNum"),
    EXAM_COVER_PERSON_TIMES("EXAM_COVER_PERSON_TIMES", "training.exam.cover.person.times", "examCoverPersonTimes"),
    EXAM_JOIN_USER_NUM("EXAM_JOIN_USER_NUM", "training.exam.join.user.num" , "examJoinUserNum"),
    EXAM_JOIN_PERSON_TIMES("EXAM_JOIN_PERSON_TIMES", "training.exam.join.person.times" , "examJoinPersonTimes"),
    EXAM_PASS_USER_NUM("EXAM_PASS_USER_NUM", "training.exam.pass.user.num" , "examPassUserNum"),
    EXAM_PASS_PERSON_TIMES("EXAM_PASS_PERSON_TIMES", "training.exam.pass.person.times", "examPassPersonTimes"),
    /**
     * The header key sits under training.job rather than training.exam; the field name is
     * passRatio.
     */
    PASS_RATIO("PASS_RATIO", "training.job.task.pass.rate" , "passRatio"),

    ;

    private final String name;

    private final String messageName;

    private final String fieldName;

    private DeptExamStatisticsExportEnum(String name, String messageName, String fieldName) {
        this.name = name;
        this.messageName = messageName;
        this.fieldName = fieldName;
    }

    /**
     * Comparison uses equals on the stored key, so a key with different case or surrounding spaces
     * misses and returns "".
     */
    public static String getMessageNameByName(String name) {
        if (name == null) {
            return "";
        }
        for (DeptExamStatisticsExportEnum c : DeptExamStatisticsExportEnum.values()) {
            if (c.getName().equals(name)) {
                return c.messageName;
            }
        }
        return "";
    }

    public static String getFieldNameByName(String name) {
        if (name == null) {
            return "";
        }
        for (DeptExamStatisticsExportEnum c : DeptExamStatisticsExportEnum.values()) {
            if (c.getName().equals(name)) {
                return c.fieldName;
            }
        }
        return "";
    }

    /**
     * Returns a fresh list of all twelve keys, starting with DEPT_NAME and ending with PASS_RATIO.
     */
    public static List<String> getNames() {
        List<String> deptList = new ArrayList<>();
        for (DeptExamStatisticsExportEnum dept : DeptExamStatisticsExportEnum.values()) {
            deptList.add(dept.name);
        }
        return deptList;
    }

    public String getName() {
        return name;
    }
}
