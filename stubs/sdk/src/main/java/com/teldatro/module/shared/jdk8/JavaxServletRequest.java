// Stand-in for the shared platform module's wrapper of a javax servlet request.
package com.teldatro.module.shared.jdk8;

import javax.servlet.http.HttpServletRequest;

public class JavaxServletRequest {

    private final HttpServletRequest request;

    public JavaxServletRequest(HttpServletRequest request) {
        this.request = request;
    }

    public String getHeader(String name) {
        return request.getHeader(name);
    }

    public String getParameter(String name) {
        return request.getParameter(name);
    }
}
