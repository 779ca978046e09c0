// Stand-in for the organize service ("teldatro-organize"): its users, organizes, stores, duties and tags.
package platformstub.organize;

import com.fasterxml.jackson.databind.JsonNode;
import platformstub.PlatformData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Component;

/**
 * The "organize" section of the data file. Organizes form a tree per group (a root is level 1);
 * stores (departments) hang under an organize; a user belongs to organizes and stores.
 */
@Component
public class OrganizeStore {

    private final List<JsonNode> users;

    private final List<JsonNode> organizes;

    private final List<JsonNode> departments;

    private final List<JsonNode> duties;

    private final List<JsonNode> tags;

    public OrganizeStore(PlatformData platformData) {
        JsonNode section = platformData.section("organize");
        users = list(section.path("users"));
        organizes = list(section.path("organizes"));
        departments = list(section.path("departments"));
        duties = list(section.path("duties"));
        tags = list(section.path("tags"));
    }

    static List<JsonNode> list(JsonNode array) {
        List<JsonNode> list = new ArrayList<>();
        array.forEach(list::add);
        return list;
    }

    static Integer id(JsonNode node, String field) {
        return node.hasNonNull(field) ? node.get(field).asInt() : null;
    }

    static List<Integer> ids(JsonNode node, String field) {
        List<Integer> ids = new ArrayList<>();
        node.path(field).forEach(n -> ids.add(n.asInt()));
        return ids;
    }

    static boolean inGroup(JsonNode node, Integer groupId) {
        return groupId == null || groupId.equals(id(node, "groupId"));
    }

    private static JsonNode byId(List<JsonNode> nodes, Integer id) {
        for (JsonNode node : nodes) {
            if (id != null && id.equals(id(node, "id"))) {
                return node;
            }
        }
        return null;
    }

    /** The nodes of the ids that exist, each once, as a real service answers a look-up by ids. */
    private static List<JsonNode> byIds(List<JsonNode> nodes, Collection<Integer> ids) {
        List<JsonNode> list = new ArrayList<>();
        for (Integer id : new LinkedHashSet<>(ids)) {
            JsonNode node = byId(nodes, id);
            if (node != null) {
                list.add(node);
            }
        }
        return list;
    }

    public JsonNode user(Integer id) {
        return byId(users, id);
    }

    public List<JsonNode> usersByIds(Collection<Integer> ids) {
        return byIds(users, ids);
    }

    /** Users of the group (every group when null), deleted ones only when asked. */
    public List<JsonNode> users(Integer groupId, boolean withDeleted) {
        List<JsonNode> list = new ArrayList<>();
        for (JsonNode user : users) {
            if (inGroup(user, groupId) && (withDeleted || !user.path("deleted").asBoolean())) {
                list.add(user);
            }
        }
        return list;
    }

    public JsonNode organize(Integer id) {
        return byId(organizes, id);
    }

    public JsonNode department(Integer id) {
        return byId(departments, id);
    }

    public List<JsonNode> departmentsByIds(Collection<Integer> ids) {
        return byIds(departments, ids);
    }

    public List<JsonNode> departments(Integer groupId) {
        List<JsonNode> list = new ArrayList<>();
        for (JsonNode department : departments) {
            if (inGroup(department, groupId)) {
                list.add(department);
            }
        }
        return list;
    }

    public JsonNode duty(Integer id) {
        return byId(duties, id);
    }

    public JsonNode tag(Integer id) {
        return byId(tags, id);
    }

    /** The organize and its ancestors, root first; its size is the organize's level. */
    public List<JsonNode> chain(JsonNode organize) {
        List<JsonNode> chain = new ArrayList<>();
        for (JsonNode node = organize; node != null; node = organize(id(node, "parentId"))) {
            chain.add(0, node);
        }
        return chain;
    }

    /** "root/.../name" of an organize. */
    public String path(JsonNode organize) {
        List<String> names = new ArrayList<>();
        chain(organize).forEach(node -> names.add(node.path("name").asText()));
        return String.join("/", names);
    }

    /** The user's stores, deleted ones only when asked. */
    public List<JsonNode> userDepartments(JsonNode user, boolean withDeleted) {
        List<JsonNode> list = new ArrayList<>();
        for (Integer id : ids(user, "departmentIds")) {
            JsonNode department = department(id);
            if (department != null && (withDeleted || !department.path("deleted").asBoolean())) {
                list.add(department);
            }
        }
        return list;
    }

    /** The user's own organizes, then the organizes its stores hang under. */
    public List<JsonNode> userOrganizes(JsonNode user) {
        Set<Integer> ids = new LinkedHashSet<>(ids(user, "organizeIds"));
        userDepartments(user, false).forEach(department -> ids.add(id(department, "organizeId")));
        List<JsonNode> list = new ArrayList<>();
        for (Integer id : ids) {
            JsonNode organize = organize(id);
            if (organize != null) {
                list.add(organize);
            }
        }
        return list;
    }

    /** The organizes and all organizes below them. */
    public Set<Integer> subtree(Collection<Integer> roots) {
        Set<Integer> ids = new LinkedHashSet<>(roots);
        boolean grown = true;
        while (grown) {
            grown = false;
            for (JsonNode organize : organizes) {
                Integer parentId = id(organize, "parentId");
                if (parentId != null && ids.contains(parentId) && ids.add(id(organize, "id"))) {
                    grown = true;
                }
            }
        }
        return ids;
    }

    /** True when the user sits in one of the organizes (or below) or in one of the stores. */
    public boolean within(JsonNode user, Set<Integer> organizeIds, Set<Integer> departmentIds) {
        for (JsonNode organize : userOrganizes(user)) {
            if (organizeIds.contains(id(organize, "id"))) {
                return true;
            }
        }
        for (Integer id : ids(user, "departmentIds")) {
            if (departmentIds.contains(id)) {
                return true;
            }
        }
        return false;
    }

    /** Stores a user may see: its own, and every store under its organizes. */
    public Set<Integer> visibleDepartmentIds(JsonNode user) {
        Set<Integer> organizeIds = subtree(ids(user, "organizeIds"));
        Set<Integer> ids = new LinkedHashSet<>(ids(user, "departmentIds"));
        for (JsonNode department : departments(id(user, "groupId"))) {
            if (organizeIds.contains(id(department, "organizeId"))) {
                ids.add(id(department, "id"));
            }
        }
        return ids;
    }

    /** Users of the group a user may see: those in its organizes (or below) or in its visible stores. */
    public List<Integer> visibleUserIds(Integer groupId, Integer userId, boolean withDeleted) {
        List<Integer> ids = new ArrayList<>();
        JsonNode manager = user(userId);
        if (manager == null) {
            return ids;
        }
        Set<Integer> organizeIds = subtree(ids(manager, "organizeIds"));
        Set<Integer> departmentIds = visibleDepartmentIds(manager);
        for (JsonNode user : users(groupId, withDeleted)) {
            if (within(user, organizeIds, departmentIds)) {
                ids.add(id(user, "id"));
            }
        }
        return ids;
    }
}
