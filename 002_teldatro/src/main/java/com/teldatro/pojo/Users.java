/*
 * User reduced to id, user name, group id and creation time, with Lombok accessors.
 */
package com.teldatro.pojo;

import java.util.Date;

import lombok.Data;

/**
 * 用户
 */
@Data
public class Users {

    private Integer id;

    private String userName;

    private Integer groupId;

    private Date createTime;
}
