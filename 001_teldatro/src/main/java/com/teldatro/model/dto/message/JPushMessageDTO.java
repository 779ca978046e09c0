/*
 * JPush notification message; objectType routes it, and buildMessageBody flattens extras, title
 * and content into the one map that forms the push payload.
 */
package com.teldatro.model.dto.message;

import com.teldatro.model.pojo.MsgToUserPojo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 极光推送消息
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class JPushMessageDTO extends BaseMessageDTO {

    /** 业务类型，消息中心按它路由 */
    private String objectType;

    private Integer targetUserId;

    private List<String> tagList;

    private String title;

    private String message;

    /** 推送附加字段，App 按它跳转 */
    private Map<String, Object> extras;

    /** 待办所需的消息信息 */
    private MsgToUserPojo msgToUserPojo;

    /**
     * The push payload: the extras plus the title and content.
     */
    public Map<String, Object> buildMessageBody() {
        // Copies extras so adding title and content leaves the stored map unchanged; a null extras
        // throws NullPointerException, and existing title or content keys in extras are
        // overwritten.
        Map<String, Object> body = new HashMap<>(extras);
        body.put("title", title);
        body.put("content", message);
        return body;
    }
}
