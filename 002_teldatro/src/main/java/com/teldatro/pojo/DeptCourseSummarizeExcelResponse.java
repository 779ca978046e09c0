/*
 * Holds one row of a department course-study summary for an Excel response, with head counts,
 * ratios and study-time text. The two duration fields are already strings in the form 0小时0分钟0秒,
 * per their comments. They can be shown as they are, but must be parsed before they can be sorted
 * or summed.
 */
package com.teldatro.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * Lombok generates a getter and a setter for each field. With chain = true, each setter returns
 * this, so a row can be built as new
 * DeptCourseSummarizeExcelResponse().setDeptId(id).setDeptName(name). No equals, hashCode or
 * toString is generated, and fields that are not set stay null.
 */
@Getter
@Setter
@Accessors(chain = true)
public class DeptCourseSummarizeExcelResponse {

    /**
     * 部门名称
     */
    private String deptName;

    /**
     * 层级
     */
    private Integer organizeLevel;

    /**
     * 是否叶节点（叶节点则统计不包含子集，非叶节点则合并子集统计)
     */
    private Boolean isLeaf;


    /**
     * 部门编号
     */
    private String deptId;

    /**
     * 企业人数（限制部门信息下有效人数（不包含停用与离职），为0则选择部门为无效部门）
     */
    private Integer enableUserNum;


    /**
     * 企业人数（限制部门信息下包含停用与离职有效人数，为0则选择部门为无效部门）
     */
    private Integer deptUserNum;

    /**
     * 日期
     */
    private LocalDate calDay;

    /**
     * 学习人数：*该计费周期内具有课程学习任务的人数
     */
    private Integer totalStudyDistinctUserNum;

    /**
     * 学习人数占比=具有该周期内课程学习任务的人数总，占部门人数（含停用与离职人员）
     */
    private BigDecimal studyRatio;

    /**
     * 学习人次：*计算指定企业、指定部门在指定日期范围内课程响应总数
     */
    private Integer totalStudyUserNum;
    /**
     * 进度100%人数：该计费周期内具有该课程的视频进度达到100%的去重人数。
     */
    private Integer totalFinishStudyUserNum;
    /**
     * 进度100%人数占比：该计费周期内具有该课程的视频进度达到100%的去重实人数量，占学习人数。
     */
    private BigDecimal finishRatio;
    /**
     * 自主学习人数：*该计费周期内具有课程学习的人数，由于课程计划占用学习任务，因此除开课程计划量
     */
    private Integer selfStudyDistinctUserNum;
    /**
     * 自主学习人数占比：该选定时段内具有学习任务的人数
     */
    private BigDecimal selfStudyRatio;
    /**
     * 自主学习人次：*该计费周期内进行课程学习的人次（同个员工同周期也可计算多次）
     */
    private Integer selfStudyUserNum;
    /**
     * 自主课程进度100%人数：该计费周期内具有课程自主学习的进度达到100%的去重实人数量。
     */
    private Integer selfFinishedStudyUserNum;
    /**
     * 自主课程进度100%人数占比：该计费周期内具有课程自主学习的进度达到100%的去重实人数量，占自主学习人数。
     */
    private BigDecimal selfFinishedStudyRatio;

    /**
     * 总视频学习时长：*此数据为某部门在选定日期内计算的总学习时长
     * String 类型 格式：0小时0分钟0秒
     */
    private String preStudyTimeStr;

    /**
     * 自主视频学习时长：*此数据为某部门在选定日期内计算的自主学习行为产生的总学习时长
     * String 类型 格式：0小时0分钟0秒
     */
    private String preSelfStudyTimeStr;
}
