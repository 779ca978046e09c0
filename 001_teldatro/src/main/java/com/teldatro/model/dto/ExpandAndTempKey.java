package com.teldatro.model.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 小任务 id + 巡检表 id，作 map 键
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ExpandAndTempKey {

    private Integer expandId;

    private Integer tempId;
}
