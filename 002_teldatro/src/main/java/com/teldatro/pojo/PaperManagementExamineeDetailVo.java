package com.teldatro.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.SerializerFeature;
import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 考试管理考生详情实体类
 */
@Getter
@Setter
public class PaperManagementExamineeDetailVo {

    /**考试账号**/
    private String userAccount;

    /**考生姓名**/
    private String userName;

    /**考生工号**/
    private String userNumber;

    /**考生职位**/
    private String role;

    /**拟任岗位**/
    private String post;

    /**部门名称**/
    private String deptName;

    /**上级名称**/
    private String parentName;

    /**班次信息**/
    private String shiftName;

    /**考试状态 1:未考试,2:考试中,3:已交卷,4:拒绝考试**/
    private Integer userPaperState;

    /**考试开始时间**/
    @JSONField(serialzeFeatures={SerializerFeature.WriteMapNullValue})
    private Date startTime;

    /**考试结束时间**/
    @JSONField(serialzeFeatures={SerializerFeature.WriteMapNullValue})
    private Date submitTime;

    /**最近一次参加时间**/
    @JSONField(serialzeFeatures={SerializerFeature.WriteMapNullValue})
    private Date joinPaperTime;

    /**答题时长(s)**/
    private String answerTime;

    /**得分**/
    private BigDecimal score;

    /**切屏次数**/
    private Integer cutScreenCount;

    /**IP**/
    private String ip;

    /**是否通过 2失败1通过**/
    private Integer userPassState;

    /**考试次数**/
    private Integer takePaperNum;

    /**考生id**/
    private Integer userId;

    /**上级用户id**/
    private Integer parentUserId;

    /**0普通用户 1管理员**/
    private Integer userType;
}
