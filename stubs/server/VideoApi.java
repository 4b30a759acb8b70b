// Part of the back-end stand-in (see StubServer): the RTC auth server of the Aliyun meeting
// (AliRtcAuthService's rtcapp/v1/login at AliRtcConstants.AUTH_URL). It checks the app's password
// and hands out the credentials with which the user joins the room: the app id, a fresh nonce,
// an expiry and the token signed over them with the app key (seed.json "rtcApp").
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

class VideoApi {

    static void register(StubServer server) {
        server.on("/rtcapp/v1/login", r -> login(server.store, r));
    }

    private static JsonObject login(Store store, StubServer.Request r) throws Exception {
        JsonObject app = store.data.getAsJsonObject("rtcApp");
        if (!app.get("passwd").getAsString().equals(r.get("passwd")) || r.get("user").isEmpty() || r.get("room").isEmpty()) {
            throw new SecurityException("refused: wrong password, or no user or room");
        }
        String appid = app.get("appid").getAsString();
        String nonce = "AK-" + UUID.randomUUID();
        long timestamp = System.currentTimeMillis() / 1000 + app.get("validSeconds").getAsLong();
        String signed = appid + app.get("appkey").getAsString() + r.get("room") + r.get("user") + nonce + timestamp;
        StringBuilder token = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(signed.getBytes(StandardCharsets.UTF_8))) {
            token.append(String.format("%02x", b));
        }
        JsonObject data = new JsonObject();
        data.addProperty("appid", appid);
        data.addProperty("userid", r.get("user"));
        data.addProperty("nonce", nonce);
        data.addProperty("timestamp", timestamp);
        data.addProperty("token", token.toString());
        data.add("gslb", app.getAsJsonArray("gslb").deepCopy());
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.add("data", data);
        return o;
    }
}
