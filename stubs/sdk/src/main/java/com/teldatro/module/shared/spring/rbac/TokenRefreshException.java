// Stand-in for the shared platform module's sign-in exception: The token must be refreshed.
package com.teldatro.module.shared.spring.rbac;

public class TokenRefreshException extends RuntimeException {

    public TokenRefreshException(String message) {
        super(message);
    }
}
