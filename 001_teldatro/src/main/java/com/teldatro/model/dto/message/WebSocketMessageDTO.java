/*
 * WebSocket push to one user within an enterprise, with a message type code, title and content.
 */
package com.teldatro.model.dto.message;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * WebSocket 消息，按企业分组
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class WebSocketMessageDTO extends BaseMessageDTO {

    private Integer targetUserId;

    private Integer enterpriseId;

    private Integer messageType;

    private String title;

    private String content;
}
