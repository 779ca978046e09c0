/*
 * Keeps the current request's user and client info in thread-local slots behind one shared
 * instance, so code on the same thread reads back what was stored there. getUser is a static
 * shortcut to the same thread's user.
 */
package com.teldatro.bo;

import com.teldatro.pojo.Users;

/**
 * 当前请求的登录用户与客户端信息，按线程保存（由 AuthenticatorInterceptor 写入）。
 */
public class Authenticator {

    private static final Authenticator INSTANCE = new Authenticator();

    private final ThreadLocal<Users> currentUser = new ThreadLocal<>();

    private final ThreadLocal<ClientInfo> currentClient = new ThreadLocal<>();

    public static Authenticator getInstance() {
        return INSTANCE;
    }

    public static Users getUser() {
        return INSTANCE.getCurrentUser();
    }

    public Users getCurrentUser() {
        return currentUser.get();
    }

    public void setCurrentUser(Users user) {
        currentUser.set(user);
    }

    public ClientInfo getCurrentClient() {
        return currentClient.get();
    }

    public void setCurrentClient(ClientInfo clientInfo) {
        currentClient.set(clientInfo);
    }
}
