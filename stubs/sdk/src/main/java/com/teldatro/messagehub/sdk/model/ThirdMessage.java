// Stand-in for the message hub SDK model: ThirdMessage.
package com.teldatro.messagehub.sdk.model;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class ThirdMessage {
    private Integer enterpriseId;

    private String objectType;

    private Integer objectId;

    private Integer subId;

    private String category;

    private Integer mainType;

    private Integer targetUserId;

    private LocalDateTime endTime;

    private String details;

    private String description;

    private String jsonText;
}
