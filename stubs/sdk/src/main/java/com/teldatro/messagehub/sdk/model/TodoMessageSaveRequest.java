// Stand-in for the message hub SDK model: TodoMessageSaveRequest.
package com.teldatro.messagehub.sdk.model;

import lombok.Data;

@Data
public class TodoMessageSaveRequest {
    private MessageRequest messageRequest;

    private TodoMessageTrait.TodoMsgRequestModel todoMsgRequestModel;
}
