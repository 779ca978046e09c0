/*
 * Feign client for the teldatro-sso service: parseToken sends the token as a query parameter in a
 * GET request and returns the parsed user info wrapped in BaseResult.
 */
package com.teldatro.service;

import com.teldatro.model.proxy.SsoUserInfo;
import com.teldatro.pojo.BaseResult;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(value = "teldatro-sso")
public interface SsoAuthService {

    @GetMapping(value = "/teldatro-sso/token/parseToken")
    BaseResult<SsoUserInfo> parseToken(@RequestParam(value = "token") String token);
}
