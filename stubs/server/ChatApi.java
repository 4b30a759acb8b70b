// Part of the back-end stand-in (see StubServer): the chat server (OkGoNetManager.CHAT_URL, a
// WebSocket) and its HTTP endpoints (chat-service-ci at CHAT_URL_FILE). Every request carries a
// "sign": JSON, RSA-encrypted with the public key that setting() hands to the app, Base64, URL-encoded.
// The socket relays each message to the users or group members it names and stores it, group notices
// (type 2) to the group's members and the users they name, meeting
// invitations (type 23) to the invitees (those offline get them on connecting, as type 25) and the
// answers (type 24) to the meeting's launcher; the HTTP
// endpoints answer from what is stored (windows, read times, records, files, DINGs).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

/**
 * register starts the Chat socket server on a free local port and waits up to ten seconds for
 * onStart before mounting the HTTP endpoints. Each endpoint runs holding the Chat object's lock,
 * which socket messages also take while changing the shared Store lists. Each request or frame is
 * read by decrypting its sign in 128-byte blocks with the private half of a 1024-bit RSA pair made
 * at start. onOpen keeps the user id from the handshake's sign as the socket's attachment, which
 * onMessage and onClose use. Conversations are rebuilt on every call by scanning the stored
 * messages and sorting them by time.
 */
public class ChatApi {
    static final String P = "/chat-service-ci";

