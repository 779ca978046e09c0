/*
 * Learn shift statistics per user and organize: the total shiftNum and the per-state counts
 * notNum, waitNum, goingNum, closingNum and finishNum.
 */
package com.teldatro.pojo;

import lombok.Data;

/**
 * 开班统计
 */
@Data
public class TrainingLearnShiftVo {

    private String userName;

    private String creatorName;

    private String organizeName;

    private Integer shiftNum;

    private Integer notNum;

    private Integer waitNum;

    private Integer goingNum;

    private Integer closingNum;

    private Integer finishNum;
}
