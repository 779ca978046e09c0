// Stand-in for the message hub SDK model: TodoMessageTrait (the to-do part of a message).
package com.teldatro.messagehub.sdk.model;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

public interface TodoMessageTrait {

    @Data
    class TodoMsgRequestModel {
        private Integer enterpriseId;

        private String content;

        private String objectType;

        private String category;

        private Integer objectId;

        private Integer subId;

        private LocalDateTime endTime;

        private String details;

        private Integer srcUserId;

        private List<Integer> targetUserIdList;
    }
}
