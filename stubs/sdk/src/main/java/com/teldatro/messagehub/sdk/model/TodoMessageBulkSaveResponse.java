// Stand-in for the message hub SDK model: TodoMessageBulkSaveResponse.
package com.teldatro.messagehub.sdk.model;

import java.util.List;

import lombok.Data;

@Data
public class TodoMessageBulkSaveResponse {
    private List<TodoMessageSaveResponse.IDResult> idResultList;
}
