// Part of the back-end stand-in (see StubServer): news modules, the news of a module by page, a news
// item's page (which counts as the user reading it) and likes.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * display pages the filtered news and counts reads and likes by scanning the newsReads and
 * newsLikes records, which mark adds once per id and userid pair. Each item's news_url points at
 * page, and opening it records the read. Before reading any fields, like copies the multipart
 * fields that PART finds in the body into r.params. mark is synchronized on this NewsApi object,
 * not on the store.
 */
class NewsApi {
    private static final Pattern PART = Pattern.compile("name=\"([^\"]+)\"\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--", Pattern.DOTALL);
    private final StubServer server;
    private final Store store;

    private NewsApi(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(StubServer server) {
        NewsApi api = new NewsApi(server);
        server.on("/app-web/app/news/module.service", api::modules);
        server.on("/app-web/app/news/display.service", api::display);
        server.on("/xwfb/news/page.html", api::page);
        server.on("/xwfb/news/content/news_content_xwpj", api::like);
    }

    /** The news modules of the user's centre (zxbm). */
    private Object modules(StubServer.Request r) {
        JsonArray data = new JsonArray();
        for (JsonElement e : store.list("newsModules")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("zxbm").getAsString().equals(r.get("zxbm"))) {
                JsonObject o = new JsonObject();
                o.add("xwid", m.get("xwid"));
                o.add("mc", m.get("mc"));
                data.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("ret", "0");
        o.addProperty("msg", "");
        o.add("data", data);
        return o;
    }

    /**
     * One page (page, size) of a module's news (btid; module "0" is all of the centre's), pinned
     * first, then newest first, narrowed by a keyword (cxtj) and dates (kssj, jssj: yyyy-MM-dd),
     * with the user's read and like state and the counts.
     */
    private Object display(StubServer.Request r) {
        String userid = r.get("userid");
        JsonObject o = new JsonObject();
        if (store.find("users", "userid", userid) == null) {
            o.addProperty("success", false);
            o.addProperty("msg", "用户不存在");
            return o;
        }
        String btid = r.get("btid"), key = r.get("cxtj"), from = r.get("kssj"), to = r.get("jssj");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.list("news")) {
            JsonObject n = e.getAsJsonObject();
            String day = n.get("creatdate").getAsString().substring(0, 10);
            if (n.get("zxbm").getAsString().equals(r.get("zxbm"))
                    && ("0".equals(btid) || n.get("btid").getAsString().equals(btid))
                    && (key.isEmpty() || n.get("title").getAsString().contains(key) || n.get("txt").getAsString().contains(key))
                    && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) {
                found.add(n);
            }
        }
        found.sort((a, b) -> {
            int top = b.get("toplevel").getAsString().compareTo(a.get("toplevel").getAsString());
            return top != 0 ? top : b.get("creatdate").getAsString().compareTo(a.get("creatdate").getAsString());
        });
        int size = Integer.parseInt(r.get("size")), page = Integer.parseInt(r.get("page"));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            JsonObject n = found.get(i).deepCopy();
            String id = n.get("id").getAsString();
            n.addProperty("sfyd", has("newsReads", id, userid) ? "1" : "0");
            n.addProperty("ydrs", String.valueOf(count("newsReads", id)));
            n.addProperty("scpjlx", has("newsLikes", id, userid) ? "1" : "0");
            n.addProperty("yxsl", String.valueOf(count("newsLikes", id)));
            n.addProperty("plsl", "0");
            n.addProperty("news_url", server.url() + "/xwfb/news/page.html?id=" + id + "&userid=" + userid);
            data.add(n);
        }
        o.addProperty("success", true);
        o.addProperty("msg", "");
        o.add("data", data);
        return o;
    }

    /** A news item's page for a user, who has read it from then on. */
    private Object page(StubServer.Request r) {
        JsonObject n = store.find("news", "id", r.get("id"));
        if (n == null || store.find("users", "userid", r.get("userid")) == null) {
            return "<html><body><p>新闻不存在</p></body></html>";
        }
        mark("newsReads", r.get("id"), r.get("userid"));
        return "<html><body><h3>" + n.get("title").getAsString() + "</h3><p>" + n.get("author").getAsString() + "  "
                + n.get("creatdate").getAsString() + "</p><p>" + n.get("txt").getAsString() + "</p></body></html>";
    }

    /** A like (pjlx 1) of a news item by a user, sent as multipart form fields. */
    private Object like(StubServer.Request r) {
        Matcher m = PART.matcher(r.body);
        while (m.find()) {
            r.params.put(m.group(1), m.group(2));
        }
        JsonObject o = new JsonObject();
        boolean liked = store.find("news", "id", r.get("id")) != null && store.find("users", "userid", r.get("userid")) != null
                && "1".equals(r.get("pjlx"));
        o.addProperty("success", liked);
        o.addProperty("msg", liked ? "点赞成功" : "点赞失败");
        if (liked) {
            mark("newsLikes", r.get("id"), r.get("userid"));
        }
        return o;
    }

    private boolean has(String list, String id, String userid) {
        for (JsonElement e : store.list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsString().equals(id) && o.get("userid").getAsString().equals(userid)) return true;
        }
        return false;
    }

    private int count(String list, String id) {
        int n = 0;
        for (JsonElement e : store.list(list)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) n++;
        }
        return n;
    }

    private synchronized void mark(String list, String id, String userid) {
        if (!has(list, id, userid)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("userid", userid);
            store.list(list).add(o);
        }
    }
}
