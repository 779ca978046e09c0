/*
 * Message for the Ding channel, addressed to a list of user ids rather than one target user.
 */
package com.teldatro.model.dto.message;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 钉钉消息
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class ThirdMessageOfDingDTO extends BaseMessageDTO {

    private List<Integer> userIdList;
}
