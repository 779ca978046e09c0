/*
 * Holds the user id, group id and user name decoded from a login token.
 */
package com.teldatro.model.proxy;

import lombok.Data;

/**
 * 登录令牌解析出的用户
 */
@Data
public class SsoUserInfo {

    private Integer userId;

    private Integer groupId;

    private String userName;
}
