// Stand-in for the message hub SDK model: MCRequestResponse (per-user outcome of a message-center batch).
package com.teldatro.messagehub.sdk.model;

import java.util.Map;

import lombok.Data;

@Data
public class MCRequestResponse {
    /** user id -> id of the message saved for that user. */
    private Map<Integer, ID> success;

    /** user id -> failed entry. */
    private Map<Integer, ID> fail;

    @Data
    public static class ID {
        private Long numId;
    }
}
