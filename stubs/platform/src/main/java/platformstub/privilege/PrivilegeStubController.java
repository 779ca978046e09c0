// Stand-in for the privilege service ("teldatro-privilege"): roles, users by role, menu privileges.
package platformstub.privilege;

import com.fasterxml.jackson.databind.JsonNode;
import platformstub.PlatformData;
import platformstub.organize.OrganizeStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Answers the privilege SDK clients (RoleApi, UserApi, PrivilegeApi), wrapped as {isError, data}.
 * Roles, each user's role ids and the super admins come from the "privilege" data section; the
 * users themselves from the "organize" section.
 */
@RestController
@RequestMapping("/privilege")
public class PrivilegeStubController {

    private static final Logger log = LoggerFactory.getLogger(PrivilegeStubController.class);

    @Autowired
    private PlatformData platformData;

    @Autowired
    private OrganizeStore organizeStore;

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("isError", false);
        result.put("data", data);
        return result;
    }

    private static List<Integer> split(String ids) {
        return Arrays.stream(ids.split(",")).map(String::trim).filter(s -> !s.isEmpty()).map(Integer::valueOf)
                .collect(Collectors.toList());
    }

    private JsonNode section() {
        return platformData.section("privilege");
    }

    private JsonNode role(Integer id) {
        for (JsonNode role : section().path("roles")) {
            if (id.equals(role.path("id").asInt())) {
                return role;
            }
        }
        return null;
    }

    private static Map<String, Object> rolePojo(JsonNode role) {
        Map<String, Object> pojo = new LinkedHashMap<>();
        pojo.put("id", role.path("id").asInt());
        pojo.put("groupId", role.path("groupId").asInt());
        pojo.put("roleName", role.path("roleName").asText());
        return pojo;
    }

    /** The user's role ids among the group's roles (every group when null). */
    private List<Integer> roleIds(Integer userId, Integer groupId) {
        List<Integer> ids = new ArrayList<>();
        for (JsonNode userRoles : section().path("userRoles")) {
            if (userId.equals(userRoles.path("userId").asInt())) {
                for (JsonNode roleId : userRoles.path("roleIds")) {
                    JsonNode role = role(roleId.asInt());
                    if (role != null && (groupId == null || groupId.equals(role.path("groupId").asInt()))) {
                        ids.add(roleId.asInt());
                    }
                }
            }
        }
        return ids;
    }

    private List<Map<String, Object>> roles(Integer userId, Integer groupId) {
        List<Map<String, Object>> roles = new ArrayList<>();
        roleIds(userId, groupId).forEach(id -> roles.add(rolePojo(role(id))));
        return roles;
    }

    private Map<String, Object> userPojo(JsonNode user) {
        Map<String, Object> pojo = new LinkedHashMap<>();
        pojo.put("id", user.path("id").asInt());
        pojo.put("groupId", user.path("groupId").asInt());
        pojo.put("userName", user.path("userName").asText(null));
        pojo.put("showName", user.path("showName").asText(null));
        pojo.put("pId", user.hasNonNull("parentId") ? user.get("parentId").asInt() : null);
        return pojo;
    }

    private List<Map<String, Object>> users(List<Integer> ids) {
        List<Map<String, Object>> users = new ArrayList<>();
        organizeStore.usersByIds(ids).forEach(user -> users.add(userPojo(user)));
        return users;
    }

    // ---- RoleApi

    @PostMapping("/role/getUserRoleList")
    public Map<String, Object> getUserRoleList(@RequestBody Map<String, Object> parameter) {
        log.info("getUserRoleList {}", parameter);
        Object groupId = parameter.get("groupId");
        Map<Integer, List<Map<String, Object>>> map = new LinkedHashMap<>();
        for (Integer userId : split(String.valueOf(parameter.get("userIds")))) {
            map.put(userId, roles(userId, groupId == null ? null : Integer.valueOf(groupId.toString())));
        }
        return ok(map);
    }

    @GetMapping("/role/getRoleIdsByUser")
    public Map<String, Object> getRoleIdsByUser(@RequestParam Integer userId, @RequestParam Integer groupId) {
        return ok(roleIds(userId, groupId));
    }

    @PostMapping("/role/getRolePojoByIdList")
    public Map<String, Object> getRolePojoByIdList(@RequestBody List<Integer> roleIds) {
        List<Map<String, Object>> roles = new ArrayList<>();
        for (Integer id : new LinkedHashSet<>(roleIds)) {
            JsonNode role = role(id);
            if (role != null) {
                roles.add(rolePojo(role));
            }
        }
        return ok(roles);
    }

    @GetMapping("/role/getRolesByUser")
    public Map<String, Object> getRolesByUser(@RequestParam Integer userId, @RequestParam Integer groupId) {
        return ok(roles(userId, groupId));
    }

    // ---- UserApi

    @GetMapping("/user/getUserByRoleIds")
    public Map<String, Object> getUserByRoleIds(@RequestParam String roleIds, @RequestParam Integer groupId) {
        List<Integer> wanted = split(roleIds);
        List<Integer> userIds = new ArrayList<>();
        for (JsonNode user : organizeStore.users(groupId, false)) {
            Integer userId = user.path("id").asInt();
            if (roleIds(userId, groupId).stream().anyMatch(wanted::contains)) {
                userIds.add(userId);
            }
        }
        return ok(users(userIds));
    }

    /** No data when no id or an unknown id is given. */
    @GetMapping("/user/getUsersById")
    public Map<String, Object> getUsersById(@RequestParam(required = false) Integer id) {
        JsonNode user = organizeStore.user(id);
        return ok(user == null ? null : userPojo(user));
    }

    @GetMapping("/user/getUsersListByIds")
    public Map<String, Object> getUsersListByIds(@RequestParam String ids) {
        return ok(users(split(ids)));
    }

    @PostMapping("/user/getUsersListPostByIds")
    public Map<String, Object> getUsersListPostByIds(@RequestBody List<Integer> ids) {
        return ok(users(ids));
    }

    @GetMapping("/user/isSuperAdmin")
    public Map<String, Object> isSuperAdmin(@RequestParam Integer userId, @RequestParam Integer groupId) {
        boolean superAdmin = false;
        for (JsonNode admin : section().path("superAdmins")) {
            superAdmin |= userId.equals(admin.path("userId").asInt()) && groupId.equals(admin.path("groupId").asInt());
        }
        return ok(superAdmin);
    }

    // ---- PrivilegeApi

    /** The distinct privilege names of all the user's roles in the group. */
    @GetMapping("/privilege/getUserPrivileges")
    public Map<String, Object> getUserPrivileges(@RequestParam Integer userId, @RequestParam Integer groupId) {
        Set<String> names = new LinkedHashSet<>();
        for (Integer roleId : roleIds(userId, groupId)) {
            role(roleId).path("privileges").forEach(name -> names.add(name.asText()));
        }
        List<Map<String, Object>> privileges = new ArrayList<>();
        for (String name : names) {
            Map<String, Object> pojo = new LinkedHashMap<>();
            pojo.put("privilegeName", name);
            privileges.add(pojo);
        }
        return ok(privileges);
    }
}
