/*
 * Authenticates each request before its handler runs. The session is resolved from the request
 * through SessionClient. Any of three token exceptions, or a session without a user id, writes an
 * INVALID_TOKEN JSON body and returns false, so the handler is skipped. On success the user id
 * goes into the MDC, the request is logged unless it is a /feign/ call, and a bo ClientInfo with
 * the access time and user is stored in the Authenticator singleton. GlobalExceptionHandler later
 * reads that access time to compute elapsed time, and afterCompletion removes the MDC entry.
 */
package com.teldatro.interceptor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.bo.Authenticator;
import com.teldatro.module.shared.BaseResult;
import com.teldatro.module.shared.ClientInfo;
import com.teldatro.module.shared.Session;
import com.teldatro.module.shared.jdk8.JavaxServletRequest;
import com.teldatro.module.shared.spring.rbac.SessionClient;
import com.teldatro.module.shared.spring.rbac.TokenInvalidException;
import com.teldatro.module.shared.spring.rbac.TokenRefreshException;
import com.teldatro.module.shared.spring.rbac.TokenRefreshExpiredException;
import com.teldatro.pojo.Users;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.web.servlet.HandlerInterceptor;

public class AuthenticatorInterceptor implements HandlerInterceptor {
    private  static final Logger log= LoggerFactory.getLogger(AuthenticatorInterceptor.class);
    private SessionClient sessionClient;
    public AuthenticatorInterceptor(SessionClient sessionClient){
        this.sessionClient=sessionClient;
    }
        @Override
        public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
            String userAgent =request.getHeader("User-Agent");
            String requestURL=request.getRequestURL()!=null?request.getRequestURL().toString():"";
            Session session = null;
            try{
                // The servlet request is passed in through the JavaxServletRequest adapter that
                // SessionClient accepts.
                session = this.sessionClient.session(new JavaxServletRequest(request));
            }
            catch (TokenInvalidException e){
                log.info("Token不合法", e);
                // The "500" travels only inside the JSON body; no HTTP status is set here.
                response.getWriter().append(JSONObject.toJSONString(BaseResult.error("INVALID_TOKEN", "500", "INVALID_TOKEN")));
                return false;
            }
            catch (TokenRefreshException e){
                log.info("Token刷新", e);
                response.getWriter().append(JSONObject.toJSONString(BaseResult.error("INVALID_TOKEN", "500", "INVALID_TOKEN")));
                return false;
            }
            catch (TokenRefreshExpiredException e){
                log.info("Token过期刷新", e);
                response.getWriter().append(JSONObject.toJSONString(BaseResult.error("INVALID_TOKEN", "500", "INVALID_TOKEN")));
                return false;
            }
            // A session that has no user id is rejected the same way as a missing session.
            if (session != null && session.getUserId() != null) {
                MDC.put("userId", session.getUserId().toString());
                log.info("session = {}", JSON.toJSONString(session));
                // URLs containing /feign/ count as internal calls and skip the request log line.
                boolean innerRequest = requestURL.contains("/feign/");
                if (!innerRequest) {
                    // The params value is read from the MDC and prints as null if nothing has put
                    // it there.
                    log.info("请求地址：{} ;请求参数：{}; User-Agent：{}", requestURL, MDC.get("params"), userAgent);
                }
                /**
                 * 设置当前登录用户的信息
                 */
                ClientInfo sessionClientInfo = session.clientInfo();

                // Copies fields from the session's shared ClientInfo into the bo ClientInfo type
                // that Authenticator stores.
                com.teldatro.bo.ClientInfo clientInfo=new com.teldatro.bo.ClientInfo();
                // Marks when the request started; the global exception handler subtracts this from
                // the current time to report elapsed time.
                clientInfo.setAccessTime(System.currentTimeMillis());
                clientInfo.setLocale(sessionClientInfo.getLocale());
                clientInfo.setClient(sessionClientInfo.getClient());
                clientInfo.setVersion(sessionClientInfo.getVersion());
                clientInfo.setLang(sessionClientInfo.getLang());
                Users user=new Users();
                user.setId(session.getUserId());
                user.setUserName(session.getUserName());
                user.setGroupId(session.getGroupId());
                Authenticator.getInstance().setCurrentClient(clientInfo);
                clientInfo.setUser(user);
                clientInfo.setUserId(session.getUserId());
                Authenticator.getInstance().setCurrentUser(user);
                // Returning true lets the handler run and makes Spring call afterCompletion for
                // this request.
                return true;
            } else {
                log.info("Token解析异常，请求地址：{} ;请求参数：{}; User-Agent：{}", requestURL, MDC.get("params"), userAgent);
                response.getWriter().append(JSONObject.toJSONString(
                        BaseResult.error("INVALID_TOKEN", "500", "INVALID_TOKEN")));
                // The false return stops the chain; afterCompletion is not called, which is
                // harmless because userId was never put into the MDC on this path.
                return false;
            }
        }

        /**
         * Spring calls this even when the handler threw, as long as preHandle returned true.
         */
        @Override
        public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
            // The pooled thread serves other requests next, so the user id leaves its log context.
            MDC.remove("userId");
        }
}
