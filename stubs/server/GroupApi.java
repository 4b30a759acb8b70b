// Part of the back-end stand-in (see StubServer): groups (group.service by ffbm, groupsz.service).
// Store list groups (seed.json): id, groupname, groupsign, creator, kind (qzlx), state and
// days (qzzt, qzts), members (user ids as strings) and blocked (members who don't receive its messages).
// A dissolved group moves to dissolvedGroups, where the chat server finds the members it had.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Both handlers run inside synchronized (store), and group picks list, detail, change or members
 * by ffbm. Every reply goes through answer, which puts success and msg on top and adds totalcount
 * when data is an array. When data is null, answer builds a data object with ret 0 on success or 1
 * on refusal. created adds gid and groupname to that object.
 */
class GroupApi {
    private final Store store;

    private GroupApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        GroupApi api = new GroupApi(server.store);
        server.on("/app-web/app/common/group.service", api::group);
        server.on("/app-web/app/common/groupsz.service", api::receive);
    }

    private Object group(StubServer.Request r) {
        synchronized (store) {
            switch (r.get("ffbm")) {
                case "11":
                    return list(r.get("userid"), false);
                case "13":
                    return list(r.get("userid"), true);
                case "12":
                    return detail(r);
                case "06":
                    return change(r);
                case "09":
                    return members(r);
                default:
                    return answer(false, "未知的ffbm", new JsonArray());
            }
        }
    }

    /** The groups the user belongs to, with the user's sfpb; or only their member counts. */
    private JsonObject list(String userid, boolean counts) {
        JsonArray data = new JsonArray();
        for (JsonElement e : store.list("groups")) {
            JsonObject g = e.getAsJsonObject();
            if (!has(g, "members", userid)) continue;
            JsonObject o = new JsonObject();
            if (counts) {
                o.add("gid", g.get("id"));
            } else {
                for (String key : new String[]{"id", "groupname", "groupsign", "createuserid", "createusername", "qzlx", "filepath", "isyxtq", "khbh", "sfjy"}) {
                    o.add(key, g.get(key));
                }
                o.addProperty("userid", Integer.parseInt(userid));
                o.addProperty("sfpb", has(g, "blocked", userid) ? "1" : "0");
            }
            o.addProperty("qzrs", g.getAsJsonArray("members").size());
            data.add(o);
        }
        return answer(true, "", data);
    }

    /** One group with a page of its members (all of them when no size is sent). */
    private JsonObject detail(StubServer.Request r) {
        JsonArray data = new JsonArray();
        JsonObject g = find(r.get("id"));
        if (g != null) {
            JsonObject o = g.deepCopy();
            JsonArray members = (JsonArray) o.remove("members");
            o.remove("blocked");
            int size = r.get("size").isEmpty() ? members.size() : Integer.parseInt(r.get("size"));
            int from = (Math.max(1, Integer.parseInt(r.get("page").isEmpty() ? "1" : r.get("page"))) - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(members.size(), from + size); i++) {
                JsonObject u = new JsonObject();
                u.addProperty("groupuserid", members.get(i).getAsString());
                u.addProperty("username", nameOf(members.get(i).getAsString()));
                page.add(u);
            }
            o.add("groupuser", page);
            o.addProperty("userid", Integer.parseInt(r.get("userid")));
            o.addProperty("qzrs", members.size());
            data.add(o);
        }
        return answer(true, "", data);
    }

    /** ffbm 09: the members of groupid whose name holds username, to pick from (DING, @). */
    private JsonObject members(StubServer.Request r) {
        JsonArray data = new JsonArray();
        JsonObject g = find(r.get("groupid"));
        for (JsonElement e : g == null ? new JsonArray() : g.getAsJsonArray("members")) {
            String name = nameOf(e.getAsString());
            if (!name.contains(r.get("username"))) continue;
            JsonObject u = new JsonObject();
            u.addProperty("groupuserid", e.getAsString());
            u.addProperty("username", name);
            u.add("groupid", g.get("id"));
            data.add(u);
        }
        return answer(true, "", data);
    }

    /** czlx 01 creates (id 0) or adds members, 02 edits, 03 removes members or leaves, 04 dissolves. */
    private JsonObject change(StubServer.Request r) {
        String userid = r.get("userid");
        List<String> ids = new ArrayList<>();
        for (String id : r.get("groupuserid").split(",")) {
            if (!id.trim().isEmpty() && !ids.contains(id.trim())) ids.add(id.trim());
        }
        String czlx = r.get("czlx");
        JsonObject g = find(r.get("id"));
        if (czlx.equals("01") && g == null) {
            if (r.get("groupname").trim().isEmpty()) return created(null, "请输入群名称");
            g = new JsonObject();
            long id = 5001;
            for (JsonElement e : store.list("groups")) id = Math.max(id, e.getAsJsonObject().get("id").getAsLong() + 1);
            g.addProperty("id", id);
            g.addProperty("createuserid", Integer.parseInt(userid));
            g.addProperty("createusername", nameOf(userid));
            g.addProperty("qzlx", r.get("qzlx").isEmpty() ? "01" : r.get("qzlx"));
            g.addProperty("filepath", "");
            g.addProperty("isyxtq", "0");
            g.addProperty("khbh", "");
            g.addProperty("sfjy", "0");
            g.add("members", new JsonArray());
            g.add("blocked", new JsonArray());
            edit(g, r);
            ids.add(0, userid);
            add(g, ids);
            store.list("groups").add(g);
            return created(g, "创建成功");
        }
        if (g == null || !has(g, "members", userid)) return answer(false, "您不在该群组中", null);
        boolean creator = g.get("createuserid").getAsString().equals(userid);
        switch (czlx) {
            case "01":
                add(g, ids);
                return answer(true, "添加成功", null);
            case "02":
                if (!creator) return answer(false, "只有群主可以修改群组", null);
                if (r.get("groupname").trim().isEmpty()) return answer(false, "请输入群名称", null);
                edit(g, r);
                return answer(true, "修改成功", null);
            case "03":
                if (!creator && !ids.equals(Arrays.asList(userid))) return answer(false, "只有群主可以移除成员", null);
                if (ids.contains(g.get("createuserid").getAsString())) return answer(false, "群主不能退出群组", null);
                for (String id : ids) {
                    g.getAsJsonArray("members").remove(new JsonPrimitive(id));
                    g.getAsJsonArray("blocked").remove(new JsonPrimitive(id));
                }
                return answer(true, "移除成功", null);
            case "04":
                if (!creator) return answer(false, "只有群主可以解散群组", null);
                store.list("groups").remove(g);
                store.list("dissolvedGroups").add(g);
                return answer(true, "解散成功", null);
            default:
                return answer(false, "未知的操作类型", null);
        }
    }

    /** ffbm 10: whether the user receives the group's messages (sfpb 1: blocked). */
    private Object receive(StubServer.Request r) {
        synchronized (store) {
            JsonObject g = find(r.get("id"));
            String userid = r.get("userid");
            if (g == null || !has(g, "members", userid)) return answer(false, "您不在该群组中", null);
            g.getAsJsonArray("blocked").remove(new JsonPrimitive(userid));
            if (r.get("sfpb").equals("1")) g.getAsJsonArray("blocked").add(userid);
            return answer(true, "设置成功", null);
        }
    }

    private static void edit(JsonObject g, StubServer.Request r) {
        g.addProperty("groupname", r.get("groupname").trim());
        g.addProperty("groupsign", r.get("groupsign").trim());
        g.addProperty("qzzt", r.get("qzzt").isEmpty() ? "01" : r.get("qzzt"));
        g.addProperty("qzts", r.get("qzts").isEmpty() ? 0 : Integer.parseInt(r.get("qzts")));
    }

    private void add(JsonObject g, List<String> ids) {
        for (String id : ids) {
            if (!has(g, "members", id)) g.getAsJsonArray("members").add(id);
        }
    }

    private String nameOf(String userid) {
        JsonObject user = store.find("users", "userid", userid);
        if (user != null) return user.get("username").getAsString();
        JsonObject person = store.find("orgPeople", "userid", userid);
        return person == null || !person.has("xingming") ? userid : person.get("xingming").getAsString();
    }

    private JsonObject find(String id) {
        if (id.isEmpty()) return null;
        return store.find("groups", "id", String.valueOf((long) Double.parseDouble(id)));
    }

    /** Whether a group's list (members, or blocked: those who don't receive its messages) holds the user. */
    private static boolean has(JsonObject g, String list, String userid) {
        return g.getAsJsonArray(list).contains(new JsonPrimitive(userid));
    }

    private static JsonObject answer(boolean success, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("msg", msg);
        if (data == null) {
            JsonObject d = new JsonObject();
            d.addProperty("ret", success ? 0 : 1);
            d.addProperty("msg", msg);
            data = d;
        }
        o.add("data", data);
        if (data.isJsonArray()) o.addProperty("totalcount", data.getAsJsonArray().size());
        return o;
    }

    /** The new group's gid, or an empty gid when it was refused. */
    private static JsonObject created(JsonObject g, String msg) {
        JsonObject o = answer(g != null, msg, null);
        JsonObject d = o.getAsJsonObject("data");
        d.addProperty("gid", g == null ? "" : g.get("id").getAsString());
        if (g != null) d.add("groupname", g.get("groupname"));
        return o;
    }
}
