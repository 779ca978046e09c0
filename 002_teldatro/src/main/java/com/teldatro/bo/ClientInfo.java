/*
 * Carries what is known about the requesting client, with the user and its id as separate fields;
 * Lombok @Data generates accessors, equals and hashCode.
 */
package com.teldatro.bo;

import com.teldatro.pojo.Users;

import java.util.Locale;

import lombok.Data;

/**
 * 当前请求的客户端信息
 */
@Data
public class ClientInfo {

    /** 通过鉴权的时间（毫秒） */
    private Long accessTime;

    private Locale locale;

    private String client;

    private String version;

    private String lang;

    private Users user;

    private Integer userId;
}
