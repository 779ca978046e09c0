// Stand-in for the organize service ("teldatro-organize"): user, organize, tag and store look-ups.
package platformstub.organize;

import static platformstub.organize.OrganizeStore.id;
import static platformstub.organize.OrganizeStore.ids;
import static platformstub.organize.OrganizeStore.inGroup;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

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
 * Answers the organize SDK clients (UserOrganizeApi, UserApi, TagApi, DepartmentApi,
 * UserDepPrivilegeApi, UserDepartmentApi) from the "organize" data section, wrapped as
 * {isError, requestId, data}.
 */
@RestController
@RequestMapping("/organize")
public class OrganizeStubController {

    private static final Logger log = LoggerFactory.getLogger(OrganizeStubController.class);

    @Autowired
    private OrganizeStore store;

    static Map<String, Object> ok(Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("isError", false);
        result.put("requestId", UUID.randomUUID().toString());
        result.put("data", data);
        return result;
    }

    private static String text(JsonNode node, String field) {
        return node.hasNonNull(field) ? node.get(field).asText() : null;
    }

    private static Map<String, Object> userPojo(JsonNode user) {
        Map<String, Object> pojo = new LinkedHashMap<>();
        pojo.put("id", id(user, "id"));
        pojo.put("groupId", id(user, "groupId"));
        pojo.put("userName", text(user, "userName"));
        pojo.put("showName", text(user, "showName"));
        pojo.put("employeeNumber", text(user, "employeeNumber"));
        return pojo;
    }

    private static Map<String, Object> departmentPojo(JsonNode department) {
        Map<String, Object> pojo = new LinkedHashMap<>();
        pojo.put("id", id(department, "id"));
        pojo.put("groupId", id(department, "groupId"));
        pojo.put("name", text(department, "name"));
        pojo.put("shopId", text(department, "shopId"));
        pojo.put("openStatus", id(department, "openStatus"));
        pojo.put("validateStatus", id(department, "validateStatus"));
        return pojo;
    }

    private static Map<String, Object> simplePojo(Integer id, String name) {
        Map<String, Object> pojo = new LinkedHashMap<>();
        pojo.put("id", id);
        pojo.put("name", name);
        return pojo;
    }

    /** The users of the list that exist in the group (every group when null), each once. */
    private List<JsonNode> users(List<Integer> userIds, Integer groupId) {
        List<JsonNode> list = new ArrayList<>();
        for (JsonNode user : store.usersByIds(userIds)) {
            if (inGroup(user, groupId)) {
                list.add(user);
            }
        }
        return list;
    }

    // ---- UserOrganizeApi

    @PostMapping("/userOrganize/getUserOrganizeLevelByUserIds")
    public Map<String, Object> getUserOrganizeLevelByUserIds(@RequestBody JsonNode mo) {
        log.info("getUserOrganizeLevelByUserIds {}", mo);
        List<Integer> levels = ids(mo, "levelList");
        boolean showDepartment = mo.path("showDepartment").asBoolean();
        Map<Integer, List<String>> map = new LinkedHashMap<>();
        for (JsonNode user : users(ids(mo, "userIdList"), id(mo, "groupId"))) {
            Set<String> names = new LinkedHashSet<>();
            for (JsonNode organize : store.userOrganizes(user)) {
                List<JsonNode> chain = store.chain(organize);
                for (Integer level : levels) {
                    if (level >= 1 && level <= chain.size()) {
                        names.add(chain.get(level - 1).path("name").asText());
                    }
                }
            }
            if (showDepartment) {
                store.userDepartments(user, false).forEach(department -> names.add(department.path("name").asText()));
            }
            if (!names.isEmpty()) {
                map.put(id(user, "id"), new ArrayList<>(names));
            }
        }
        return ok(map);
    }

    @PostMapping("/userOrganize/getUserOrganizePathtByUserIds")
    public Map<String, Object> getUserOrganizePathtByUserIds(@RequestBody JsonNode mo) {
        log.info("getUserOrganizePathtByUserIds {}", mo);
        boolean showAllPath = mo.path("showAllPath").asBoolean();
        Map<Integer, List<String>> map = new LinkedHashMap<>();
        for (JsonNode user : users(ids(mo, "userIdList"), id(mo, "groupId"))) {
            List<String> paths = new ArrayList<>();
            for (JsonNode department : store.userDepartments(user, false)) {
                JsonNode organize = store.organize(id(department, "organizeId"));
                String name = department.path("name").asText();
                paths.add(showAllPath && organize != null ? store.path(organize) + "/" + name : name);
            }
            if (!paths.isEmpty()) {
                map.put(id(user, "id"), paths);
            }
        }
        return ok(map);
    }

