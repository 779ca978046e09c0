// Stand-in for the shared platform module's sign-in exception: The token expired and can no longer be refreshed.
package com.teldatro.module.shared.spring.rbac;

public class TokenRefreshExpiredException extends RuntimeException {

    public TokenRefreshExpiredException(String message) {
        super(message);
    }
}