    static void register(StubServer server) {
        Chat chat;
        try {
            chat = server.chat = new Chat(server);
            chat.start();
            chat.started.await(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        on(server, chat, P + "/chatWindow/listChatWindows", r -> list(windows(chat, chat.sign(r).get("fromUserId").getAsString())));
        on(server, chat, P + "/chatWindow/topWindow", r -> {
            JsonObject s = chat.sign(r);
            String me = s.get("fromUserId").getAsString();
            if (s.has("topTag")) chat.window(me, str(s, "toUserId"), str(s, "type")).addProperty("topTag", s.get("topTag").getAsInt());
            return list(windows(chat, me));
        });
        on(server, chat, P + "/chatWindow/managerChatWindow", r -> {
            JsonObject s = chat.sign(r);
            chat.window(str(s, "fromUserId"), str(s, "toUserId"), str(s, "type")).addProperty("deleted", false);
            return list(null);
        });
        on(server, chat, P + "/chatWindow/deleteChatWindow", r -> {
            JsonObject s = chat.sign(r);
            chat.window(str(s, "fromUserId"), str(s, "toUserId"), str(s, "type")).addProperty("deleted", true);
            return list(null);
        });
        on(server, chat, P + "/chatWindow/listChatWindowsLastReadTime", r -> {
            String me = str(chat.sign(r), "fromUserId");
            JsonArray out = new JsonArray();
            for (JsonObject w : windows(chat, me)) out.add(chat.readTimes(me, str(w, "toUserId"), w.get("type").getAsInt() == 2));
            return list(out);
        });
        on(server, chat, P + "/chatWindow/getChatWindowLastReadTime", r -> {
            JsonObject s = chat.sign(r);
            JsonObject o = list(null);
            o.add("data", chat.readTimes(str(s, "fromUserId"), str(s, "toUserId"), chat.members(str(s, "toUserId")) != null));
            return o;
        });
        on(server, chat, P + "/interface/queryRecord", r -> records(chat, chat.sign(r), false));
        on(server, chat, P + "/interface/queryP2PFiles", r -> records(chat, chat.sign(r), true));
        on(server, chat, P + "/interface/queryGroupFiles", r -> records(chat, chat.sign(r), true));
        on(server, chat, P + "/interface/getNoReadUsers", r -> {
            JsonObject s = chat.sign(r);
            JsonObject m = chat.message(str(s, "msgId"));
            JsonArray ids = new JsonArray();
            for (String u : chat.members(str(s, "groupId"))) {
                if (!u.equals(str(m, "fromUserId")) && chat.readTime(u, str(s, "groupId")) < m.get("time").getAsLong()) ids.add(u);
            }
            JsonObject data = new JsonObject();
            data.addProperty("num", ids.size());
            data.add("userIds", ids);
            JsonObject o = list(null);
            o.add("data", data);
            return o;
        });
        on(server, chat, P + "/file/upload", r -> {
            JsonObject s = chat.sign(r);
            String type = r.headers.get("content-type");
            String path = "/chat-files/" + UUID.randomUUID() + "/" + str(s, "fileName");
            byte[] file = fileOf(r.bytes, type.substring(type.indexOf("boundary=") + 9));
            server.on(path, q -> file);
            JsonObject data = new JsonObject();
            data.addProperty("fileUrl", server.url() + path);
            JsonObject o = list(null);
            o.add("data", data);
            return o;
        });
        on(server, chat, P + "/ding/queryDingSend", r -> dings(chat, chat.sign(r)));
        on(server, chat, P + "/ding/queryDingRead", r -> dings(chat, chat.sign(r)));
        on(server, chat, P + "/ding/queryDingReadUsers", r -> dings(chat, chat.sign(r)));
    }

    /** An endpoint that answers under the chat server's lock, as the socket's messages are handled. */
    static void on(StubServer server, Chat chat, String path, StubServer.Endpoint endpoint) {
        server.on(path, r -> {
            synchronized (chat) {
                return endpoint.answer(r);
            }
        });
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** {"code":0,"msg":"success","data":data}, the chat server's envelope. */
    static JsonObject list(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "success");
        if (data instanceof JsonArray) o.add("data", (JsonArray) data);
        if (data instanceof List) {
            JsonArray a = new JsonArray();
            for (Object e : (List<?>) data) a.add((JsonElement) e);
            o.add("data", a);
        }
        return o;
    }

    /** The user's windows that are not deleted and hold a message, each with its last message. */
    static List<JsonObject> windows(Chat chat, String me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : chat.store.list("chatWindows")) {
            JsonObject w = e.getAsJsonObject();
            if (!str(w, "fromUserId").equals(me) || w.get("deleted").getAsBoolean()) continue;
            List<JsonObject> talk = chat.talk(me, str(w, "toUserId"));
            if (talk.isEmpty()) continue;
            JsonObject item = w.deepCopy();
            item.addProperty("type", Integer.parseInt(str(w, "type")));
            JsonObject content = new JsonObject();
            content.add("content", talk.get(talk.size() - 1));
            item.add("content", content);
            out.add(item);
        }
        return out;
    }

    /** A page of a conversation, newest first: {"p2pMap":{me:[{content}]}} or {"groupMap":{group:[...]}}. */
    static JsonObject records(Chat chat, JsonObject s, boolean files) {
        boolean group = s.has("group");
        String me = str(s, "fromUserId");
        List<JsonObject> talk = chat.talk(me, group ? str(s, "group") : str(s, "toUserId"));
        if (files) talk.removeIf(m -> str(m, "fileName").isEmpty());
        int num = s.get("num").getAsInt(), page = s.get("page").getAsInt();
        JsonArray items = new JsonArray();
        for (int i = talk.size() - 1 - (page - 1) * num; i >= 0 && items.size() < num; i--) {
            JsonObject item = new JsonObject();
            item.add("content", talk.get(i));
            items.add(item);
        }
        JsonObject map = new JsonObject();
        map.add(group ? str(s, "group") : me, items);
        JsonObject o = new JsonObject();
        o.add(group ? "groupMap" : "p2pMap", map);
        return o;
    }

    /** DINGs sent by dFromId, received by dToIds in state dState (1 unread, 2 read), or the readers of dId. */
    static JsonObject dings(Chat chat, JsonObject s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : chat.store.list("chatDings")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject reads = d.getAsJsonObject("reads");
            if (s.has("dId")) {
                if (!str(d, "dId").equals(str(s, "dId"))) continue;
                for (String u : reads.keySet()) {
                    if (reads.get(u).getAsInt() != 2) continue;
                    JsonObject item = d.deepCopy();
                    item.addProperty("dUserId", u);
                    out.add(item);
                }
            } else if (s.has("dFromId") ? str(d, "dFromId").equals(str(s, "dFromId"))
                    : reads.has(str(s, "dToIds")) && reads.get(str(s, "dToIds")).getAsInt() == s.get("dState").getAsInt()) {
                out.add(d);
            }
        }
        out.sort(Comparator.comparingLong((JsonObject d) -> d.get("dTime").getAsLong()).reversed());
        int num = s.get("pageNum").getAsInt(), from = (s.get("page").getAsInt() - 1) * num;
        return list(out.subList(Math.min(from, out.size()), Math.min(from + num, out.size())));
    }

