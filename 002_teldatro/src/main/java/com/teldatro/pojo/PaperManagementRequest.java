package com.teldatro.pojo;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

/**
 * 考试管理高级查询请求实体类
 */
@Getter
@Setter
public class PaperManagementRequest {

    /**试卷ID**/
    private Integer paperId;

    /**班次id**/
    private Integer shiftId;

    /**考试状态 1:未考试,2:考试中,3:已交卷,4:拒绝考试**/
    private Integer userPaperState;

    /**是否通过 2失败1通过**/
    private Integer userPassState;

    /**考生职位 1店长,2店员,3:其他**/
    private Integer userType;

    /**部门id**/
    private List<Integer> groupId;

    /**用户名称,员工名/工号**/
    private String userName;

    /**考试管理导出 1/明细 2/统计**/
    private Integer exportType;

    /**
     * Named user, not users as in the other request classes, so Lombok generates getUser and
     * setUser here.
     */
    private Users user;

}
