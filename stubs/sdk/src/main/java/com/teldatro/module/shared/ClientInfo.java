// Stand-in for the shared platform module's client description carried by a sign-in session.
package com.teldatro.module.shared;

import java.util.Locale;

import lombok.Data;

@Data
public class ClientInfo {

    private Locale locale;

    /** Client kind, e.g. "web", "iOS", "Android". */
    private String client;

    private String version;

    /** Language name, e.g. "SIMPLIFIED_CHINESE". */
    private String lang;
}
