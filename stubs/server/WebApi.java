// Part of the back-end stand-in (see StubServer): web pages and the me tab. The me tab's pages
// (mePages) are signed; the other pages that the app opens (webPages) are plain pages with their
// title that show what the app passed to them.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralvolix.pm.utils.MD5Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.Map;

class WebApi {
    /** The salt and filter name with which WebActivity_Heng signs the pages it loads. */
    private static final String SIGN_SALT = "YOUR_SIGN_SALT";
    private static final String WEB_FILTER = "WASYXMGL";

    private final Store store;

    private WebApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        WebApi api = new WebApi(server.store);
        for (JsonElement e : server.store.list("mePages")) {
            server.on(e.getAsJsonObject().get("path").getAsString(), api::page);
        }
        for (JsonElement e : server.store.list("webPages")) {
            server.on(e.getAsJsonObject().get("path").getAsString(), api::plainPage);
        }
        for (JsonElement e : server.store.list("pdfs")) {
            server.on(e.getAsJsonObject().get("path").getAsString(), api::pdf);
        }
        server.on("/app-web/app/common/mine.service", api::meItems);
        // grxx.service is shared: ffbm 104 is the me tab's, the others the address book's (OrgApi)
        server.on("/app-web/app/mine/grxx.service", r -> "104".equals(r.get("ffbm")) ? api.person(r) : OrgApi.grxx(server.store, r));
        server.on("/app-web/app/mine/imageshow.service", api::image);
        server.on("/app-web/app/mine/imageshowbyuid.service", api::imageOf);
        server.on("/app-web/app/index/wdjl.service", api::points);
        for (JsonElement e : server.store.list("users")) {
            String avatar = e.getAsJsonObject().get("avatar").getAsString();
            if (!avatar.isEmpty()) server.on(avatar, r -> avatarImage());
        }
    }

    /** The picture of the users that have one: avatar.png, a plain square. */
    private static byte[] avatarImage() throws IOException {
        try (InputStream in = WebApi.class.getResourceAsStream("avatar.png")) {
            return StubServer.bytes(in);
        }
    }

    private static String base(StubServer.Request r) {
        return "http://" + r.headers.get("host");
    }

    /** A page, only for a request signed as the app signs it (header "sign"). */
    private Object page(StubServer.Request r) {
        JsonObject page = store.find("mePages", "path", r.path);
        String sign = MD5Util.string2MD5(MD5Util.string2MD5(SIGN_SALT + r.path + WEB_FILTER));
        if (!sign.equals(r.headers.get("sign"))) {
            return "<html><body><h3>签名校验失败</h3></body></html>";
        }
        String title = page.get("title").getAsString();
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p id=\"user\"></p>" + page.get("body").getAsString()
                + "<script>function addDataSouce(p, p2) { document.getElementById('user').innerText = JSON.parse(p).name; }"
                + " function viewWillAppear() {}</script></body></html>";
    }

    /** A plain page with its title, showing the query and posted params, and the data that the app hands to its script. */
    private Object plainPage(StubServer.Request r) {
        String title = store.find("webPages", "path", r.path).get("title").getAsString();
        StringBuilder params = new StringBuilder();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            params.append("<p>").append(e.getKey()).append(": ").append(e.getValue()).append("</p>");
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + params
                + "<p id=\"data\"></p><script>function addDataSouce(p, p2) { document.getElementById('data').innerText = p + ' ' + p2; }"
                + " function viewWillAppear() {}</script></body></html>";
    }

    /** A one-page PDF that shows the stored text. */
    private Object pdf(StubServer.Request r) {
        String text = store.find("pdfs", "path", r.path).get("text").getAsString();
        String content = "BT /F1 18 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        return pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1)
                .append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n").toString();
    }

    /** The me tab's items (ffbm 38) of the user's centre, each with the address of its page. */
    private Object meItems(StubServer.Request r) {
        JsonArray data = new JsonArray();
        for (JsonElement e : store.list("meItems")) {
            JsonObject item = e.getAsJsonObject();
            if ("38".equals(r.get("ffbm")) && item.get("zxbm").getAsString().equals(r.get("zxbm"))) {
                JsonObject o = new JsonObject();
                o.add("bm", item.get("bm"));
                o.add("title", item.get("title"));
                o.addProperty("imageurl", "");
                o.addProperty("url", base(r) + item.get("page").getAsString());
                data.add(o);
            }
        }
        return StubServer.list(true, data);
    }

    /** ffbm 104: the user's place, "company/department", and post. */
    private Object person(StubServer.Request r) {
        JsonObject user = store.find("users", "userid", r.get("userid"));
        JsonArray data = new JsonArray();
        if (user != null) {
            JsonObject o = new JsonObject();
            o.addProperty("dname", user.get("jgmc").getAsString() + "/" + user.get("deptname").getAsString());
            o.add("zwgw", user.get("zwgw"));
            o.add("uname", user.get("username"));
            o.add("grbh", user.get("grbh"));
            o.add("jgbm", user.get("jgbm"));
            o.addProperty("userid", user.get("userid").getAsInt());
            data.add(o);
        }
        return StubServer.list(true, data);
    }

    /** The picture of the person that khbh names: ffbm 5 the name and department with the thumbnail (Base64), ffbm 10 its address. */
    private Object image(StubServer.Request r) throws IOException {
        JsonObject user = store.find("users", "grbh", r.get("khbh"));
        String avatar = user == null || !user.has("avatar") ? "" : user.get("avatar").getAsString();
        if (avatar.isEmpty()) {
            JsonObject o = StubServer.list(true, new JsonArray());
            o.addProperty("success", false);
            return o;
        }
        JsonObject o = new JsonObject();
        if ("10".equals(r.get("ffbm"))) {
            o.addProperty("path", base(r) + avatar);
        } else {
            o.addProperty("smallbase", Base64.getEncoder().encodeToString(avatarImage()));
            o.add("username", user.get("username"));
            o.add("deptname", user.get("deptname"));
        }
        JsonArray data = new JsonArray();
        data.add(o);
        return StubServer.list(true, data);
    }

    /** Another user's avatar (userId) and number; no entry when the user has none. */
    private Object imageOf(StubServer.Request r) {
        JsonObject user = store.find("users", "userid", r.get("userId"));
        JsonArray data = new JsonArray();
        if (user != null && !user.get("avatar").getAsString().isEmpty()) {
            JsonObject o = new JsonObject();
            o.addProperty("path", base(r) + user.get("avatar").getAsString());
            o.add("ywlsh", user.get("grbh"));
            data.add(o);
        }
        return StubServer.list(true, data);
    }

    /** The user's points records (grbh). */
    private Object points(StubServer.Request r) {
        JsonArray data = new JsonArray();
        for (JsonElement e : store.list("beibiRecords")) {
            if (e.getAsJsonObject().get("grbh").getAsString().equals(r.get("grbh"))) {
                data.add(e);
            }
        }
        return StubServer.list(true, data);
    }
}
