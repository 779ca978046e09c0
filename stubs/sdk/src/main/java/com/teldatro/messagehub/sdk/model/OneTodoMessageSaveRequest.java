// Stand-in for the message hub SDK model: OneTodoMessageSaveRequest (to-dos saved together).
package com.teldatro.messagehub.sdk.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class OneTodoMessageSaveRequest {
    private List<TodoMessageSaveRequest> todoMessageSaveRequestList;

    public static OneTodoMessageSaveRequest from(TodoMessageSaveRequest request) {
        OneTodoMessageSaveRequest one = new OneTodoMessageSaveRequest();
        one.setTodoMessageSaveRequestList(new ArrayList<>(List.of(request)));
        return one;
    }
}
