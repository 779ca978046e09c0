// Stand-in for the shared platform module's configuration behind @EnableSessionClient.
package com.teldatro.module.shared.spring.rbac;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;

/**
 * Imported by @EnableSessionClient only (not annotated, so component scans do not pick it up).
 * The sign-in service address comes from {@code sso.url}.
 */
public class SessionClientConfiguration {

    @Bean
    public SessionClient sessionClient(@Value("${sso.url:http://127.0.0.1:18080}") String ssoUrl) {
        return new SessionClient(ssoUrl);
    }
}
