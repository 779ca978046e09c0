// Stand-in for the message hub SDK model: MessageRequest (one message, with a part per channel).
package com.teldatro.messagehub.sdk.model;

import java.util.List;
import java.util.Locale;

import lombok.Data;

/**
 * Built with SubsBuilders / MCRequestBuilders. ruleId is the business (object type) the hub routes
 * by; each channel's content sits in its attach: jg = push, wbs = websocket, mc = message center,
 * third = third-party.
 */
@Data
public class MessageRequest {
    private String ruleId;

    private List<Integer> toUserIdList;

    private List<String> tagList;

    private String from;

    private Locale locale;

    private JgAttach jgAttach;

    private WbsAttach wbsAttach;

    private McAttach mcAttach;

    private ThirdAttach thirdAttach;

    @Data
    public static class JgAttach {
        private Object messageBody;

        private ParamContext title;

        private ParamContext content;

        /** Replaces the message's user list for this channel when set. */
        private List<Integer> toUserIdList;
    }

    @Data
    public static class WbsAttach {
        private List<String> client;

        private String messageType;

        private String group;

        private Object content;
    }

    @Data
    public static class McAttach {
        private ParamContext title;

        private ParamContext content;

        private Boolean hidden;

        private String category;

        private String objectType;

        private Long sendUserId;

        private Long subId;

        private Long objectId;

        private String description;
    }

    @Data
    public static class ThirdAttach {
        private ThirdMessage thirdMessage;

        private String group;

        /** Replaces the message's user list for this channel when set. */
        private List<Integer> toUserIdList;
    }
}
