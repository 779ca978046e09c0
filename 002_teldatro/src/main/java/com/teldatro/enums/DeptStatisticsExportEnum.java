/*
 * Defines the full set of department statistics export columns in one enum: general department
 * counts, study totals and times, course-level study figures and exam figures. Each constant pairs
 * a column key with a message key for the header and a field name for the cell value. The static
 * lookups scan every constant to resolve a key, and getNames returns all thirty-five keys in
 * declaration order. Several keys here resolve differently than in DeptCourseStatisticsExportEnum,
 * so a caller must look a key up in the enum that matches the sheet being built.
 */
package com.teldatro.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门统计导出
 *
 */
public enum DeptStatisticsExportEnum {

    /**
     * These four department columns carry the same keys, message keys and field names in all three
     * export enums.
     */
    DEPT_NAME("DEPT_NAME", "training.course.analysis.department" , "deptName"),
    CAL_DAY("CAL_DAY", "training.dept.calculate.day" , "calDay"),
    ENABLE_USER_NUM("ENABLE_USER_NUM", "training.dept.enable.num", "enableUserNum"),
    DEPT_USER_NUM("DEPT_USER_NUM", "training.dept.user.num", "deptUserNum"),
    /**
     * Study columns for totals, tasks and self study. TOTAL_STUDY_USER_NUM maps here to
     * training.dept.total.study.num, while the same key in the course enum maps to
     * training.dept.course.total.study.num.
     */
    TOTAL_STUDY_USER_NUM("TOTAL_STUDY_USER_NUM", "training.dept.total.study.num", "totalStudyUserNum"),
    TASK_STUDY_USER_NUM("TASK_STUDY_USER_NUM", "training.dept.task.study.num", "taskStudyUserNum"),
    SELF_STUDY_USER_NUM("SELF_STUDY_USER_NUM", "training.dept.self.study.num" , "selfStudyUserNum"),
    TOTAL_STUDY_RATIO("TOTAL_STUDY_RATIO", "training.dept.total.study.ratio", "totalStudyRatio"),
    SELF_STUDY_RATIO("SELF_STUDY_RATIO", "training.dept.self.study.ratio", "selfStudyRatio"),
    TOTAL_STUDY_TIME_STR("TOTAL_STUDY_TIME_STR", "training.dept.total.study.time" , "totalStudyTimeStr"),
    SELF_STUDY_TIME_STR("SELF_STUDY_TIME_STR", "training.dept.self.study.time" , "selfStudyTimeStr"),
    TASK_STUDY_TIME_STR("TASK_STUDY_TIME_STR", "training.dept.task.study.time" , "taskStudyTimeStr"),
    PRE_STUDY_TIME_STR("PRE_STUDY_TIME_STR", "training.dept.pre.study.time", "preStudyTimeStr"),
    PRE_TASK_STUDY_TIME_STR("PRE_TASK_STUDY_TIME_STR", "training.dept.pre.task.study.time", "preTaskStudyTimeStr"),
    PRE_SELF_STUDY_TIME_STR("PRE_SELF_STUDY_TIME_STR", "training.dept.pre.self.study.time", "preSelfStudyTimeStr"),

    /**
     * Where course-level names would clash, these columns take different keys but reuse the course
     * enum's message keys. For example, TOTAL_STUDY_COURSE_USER_NUM takes
     * training.dept.course.total.study.num with the field totalStudyCourseUserNum.
     */
    TOTAL_STUDY_DISTINCT_USER_NUM("TOTAL_STUDY_DISTINCT_USER_NUM", "training.courser.study.user.num", "totalStudyDistinctUserNum"),
    STUDY_RATIO("STUDY_RATIO", "training.dept.study.ratio", "studyRatio"),
    TOTAL_STUDY_COURSE_USER_NUM("TOTAL_STUDY_COURSE_USER_NUM", "training.dept.course.total.study.num", "totalStudyCourseUserNum"),
    TOTAL_FINISH_STUDY_USER_NUM("TOTAL_FINISH_STUDY_USER_NUM", "training.dept.course.total.finish.num" , "totalFinishStudyUserNum"),
    FINISH_RATIO("FINISH_RATIO", "training.dept.course.finish.ratio", "finishRatio"),
    SELF_STUDY_DISTINCT_USER_NUM("SELF_STUDY_DISTINCT_USER_NUM", "training.dept.course.self.study.num" , "selfStudyDistinctUserNum"),
    SELF_STUDY_COURSE_RATIO("SELF_STUDY_COURSE_RATIO", "training.dept.course.self.ratio" , "selfStudyCourseRatio"),
    SELF_STUDY_COURSE_USER_NUM("SELF_STUDY_COURSE_USER_NUM", "training.dept.self.study.times" , "selfStudyCourseUserNum"),
    SELF_FINISHED_STUDY_USER_NUM("SELF_FINISHED_STUDY_USER_NUM", "training.dept.course.finish.times", "selfFinishedStudyUserNum"),
    SELF_FINISHED_STUDY_RATIO("SELF_FINISHED_STUDY_RATIO", "training.dept.course.finished.ratio", "selfFinishedStudyRatio"),
    PRE_STUDY_COURSE_TIME_STR("PRE_STUDY_COURSE_TIME_STR", "training.dept.course.pre.study.time", "preStudyCourseTimeStr"),
    PRE_SELF_STUDY_COURSE_TIME_STR("PRE_SELF_STUDY_COURSE_TIME_STR", "training.dept.course.pre.self.study.time", "preSelfStudyCourseTimeStr"),

