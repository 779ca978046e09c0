// Stand-in for the shared platform module's sign-in client: token -> session, asked of the sign-in service.
package com.teldatro.module.shared.spring.rbac;

import com.fasterxml.jackson.databind.JsonNode;
import com.teldatro.module.shared.ClientInfo;
import com.teldatro.module.shared.Session;
import com.teldatro.module.shared.jdk8.JavaxServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

/**
 * Reads the token from the "token" header (or a "token" request parameter) and resolves it with
 * GET {sso.url}/teldatro-sso/token/parseToken?token=... . The answer is
 * {isError, data:{userId, userName, groupId, locale, client, version, lang}}.
 */
public class SessionClient {

    private static final Logger log = LoggerFactory.getLogger(SessionClient.class);

    public static final String TOKEN = "token";

    private static final String PARSE_TOKEN_PATH = "/teldatro-sso/token/parseToken?token={token}";

    private final String ssoUrl;

    private final RestTemplate restTemplate = new RestTemplate();

    public SessionClient(String ssoUrl) {
        this.ssoUrl = ssoUrl;
    }

    public Session session(JavaxServletRequest request) {
        String token = request.getHeader(TOKEN);
        if (!StringUtils.hasText(token)) {
            token = request.getParameter(TOKEN);
        }
        if (!StringUtils.hasText(token)) {
            throw new TokenInvalidException("no token");
        }
        JsonNode answer = restTemplate.getForObject(ssoUrl + PARSE_TOKEN_PATH, JsonNode.class, token);
        JsonNode data = answer == null ? null : answer.get("data");
        if (data == null || !data.hasNonNull("userId")) {
            log.info("unknown token {}", token);
            throw new TokenInvalidException("unknown token");
        }
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.setLocale(StringUtils.parseLocale(data.path("locale").asText("")));
        clientInfo.setClient(text(data, "client"));
        clientInfo.setVersion(text(data, "version"));
        clientInfo.setLang(text(data, "lang"));
        return new Session(data.get("userId").asInt(), text(data, "userName"),
                data.hasNonNull("groupId") ? data.get("groupId").asInt() : null, clientInfo);
    }

    private static String text(JsonNode node, String field) {
        return node.hasNonNull(field) ? node.get(field).asText() : null;
    }
}
