// Part of the back-end stand-in (see StubServer): to-dos, reminders and the working list.
// Store lists (seed.json): todos (a task: assigneeId acts on it, starterId started it, status
// todo or done), todoForms (the page of a form key), todoReads (tasks copied to a user to read,
// marked 0/1), reminders (sxbz 0 unread / 1 read) and dutyRoster (weekdays 1-7, Monday first).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class TodoApi {
    private final Store store;

    private TodoApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        TodoApi api = new TodoApi(server.store);
        server.on("/app-web/frame/common/syslxx.service", api::counts);
        server.on("/app-web/frame/common/txflsl.service", api::kinds);
        server.on("/app-web/zmd/frame/wddb.service", r -> api.tasks(r, "todo"));
        server.on("/app-web/app/frame/wddb.service", r -> api.tasks(r, "todo"));
        server.on("/app-web/zmd/frame/wdyb.service", r -> api.tasks(r, "done"));
        server.on("/app-web/zmd/frame/wfqd.service", r -> api.tasks(r, "sent"));
        server.on("/app-web/app/xmgl/xmdsy.service", api::toRead);
        server.on("/app-web/app/xmgl/xmdsyyd.service", api::markToRead);
        server.on("/app-web/app/common/bpmbd.service", api::formPage);
        server.on("/app-web/app/common/wdxxnrcxbyfl.service", api::reminders);
        server.on("/app-web/app/common/wdxxcxall.service", api::reminders);
        server.on("/app-web/appNew/common/apptxyd.service", api::readReminder);
        server.on("/app-web/app/common/xxyd_chg.service", api::readAllReminders);
        server.on("/app-web/app/common/todayinfo.service", api::onDuty);
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private List<JsonObject> rows(String list, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.list(list)) {
                if (keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The tasks of one list of the user: todo (to act on), done (acted on) or sent (started). */
    private List<JsonObject> taskList(String user, String which) {
        return rows("todos", t -> which.equals("sent") ? s(t, "starterId").equals(user)
                : s(t, "assigneeId").equals(user) && s(t, "status").equals(which));
    }

    private List<JsonObject> reminderList(String user, String sxbz) {
        return rows("reminders", m -> s(m, "userid").equals(user) && (sxbz.isEmpty() || s(m, "sxbz").equals(sxbz)));
    }

    private static JsonObject envelope(List<JsonObject> page, int total, String listKey) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("msg", "");
        o.addProperty("count", total);
        o.addProperty("totalcount", total);
        JsonArray a = new JsonArray();
        for (JsonObject row : page) a.add(row);
        o.add(listKey, a);
        return o;
    }

    /** One page of a list; a time (not just a date) as the bound is a cursor: the rows before it start the page. */
    private static List<JsonObject> page(List<JsonObject> all, StubServer.Request r, String bound) {
        int page = bound.length() > 10 ? 1 : Math.max(1, Integer.parseInt(r.get("page").isEmpty() ? "1" : r.get("page")));
        int size = r.get("size").isEmpty() ? all.size() : Integer.parseInt(r.get("size"));
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** The counts on the message tab: to-dos, unread reminders and groups. */
    private Object counts(StubServer.Request r) {
        String user = r.get("userid");
        JsonArray data = new JsonArray();
        data.add(count("db", taskList(user, "todo").size(), "待办:" + taskList(user, "todo").size()
                + ",已办:" + taskList(user, "done").size() + ",已发:" + taskList(user, "sent").size()));
        data.add(count("message", reminderList(user, "0").size(), ""));
        data.add(count("group", rows("groups", g -> g.has("members") && g.get("members").toString().contains("\"" + user + "\"")).size(), ""));
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("data", data);
        return o;
    }

    private static JsonObject count(String title, int count, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("apptitle", title);
        o.addProperty("count", count);
        o.addProperty("message", message);
        return o;
    }

    /** The kinds of each list with their counts: tasks by process, reminders by business name. */
    private Object kinds(StubServer.Request r) {
        String user = r.get("userid");
        JsonObject o = new JsonObject();
        o.add("todo", kindsOf(taskList(user, "todo"), "processDefinitionKey", "processDefinitionName"));
        o.add("complete", kindsOf(taskList(user, "done"), "processDefinitionKey", "processDefinitionName"));
        o.add("startByMe", kindsOf(taskList(user, "sent"), "processDefinitionKey", "processDefinitionName"));
        o.add("unread", kindsOf(reminderList(user, "0"), "xxfl", "ywmc"));
        o.add("read", kindsOf(reminderList(user, "1"), "xxfl", "ywmc"));
        return o;
    }

    private static JsonArray kindsOf(List<JsonObject> rows, String keyField, String nameField) {
        Map<String, JsonObject> kinds = new LinkedHashMap<>();
        for (JsonObject row : rows) {
            JsonObject kind = kinds.computeIfAbsent(s(row, nameField), name -> {
                JsonObject k = new JsonObject();
                k.addProperty("processKey", s(row, keyField));
                k.addProperty("processName", name);
                k.addProperty("count", 0);
                return k;
            });
            kind.addProperty("count", kind.get("count").getAsInt() + 1);
        }
        JsonArray a = new JsonArray();
        for (JsonObject k : kinds.values()) a.add(k);
        return a;
    }

    /**
     * One list of tasks, filtered by kind (processDefinitionKey), keyword (key, in the kind's name
     * or the description) and creation time (startTime inclusive, endTime / createTime exclusive),
     * newest first unless createTimeAsc, one page.
     */
    private Object tasks(StubServer.Request r, String which) {
        String kind = r.get("processDefinitionKey");
        String key = r.get("key");
        String from = r.get("startTime");
        String before = r.get("endTime").isEmpty() ? r.get(which.equals("sent") ? "createtime" : "createTime") : r.get("endTime");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject t : taskList(r.get("userid"), which)) {
            String created = s(t, "createTime");
            if ((kind.isEmpty() || s(t, "processDefinitionKey").equals(kind))
                    && (key.isEmpty() || s(t, "processDefinitionName").contains(key) || s(t, "description").contains(key))
                    && (from.isEmpty() || created.compareTo(from) >= 0)
                    && (before.isEmpty() || created.compareTo(before) < 0)) {
                all.add(task(t));
            }
        }
        Comparator<JsonObject> byTime = Comparator.comparing(t -> s(t, "createTime"));
        all.sort("true".equals(r.get("createTimeAsc")) ? byTime : byTime.reversed());
        return envelope(page(all, r, before), all.size(), "task");
    }

    /** A task as the app reads it: the current approver's name, and finished once done. */
    private JsonObject task(JsonObject t) {
        JsonObject out = t.deepCopy();
        JsonObject assignee = store.find("users", "userid", s(t, "assigneeId"));
        out.addProperty("assignee", assignee == null ? "" : s(assignee, "username"));
        out.addProperty("finished", s(t, "status").equals("done"));
        out.addProperty("lcortx", "lc");
        return out;
    }

    /** The tasks copied to the user to read (marked 0) or already read (marked 1). */
    private Object toRead(StubServer.Request r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject read : rows("todoReads", x -> s(x, "userid").equals(r.get("userid")) && s(x, "marked").equals(r.get("marked")))) {
            JsonObject t = store.find("todos", "processInstanceId", s(read, "processInstanceId"));
            if (t != null) all.add(task(t));
        }
        return envelope(page(all, r, ""), all.size(), "task");
    }

    private Object markToRead(StubServer.Request r) {
        List<JsonObject> reads = rows("todoReads", x -> s(x, "userid").equals(r.get("userid")) && s(x, "processInstanceId").equals(r.get("lch")));
        for (JsonObject read : reads) read.addProperty("marked", "1");
        return StubServer.answer(!reads.isEmpty(), reads.isEmpty() ? "无此待阅" : "");
    }

    /** The page of a task's form (bdid): its address in msg, "" when the app has no page for it. */
    private Object formPage(StubServer.Request r) {
        JsonObject form = store.find("todoForms", "formKey", r.get("bdid"));
        JsonObject o = StubServer.answer(form != null, form == null ? "" : s(form, "url"));
        o.addProperty("cpbs", "gjj");
        return o;
    }

    /** The user's reminders, filtered by read flag (sxbz), kind or keyword (ywmc) and date, newest first. */
    private Object reminders(StubServer.Request r) {
        String key = r.get("ywmc");
        String from = r.get("kssj");
        String before = r.get("jssj");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject m : reminderList(r.get("userid"), r.get("sxbz"))) {
            String time = s(m, "tssj");
            if ((key.isEmpty() || s(m, "ywmc").contains(key) || s(m, "xxnr").contains(key))
                    && (from.isEmpty() || time.compareTo(from) >= 0)
                    && (before.isEmpty() || time.compareTo(before) < 0)) {
                all.add(m);
            }
        }
        all.sort(Comparator.comparing((JsonObject m) -> s(m, "tssj")).reversed());
        return envelope(page(all, r, ""), all.size(), "data");
    }

    /** Marks one reminder read. */
    private Object readReminder(StubServer.Request r) {
        JsonObject m = store.find("reminders", "id", r.get("id"));
        if (m != null) m.addProperty("sxbz", "1");
        return StubServer.answer(m != null, m == null ? "无此提醒" : "");
    }

    /** czlx 1 marks all of the user's reminders read; czlx 0 deletes the read ones. */
    private Object readAllReminders(StubServer.Request r) {
        String user = r.get("userid");
        if (r.get("czlx").equals("1")) {
            for (JsonObject m : reminderList(user, "0")) m.addProperty("sxbz", "1");
        } else {
            synchronized (store) {
                for (JsonObject m : reminderList(user, "1")) store.list("reminders").remove(m);
            }
        }
        return StubServer.answer(true, "");
    }

    /** Who is on duty today at the user's centre. */
    private Object onDuty(StubServer.Request r) {
        int day = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        JsonArray data = new JsonArray();
        for (JsonObject duty : rows("dutyRoster", d -> s(d, "days").contains(String.valueOf(day)))) {
            JsonObject user = store.find("users", "userid", s(duty, "userid"));
            if (user == null || !s(user, "zxjgbm").equals(r.get("zxbm"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("userid", Integer.parseInt(s(user, "userid")));
            o.addProperty("xingming", s(user, "username"));
            o.addProperty("bmmc", s(user, "deptname"));
            o.addProperty("khbh", s(user, "grbh"));
            o.addProperty("sjhm", s(user, "name"));
            o.addProperty("zblx", s(duty, "zblx"));
            data.add(o);
        }
        JsonObject o = StubServer.answer(true, "");
        o.add("data", data);
        return o;
    }
}
