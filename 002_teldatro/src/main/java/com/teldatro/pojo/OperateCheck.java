/*
 * Practical check reduced to its name, with Lombok-generated accessors.
 */
package com.teldatro.pojo;

import lombok.Data;

/**
 * 实操考核
 */
@Data
public class OperateCheck {

    private String checkName;
}
