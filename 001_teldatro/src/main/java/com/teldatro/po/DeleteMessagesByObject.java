/*
 * Requests removal or completion of one user's messages tied to a business object. MessageProxy
 * converts it to the message hub's request type.
 */
package com.teldatro.po;

import lombok.Data;

/**
 * 按业务对象删除或完成消息（待办）的请求
 */
@Data
public class DeleteMessagesByObject {

    private Integer isTodoMessage;

    /** 业务 id（巡检计划 id） */
    private Integer subId;

    private Integer targetUserId;

    private String objectType;

    private Integer isComplete;
}
