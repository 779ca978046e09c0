// Stand-in for the shared platform module's sign-in exception: The request carries no token, or the sign-in service does not know it.
package com.teldatro.module.shared.spring.rbac;

public class TokenInvalidException extends RuntimeException {

    public TokenInvalidException(String message) {
        super(message);
    }
}
