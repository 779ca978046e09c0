/*
 * Holds one department's training statistics for a report as plain fields with no logic of its
 * own. Head counts are Integer, while averages, durations and finishUserCount are BigDecimal, so
 * callers must convert when they mix these in arithmetic.
 */
package com.teldatro.pojo;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class DepartmentTrainingReportVo {

    /***
     * 部门名称
     */
    private String departmentName;

    /***
     * 该部门人员总数（含离职人员，0表示该部门无人员）
     */
    private Integer userCount;

    /***
     * 该部门人员总数（未离职，0表示该部门无人员）
     */
    private Integer userEnableCount;

    /***
     * 该部门内，该站点内具有学习任务的课程数量总和
     */
    private Integer trainCount;

    /***
     * 该部门内，具有学习记录的人数（实人条次）。
     */
    private Integer trainUserCount;

    /***
     * 该部门内，具有学习记录的人员数量总和。（按人按课程去重）
     */
    private Integer trainUserTimeCount;

    /***
     * 该部门内，在周期内，每名具有学习任务的人，学习的课程数量平均。课程数量总和/具有学习任务的人数
     */
    private BigDecimal userAvgCount;

    /***
     * 该部门内，每名员工在每一课程中学习进度均为100%的次数总和。 （按人按课程去重）
     */
    private Integer finishUserTimeCount;

    /***
     * 该部门内，具有课程学习进度为100%的实人数量。
     */
    private BigDecimal finishUserCount;

    /***
     * 在该部门内每个员工每天此数据处于0至任务期间最大间隔期1/2（例：在25天内的任务，最大间隔期为25/2=12.5，往上取整为13）之间，则为该数据为断开连接的数据，累计统计这些数据不为0的天数为此次统计结果的集合。 （存在某人未开始学习）
     *  单个员工没有学习任务，其处于间隔数的值为0
     *  此处统计结果的总和为这些集合内数量之和
     *
     */
    private Integer viewUserCount;

    /***
     * 在该部门内每个员工学习条次中此数值大于1的对数总和（例：一名员工学习某一门课程五次，则此员工有此数值的对数为5-1=4，当存在一名员工学习五门课程且每门课程学习次数为五次，则此员工此数值总数为4乘以5=20）
     */
    private Integer viewUserTimeCount;

    /***
     * 查课人均 = 查课次数 / 实际观察人数
     */
    private BigDecimal viewAvgCount;

    /***
     * 该部门内全员的学习时长累计统计。
     */
    private BigDecimal userTime;

    /***
     * 该部门内全员的人均学习时长。每个人的总学习时长之和/全员人数
     */
    private BigDecimal userAvgTime;
}