    @GetMapping("/userOrganize/getUserOrganizeFirstByUserIds")
    public Map<String, Object> getUserOrganizeFirstByUserIds(@RequestParam Integer groupId, @RequestParam List<Integer> userIds,
                                                             @RequestParam(required = false) Integer level) {
        log.info("getUserOrganizeFirstByUserIds groupId={} userIds={} level={}", groupId, userIds, level);
        Map<Integer, List<String>> map = new LinkedHashMap<>();
        for (JsonNode user : users(userIds, groupId)) {
            Set<String> paths = new LinkedHashSet<>();
            for (JsonNode organize : store.userOrganizes(user)) {
                List<JsonNode> chain = store.chain(organize);
                // with a level, the path stops at that level
                paths.add(store.path(level == null || level >= chain.size() ? organize : chain.get(Math.max(level, 1) - 1)));
            }
            if (!paths.isEmpty()) {
                map.put(id(user, "id"), new ArrayList<>(paths));
            }
        }
        return ok(map);
    }

    @PostMapping("/userOrganize/getUserByOrganizeIdsOrDepId")
    public Map<String, Object> getUserByOrganizeIdsOrDepId(@RequestBody JsonNode mo) {
        log.info("getUserByOrganizeIdsOrDepId {}", mo);
        Set<Integer> organizeIds = new HashSet<>();
        Set<Integer> departmentIds = new HashSet<>();
        for (JsonNode node : mo.path("organizeIds")) {
            String value = node.asText();
            if (value.startsWith("S_")) {
                departmentIds.add(Integer.valueOf(value.substring(2)));
            } else {
                organizeIds.add(Integer.valueOf(value.startsWith("O_") ? value.substring(2) : value));
            }
        }
        organizeIds = store.subtree(organizeIds);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonNode user : store.users(id(mo, "groupId"), false)) {
            if (store.within(user, organizeIds, departmentIds)) {
                JsonNode parent = store.user(id(user, "parentId"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("userId", id(user, "id"));
                row.put("userName", text(user, "showName"));
                row.put("parentName", parent == null ? null : text(parent, "showName"));
                rows.add(row);
            }
        }
        return ok(rows);
    }

    @PostMapping("/userOrganize/getUserOrganizeByUserIdAndOrg")
    public Map<String, Object> getUserOrganizeByUserIdAndOrg(@RequestBody JsonNode mo) {
        log.info("getUserOrganizeByUserIdAndOrg {}", mo);
        Set<Integer> organizeIds = new LinkedHashSet<>();
        List<Integer> departmentIds = new ArrayList<>();
        JsonNode user = store.user(id(mo, "userId"));
        if (user != null && inGroup(user, id(mo, "groupId"))) {
            for (JsonNode organize : store.userOrganizes(user)) {
                if (mo.path("showAllPath").asBoolean()) {
                    store.chain(organize).forEach(node -> organizeIds.add(id(node, "id")));
                } else {
                    organizeIds.add(id(organize, "id"));
                }
            }
            // retainAll keeps deleted stores too
            store.userDepartments(user, mo.path("retainAll").asBoolean()).forEach(d -> departmentIds.add(id(d, "id")));
        }
        Map<String, List<Integer>> map = new LinkedHashMap<>();
        map.put("O_", new ArrayList<>(organizeIds));
        map.put("S_", departmentIds);
        return ok(map);
    }

    @GetMapping("/userOrganize/getUserIdsByPrivilegeUserId")
    public Map<String, Object> getUserIdsByPrivilegeUserId(@RequestParam Integer groupId, @RequestParam Integer userId) {
        return ok(store.visibleUserIds(groupId, userId, false));
    }

    /** No data when the user sees nobody. */
    @GetMapping("/userOrganize/getUserIdsByPrivilegeUserIdContainDelete")
    public Map<String, Object> getUserIdsByPrivilegeUserIdContainDelete(@RequestParam Integer groupId, @RequestParam Integer userId) {
        List<Integer> ids = store.visibleUserIds(groupId, userId, true);
        return ok(ids.isEmpty() ? null : ids);
    }

    // ---- UserApi

    @GetMapping("/user/getUserById")
    public Map<String, Object> getUserById(@RequestParam Integer id) {
        JsonNode user = store.user(id);
        return ok(user == null ? null : userPojo(user));
    }

    @PostMapping("/user/getUserByIdList")
    public Map<String, Object> getUserByIdList(@RequestBody List<Integer> ids) {
        List<Map<String, Object>> list = new ArrayList<>();
        users(ids, null).forEach(user -> list.add(userPojo(user)));
        return ok(list);
    }

    /** No data when none of the users has a superior. */
    @PostMapping("/user/getParentUsersByUserIds")
    public Map<String, Object> getParentUsersByUserIds(@RequestBody JsonNode mo) {
        log.info("getParentUsersByUserIds {}", mo);
        boolean filterClose = mo.path("filterClose").asBoolean();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonNode user : users(ids(mo, "userList"), id(mo, "groupId"))) {
            JsonNode parent = store.user(id(user, "parentId"));
            if (parent == null || filterClose && (parent.path("closed").asBoolean() || parent.path("deleted").asBoolean())) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", id(user, "id"));
            row.put("parentId", id(parent, "id"));
            row.put("parentShowName", text(parent, "showName"));
            rows.add(row);
        }
        return ok(rows.isEmpty() ? null : rows);
    }

