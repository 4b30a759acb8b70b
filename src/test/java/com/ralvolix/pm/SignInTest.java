/*
 * Drives the sign-in screens against the test server that AppTest runs: password, SMS code and
 * face sign-in, plus being signed out by a sign-in elsewhere. Each test types into the screen's
 * fields, clicks its confirm button and then follows the opened screen or waits for an error text.
 * The outcome is read from what the app saved through Utils, the keys isLogin, userid, name and so
 * on, and from the server's records, such as the SMS codes it keeps in its store.
 */
package com.ralvolix.pm;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvolix.pm.activity.Login2Activity;
import com.ralvolix.pm.activity.LoginFace2Activity;
import com.ralvolix.pm.activity.LoginFaceActivity;
import com.ralvolix.pm.activity.LoginPhoneActivity;
import com.ralvolix.pm.activity.StartActivity;
import com.ralvolix.pm.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SignInTest extends AppTest {

    @Test
    public void passwordSignInFromTheStartOpensTheMessageTab() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Starts from StartActivity, as a user would, and follows the screens it opens up to the
        // password form.
        LoginFaceActivity face = follow(start, LoginFaceActivity.class);
        // tv_zhdl switches from the face form to Login2Activity, the password form followed next.
        face.findViewById(R.id.tv_zhdl).performClick();
        Login2Activity login = follow(face, Login2Activity.class);
        ((EditText) login.findViewById(R.id.et_name)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_zjhm)).setText("pass1234");
        // This number and password are an account the test server knows; the ID, name and jgbm
        // asserted below are that account's details, saved by the app after the reply.
        login.findViewById(R.id.bt_sure).performClick();
        MainActivity main = follow(login, MainActivity.class);
        // After a sign-in the main screen is opened on its message tab, named by the type extra.
        assertEquals("FragmentMessage", main.getIntent().getStringExtra("type"));
        assertEquals("true", Utils.getMsg(main, "isLogin"));
        assertEquals("1001", Utils.getMsg(main, "userid"));
        assertEquals("张三", Utils.getMsg(main, "name"));
        assertEquals("13010001", Utils.getMsg(main, "jgbm"));
    }

    @Test
    public void aSignInOnAnotherPhoneSignsThisOneOutWhenItsMessageTabComesBack() throws Exception {
        MainActivity main = signIn();
        // Posts a second sign-in for the same person straight to the server, as another phone
        // would, so the server no longer accepts this phone's session.
        HttpURLConnection other = (HttpURLConnection) new URL(server.url() + "/app-web/app/common/alipaylogin.service").openConnection();
        other.setDoOutput(true);
        other.setRequestProperty("Content-Type", "application/json");
        other.getOutputStream().write("{\"zjhm\":\"130101199001011234\",\"zgxm\":\"张三\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, other.getResponseCode());
        // Reopening the main screen on its message tab is what makes the app notice the other
        // sign-in and go back to LoginFace2Activity.
        MainActivity back = launch(MainActivity.class, new Intent(main, MainActivity.class).putExtra("type", "FragmentMessage"));
        follow(back, LoginFace2Activity.class);
        // The saved values are app-wide, so reading them through the first main screen sees the
        // sign-out.
        assertEquals("false", Utils.getMsg(main, "isLogin"));
        assertTrue(ShadowToast.showedToast("账号已在其他设备登录"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        Login2Activity login = Robolectric.buildActivity(Login2Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_name)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_zjhm)).setText("wrong");
        login.findViewById(R.id.bt_sure).performClick();
        TextView error = login.findViewById(R.id.tv_error);
        // The error text is set only when the server's reply arrives, so the test polls until it
        // is not empty.
        waitFor(() -> error.getText().length() > 0);
        assertEquals("密码错误", error.getText().toString());
        // A refused password leaves the app signed out.
        assertEquals("false", Utils.getMsg(login, "isLogin"));
    }

    @Test
    public void emptyPasswordShowsThePrompt() throws Exception {
        Login2Activity login = Robolectric.buildActivity(Login2Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_name)).setText("13800000001");
        // With no password typed the prompt is checked right after the click, with no wait, so it
        // is set before any request is made.
        login.findViewById(R.id.bt_sure).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_error).getVisibility());
        assertEquals("请输入账号或密码!", ((TextView) login.findViewById(R.id.tv_error)).getText().toString());
    }

    @Test
    public void phoneCodeSignIn() throws Exception {
        LoginFaceActivity face = follow(Robolectric.buildActivity(StartActivity.class).setup().get(), LoginFaceActivity.class);
        face.findViewById(R.id.tv_yzmdl).performClick();
        LoginPhoneActivity phone = follow(face, LoginPhoneActivity.class);
        ((EditText) phone.findViewById(R.id.et_name)).setText("13800000002");
        // tv_getPw asks the server for a code; the server records it in its sms list, which smsTo
        // reads.
        phone.findViewById(R.id.tv_getPw).performClick();
        waitFor(() -> smsTo("13800000002") != null);
        settle();
        ((EditText) phone.findViewById(R.id.et_zjhm)).setText(smsTo("13800000002"));
        phone.findViewById(R.id.bt_sure).performClick();
        MainActivity main = follow(phone, MainActivity.class);
        assertEquals("1002", Utils.getMsg(main, "userid"));
        // 李四's account is linked (isconnect 1), so the linked user's details were fetched too
        assertEquals("李四", Utils.getMsg(main, "jgusername"));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        LoginPhoneActivity phone = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        ((EditText) phone.findViewById(R.id.et_name)).setText("13800000001");
        phone.findViewById(R.id.tv_getPw).performClick();
        waitFor(() -> smsTo("13800000001") != null);
        settle();
        ((EditText) phone.findViewById(R.id.et_zjhm)).setText("x" + smsTo("13800000001"));
        phone.findViewById(R.id.bt_sure).performClick();
        TextView error = phone.findViewById(R.id.tv_error);
        waitFor(() -> "验证码错误".equals(error.getText().toString()));
    }

    @Test
    public void unknownPhoneGetsNoCode() throws Exception {
        LoginPhoneActivity phone = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        ((EditText) phone.findViewById(R.id.et_name)).setText("13900000000");
        phone.findViewById(R.id.tv_getPw).performClick();
        TextView error = phone.findViewById(R.id.tv_error);
        waitFor(() -> "该手机号未注册".equals(error.getText().toString()));
    }

    @Test
    public void faceSignInGoesToTheFaceCheckWhichCannotBeDoneHere() throws Exception {
        LoginFaceActivity face = Robolectric.buildActivity(LoginFaceActivity.class).setup().get();
        ((EditText) face.findViewById(R.id.et_name)).setText("张三");
        ((EditText) face.findViewById(R.id.et_zjhm)).setText("130101199001011234");
        face.findViewById(R.id.bt_sure).performClick();
        TextView error = face.findViewById(R.id.tv_error);
        waitFor(() -> error.getText().length() > 0);
        // the server knew the person and handed out a check id; the face check stand-in refused
        assertEquals("130101199001011234", server.last("/app-web/app/antCloud/faceCertify.service").get("zjhm"));
        assertEquals("请确保是本人操作", error.getText().toString());
        assertEquals("false", Utils.getMsg(face, "isLogin"));
    }

    @Test
    public void faceSignInOfAnUnknownPersonShowsTheServersMessage() throws Exception {
        LoginFaceActivity face = Robolectric.buildActivity(LoginFaceActivity.class).setup().get();
        ((EditText) face.findViewById(R.id.et_name)).setText("王五");
        ((EditText) face.findViewById(R.id.et_zjhm)).setText("130101199001011234");
        face.findViewById(R.id.bt_sure).performClick();
        TextView error = face.findViewById(R.id.tv_error);
        waitFor(() -> "姓名与身份证号不匹配".equals(error.getText().toString()));
    }

    /**
     * Returns the code of the last SMS record for the phone, since a later match overwrites code,
     * or null when none has arrived yet, which is what the waitFor calls poll on.
     */
    private static String smsTo(String phone) {
        String code = null;
        for (com.google.gson.JsonElement e : server.store.list("sms")) {
            if (e.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                code = e.getAsJsonObject().get("code").getAsString();
            }
        }
        return code;
    }
}