    /**
     * These exam columns are identical to those in DeptExamStatisticsExportEnum, keys and values
     * alike.
     */
    EXAM_COVER_SESSION("EXAM_COVER_SESSION", "training.exam.cover.session", "examCoverSession"),
    EXAM_COVER_USER_NUM("EXAM_COVER_USER_NUM", "training.exam.cover.user.num" , "examCoverUserNum"),
    EXAM_COVER_PERSON_TIMES("EXAM_COVER_PERSON_TIMES", "training.exam.cover.person.times", "examCoverPersonTimes"),
    EXAM_JOIN_USER_NUM("EXAM_JOIN_USER_NUM", "training.exam.join.user.num" , "examJoinUserNum"),
    EXAM_JOIN_PERSON_TIMES("EXAM_JOIN_PERSON_TIMES", "training.exam.join.person.times" , "examJoinPersonTimes"),
    EXAM_PASS_USER_NUM("EXAM_PASS_USER_NUM", "training.exam.pass.user.num" , "examPassUserNum"),
    EXAM_PASS_PERSON_TIMES("EXAM_PASS_PERSON_TIMES", "training.exam.pass.person.times", "examPassPersonTimes"),
    PASS_RATIO("PASS_RATIO", "training.job.task.pass.rate" , "passRatio"),

    ;

    /**
     * Key compared by the lookups; each constant sets it to its own constant name, so it matches
     * name().
     */
    private final String name;

    /**
     * Message key for the column header, returned by getMessageNameByName.
     */
    private final String messageName;

    /**
     * Name of the field holding the column's value, returned by getFieldNameByName.
     */
    private final String fieldName;

    /**
     * Lookups and getNames use this field.
     */
    private DeptStatisticsExportEnum(String name, String messageName, String fieldName) {
        this.name = name;
        this.messageName = messageName;
        this.fieldName = fieldName;
    }

    /**
     * Returns "" for a null or unknown name.
     */
    public static String getMessageNameByName(String name) {
        if (name == null) {
            return "";
        }
        // Keys are unique, so the first equal key is the only match; a miss scans all thirty-five
        // constants before returning "".
        for (DeptStatisticsExportEnum c : DeptStatisticsExportEnum.values()) {
            if (c.getName().equals(name)) {
                return c.messageName;
            }
        }
        return "";
    }

    /**
     * Mirrors getMessageNameByName but yields the field name: PRE_TASK_STUDY_TIME_STR gives
     * preTaskStudyTimeStr, and null or an unknown key gives "".
     */
    public static String getFieldNameByName(String name) {
        if (name == null) {
            return "";
        }
        for (DeptStatisticsExportEnum c : DeptStatisticsExportEnum.values()) {
            if (c.getName().equals(name)) {
                return c.fieldName;
            }
        }
        return "";
    }

    /**
     * Returns a new list on each call, in declaration order.
     */
    public static List<String> getNames() {
        List<String> deptList = new ArrayList<>();
        for (DeptStatisticsExportEnum dept : DeptStatisticsExportEnum.values()) {
            deptList.add(dept.name);
        }
        return deptList;
    }

    /**
     * Returns the stored key that both lookups compare against.
     */
    public String getName() {
        return name;
    }
}
