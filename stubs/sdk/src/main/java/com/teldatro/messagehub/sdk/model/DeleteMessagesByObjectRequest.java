// Stand-in for the message hub SDK model: DeleteMessagesByObjectRequest.
package com.teldatro.messagehub.sdk.model;

import lombok.Data;

@Data
public class DeleteMessagesByObjectRequest {
    private String objectType;

    private Integer subId;

    private Integer targetUserId;

    private Integer isTodoMessage;

    private Integer isComplete;
}
