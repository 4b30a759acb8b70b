// Part of the back-end stand-in (see StubServer): work bench, attendance and clock-in.
// Attendance: groups (kqGroups: hours, places and Wi-Fi, the range in metres), the people in them
// (kqPeople: the seeded users by userid, the others whole with their centre, zxbm), their clock-in records (kqRecords, one
// a person and day; seeded days are given as daysAgo, counted from the day the server starts) and
// leave (kqLeaves).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

class WorkApi {
    private static final String[] RECORD = {"sbdksj", "sbdkzt", "sbdkwz", "sbdkbz", "sbsfwifi", "sbkqycmc",
            "xbdksj", "xbdkzt", "xbdkwz", "xbdkbz", "xbsfwifi", "xbkqycmc", "sbtx", "xbtx"};
    private final Store store;

    private WorkApi(Store store) {
        this.store = store;
        for (String list : new String[]{"kqRecords", "kqLeaves"}) {
            for (JsonElement e : store.list(list)) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("daysAgo")) o.addProperty("rq", LocalDate.now().minusDays(o.remove("daysAgo").getAsLong()).toString());
            }
        }
    }

    static void register(StubServer server) {
        WorkApi api = new WorkApi(server.store);
        server.on("/app-web/app/common/hqbmxx.service", api::departments);
        server.on("/app-web/gzt/appGztByRowAndCol.service", api::workBench);
        server.on("/app-web/apprlzy/rlzy/appkqdkcz.service", api::clockIn);
        server.on("/app-web/app/common/bmcx.service", r -> api.store.data.getAsJsonObject("kqCodeTables").get(r.get("tabname")));
        server.on("/app-web/apprlzy/rlzy/rlzycx.service", api::counts);
        server.on("/app-web/apprlzy/rlzy/rlzygl.service", api::attendance);
        // home.service is shared: ffbm 108 is the clock-in calendar's, the others the address book's
        server.on("/app-web/app/common/home.service", r -> "108".equals(r.get("ffbm")) ? api.month(r) : OrgApi.home(server.store, r));
    }

    private static boolean has(JsonObject o, String list, String value) {
        if (!o.has(list)) return true;
        for (JsonElement e : o.getAsJsonArray(list)) {
            if (e.getAsString().equals(value)) return true;
        }
        return false;
    }

    private static String text(JsonObject o, String key) {
        return o != null && o.has(key) ? o.get(key).getAsString() : "";
    }

    /** The departments of the centre (zxbm) that the user may look at, for the work tab's title. */
    private Object departments(StubServer.Request r) {
        JsonArray data = new JsonArray();
        for (JsonElement e : store.list("workDepts")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("zxbm").getAsString().equals(r.get("zxbm")) && has(d, "viewers", r.get("userid"))) {
                JsonObject o = d.deepCopy();
                o.remove("viewers");
                data.add(o);
            }
        }
        return StubServer.list(true, data);
    }

    /**
     * The work bench: the centre's groups of apps that the user's department may use, each app with
     * its address on this server and the count of the user's notices for it (tznum).
     */
    private Object workBench(StubServer.Request r) {
        JsonObject user = store.find("users", "userid", r.get("userid"));
        JsonArray data = new JsonArray();
        if (user != null) {
            for (JsonElement e : store.list("workGroups")) {
                JsonObject g = e.getAsJsonObject();
                if (!g.get("zxbm").getAsString().equals(r.get("zxbm"))) continue;
                JsonArray papi = new JsonArray();
                for (JsonElement a : g.getAsJsonArray("papi")) {
                    JsonObject app = a.getAsJsonObject();
                    if (!has(app, "deptids", user.get("deptid").getAsString())) continue;
                    JsonObject o = new JsonObject();
                    o.add("bm", app.get("bm"));
                    o.add("mc", app.get("mc"));
                    o.addProperty("imageurl", "");
                    String url = app.get("url").getAsString();
                    o.addProperty("url", url.isEmpty() ? "" : "http://" + r.headers.get("host") + url);
                    o.addProperty("tznum", String.valueOf(notices(user.get("userid").getAsString(), app.get("bm").getAsString())));
                    papi.add(o);
                }
                JsonObject group = new JsonObject();
                group.add("bm", g.get("bm"));
                group.add("title", g.get("title"));
                group.add("cols", g.get("cols"));
                group.add("papi", papi);
                data.add(group);
            }
        }
        return StubServer.list(user != null, data);
    }

    /** How many of the user's notices an app (bm) has; the work log's (0202) are logs to write. */
    private int notices(String userid, String bm) {
        int count = 0;
        for (JsonElement n : store.list("workNotices")) {
            JsonObject notice = n.getAsJsonObject();
            if (text(notice, "bm").equals(bm) && text(notice, "userid").equals(userid)) count++;
        }
        return count;
    }

    /** A person who clocks in: the seeded user's name, department and centre, or the kqPeople entry's. */
    private JsonObject person(String userid) {
        JsonObject p = store.find("kqPeople", "userid", userid);
        if (p == null) return null;
        p = p.deepCopy();
        JsonObject user = store.find("users", "userid", userid);
        if (user != null) {
            p.add("xingming", user.get("username"));
            p.add("deptid", user.get("deptid"));
            p.add("deptname", user.get("deptname"));
            p.add("zxbm", user.get("zxjgbm"));
        }
        return p;
    }

    private JsonObject record(String userid, String day) {
        for (JsonElement e : store.list("kqRecords")) {
            JsonObject o = e.getAsJsonObject();
            if (text(o, "userid").equals(userid) && text(o, "rq").equals(day)) return o;
        }
        return null;
    }

    /** Distance in metres between two "longitude,latitude" points. */
    static double metres(String a, String b) {
        String[] p = a.split(","), q = b.split(",");
        double lat1 = Math.toRadians(Double.parseDouble(p[1])), lat2 = Math.toRadians(Double.parseDouble(q[1]));
        double dLat = lat2 - lat1, dLng = Math.toRadians(Double.parseDouble(q[0]) - Double.parseDouble(p[0]));
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /**
     * Clock-in (KAOQIN): ffbm 5201 gives the kind of clock-in page (dkcs) of the user's group; ffbm
     * 52 (372) with czlx 01 gives the day's rules and record for the place sent (dqzb, Wi-Fi), and
     * with czlx 02 / 03 clocks in / out today, late / early / in the field as the rules say.
     */
    private Object clockIn(StubServer.Request r) {
        JsonObject person = person(r.get("userid"));
        JsonObject group = person == null ? null : store.find("kqGroups", "kqzid", person.get("kqzid").getAsString());
        if ("5201".equals(r.get("ffbm"))) {
            JsonArray data = new JsonArray();
            if (group != null) {
                JsonObject o = new JsonObject();
                o.add("dkcs", group.get("dkcs"));
                data.add(o);
            }
            return StubServer.list(group != null, data);
        }
        if (group == null) return StubServer.refused("您未加入考勤组");
        String userid = r.get("userid"), czlx = r.get("czlx");
        if (notices(userid, "0202") > 0) {
            JsonObject data = new JsonObject();
            data.addProperty("ret", 99);
            data.addProperty("msg", "您有未填写的工作日志，请先填写日志再打卡");
            data.addProperty("dkwifimc", "pages/bg/gzrz.html");
            JsonObject o = new JsonObject();
            o.add("data", data);
            return o;
        }
        LocalDateTime now = LocalDateTime.now();
        String today = now.toLocalDate().toString();
        String day = "01".equals(czlx) && !"0".equals(r.get("shijian")) && !r.get("shijian").isEmpty() ? r.get("shijian") : today;
        // the nearest place, and whether the place or the Wi-Fi sent is within the group's range
        JsonObject place = null;
        double distance = Double.MAX_VALUE;
        for (JsonElement e : group.getAsJsonArray("places")) {
            double d = metres(r.get("dqzb"), e.getAsJsonObject().get("zb").getAsString());
            if (d < distance) {
                distance = d;
                place = e.getAsJsonObject();
            }
        }
        JsonObject wifi = null;
        for (JsonElement e : group.getAsJsonArray("wifis")) {
            if ("1".equals(r.get("iswifi")) && text(e.getAsJsonObject(), "mac").equalsIgnoreCase(r.get("wifimac"))) wifi = e.getAsJsonObject();
        }
        boolean inRange = wifi != null || distance <= group.get("kqfw").getAsDouble();
        String time = now.format(DateTimeFormatter.ofPattern("HH:mm"));
        String msg = "查询成功";
        if ("02".equals(czlx) || "03".equals(czlx)) {
            String half = "02".equals(czlx) ? "sb" : "xb";
            JsonObject rec = record(userid, today);
            if (!inRange && !"1".equals(text(group, "sfyxwqdk"))) return StubServer.refused("暂不允许外勤打卡");
            if ("sb".equals(half) && rec != null) return StubServer.refused("今天已打过上班卡");
            if ("xb".equals(half) && rec == null) return StubServer.refused("请先打上班卡");
            if (rec == null) {
                rec = new JsonObject();
                rec.addProperty("userid", userid);
                rec.addProperty("rq", today);
                store.list("kqRecords").add(rec);
            }
            String status = !inRange ? "外勤" : "sb".equals(half)
                    ? (time.compareTo(group.get("sbsj").getAsString()) > 0 ? "迟到" : "正常上班")
                    : (time.compareTo(group.get("xbsj").getAsString()) < 0 ? "早退" : "正常下班");
            rec.addProperty(half + "dksj", time);
            rec.addProperty(half + "dkzt", status);
            rec.addProperty(half + "dkwz", wifi != null ? wifi.get("name").getAsString() : r.get("in_dkwz"));
            rec.addProperty(half + "dkbz", r.get(half + "dkbz"));
            rec.addProperty(half + "sfwifi", wifi != null ? "1" : "0");
            rec.addProperty(half + "kqycmc", reason(r.get("ycdkyy")));
            rec.addProperty("dqzb", r.get("dqzb"));
            msg = "打卡成功";
        }
        JsonObject rec = record(userid, day);
        JsonObject data = new JsonObject();
        for (String key : RECORD) data.addProperty(key, text(rec, key));
        data.addProperty("dksj", text(rec, "sbdksj"));
        data.addProperty("kqzid", group.get("kqzid").getAsString());
        data.add("kqzmc", group.get("kqzmc"));
        data.add("sbsj", group.get("sbsj"));
        data.add("xbsj", group.get("xbsj"));
        data.add("kqfw", group.get("kqfw"));
        data.add("sfyxwqdk", group.get("sfyxwqdk"));
        data.add("sfcykq", group.get("sfcykq"));
        data.addProperty("dkfs", wifi != null ? "0" : "1");
        data.addProperty("wifiname", wifi != null ? wifi.get("name").getAsString() : "");
        data.addProperty("sfkqfwn", inRange ? "1" : "0");
        data.addProperty("zjkqdmc", text(place, "mc"));
        data.addProperty("zjkqzb", text(place, "zb"));
        data.addProperty("dqzb", r.get("dqzb"));
        data.addProperty("zxbm", r.get("zxbm"));
        data.addProperty("shijian", day);
        data.addProperty("xtsj", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        data.addProperty("iscc", "0");
        data.addProperty("isqj", leave(userid, day) > 0 ? "1" : "0");
        // 0: nothing yet today, 1: clocked in, 2: both (or a past day); a day to come can't be clocked
        int cmp = day.compareTo(today);
        String done = rec == null ? "0" : rec.has("xbdksj") ? "2" : "1";
        data.addProperty("sbkorxbk", cmp < 0 ? "2" : done);
        data.addProperty("sfgxdk", cmp == 0 && "2".equals(done) ? "0" : "1");
        if (cmp < 0) {
            String missing = leave(userid, day) > 0 ? "请假" : "缺卡";
            if (text(rec, "sbdkzt").isEmpty()) data.addProperty("sbdkzt", missing);
            if (text(rec, "xbdkzt").isEmpty()) data.addProperty("xbdkzt", missing);
        } else if (cmp > 0) {
            data.addProperty("sbdkzt", "暂不能打卡");
        }
        return StubServer.ok(data, msg);
    }

    private static void add(JsonObject o, String key, int n) {
        o.addProperty(key, (o.has(key) ? o.get(key).getAsInt() : 0) + n);
    }

    /** The name of a reason for clocking in out of the ordinary (ycdkyy), from the code table. */
    private String reason(String code) {
        for (JsonElement e : store.data.getAsJsonObject("kqCodeTables").getAsJsonArray("bm_kqycyy")) {
            if (text(e.getAsJsonObject(), "value").equals(code)) return text(e.getAsJsonObject(), "title");
        }
        return "";
    }

    private double leave(String userid, String day) {
        double days = 0;
        for (JsonElement e : store.list("kqLeaves")) {
            JsonObject o = e.getAsJsonObject();
            if (text(o, "userid").equals(userid) && (day == null || text(o, "rq").equals(day))) days += o.get("ts").getAsDouble();
        }
        return days;
    }

    /** The user's clock-in days of a month (yd: yyyyMM), for the calendar's marks. */
    private Object month(StubServer.Request r) {
        String yd = r.get("yd");
        String prefix = yd.length() >= 6 ? yd.substring(0, 4) + "-" + yd.substring(4, 6) : yd;
        JsonArray data = new JsonArray();
        for (JsonElement e : store.list("kqRecords")) {
            JsonObject rec = e.getAsJsonObject();
            if (text(rec, "userid").equals(r.get("userid")) && text(rec, "rq").startsWith(prefix)) {
                JsonObject o = new JsonObject();
                o.add("rq", rec.get("rq"));
                o.addProperty("userid", Integer.parseInt(r.get("userid")));
                o.addProperty("kqzt", text(rec, "sbdkzt") + "/" + text(rec, "xbdkzt"));
                data.add(o);
            }
        }
        return StubServer.list(true, data);
    }

    /** The user's counts of the last 30 days (ffbm 189): leave days, field, missing and late / early clock-ins. */
    private Object counts(StubServer.Request r) {
        String userid = r.get("userid"), today = LocalDate.now().toString(), from = LocalDate.now().minusDays(30).toString();
        int field = 0, missing = 0, late = 0;
        double leave = 0;
        for (JsonElement e : store.list("kqRecords")) {
            JsonObject rec = e.getAsJsonObject();
            String day = text(rec, "rq");
            if (!text(rec, "userid").equals(userid) || day.compareTo(from) < 0) continue;
            for (String half : new String[]{"sb", "xb"}) {
                String status = text(rec, half + "dkzt");
                if (status.contains("外勤")) field++;
                if (status.contains("迟到") || status.contains("早退")) late++;
                if (status.isEmpty() && day.compareTo(today) < 0) missing++;
            }
        }
        for (JsonElement e : store.list("kqLeaves")) {
            JsonObject o = e.getAsJsonObject();
            if (text(o, "userid").equals(userid) && text(o, "rq").compareTo(from) >= 0) leave += o.get("ts").getAsDouble();
        }
        JsonObject o = new JsonObject();
        o.addProperty("userid", Integer.parseInt(userid));
        o.addProperty("qjts", leave);
        o.addProperty("wqcs", field);
        o.addProperty("qkcs", missing);
        o.addProperty("cdztcs", late);
        JsonArray data = new JsonArray();
        data.add(o);
        return StubServer.list(true, data);
    }

    /**
     * Attendance of a day (kqrq / shijian) of the centre (zxbm) by department: ffbm 33 the departments' counts (each entry
     * with the whole's counts too), 35 the labels with their head counts, 34 the people of a label
     * (bs), 37 a person's clock-in places of the last day, week or 30 days (czlx 0, 1, 2).
     */
    private Object attendance(StubServer.Request r) {
        String ffbm = r.get("ffbm");
        JsonArray data = new JsonArray();
        if ("37".equals(ffbm)) {
            int days = new int[]{0, 6, 29}[Integer.parseInt(r.get("czlx"))];
            String from = LocalDate.now().minusDays(days).toString();
            for (JsonElement e : store.list("kqRecords")) {
                JsonObject rec = e.getAsJsonObject();
                if (text(rec, "userid").equals(r.get("userid")) && text(rec, "rq").compareTo(from) >= 0) {
                    JsonObject o = new JsonObject();
                    o.add("kqrq", rec.get("rq"));
                    o.addProperty("dqzb", text(rec, "dqzb"));
                    data.add(o);
                }
            }
            return StubServer.list(true, data);
        }
        String day = "34".equals(ffbm) ? r.get("shijian") : r.get("kqrq"), deptid = r.get("deptid");
        String[][] labels = {{"出勤", "2", "cqrs"}, {"未打卡", "6", "qkrs"}, {"迟到", "3", "cdrs"}, {"早退", "5", "ztrs"},
                {"外勤", "4", "wqrs"}, {"请假", "7", "qjrs"}};
        JsonObject whole = new JsonObject();
        Map<String, JsonObject> depts = new LinkedHashMap<>();
        for (JsonElement e : store.list("kqPeople")) {
            JsonObject p = person(e.getAsJsonObject().get("userid").getAsString());
            String userid = p.get("userid").getAsString();
            // only the centre's people: deptid 0 and 1 are the whole company, any other one department
            if (!p.get("zxbm").getAsString().equals(r.get("zxbm"))) continue;
            if (!"0".equals(deptid) && !"1".equals(deptid) && !p.get("deptid").getAsString().equals(deptid)) continue;
            JsonObject rec = record(userid, day);
            String sb = text(rec, "sbdkzt"), xb = text(rec, "xbdkzt");
            boolean away = leave(userid, day) > 0;
            boolean[] in = {rec != null, rec == null && !away, sb.contains("迟到"), xb.contains("早退"),
                    sb.contains("外勤") || xb.contains("外勤"), away};
            JsonObject d = depts.computeIfAbsent(p.get("deptid").getAsString(), k -> new JsonObject());
            d.addProperty("deptid", p.get("deptid").getAsString());
            d.add("deptname", p.get("deptname"));
            d.addProperty("sfhyxjbm", "0");
            for (int i = 0; i < labels.length; i++) {
                if ("34".equals(ffbm) && in[i] && labels[i][1].equals(r.get("bs"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("userid", Integer.parseInt(userid));
                    o.add("xingming", p.get("xingming"));
                    o.add("deptname", p.get("deptname"));
                    o.addProperty("sbdkzt", rec == null ? labels[i][0] : sb.isEmpty() ? "缺卡" : sb);
                    o.addProperty("xbdkzt", rec == null ? labels[i][0] : xb.isEmpty() ? "缺卡" : xb);
                    data.add(o);
                }
                for (JsonObject o : new JsonObject[]{d, whole}) add(o, labels[i][2], in[i] ? 1 : 0);
            }
            add(d, "bmzrs", 1);
            add(whole, "bmzrs", 1);
        }
        if ("35".equals(ffbm)) {
            for (String[] label : labels) {
                JsonObject o = new JsonObject();
                o.addProperty("mc", label[0]);
                o.addProperty("bs", label[1]);
                o.addProperty("rs", whole.has(label[2]) ? whole.get(label[2]).getAsInt() : 0);
                data.add(o);
            }
        } else if ("33".equals(ffbm)) {
            for (JsonObject d : depts.values()) {
                for (String key : new String[]{"bmzrs", "cqrs", "qkrs", "cdrs", "wqrs"}) d.addProperty(key + "s", whole.get(key).getAsInt());
                data.add(d);
            }
        }
        return StubServer.list(true, data);
    }
}
