package com.teldatro.model.proxy;

import lombok.Builder;
import lombok.Data;

/**
 * 用户 + 门店 + 日期（yyyy-MM-dd），作巡店时长的 map 键
 */
@Data
@Builder
public class UsersDeptTime {

    private Integer userId;

    private Integer deptId;

    private String date;
}
