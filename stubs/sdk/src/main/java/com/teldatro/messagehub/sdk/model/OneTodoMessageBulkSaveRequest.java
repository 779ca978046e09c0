// Stand-in for the message hub SDK model: OneTodoMessageBulkSaveRequest.
package com.teldatro.messagehub.sdk.model;

import java.util.List;

import lombok.Data;

@Data
public class OneTodoMessageBulkSaveRequest {
    private List<OneTodoMessageSaveRequest> oneTodoMessageSaveRequestList;
}
