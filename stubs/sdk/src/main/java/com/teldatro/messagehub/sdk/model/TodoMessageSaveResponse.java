// Stand-in for the message hub SDK model: TodoMessageSaveResponse (per-user outcome of a to-do save).
package com.teldatro.messagehub.sdk.model;

import java.util.Map;

import lombok.Data;

@Data
public class TodoMessageSaveResponse {
    private IDResult idResult;

    @Data
    public static class IDResult {
        /** user id -> id of the to-do saved for that user. */
        private Map<Integer, ID> success;

        private Map<Integer, ID> fail;
    }

    @Data
    public static class ID {
        private Long numId;
    }
}
