package com.teldatro.model;

import com.alibaba.excel.annotation.ExcelProperty;
import com.teldatro.exportconvertor.StudyStatusConverter;
import lombok.Data;

/**
 * @ClassName MaterialStudyVo
 * @Description 资料学习情况导出
 **/
@Data
public class MaterialStudyVo {
    /**
     * 姓名
     */
    @ExcelProperty(value = "姓名")
    private String showName;
    /**
     * 工号
     */
    @ExcelProperty(value = "工号")
    private String jobNumber;
    /**
     * 角色
     */
    @ExcelProperty(value = "角色")
    private String roleName;
    /**
     * 岗位
     */
    @ExcelProperty(value = "岗位")
    private String post;
    /**
     * 部门
     */
    @ExcelProperty(value = "部门")
    private String organizeName;
    /**
     * 学习状态 0-未学习；1-学习中；2-已完课
     */
    @ExcelProperty(value = "学习状态", converter = StudyStatusConverter.class)
    private Integer status;
    /**
     * 开始学习时间
     */
    @ExcelProperty(value = "开始学习时间")
    private String startStudyTime;
    /**
     * 完成时间
     */
    @ExcelProperty(value = "完成时间")
    private String finishStudyTime;
    /**
     * 累计学习时长
     */
    @ExcelProperty(value = "累计学习时长")
    private String totalStudyTime;
    /**
     * 完课用时
     */
    @ExcelProperty(value = "完课用时")
    private String finishDay;
    /**
     * 完课方式
     */
    @ExcelProperty(value = "完课方式")
    private String finishWay;
    /**
     * 学习进度
     */
    @ExcelProperty(value = "学习进度")
    private String studyRate;


}
