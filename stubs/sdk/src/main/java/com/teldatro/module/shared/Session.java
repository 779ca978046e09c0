// Stand-in for the shared platform module's sign-in session.
package com.teldatro.module.shared;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class Session {

    @Getter
    private final Integer userId;

    @Getter
    private final String userName;

    @Getter
    private final Integer groupId;

    private final ClientInfo clientInfo;

    /** The client the session was opened from (not a bean getter, so JSON leaves it out). */
    public ClientInfo clientInfo() {
        return clientInfo;
    }
}
