/*
 * Tests the me tab against the stub server: the header built from the signed-in user, header
 * clicks that start web pages with their extras, the JavaScript interface that signs out or
 * reloads the tab, and the more menu with its rows, pages and sign-out. meTab and moreMenu are
 * static so that other tests can reach the same screens. count tallies the requests the server has
 * received for one path.
 */
package com.ralvolix.pm;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvolix.pm.activity.LoginFace2Activity;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.ralvolix.pm.web.WebActivity_Heng;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MeTest extends AppTest {

    /** Signs in, opens the me tab and waits until it shows the server's items. */
    static View meTab(String phone, String password) throws Exception {
        MainActivity main = signIn(phone, password);
        main.findViewById(R.id.tv_tab_me).performClick();
        View me = main.findViewById(R.id.rv_homepage_me);
        // The settings item only appears once the server's items have arrived, so its text marks
        // the end of loading.
        waitFor(() -> texts(me).contains("设置"));
        return me;
    }

    @Test
    public void meTabShowsTheUserAndTheItemsOfTheUsersCentre() throws Exception {
        View me = meTab("13800000001", "pass1234");
        List<String> texts = texts(me);
        assertEquals("张三", texts.get(0));
        assertEquals("示例公司-综合部-科员", texts.get(1));
        // From index 2 on, the texts must be exactly the two items; the full list is the failure
        // message.
        assertEquals(texts.toString(), texts.subList(2, texts.size()), java.util.Arrays.asList("设置", "关于我们"));
        // 张三 has a picture: its address is kept, and it stands in place of the name's initials
        assertEquals(server.url() + "/app-web/upload/avatar/1001.png", Utils.getMsg(me.getContext(), "headimage"));
        // An empty initials label shows the picture is used instead.
        assertEquals("", ((TextView) me.findViewById(R.id.tv_me_head_name2)).getText().toString());
    }

    @Test
    public void aUserWithoutAPictureShowsTheLastTwoCharactersOfTheName() throws Exception {
        View me = meTab("13800000002", "lisi5678");
        // Waits for this request before checking the header, so the test does not read the header
        // too early.
        waitFor(() -> server.last("/app-web/app/index/wdjl.service") != null);
        // 李四 has only two characters, so its last two are the whole name.
        assertEquals("李四", ((TextView) me.findViewById(R.id.tv_me_head_name2)).getText().toString());
        assertEquals("示例公司-技术部-工程师", ((TextView) me.findViewById(R.id.tv_me_head_company)).getText().toString());
    }

    @Test
    public void theHeaderOpensTheFirstTwoItemsPages() throws Exception {
        View me = meTab("13800000001", "pass1234");
        me.findViewById(R.id.ll_me_head_click).performClick();
        // started reads the intent that the main activity was asked to start.
        Intent info = started((android.app.Activity) me.getContext());
        assertEquals(server.url() + "/mine/info.html", info.getStringExtra("web_url"));
        assertEquals("0201", info.getStringExtra("bm"));
        me.findViewById(R.id.iv_level).performClick();
        assertEquals("我的等级", started((android.app.Activity) me.getContext()).getStringExtra("web_title"));
    }

    @Test
    public void settingsPageSignsOutBackToSignIn() throws Exception {
        WebActivity page = WebTest.openFromMeTab("设置");
        ((WebActivity_Heng) WebTest.web(page).getJavascriptInterface("SYAppModel")).outApp();
        Intent next = started(page);
        assertEquals(LoginFace2Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("ISOUTLOGIN", false));
        // Sign-out stores "false" as text under isLogin and clears the saved picture address to an
        // empty string.
        assertEquals("false", Utils.getMsg(page, "isLogin"));
        assertEquals("", Utils.getMsg(page, "headimage"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPageRefreshesTheMeTab() throws Exception {
        WebActivity page = WebTest.openFromMeTab("关于我们");
        // the tab's first load has asked for the picture twice, then for the points each time
        waitFor(() -> count("/app-web/app/index/wdjl.service") >= 2);
        // Counted before the call, so the wait below only passes on a new request.
        int before = count("/app-web/app/mine/imageshow.service");
        ((WebActivity_Heng) WebTest.web(page).getJavascriptInterface("SYAppModel")).refushMine();
        waitFor(() -> count("/app-web/app/mine/imageshow.service") > before);
        // The refresh request carries ffbm "5".
        assertEquals("5", server.last("/app-web/app/mine/imageshow.service").get("ffbm"));
        assertFalse(page.isFinishing());
    }

    /** The me tab's more menu, opened from its top right icon. */
    static PopupWindow moreMenu(View me) {
        // Each call taps the icon again and returns the newest popup, so tests reopen the menu
        // before tapping each row.
        me.getRootView().findViewById(R.id.iv_message).performClick();
        return Shadows.shadowOf(OaApplication.application).getLatestPopupWindow();
    }

    @Test
    public void theMoreMenuNamesItsRowsAndOpensThePasswordAndAboutPages() throws Exception {
        View me = meTab("13800000001", "pass1234");
        android.app.Activity main = (android.app.Activity) me.getContext();
        // nothing keeps a list of other accounts to switch to, so that row stays hidden
        assertEquals(java.util.Arrays.asList("退出登录", "修改密码", "关于我们", "分享"), texts(moreMenu(me).getContentView()));
        moreMenu(me).getContentView().findViewById(R.id.ll_change_password).performClick();
        Intent password = started(main);
        assertEquals("修改密码", password.getStringExtra("web_title"));
        // The password page's address carries the organization code and version=1; the about page
        // below carries only the code.
        assertEquals(server.url() + "/mine/changpassword.html?organizationcode=13010001&version=1", password.getStringExtra("web_url"));
        moreMenu(me).getContentView().findViewById(R.id.ll_about_ous).performClick();
        assertEquals(server.url() + "/mine/gywm.html?organizationcode=13010001", started(main).getStringExtra("web_url"));
    }

    @Test
    public void signingOutFromTheMoreMenuEndsTheTokenAndOpensSignIn() throws Exception {
        View me = meTab("13800000001", "pass1234");
        android.app.Activity main = (android.app.Activity) me.getContext();
        moreMenu(me).getContentView().findViewById(R.id.ll_login_out).performClick();
        // Signing out first asks for confirmation; the positive button confirms it.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(follow(main, LoginFace2Activity.class).getIntent().getBooleanExtra("ISOUTLOGIN", false));
        assertEquals("false", Utils.getMsg(main, "isLogin"));
        waitFor(() -> server.last("/app-web/app/common/unlogin.service") != null);
        // The sign-out request names the signed-in user 1001.
        assertEquals("1001", server.last("/app-web/app/common/unlogin.service").get("userid"));
        // Settles before reading toasts so that the one for the server's answer is among them.
        settle();
        List<String> toasts = new java.util.ArrayList<>();
        for (android.widget.Toast toast : Shadows.shadowOf(OaApplication.application).getShownToasts()) {
            toasts.addAll(texts(toast.getView()));
        }
        // The success toast must be there and the network error toast must not.
        assertTrue(toasts.toString(), toasts.contains("退出登录成功") && !toasts.contains("网络错误"));
    }

    private static int count(String path) {
        int n = 0;
        // Holds the list's lock while iterating, so the scan does not race with requests being
        // recorded.
        synchronized (server.received) {
            for (server.StubServer.Request r : server.received) {
                // Compares the whole path exactly; a request to any other path is not counted.
                if (r.path.equals(path)) n++;
            }
        }
        return n;
    }
}
