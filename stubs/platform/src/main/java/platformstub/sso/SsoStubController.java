// Stand-in for the sign-in service ("teldatro-sso"): turns a token into the session it was issued for.
package platformstub.sso;

import com.fasterxml.jackson.databind.JsonNode;
import platformstub.PlatformData;
import platformstub.organize.OrganizeStore;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * GET or POST /teldatro-sso/token/parseToken?token=... answers
 * {isError:false, data:{userId, userName, showName, groupId, locale, client, version, lang}} for a token
 * of the "sso.tokens" data list (user names from the "organize" users), and
 * {isError:true, code:"9990001", data:null} for any other token.
 */
@RestController
public class SsoStubController {

    private static final Logger log = LoggerFactory.getLogger(SsoStubController.class);

    @Autowired
    private PlatformData platformData;

    @Autowired
    private OrganizeStore organizeStore;

    @RequestMapping("/teldatro-sso/token/parseToken")
    public Map<String, Object> parseToken(@RequestParam(required = false) String token) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (JsonNode entry : platformData.section("sso").path("tokens")) {
            if (entry.path("token").asText().equals(token)) {
                JsonNode user = organizeStore.user(entry.path("userId").asInt());
                Map<String, Object> session = new LinkedHashMap<>();
                session.put("userId", entry.path("userId").asInt());
                session.put("userName", user == null ? null : user.path("userName").asText(null));
                session.put("showName", user == null ? null : user.path("showName").asText(null));
                session.put("groupId", entry.path("groupId").asInt());
                session.put("locale", entry.path("locale").asText(null));
                session.put("client", entry.path("client").asText(null));
                session.put("version", entry.path("version").asText(null));
                session.put("lang", entry.path("lang").asText(null));
                log.info("token {} -> {}", token, session);
                result.put("isError", false);
                result.put("data", session);
                return result;
            }
        }
        log.info("unknown token {}", token);
        result.put("isError", true);
        result.put("code", "9990001");
        result.put("message", "token not found");
        result.put("data", null);
        return result;
    }
}
