/*
 * Carries everything needed to send one message to one recipient: who sends and receives it, its
 * title and body, the business object it belongs to, and extra detail and JSON text.
 */
package com.teldatro.model.pojo;

import java.util.Date;

import lombok.Data;

/**
 * 发给一个用户的消息（待办、第三方消息共用）
 */
@Data
public class MsgToUserPojo {

    /** 接收人 */
    private Integer userId;

    /** 发送人 */
    private Integer srcUserId;

    private Integer groupId;

    private String title;

    private String message;

    /** 业务类型，与 subId 一起定位待办 */
    private String objectType;

    private String category;

    private Integer objectId;

    /** 业务 id */
    private Integer subId;

    private Integer mainType;

    private Date endTime;

    private String details;

    private String jsonText;
}