    @GetMapping("/user/getSimpleUserByKeyWord")
    public Map<String, Object> getSimpleUserByKeyWord(@RequestParam Integer groupId, @RequestParam(required = false) String keyword,
                                                      @RequestParam(required = false) Integer dutiesId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonNode user : store.users(groupId, false)) {
            boolean keywordHit = keyword == null || keyword.isEmpty()
                    || user.path("userName").asText().contains(keyword)
                    || user.path("showName").asText().contains(keyword)
                    || user.path("employeeNumber").asText().contains(keyword);
            if (keywordHit && (dutiesId == null || dutiesId.equals(id(user, "dutiesId")))) {
                list.add(simplePojo(id(user, "id"), text(user, "showName")));
            }
        }
        return ok(list);
    }

    @GetMapping("/user/getUserGtCreateTime")
    public Map<String, Object> getUserGtCreateTime(@RequestParam Integer groupId, @RequestParam String time) {
        List<Integer> ids = new ArrayList<>();
        for (JsonNode user : store.users(groupId, false)) {
            // both are "yyyy-MM-dd HH:mm:ss", so text order is time order
            if (user.path("createTime").asText().compareTo(time) > 0) {
                ids.add(id(user, "id"));
            }
        }
        return ok(ids);
    }

    @PostMapping("/user/getUserDutiesByUserIds")
    public Map<String, Object> getUserDutiesByUserIds(@RequestBody JsonNode mo) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonNode user : users(ids(mo, "userList"), id(mo, "groupId"))) {
            JsonNode duty = store.duty(id(user, "dutiesId"));
            if (duty != null) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("userId", id(user, "id"));
                row.put("dutieId", id(duty, "id"));
                row.put("dutieName", text(duty, "name"));
                rows.add(row);
            }
        }
        return ok(rows);
    }

    // ---- TagApi

    @GetMapping("/tag/getUsersTagByUserId")
    public Map<String, Object> getUsersTagByUserId(@RequestParam Integer userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        JsonNode user = store.user(userId);
        if (user != null) {
            for (Integer tagId : ids(user, "tagIds")) {
                JsonNode tag = store.tag(tagId);
                if (tag != null) {
                    list.add(simplePojo(tagId, text(tag, "name")));
                }
            }
        }
        return ok(list);
    }

    /** Users carrying any of the tags; with a userId, only the users that user may see. */
    @PostMapping("/tag/getUsersByTags")
    public Map<String, Object> getUsersByTags(@RequestBody JsonNode pojo) {
        Integer groupId = id(pojo, "groupId");
        Integer userId = id(pojo, "userId");
        List<Integer> tagIds = ids(pojo, "tagIds");
        List<Integer> visible = userId == null ? null : store.visibleUserIds(groupId, userId, false);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonNode user : store.users(groupId, false)) {
            boolean tagged = ids(user, "tagIds").stream().anyMatch(tagIds::contains);
            if (tagged && (visible == null || visible.contains(id(user, "id")))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", id(user, "id"));
                row.put("showName", text(user, "showName"));
                rows.add(row);
            }
        }
        return ok(rows);
    }

    // ---- DepartmentApi

    @PostMapping("/department/getDepByShopIds")
    public Map<String, Object> getDepByShopIds(@RequestBody JsonNode mo) {
        List<String> shopIds = new ArrayList<>();
        mo.path("shopIds").forEach(node -> shopIds.add(node.asText()));
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonNode department : store.departments(id(mo, "groupId"))) {
            if (!department.path("deleted").asBoolean() && shopIds.contains(department.path("shopId").asText())) {
                list.add(departmentPojo(department));
            }
        }
        return ok(list);
    }

    @PostMapping("/department/getDepartmentByIds")
    public Map<String, Object> getDepartmentByIds(@RequestBody List<Integer> ids) {
        List<Map<String, Object>> list = new ArrayList<>();
        store.departmentsByIds(ids).forEach(department -> list.add(departmentPojo(department)));
        return ok(list);
    }

    @GetMapping("/department/getDepartmentById")
    public Map<String, Object> getDepartmentById(@RequestParam Integer id) {
        JsonNode department = store.department(id);
        return ok(department == null ? null : departmentPojo(department));
    }

    @GetMapping("/department/getDeletedDepListByEnterpriseId")
    public Map<String, Object> getDeletedDepListByEnterpriseId(@RequestParam Integer groupId) {
        List<Integer> ids = new ArrayList<>();
        for (JsonNode department : store.departments(groupId)) {
            if (department.path("deleted").asBoolean()) {
                ids.add(id(department, "id"));
            }
        }
        return ok(ids);
    }

    @GetMapping("/department/getDepByEnterpriseId")
    public Map<String, Object> getDepByEnterpriseId(@RequestParam Integer groupId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonNode department : store.departments(groupId)) {
            if (!department.path("deleted").asBoolean()) {
                list.add(simplePojo(id(department, "id"), text(department, "name")));
            }
        }
        return ok(list);
    }

    @GetMapping("/department/getDeptListByGroupIdAndName")
    public Map<String, Object> getDeptListByGroupIdAndName(@RequestParam Integer groupId, @RequestParam(required = false) String name) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonNode department : store.departments(groupId)) {
            if (!department.path("deleted").asBoolean() && (name == null || department.path("name").asText().contains(name))) {
                list.add(departmentPojo(department));
            }
        }
        return ok(list);
    }

    // ---- UserDepPrivilegeApi

    @GetMapping("/userDepPrivilege/getDepIdByUserIdAndGroupId")
    public Map<String, Object> getDepIdByUserIdAndGroupId(@RequestParam Integer userId, @RequestParam Integer groupId) {
        List<Integer> ids = new ArrayList<>();
        JsonNode user = store.user(userId);
        if (user != null && inGroup(user, groupId)) {
            for (Integer id : store.visibleDepartmentIds(user)) {
                JsonNode department = store.department(id);
                if (department != null && !department.path("deleted").asBoolean()) {
                    ids.add(id);
                }
            }
        }
        return ok(ids);
    }

    // ---- UserDepartmentApi

    /** store id -> role id -> managers, from each store's "managers" (role id -> user ids). */
    @PostMapping("/userDepartment/getManagerByDeptIds")
    public Map<String, Object> getManagerByDeptIds(@RequestBody JsonNode mo) {
        log.info("getManagerByDeptIds {}", mo);
        List<Integer> roleIds = ids(mo, "roleIds");
        Map<Integer, Map<String, List<Map<String, Object>>>> map = new LinkedHashMap<>();
        for (Integer deptId : ids(mo, "deptIds")) {
            JsonNode department = store.department(deptId);
            if (department == null || !inGroup(department, id(mo, "groupId"))) {
                continue;
            }
            Map<String, List<Map<String, Object>>> byRole = new LinkedHashMap<>();
            department.path("managers").fields().forEachRemaining(entry -> {
                if (roleIds.isEmpty() || roleIds.contains(Integer.valueOf(entry.getKey()))) {
                    List<Map<String, Object>> managers = new ArrayList<>();
                    for (JsonNode userId : entry.getValue()) {
                        JsonNode user = store.user(userId.asInt());
                        if (user != null) {
                            managers.add(simplePojo(id(user, "id"), text(user, "showName")));
                        }
                    }
                    byRole.put(entry.getKey(), managers);
                }
            });
            map.put(deptId, byRole);
        }
        return ok(map);
    }
}
