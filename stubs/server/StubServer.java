// Stand-in for the app's back end (OkGoNetManager's APP_URL, WEB_URL, CHAT_URL_FILE, IMG_URL ...),
// which can't be had: a small working replacement, started in-process on a free port of 127.0.0.1.
// Each endpoint computes its answer from the request and the in-memory Store seeded from seed.json.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** One endpoint: computes the answer (a JSON tree, a Map, a List or a String) from the request. */
    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    /** What the app sent: path, query, headers and body (JSON, form fields or raw text). */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers = new HashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        public final String body;
        /** The body as sent, for a multipart upload. */
        public byte[] bytes;
        public JsonObject json = new JsonObject();

        Request(HttpExchange exchange, String body) {
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.body = body;
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
            parseForm(exchange.getRequestURI().getRawQuery());
            String type = headers.get("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body);
            } else if (body.trim().startsWith("{")) {
                json = JsonParser.parseString(body).getAsJsonObject();
            }
        }

        private void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                try {
                    params.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                            i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                } catch (IOException ignored) {
                }
            }
        }

        /** A value sent either in the JSON body or as a query / form field; "" when absent. */
        public String get(String key) {
            JsonElement e = json.get(key);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new java.util.concurrent.ConcurrentHashMap<>();
    public final Store store;
    /** The chat server (a WebSocket), started with this one. */
    public ChatApi.Chat chat;
    /** Every request received, oldest first, for a test to check what the app sent. */
    public final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());

    private StubServer() throws IOException {
        store = Store.seeded();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
        AccountApi.register(this);
        ChatApi.register(this);
        GroupApi.register(this);
        OrgApi.register(this);
        TodoApi.register(this);
        NewsApi.register(this);
        WorkApi.register(this);
        WebApi.register(this);
        PushApi.register(this);
        VideoApi.register(this);
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        try {
            chat.stop();
        } catch (InterruptedException ignored) {
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The value of OaApplication's server setting that points the app at this server. */
    public String setting() {
        return "app=" + url() + ",chat=" + chat.url() + ",key=" + chat.publicKey();
    }

    /** Answers the path with the endpoint from now on; gives the one it replaces, or null. */
    public Endpoint on(String path, Endpoint endpoint) {
        return endpoints.put(path, endpoint);
    }

    /** The last request received on a path, or null. */
    public Request last(String path) {
        synchronized (received) {
            for (int i = received.size() - 1; i >= 0; i--) {
                if (received.get(i).path.equals(path)) return received.get(i);
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] out;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            byte[] bytes = bytes(exchange.getRequestBody());
            Request request = new Request(exchange, new String(bytes, StandardCharsets.UTF_8));
            request.bytes = bytes;
            received.add(request);
            Endpoint endpoint = endpoints.get(request.path);
            if (endpoint == null) {
                status = 404;
                out = ("no endpoint " + request.path).getBytes(StandardCharsets.UTF_8);
            } else {
                Object answer = endpoint.answer(request);
                if (answer instanceof byte[]) {
                    type = "application/octet-stream";
                    out = (byte[]) answer;
                } else if (answer instanceof String) {
                    type = request.path.endsWith(".html") ? "text/html; charset=utf-8" : type;
                    out = ((String) answer).getBytes(StandardCharsets.UTF_8);
                } else {
                    out = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        if (exchange.getRequestMethod().equals("HEAD")) {
            // HEAD: the length of the body that GET would send, and no body
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(out.length));
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    public static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    /** {"data": data} with ret 0 and msg inside data, the envelope that the app's callbacks check. */
    static JsonObject ok(JsonObject data, String msg) {
        data.addProperty("ret", 0);
        data.addProperty("msg", msg);
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    /** {"success": success, "totalcount": n, "data": [n rows]}: the envelope of lists. */
    static JsonObject list(boolean success, JsonArray data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("totalcount", data.size());
        o.add("data", data);
        return o;
    }

    /** {"success": success, "msg": msg}. */
    static JsonObject answer(boolean success, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("msg", msg);
        return o;
    }

    /** {"data": {"ret": 1, "msg": msg}}: a refusal whose msg the app shows. */
    static JsonObject refused(String msg) {
        JsonObject data = new JsonObject();
        data.addProperty("ret", 1);
        data.addProperty("msg", msg);
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }
}