    /** The first file part of a multipart/form-data body. */
    static byte[] fileOf(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf("filename=")) + 4;
        int end = text.indexOf("\r\n--" + boundary, start);
        byte[] out = new byte[end - start];
        System.arraycopy(body, start, out, 0, out.length);
        return out;
    }

    /** The WebSocket chat server: who is online, and what each message does. */
    public static class Chat extends WebSocketServer {
        final Store store;
        final KeyPair keys;
        final CountDownLatch started = new CountDownLatch(1);
        /** The open sockets of each user id. */
        public final Map<String, List<WebSocket>> online = new ConcurrentHashMap<>();

        Chat(StubServer server) throws Exception {
            super(new InetSocketAddress("127.0.0.1", 0));
            store = server.store;
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
            setReuseAddr(true);
        }

        public String url() {
            return "ws://127.0.0.1:" + getPort();
        }

        public String publicKey() {
            return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        }

        /** The JSON inside a sign: URL-decoded, Base64-decoded and RSA-decrypted block by block. */
        JsonObject open(String sign) throws Exception {
            while (sign.indexOf('%') >= 0) sign = URLDecoder.decode(sign, "UTF-8");
            byte[] data = Base64.getDecoder().decode(sign);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += 128) out.write(cipher.doFinal(data, i, Math.min(128, data.length - i)));
            return JsonParser.parseString(new String(out.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
        }

        JsonObject sign(StubServer.Request r) throws Exception {
            return open(r.params.get("sign"));
        }

        /** The members of a group (the groups list of GroupApi), or null when the id names no group. */
        synchronized List<String> members(String group) {
            JsonObject g = store.find("groups", "id", group);
            if (g == null) return null;
            List<String> out = new ArrayList<>();
            for (JsonElement e : g.getAsJsonArray("members")) out.add(e.getAsString());
            return out;
        }

        public synchronized JsonObject message(String uqIdentNo) {
            return store.find("chatMessages", "uqIdentNo", uqIdentNo);
        }

        /** The messages between me and a user, or of a group, oldest first. */
        synchronized List<JsonObject> talk(String me, String other) {
            boolean group = members(other) != null;
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : store.list("chatMessages")) {
                JsonObject m = e.getAsJsonObject();
                String from = str(m, "fromUserId"), to = str(m, "toUserId");
                if (group ? str(m, "toGroup").equals(other)
                        : !str(m, "type").matches("[47]") && (from.equals(me) && to.equals(other) || from.equals(other) && to.equals(me))) {
                    out.add(m);
                }
            }
            out.sort(Comparator.comparingLong(m -> m.get("time").getAsLong()));
            return out;
        }

        /** The window of a user on another user or group, made when missing. */
        synchronized JsonObject window(String me, String other, String type) {
            for (JsonElement e : store.list("chatWindows")) {
                JsonObject w = e.getAsJsonObject();
                if (str(w, "fromUserId").equals(me) && str(w, "toUserId").equals(other)) return w;
            }
            JsonObject w = new JsonObject();
            w.addProperty("fromUserId", me);
            w.addProperty("toUserId", other);
            w.addProperty("type", type);
            w.addProperty("topTag", 0);
            w.addProperty("deleted", false);
            store.list("chatWindows").add(w);
            return w;
        }

        /** When a user last read a window (0 if never). */
        synchronized long readTime(String user, String window) {
            for (JsonElement e : store.list("chatReads")) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "userId").equals(user) && str(o, "windowId").equals(window)) return o.get("time").getAsLong();
            }
            return 0;
        }

        synchronized void read(String user, String window, long time) {
            for (JsonElement e : store.list("chatReads")) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "userId").equals(user) && str(o, "windowId").equals(window)) {
                    o.addProperty("time", time);
                    return;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("userId", user);
            o.addProperty("windowId", window);
            o.addProperty("time", time);
            store.list("chatReads").add(o);
        }

        /** Read times and unread count of a window: what the other side and I read, what others sent since. */
        synchronized JsonObject readTimes(String me, String other, boolean group) {
            long mine = readTime(me, other);
            int notRead = 0;
            for (JsonObject m : talk(me, other)) {
                if (!str(m, "fromUserId").equals(me) && m.get("time").getAsLong() > mine) notRead++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("toUserId", other);
            o.addProperty("fromUserId", me);
            o.addProperty("fromLastReadTime", mine);
            o.addProperty("toLastReadTime", group ? 0 : readTime(other, me));
            o.addProperty("notReadNum", notRead);
            o.addProperty("type", group ? 2 : 1);
            return o;
        }

        /** Sends a frame to every open socket of the users, except one socket. */
        void send(Iterable<String> users, JsonObject frame, WebSocket except) {
            for (String u : users) {
                for (WebSocket s : online.getOrDefault(u, new ArrayList<>())) {
                    if (s != except && s.isOpen()) s.send(frame.toString());
                }
            }
        }

        /** Who a message or notice goes to: the group's members, or both sides of a single chat. */
        List<String> to(JsonObject m) {
            List<String> members = members(str(m, "toGroup"));
            if (members != null) return members;
            List<String> out = new ArrayList<>();
            out.add(str(m, "fromUserId"));
            out.add(str(m, "toUserId"));
            return out;
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            try {
                String query = handshake.getResourceDescriptor();
                String user = str(open(query.substring(query.indexOf("sign=") + 5)), "userId");
                conn.setAttachment(user);
                online.computeIfAbsent(user, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(conn);
                synchronized (this) {
                    JsonArray missed = new JsonArray();
                    for (JsonElement e : store.list("missedInvitations")) {
                        if (str(e.getAsJsonObject(), "invitee").equals(user)) missed.add(e);
                    }
                    if (missed.size() == 0) return;
                    JsonObject frame = new JsonObject();
                    frame.addProperty("type", "25");
                    frame.add("info", missed);
                    conn.send(frame.toString());
                }
            } catch (Exception e) {
                conn.close(1008, "bad sign");
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            if (conn.getAttachment() != null) online.get((String) conn.getAttachment()).remove(conn);
        }

        @Override
        public void onMessage(WebSocket conn, String text) {
            try {
                String me = conn.getAttachment();
                JsonObject m = open(str(JsonParser.parseString(text).getAsJsonObject(), "sign"));
                String type = str(m, "type");
                long now = System.currentTimeMillis();
                synchronized (this) {
                    if (type.matches("[3467]")) {
                        m.addProperty("date", str(m, "time"));
                        m.addProperty("status", 0);
                        store.list("chatMessages").add(m);
                        boolean group = members(str(m, "toGroup")) != null;
                        for (String u : to(m)) {
                            String other = group ? str(m, "toGroup") : u.equals(me) ? str(m, "toUserId") : me;
                            window(u, other, group ? "2" : "1").addProperty("deleted", false);
                        }
                        read(me, group ? str(m, "toGroup") : str(m, "toUserId"), now);
                        JsonObject result = new JsonObject();
                        result.addProperty("serverMsgType", "1");
                        result.addProperty("code", "0");
                        result.addProperty("uqIdentNo", str(m, "uqIdentNo"));
                        conn.send(result.toString());
                        send(to(m), m, conn);
                    } else if (type.equals("12")) {
                        JsonObject old = message(str(m, "withdrawUqIdentNo"));
                        old.addProperty("status", 2);
                        send(to(old), m, conn);
                    } else if (type.equals("2")) {
                        notice(m);
                    } else if (type.equals("13")) {
                        readReceipt(me, m, now);
                    } else if (type.equals("21")) {
                        JsonObject d = m.deepCopy();
                        d.addProperty("dId", UUID.randomUUID().toString());
                        d.addProperty("dingFromName", str(m, "dFromName"));
                        d.addProperty("dAllUserName", str(m, "dToNames"));
                        d.addProperty("dTime", now);
                        JsonObject reads = new JsonObject();
                        List<String> users = new ArrayList<>();
                        for (String u : str(m, "dToIds").split(",")) {
                            reads.addProperty(u, 1);
                            users.add(u);
                        }
                        d.add("reads", reads);
                        store.list("chatDings").add(d);
                        m.addProperty("ack", 0);
                        m.addProperty("dId", str(d, "dId"));
                        users.add(me);
                        send(users, m, null);
                    } else if (type.equals("23")) {
                        invite(me, m);
                    } else if (type.equals("24")) {
                        answer(me, m);
                    } else if (type.equals("22")) {
                        for (String id : str(m, "dIds").split(",")) {
                            JsonObject d = store.find("chatDings", "dId", id);
                            if (d != null && d.getAsJsonObject("reads").has(me)) d.getAsJsonObject("reads").addProperty(me, Integer.parseInt(str(m, "dStates")));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /** type 2: a group's notice (made, members added or removed, dissolved) reaches its members (a dissolved group's: those it had) and the users it names. */
        private void notice(JsonObject m) {
            String group = str(m, "group");
            List<String> users = members(group);
            if (users == null) {
                users = new ArrayList<>();
                JsonObject dissolved = store.find("dissolvedGroups", "id", group);
                for (JsonElement e : dissolved == null ? new JsonArray() : dissolved.getAsJsonArray("members")) users.add(e.getAsString());
            }
            for (String u : str(m, "userIds").split(",")) {
                if (!u.isEmpty() && !users.contains(u)) users.add(u);
            }
            m.addProperty("toGroup", group);
            send(users, m, null);
        }

        /** type 23: the invitation goes to each invitee but the sender; one who is offline gets it on connecting (type 25). */
        private void invite(String me, JsonObject m) {
            m.addProperty("result", "200");
            m.addProperty("ack", 0);
            if (store.find("meetings", "mettingId", str(m, "mettingId")) == null) store.list("meetings").add(m);
            for (String u : str(m, "invitedUserIds").split(",")) {
                if (u.equals(me)) continue;
                if (online.getOrDefault(u, new ArrayList<>()).isEmpty()) {
                    JsonObject missed = m.deepCopy();
                    missed.addProperty("invitee", u);
                    store.list("missedInvitations").add(missed);
                } else {
                    send(Collections.singletonList(u), m, null);
                }
            }
        }

        /** type 24: an invitee's answer reaches the meeting's launcher; an answer or the meeting's end (opType 5) drops what was missed. */
        private void answer(String me, JsonObject m) {
            String id = str(m, "mettingId");
            boolean ended = m.get("opType").getAsInt() == 5;
            for (Iterator<JsonElement> i = store.list("missedInvitations").iterator(); i.hasNext(); ) {
                JsonObject missed = i.next().getAsJsonObject();
                if (str(missed, "mettingId").equals(id) && (ended || str(missed, "invitee").equals(me))) i.remove();
            }
            JsonObject meeting = store.find("meetings", "mettingId", id);
            if (meeting == null || str(meeting, "lanchUserId").equals(me)) return;
            m.addProperty("result", "200");
            m.addProperty("ack", 0);
            send(Collections.singletonList(str(meeting, "lanchUserId")), m, null);
        }

        /** type 13: the reader's read time moves on, which all the reader's sockets learn; the other side (or the senders in a group) learn it too. */
        private void readReceipt(String me, JsonObject m, long now) {
            boolean group = str(m, "receiveType").equals("1");
            String window = group ? str(m, "group") : str(m, "userId");
            long before = readTime(me, window);
            read(me, window, now);
            JsonObject mine = new JsonObject();
            mine.addProperty("type", "13");
            mine.addProperty("receiveType", group ? "1" : "0");
            mine.addProperty("ack", true);
            mine.addProperty(group ? "group" : "toUserId", window);
            mine.addProperty("lastReceiveTime", now);
            send(Collections.singletonList(me), mine, null);
            JsonObject theirs = mine.deepCopy();
            theirs.addProperty("ack", false);
            if (!group) {
                theirs.addProperty("toUserId", me);
                send(Collections.singletonList(window), theirs, null);
                return;
            }
            for (JsonObject msg : talk(me, window)) {
                if (str(msg, "fromUserId").equals(me) || msg.get("time").getAsLong() <= before) continue;
                JsonArray ids = new JsonArray();
                ids.add(str(msg, "uqIdentNo"));
                theirs.add("msgIds", ids);
                send(Collections.singletonList(str(msg, "fromUserId")), theirs, null);
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            ex.printStackTrace();
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }
}
