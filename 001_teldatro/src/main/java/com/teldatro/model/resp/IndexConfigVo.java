/*
 * Groups a user's column settings into three lists. Each list is created empty, so a group with no
 * columns serialises as an empty list rather than null.
 */
package com.teldatro.model.resp;

import com.teldatro.model.dto.ColumnConfigDto;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 指标配置，按人员、任务信息、任务统计分组
 */
@Data
public class IndexConfigVo {

    private List<ColumnConfigDto> userIndex = new ArrayList<>();

    private List<ColumnConfigDto> taskInfoIndex = new ArrayList<>();

    private List<ColumnConfigDto> taskStaticsIndex = new ArrayList<>();
}
