/*
 * Puts AuthenticatorInterceptor in front of every request path and builds it with the injected
 * SessionClient.
 */
package com.teldatro.config;

import com.teldatro.interceptor.AuthenticatorInterceptor;
import com.teldatro.module.shared.spring.rbac.SessionClient;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 所有接口先经 AuthenticatorInterceptor 解析登录信息
 */
@Configuration
public class WebMvcConfig implements WebMvcConfigurer {

    @Autowired
    private SessionClient sessionClient;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(new AuthenticatorInterceptor(sessionClient)).addPathPatterns("/**");
    }
}
