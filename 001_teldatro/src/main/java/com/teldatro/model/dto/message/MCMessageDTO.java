/*
 * Message-centre notification carrying sender and target user, the related business id, type and
 * jump-type codes, category, title, content and the to-do info.
 */
package com.teldatro.model.dto.message;

import com.teldatro.model.pojo.MsgToUserPojo;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 消息中心消息
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class MCMessageDTO extends BaseMessageDTO {

    private String objectType;

    private String category;

    /** 发送人 */
    private Integer userId;

    private Integer targetUserId;

    /** 业务 id */
    private Integer relatedId;

    private Integer type;

    private Integer jumpType;

    private String title;

    private String content;

    private MsgToUserPojo msgToUserPojo;
}
