/*
 * Third-party channel message wrapping a ThirdMessage together with its sender, target user and
 * the to-do info.
 */
package com.teldatro.model.dto.message;

import com.teldatro.messagehub.sdk.model.ThirdMessage;
import com.teldatro.model.pojo.MsgToUserPojo;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 第三方（钉钉、企业微信等）消息
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class ThirdMessageDTO extends BaseMessageDTO {

    /** 发送人 */
    private Integer userId;

    private Integer targetUserId;

    private ThirdMessage thirdMessage;

    private MsgToUserPojo msgToUserPojo;
}
