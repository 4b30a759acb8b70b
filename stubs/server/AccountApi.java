// Part of the back-end stand-in (see StubServer): sign-in by password, phone code and real name.
// Each sign-in gives the user a new token, which signing out takes away; the token check tells an
// app holding an older one that the account signed in elsewhere.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralvolix.pm.utils.EncryptArithmetic;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class AccountApi {
    /** The key with which the sign-in screens encrypt the password (Login2Activity). */
    private static final String PASSWORD_KEY = "ENCRYPT_KEY_PLACEHOLDER";

    /** The codes sent by SMS: code key -> phone and code. */
    private final Map<String, String[]> sentCodes = new HashMap<>();
    private final Set<String> checkedPhones = new HashSet<>();
    private final Random random = new Random();
    private final Store store;

    private AccountApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        AccountApi api = new AccountApi(server.store);
        server.on("/app-web/app/common/login.service", api::login);
        server.on("/app-web/app/common/alipaylogin.service", api::realNameLogin);
        server.on("/app-web/app/antCloud/faceCertify.service", api::faceCertify);
        server.on("/app-web/app/common/UserInfoByZjhm.service", api::userInfo);
        server.on("/app-web/sms/checkAccount.service", api::checkAccount);
        server.on("/app-web/sms/send.service", api::sendCode);
        server.on("/app-web/sms/checkCode.service", api::checkCode);
        server.on("/app-web/sms/login.service", api::codeLogin);
        server.on("/app-web/app/common/usertokencheck.service", api::tokenCheck);
        server.on("/app-web/app/common/unlogin.service", api::signOut);
    }

    private synchronized JsonObject signedIn(JsonObject user) {
        user.addProperty("tokenid", "t" + user.get("userid").getAsString() + "-" + random.nextInt(1000000));
        JsonObject data = user.deepCopy();
        data.remove("password");
        return StubServer.ok(data, "登录成功");
    }

    private Object login(StubServer.Request r) throws Exception {
        JsonObject user = store.find("users", "name", r.get("username"));
        if (user == null) {
            return StubServer.refused("账号不存在");
        }
        String expected = new EncryptArithmetic().encryptIt(user.get("password").getAsString(), PASSWORD_KEY.getBytes("ISO-8859-1"));
        if (!expected.equals(r.get("password"))) {
            return StubServer.refused("密码错误");
        }
        return signedIn(user);
    }

    private Object realNameLogin(StubServer.Request r) {
        JsonObject user = store.find("users", "zjhm", r.get("zjhm"));
        if (user == null || !user.get("username").getAsString().equals(r.get("zgxm"))) {
            return StubServer.refused("未查询到该用户");
        }
        return signedIn(user);
    }

    private Object faceCertify(StubServer.Request r) {
        JsonObject user = store.find("users", "zjhm", r.get("zjhm"));
        JsonObject o = new JsonObject();
        if (user == null || !user.get("username").getAsString().equals(r.get("xingming"))) {
            o.addProperty("msg", "姓名与身份证号不匹配");
        } else {
            o.addProperty("zimId", "zim" + user.get("userid").getAsString() + "-" + random.nextInt(100000));
            o.addProperty("msg", "");
        }
        return o;
    }

    private Object userInfo(StubServer.Request r) {
        JsonObject user = store.find("users", "userid", r.get("userid"));
        JsonArray list = new JsonArray();
        if (user != null) {
            JsonObject copy = user.deepCopy();
            copy.remove("password");
            list.add(copy);
        }
        JsonObject o = new JsonObject();
        o.add("data", list);
        return o;
    }

    private Object checkAccount(StubServer.Request r) {
        return store.find("users", "name", r.get("username")) == null ? StubServer.answer(false, "该手机号未注册") : StubServer.answer(true, "");
    }

    private synchronized Object sendCode(StubServer.Request r) {
        String phone = r.get("phoneNumber");
        if (store.find("users", "name", phone) == null) {
            return StubServer.answer(false, "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        String key = "key" + random.nextInt(1000000);
        sentCodes.put(key, new String[]{phone, code});
        store.list("sms").add(sms(phone, code));
        JsonObject o = StubServer.answer(true, "");
        o.addProperty("codeKey", key);
        return o;
    }

    private static JsonObject sms(String phone, String code) {
        JsonObject o = new JsonObject();
        o.addProperty("phone", phone);
        o.addProperty("code", code);
        return o;
    }

    private synchronized Object checkCode(StubServer.Request r) {
        String[] sent = sentCodes.get(r.get("codeKey"));
        if (sent == null || !sent[1].equals(r.get("code"))) {
            return StubServer.answer(false, "验证码错误");
        }
        sentCodes.remove(r.get("codeKey"));
        checkedPhones.add(sent[0]);
        return StubServer.answer(true, "");
    }

    private synchronized Object codeLogin(StubServer.Request r) {
        String phone = r.get("username");
        JsonObject user = store.find("users", "name", phone);
        if (user == null || !checkedPhones.remove(phone)) {
            return refused99();
        }
        return signedIn(user);
    }

    /** Signing out (ffbm 12): the user's token stops being valid. */
    private synchronized Object signOut(StubServer.Request r) {
        JsonObject user = store.find("users", "userid", r.get("userid"));
        if (user == null) return StubServer.refused("账号不存在");
        user.remove("tokenid");
        return StubServer.ok(new JsonObject(), "退出成功");
    }

    /** ret 98 when the token is not the user's last one (or the user signed out). */
    private synchronized Object tokenCheck(StubServer.Request r) {
        JsonObject user = store.find("users", "userid", r.get("userid"));
        if (user != null && user.has("tokenid") && user.get("tokenid").getAsString().equals(r.get("tokenid"))) {
            return StubServer.ok(new JsonObject(), "");
        }
        JsonObject data = new JsonObject();
        data.addProperty("ret", "98");
        data.addProperty("msg", "账号已在其他设备登录");
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    private static JsonObject refused99() {
        JsonObject data = new JsonObject();
        data.addProperty("ret", 99);
        data.addProperty("msg", "请先验证手机号");
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }
}
