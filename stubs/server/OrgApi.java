// Part of the back-end stand-in (see StubServer): address book and organization. Companies and
// departments (orgDepts: a department's parent is f_dept_id, 0 for a company), the people in them
// (orgPeople: the seeded users' extra fields by userid, the others whole), customers and the
// organization tab's menu.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Besides the six routes, the static grxx and home build a new OrgApi over the given Store. Most
 * answers start from people(zxbm), which lays each orgPeople entry over its seeded user and keeps
 * those whose department has that centre. dept, company and within walk departments up through
 * f_dept_id, so headCount and ffbm 32 reach people in every department below the one asked for.
 * Replies come from StubServer.list(true, data), or from StubServer.refused when the ffbm is
 * unknown.
 */
class OrgApi {
    private final Store store;

    private OrgApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        OrgApi api = new OrgApi(server.store);
        server.on("/app-web/app/common/usernumcx.service", api::count);
        server.on("/app-web/app/common/usernamecx.service", api::addressBook);
        server.on("/app-web/app/common/home.service", api::home);
        server.on("/app-web/app/mine/grxx.service", api::grxx);
        server.on("/app-web/app/common/khzjcx.service", api::khzjcx);
        server.on("/app-web/app/common/getltryzt.service", api::ryzt);
    }

    /** A person's work status (ltdxid: the user id). */
    private Object ryzt(StubServer.Request r) {
        JsonArray data = new JsonArray();
        JsonObject p = store.find("orgPeople", "userid", r.get("ltdxid"));
        if (p != null) {
            JsonObject o = new JsonObject();
            o.add("ryzt", p.get("ryzt"));
            data.add(o);
        }
        return StubServer.list(true, data);
    }

    /** grxx.service's codes 03, 04, 05 and 32, for the file that registers it last (WebApi). */
    static Object grxx(Store store, StubServer.Request r) {
        return new OrgApi(store).grxx(r);
    }

    /** home.service's codes 50 and 24, for the file that registers it last (WorkApi). */
    static Object home(Store store, StubServer.Request r) {
        return new OrgApi(store).home(r);
    }

    /** A department by id, or null. */
    private JsonObject dept(int deptid) {
        for (JsonElement e : store.list("orgDepts")) {
            if (e.getAsJsonObject().get("deptid").getAsInt() == deptid) return e.getAsJsonObject();
        }
        return null;
    }

    /** The company (top department) that a department belongs to. */
    private JsonObject company(JsonObject dept) {
        while (dept.get("f_dept_id").getAsInt() != 0) dept = dept(dept.get("f_dept_id").getAsInt());
        return dept;
    }

    private boolean within(JsonObject dept, int ancestor) {
        for (JsonObject d = dept; d != null; d = dept(d.get("f_dept_id").getAsInt())) {
            if (d.get("deptid").getAsInt() == ancestor) return true;
        }
        return false;
    }

    /** The people of a centre (zxbm), each with the seeded user's name, phone, number and department. */
    private JsonArray people(String zxbm) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("orgPeople")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            JsonObject user = store.find("users", "userid", p.get("userid").getAsString());
            if (user != null) {
                p.add("xingming", user.get("username"));
                p.add("sjhm", user.get("name"));
                p.add("grbh", user.get("grbh"));
                p.addProperty("deptid", user.get("deptid").getAsInt());
            }
            JsonObject dept = dept(p.get("deptid").getAsInt());
            if (dept.get("zxbm").getAsString().equals(zxbm)) {
                p.add("deptname", dept.get("deptname"));
                p.add("company", company(dept).get("deptname"));
                p.add("companyid", company(dept).get("deptid"));
                out.add(p);
            }
        }
        return out;
    }

    private int headCount(JsonObject dept, String zxbm) {
        int n = 0;
        for (JsonElement e : people(zxbm)) {
            if (within(dept(e.getAsJsonObject().get("deptid").getAsInt()), dept.get("deptid").getAsInt())) n++;
        }
        return n;
    }

    /** ffbm 26: how many entries the address book holds. */
    private Object count(StubServer.Request r) {
        JsonObject c = new JsonObject();
        c.addProperty("count", String.valueOf(people(r.get("zxbm")).size()));
        JsonArray data = new JsonArray();
        data.add(c);
        return StubServer.list(true, data);
    }

    /** ffbm 24: the address book, one entry per person. */
    private Object addressBook(StubServer.Request r) {
        JsonArray data = new JsonArray();
        for (JsonElement e : people(r.get("zxbm"))) {
            JsonObject p = e.getAsJsonObject();
            JsonObject m = new JsonObject();
            m.add("userid", p.get("userid"));
            m.add("id", p.get("userid"));
            m.add("xingming", p.get("xingming"));
            m.add("sjhm", p.get("sjhm"));
            m.add("grbh", p.get("grbh"));
            m.add("xingbie", p.get("xingbie"));
            m.add("gwmc", p.get("gangwei"));
            m.add("rzsj", p.get("rzsj"));
            m.add("ryzt", p.get("ryzt"));
            m.add("qydw", p.get("company"));
            m.add("qydwbh", p.get("companyid"));
            m.add("ejbm", p.get("deptname"));
            m.add("ejbmbh", p.get("deptid"));
            data.add(m);
        }
        return StubServer.list(true, data);
    }

    /** ffbm 50: the organization tab's menu of the centre; ffbm 24: the user's department. */
    private Object home(StubServer.Request r) {
        JsonArray data = new JsonArray();
        if ("50".equals(r.get("ffbm"))) {
            for (JsonElement e : store.list("orgMenu")) {
                if (!e.getAsJsonObject().get("zxbm").getAsString().equals(r.get("zxbm"))) continue;
                // a page of this server: its address on it
                JsonObject item = e.getAsJsonObject().deepCopy();
                String url = item.get("url").getAsString();
                if (url.startsWith("/")) item.addProperty("url", "http://" + r.headers.get("host") + url);
                data.add(item);
            }
        } else if ("24".equals(r.get("ffbm"))) {
            for (JsonElement e : people(r.get("zxbm"))) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("userid").getAsString().equals(r.get("userid"))) {
                    JsonObject d = new JsonObject();
                    d.addProperty("deptid", p.get("deptid").getAsString());
                    d.add("deptname", p.get("deptname"));
                    data.add(d);
                }
            }
        } else {
            return StubServer.refused("未知的ffbm");
        }
        return StubServer.list(true, data);
    }

    private JsonObject deptEntry(JsonObject d, String zxbm) {
        JsonObject o = new JsonObject();
        o.addProperty("deptid", d.get("deptid").getAsString());
        o.add("id", d.get("deptid"));
        o.add("deptname", d.get("deptname"));
        o.add("deptzz", d.get("deptzz"));
        o.add("deptdw", d.get("deptdw"));
        o.add("f_dept_id", d.get("f_dept_id"));
        o.addProperty("depturl", "");
        o.addProperty("count", headCount(d, zxbm));
        StringBuilder children = new StringBuilder();
        for (JsonElement e : store.list("orgDepts")) {
            if (e.getAsJsonObject().get("f_dept_id").equals(d.get("deptid"))) {
                children.append(children.length() > 0 ? "、" : "").append(e.getAsJsonObject().get("deptname").getAsString());
            }
        }
        o.addProperty("zdeptname", children.toString());
        return o;
    }

    private static JsonObject personEntry(JsonObject p) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"userid", "grbh", "sjhm", "xingbie", "gangwei", "zhiwu", "deptid", "deptname"}) {
            o.add(key, p.get(key));
        }
        o.add("id", p.get("userid"));
        o.add("username", p.get("xingming"));
        o.add("type", p.get("zhiwu"));
        o.add("bmmc", p.get("deptname"));
        return o;
    }

    /**
     * ffbm 03: the companies (deptlevel 1) or a department's sub-departments (deptlevel 0, deptid);
     * ffbm 04: the people of a department (deptid); ffbm 05: one person's details (khbh);
     * ffbm 32: the people of the departments bmbm (ids, comma-separated) and of those under them.
     */
    private Object grxx(StubServer.Request r) {
        String zxbm = r.get("zxbm");
        JsonArray data = new JsonArray();
        switch (r.get("ffbm")) {
            case "03":
                int parent = "1".equals(r.get("deptlevel")) ? 0 : Integer.parseInt(r.get("deptid"));
                for (JsonElement e : store.list("orgDepts")) {
                    JsonObject d = e.getAsJsonObject();
                    if (d.get("f_dept_id").getAsInt() == parent && d.get("zxbm").getAsString().equals(zxbm)) {
                        data.add(deptEntry(d, zxbm));
                    }
                }
                break;
            case "04":
                for (JsonElement e : people(zxbm)) {
                    if (e.getAsJsonObject().get("deptid").getAsString().equals(r.get("deptid"))) {
                        data.add(personEntry(e.getAsJsonObject()));
                    }
                }
                break;
            case "05":
                for (JsonElement e : people(zxbm)) {
                    JsonObject p = e.getAsJsonObject();
                    if (p.get("grbh").getAsString().equals(r.get("khbh"))) {
                        JsonObject o = personEntry(p);
                        o.add("xingming", p.get("xingming"));
                        o.add("rzsj", p.get("rzsj"));
                        o.addProperty("deptnameall", p.get("company").getAsString() + "/" + p.get("deptname").getAsString());
                        data.add(o);
                    }
                }
                break;
            case "32":
                for (JsonElement e : people(zxbm)) {
                    for (String id : r.get("bmbm").split(",")) {
                        if (!id.isEmpty() && within(dept(e.getAsJsonObject().get("deptid").getAsInt()), Integer.parseInt(id))) {
                            data.add(personEntry(e.getAsJsonObject()));
                            break;
                        }
                    }
                }
                break;
            default:
                return StubServer.refused("未知的ffbm");
        }
        return StubServer.list(true, data);
    }

    /** Groups of people by a key, as {bm, mc, ub: [person...]}. */
    private static JsonArray groups(Map<String, JsonArray> byName) {
        JsonArray out = new JsonArray();
        int bm = 1;
        for (Map.Entry<String, JsonArray> e : byName.entrySet()) {
            JsonObject g = new JsonObject();
            g.addProperty("bm", String.format("%02d", bm++));
            g.addProperty("mc", e.getKey());
            g.add("ub", e.getValue());
            out.add(g);
        }
        return out;
    }

    /**
     * ffbm 40: the senior staff by rank; ffbm 43: the people with a valid registration (ywfl yx)
     * or real-name verified (sl) by department; ffbm 44: a department's customers (deptid);
     * ffbm 45: the departments of one kind (deptdw) by company.
     */
    private Object khzjcx(StubServer.Request r) {
        String zxbm = r.get("zxbm");
        Map<String, JsonArray> byName = new LinkedHashMap<>();
        JsonArray data = new JsonArray();
        switch (r.get("ffbm")) {
            case "40":
            case "43":
                String flag = "40".equals(r.get("ffbm")) ? "gglb" : r.get("ywfl");
                for (JsonElement e : people(zxbm)) {
                    JsonObject p = e.getAsJsonObject();
                    String value = p.has(flag) ? p.get(flag).getAsString() : "";
                    if (!value.isEmpty() && !"0".equals(value)) {
                        String name = flag.equals("gglb") ? value : p.get("deptname").getAsString();
                        if (!byName.containsKey(name)) byName.put(name, new JsonArray());
                        byName.get(name).add(personEntry(p));
                    }
                }
                if ("40".equals(r.get("ffbm"))) return StubServer.list(true, groups(byName));
                data.add(groups(byName));
                break;
            case "44":
                for (JsonElement e : store.list("orgCustomers")) {
                    if (e.getAsJsonObject().get("deptid").getAsString().equals(r.get("deptid"))) data.add(e);
                }
                break;
            case "45":
                for (JsonElement e : store.list("orgDepts")) {
                    JsonObject d = e.getAsJsonObject();
                    if (d.get("deptdw").getAsString().equals(r.get("deptdw")) && d.get("zxbm").getAsString().equals(zxbm)) {
                        String name = company(d).get("deptname").getAsString();
                        if (!byName.containsKey(name)) byName.put(name, new JsonArray());
                        JsonObject entry = deptEntry(d, zxbm);
                        entry.addProperty("deptid", d.get("deptid").getAsInt());
                        byName.get(name).add(entry);
                    }
                }
                JsonArray grouped = groups(byName);
                for (JsonElement g : grouped) {
                    g.getAsJsonObject().add("cb", g.getAsJsonObject().remove("ub"));
                }
                return StubServer.list(true, grouped);
            default:
                return StubServer.refused("未知的ffbm");
        }
        return StubServer.list(true, data);
    }
}
