/*
 * Checks where StartActivity goes, depending on what the app has saved. With nothing saved it
 * opens the face sign-in form, and with a saved name, ID and phone it opens the short form. A
 * signed-in user gets the main screen on its message tab, and ChatServiceNew is started. The setup
 * writes saved values through Utils.saveMsg and the first_pref preference isFirstIn before the
 * activity is built, so that StartActivity reads them on creation.
 */
package com.ralvolix.pm;

import android.content.Intent;

import com.ralvolix.pm.activity.LoginFace2Activity;
import com.ralvolix.pm.activity.LoginFaceActivity;
import com.ralvolix.pm.activity.StartActivity;
import com.ralvolix.pm.modle_chat_new.ChatServiceNew;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void firstRunOpensFaceSignIn() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // follow fails unless StartActivity opens this screen, so the call is the whole check.
        follow(start, LoginFaceActivity.class);
    }

    @Test
    public void firstRunWithSavedNameIdAndPhoneOpensTheShortFaceSignIn() throws Exception {
        // Name, ID number and phone are all saved before start, so the shorter form is chosen.
        Utils.saveMsg(OaApplication.application, "name", "张三");
        Utils.saveMsg(OaApplication.application, "zjhm", "130101199001011234");
        Utils.saveMsg(OaApplication.application, "sjhm", "13800000001");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        follow(start, LoginFace2Activity.class);
    }

    @Test
    public void signedInStartsTheChatServiceAndOpensTheMessageTab() throws Exception {
        // Goes through a first start before signing in, so the start below is not a first run.
        follow(Robolectric.buildActivity(StartActivity.class).setup().get(), LoginFaceActivity.class);
        signIn();
        // Sets an address the server never gives, so the last assert can show that start set it
        // again.
        OkGoNetManager.setAppUrl("http://unused.example");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        MainActivity main = follow(start, MainActivity.class);
        assertEquals("FragmentMessage", main.getIntent().getStringExtra("type"));
        // getNextStartedService returns the earliest started service not yet taken, here the chat
        // service started by StartActivity.
        Intent service = Shadows.shadowOf(OaApplication.application).getNextStartedService();
        assertEquals(ChatServiceNew.class.getName(), service.getComponent().getClassName());
        // the environment is set again from the addresses that the setting gave
        assertEquals(server.url(), OkGoNetManager.APP_URL);
    }

    @Test
    public void signedOutAfterTheFirstRunOpensSignIn() throws Exception {
        Utils.saveMsg(OaApplication.application, "returnLogin", "false");
        // commit writes at once, so the value is in place before StartActivity reads it.
        OaApplication.application.getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        follow(start, LoginFaceActivity.class);
    }

    @Test
    public void aSignInKeptByAnInstallBeforeThisVersionIsClearedAtStart() throws Exception {
        Utils.saveMsg(OaApplication.application, "returnLogin", "false");
        Utils.saveMsg(OaApplication.application, "isLogin", "true");
        OaApplication.application.getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
        // An empty file in the cache directory that start must delete along with the old sign-in.
        File cached = new File(OaApplication.application.getCacheDir(), "old.png");
        assertTrue(cached.createNewFile());
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        follow(start, LoginFaceActivity.class);
        assertFalse(cached.exists());
        // Start saves the app's install code after it has cleared the older state.
        assertEquals("17", Utils.getMsg(start, "old_install_Code"));
    }
}
