/*
 * Holds the id and name of one checklist.
 */
package com.teldatro.po;

import lombok.Data;

/**
 * 巡店服务的巡检表（接口数据，不是本库的表）
 */
@Data
public class IsCheckTemplate {

    private Integer id;

    private String name;
}
