// Stand-in for the message hub SDK model: MCRequest (a batch of message-center messages).
package com.teldatro.messagehub.sdk.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class MCRequest {
    private List<MessageRequest> messageRequestList = new ArrayList<>();

    public MCRequest add(MessageRequest messageRequest) {
        messageRequestList.add(messageRequest);
        return this;
    }
}
