/*
 * Holds the logged-in user's identity, and Lombok generates its accessors.
 */
package com.teldatro.model.login;

import lombok.Data;

/**
 * 当前登录用户
 */
@Data
public class Users {

    private Integer id;

    private Integer groupId;

    private String userName;

    private String showName;

    /** 上级用户id */
    private Integer pId;

    /**
     * The accessors are spelled getpId and setpId, so callers must use that form.
     */
    public Integer getpId() {
        return pId;
    }

    public void setpId(Integer pId) {
        this.pId = pId;
    }
}
