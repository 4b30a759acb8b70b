/*
 * Robolectric tests of the app's web screens that act as the page's script would. Each signs in,
 * opens a page from the me tab, then posts messages to the SYAppModel interface, calls the
 * `_dsbridge` interface or fires the WebViewClient's page callbacks, and checks what the screen
 * loads, starts or shows. followWeb stops the next screen after create so that the static pageUrl
 * and pageHeaders catch what onCreate gave the web view; fetch and loaded later reuse them. find
 * and click walk the view tree by exact text, and bridge tells answers apart by callback names
 * built from the static counter calls.
 */
package com.ralvolix.pm;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.ralvolix.pm.web.WebActivity_Heng;
import com.ralvolix.pm.web.WebPdfActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import wendu.dsbridge.DWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebTest extends AppTest {

    /** Clicks the view that shows the text, or the nearest of its parents that takes clicks. */
    static void click(View root, String text) {
        View view = find(root, text);
        // Climbs from the matched text view to the first ancestor with a click listener, so text
        // inside a clickable row or container clicks that container.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Depth-first, parent before children, children in index order; the first TextView whose whole
     * text equals the given text wins, partial matches don't count, and null means no match
     * anywhere below.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Signs in and opens the page of one of the me tab's items. */
    static WebActivity openFromMeTab(String title) throws Exception {
        MainActivity main = signIn();
        main.findViewById(R.id.tv_tab_me).performClick();
        View me = main.findViewById(R.id.rv_homepage_me);
        // The list is filled after the tab is shown, so the item must be present before click can
        // find it.
        waitFor(() -> find(me, title) != null);
        click(me, title);
        return followWeb(main, WebActivity.class);
    }

    /** The address and headers that the last web screen opened gave its web view first. */
    static String pageUrl;
    static Map<String, String> pageHeaders;

    /**
     * Like follow, keeping what the new screen's web view is first told to load: once the screen
     * is resumed, it has been told to run a script of the page.
     */
    static <T extends android.app.Activity> T followWeb(android.app.Activity from, Class<T> type) throws Exception {
        // A one-element array lets the lambda store the intent it polls, as a lambda can only
        // capture effectively final locals.
        final Intent[] next = new Intent[1];
        // An intent for any other class only makes the wait go on, so the loop ends on the first
        // intent for the requested screen.
        waitFor(() -> (next[0] = started(from)) != null
                && next[0].getComponent().getClassName().equals(type.getName()));
        // Only create is run here: reading the shadow now yields what onCreate passed to the web
        // view, before start and resume load anything else.
        ActivityController<T> controller = Robolectric.buildActivity(type, next[0]).create();
        pageUrl = web(controller.get()).getLastLoadedUrl();
        pageHeaders = web(controller.get()).getLastAdditionalHttpHeaders();
        return controller.start().postCreate(null).resume().visible().get();
    }

    /**
     * Expects a WebView with id webView; the shadow records loadUrl calls, extra headers and
     * registered JS interfaces.
     */
    static ShadowWebView web(android.app.Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView));
    }

    /** What the web view would show: the page fetched with the address and headers it was given. */
    static String fetch(String url, Map<String, String> headers) throws Exception {
        // Header values from the web view are copied with header(), which replaces any earlier
        // value of the same name; the call is synchronous through execute.
        Request.Builder request = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        return new OkHttpClient().newCall(request.build()).execute().body().string();
    }

    /** The page calls the app through its JS interface SYAppModel. */
    static void post(android.app.Activity page, String message) {
        ((WebActivity_Heng) web(page).getJavascriptInterface("SYAppModel")).postMessage(message);
    }

    /** The web view tells the screen that its page has loaded. */
    static ShadowWebView loaded(android.app.Activity page) {
        // Starts, then finishes, as a real load does. Both get the static pageUrl, so the screen
        // should be the one the last followWeb opened.
        WebView view = page.findViewById(R.id.webView);
        shadowOf(view).getWebViewClient().onPageStarted(view, pageUrl, null);
        shadowOf(view).getWebViewClient().onPageFinished(view, pageUrl);
        // Returned so the caller can read what the screen loaded in answer to onPageFinished.
        return shadowOf(view);
    }

    /**
     * Shared by every bridge call in the process, so each callback name is new and a wait can't
     * match an earlier answer's script.
     */
    private static int calls;

    /** The page calls a method of the app through DSBridge and waits for the answer it is given. */
    static String bridge(WebActivity page, String method, String argument) throws Exception {
        ShadowWebView web = web(page);
        // The app answers by loading "javascript:<callback>(<value>)", so this name is what the
        // wait below looks for.
        String answer = "answer" + ++calls;
        ((DWebView.Bridge) web.getJavascriptInterface("_dsbridge")).call(method, argument, answer);
        waitFor(() -> web.getLastLoadedUrl().startsWith("javascript:" + answer + "("));
        String url = web.getLastLoadedUrl();
        // The text between the first '(' and the final ')' is a JSON value; wrapping it as member
        // a and reading it with getString unquotes it. Example: javascript:answer3("ok") gives
        // "ok", then {"a":"ok"}, then ok. The callback name holds no '(', so the first one is the
        // opening one.
        return new JSONObject("{\"a\":" + url.substring(url.indexOf('(') + 1, url.length() - 1) + "}").getString("a");
    }

    @Test
    public void meTabItemOpensItsSignedPageWithTheUsersData() throws Exception {
        // The item opened here is one the stub server's data gives the me tab.
        WebActivity page = openFromMeTab("设置");
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_title).getVisibility());
        assertEquals("设置", ((TextView) page.findViewById(R.id.abc_title_txt)).getText().toString());
        ShadowWebView web = web(page);
        assertEquals(server.url() + "/mine/setting.html", pageUrl);
        String html = fetch(pageUrl, pageHeaders);
        assertTrue(html, html.contains("<h3>设置</h3>") && html.contains("SYAppModel.outApp()"));
        // when the page has loaded, the app hands it the user's data and the item's code
        loaded(page);
        String call = web.getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:addDataSouce('"));
        // The first argument runs from the first apostrophe up to the "','" that ends it;
        // apostrophes inside the data come escaped as \', which
        // pageHandsTextWithAnApostropheToTheNextPage checks.
        JSONObject params = new JSONObject(call.substring(call.indexOf('\'') + 1, call.indexOf("','")));
        assertEquals("1001", params.getString("userid"));
        assertEquals("张三", params.getString("username"));
        // Compared with the token the stub server's store holds for that user, not with a fixed
        // value.
        assertEquals(server.store.find("users", "userid", "1001").get("tokenid").getAsString(), params.getString("tokenid"));
        // The second argument is the item's code object.
        assertTrue(call, call.endsWith("','{\"bm\":\"0205\"}')"));
    }

    @Test
    public void pageRequestsTheServerThroughTheBridge() throws Exception {
        WebActivity page = openFromMeTab("关于我们");
        // A relative address; the answer is the server's JSON handed back through the bridge as a
        // string.
        JSONObject answer = new JSONObject(bridge(page, "requestBeiBei", "{\"url\":\"/app-web/app/index/wdjl.service\",\"type\":\"post\","
                + "\"isSync\":true,\"contentType\":\"application/json\",\"data\":{\"data\":\"{\\\"grbh\\\":\\\"G1001\\\"}\"}}"));
        assertEquals(0, answer.getInt("errorCode"));
        assertEquals(2, answer.getJSONObject("data").getInt("totalcount"));
        assertEquals("签到", answer.getJSONObject("data").getJSONArray("data").getJSONObject(0).getString("jjgz"));
        // Reads the app-id header on the request that the stub server got for that path.
        assertEquals("YOUR_APP_ID", server.last("/app-web/app/index/wdjl.service").headers.get("m-sy-appid"));
    }

    @Test
    public void bridgeGetsFormsEncryptsAndRefusesBadInput() throws Exception {
        WebActivity page = openFromMeTab("关于我们");
        // a form post on another thread, to a full address
        JSONObject answer = new JSONObject(bridge(page, "request", "{\"url\":\"" + server.url() + "/app-web/app/mine/grxx.service\","
                + "\"type\":\"post\",\"isSync\":false,\"contentType\":\"form\",\"data\":{\"userid\":\"1002\",\"ffbm\":\"104\"}}"));
        assertEquals("示例公司/技术部", answer.getJSONObject("data").getJSONArray("data").getJSONObject(0).getString("dname"));
        // a call that is not JSON
        assertTrue(bridge(page, "request", "<html>").startsWith("入参格式不正确"));
        // no address
        answer = new JSONObject(bridge(page, "request", "{\"url\":\"\",\"type\":\"get\",\"isSync\":true,\"contentType\":\"\"}"));
        assertEquals("缺少请求地址", answer.getString("msg"));
        // a server that answers an error
        answer = new JSONObject(bridge(page, "request", "{\"url\":\"" + server.url() + "/nothing\",\"type\":\"get\",\"isSync\":true,\"contentType\":\"\"}"));
        // The server's HTTP status reaches the page as errorCode.
        assertEquals(404, answer.getInt("errorCode"));
        // encrypt, then decrypt what came back
        answer = new JSONObject(bridge(page, "encrypt", "{\"data\":\"工号 1001\"}"));
        // data is itself a JSON string holding result, so it is parsed a second time.
        String secret = new JSONObject(answer.getString("data")).getString("result");
        assertFalse(secret.contains("1001"));
        answer = new JSONObject(bridge(page, "decrypt", "{\"data\":\"" + secret + "\"}"));
        assertEquals("工号 1001", new JSONObject(answer.getString("data")).getString("result"));
        // Empty text to encrypt is refused with errorCode -1.
        assertEquals(-1, new JSONObject(bridge(page, "encrypt", "{\"data\":\"\"}")).getInt("errorCode"));
    }

    @Test
    public void pageOpensALandscapePage() throws Exception {
        WebActivity page = openFromMeTab("关于我们");
        post(page, "{\"push\":\"1\",\"pushURL\":\"/app-web/pages/html/mine/detail.html\",\"id\":\"7\"}");
        // A push message opens the landscape screen, which is the class registered as SYAppModel.
        WebActivity_Heng detail = followWeb(page, WebActivity_Heng.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                detail.getPackageManager().getActivityInfo(detail.getComponentName(), 0).screenOrientation);
        assertEquals(View.GONE, detail.findViewById(R.id.rl_title).getVisibility());
        // The expected address shows that the part of pushURL after "/app-web/pages/html/" is
        // appended to WEB_URL.
        assertEquals(OkGoNetManager.WEB_URL + "mine/detail.html", pageUrl);
        assertTrue(fetch(pageUrl, pageHeaders).contains("<h3>详情</h3>"));
        ShadowWebView web = loaded(detail);
        // Other fields of the push message, such as id, reach the new page in the script it is
        // given once loaded.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("\"id\":\"7\""));
    }

    @Test
    public void pageOpensAPdfThatIsDownloadedAndShown() throws Exception {
        WebActivity page = openFromMeTab("关于我们");
        post(page, "{\"loadPDF\":\"" + server.url() + "/app-web/upload/notice/rules.pdf\",\"title\":\"制度\"}");
        // follow, not followWeb: the PDF screen loads its viewer only after the file is
        // downloaded, which the wait below covers.
        WebPdfActivity pdf = follow(page, WebPdfActivity.class);
        assertEquals("制度", ((TextView) pdf.findViewById(R.id.abc_title_txt)).getText().toString());
        ShadowWebView web = web(pdf);
        waitFor(() -> web.getLastLoadedUrl() != null);
        String prefix = "file:///android_asset/pdfjs/web/viewer.html?file=";
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith(prefix));
        // the viewer is the app's own asset, with the script and the worker that it loads
        for (String asset : new String[] {"pdfjs/web/viewer.html", "pdfjs/web/pdf.viewer.js", "pdfjs/build/pdf.worker.js"}) {
            // open throws if the asset is absent; the stream is closed at once, as only its
            // presence matters.
            pdf.getAssets().open(asset).close();
        }
        // The part after ?file= is read as a local path, so the saved file must be the PDF the
        // server gave.
        String saved = new String(Files.readAllBytes(new File(web.getLastLoadedUrl().substring(prefix.length())).toPath()), "UTF-8");
        assertTrue(saved, saved.startsWith("%PDF-1.4") && saved.contains("(Office rules 2026) Tj") && saved.endsWith("%%EOF\n"));
        // no watermark unless the setting asks for one
        assertEquals(View.GONE, pdf.findViewById(R.id.tv_web_bj).getVisibility());
    }

    @Test
    public void pdfShowsAWatermarkWhenSet() throws Exception {
        signIn();
        // Sets the stored setting before launch, as the screen reads it when it is created.
        Utils.saveMsg(OaApplication.application, "sySfxs", "1");
        Intent intent = new Intent(OaApplication.application, WebPdfActivity.class);
        intent.putExtra("web_url", server.url() + "/app-web/upload/notice/rules.pdf");
        WebPdfActivity pdf = launch(WebPdfActivity.class, intent);
        View mark = pdf.findViewById(R.id.tv_web_bj);
        assertEquals(View.VISIBLE, mark.getVisibility());
        // The mark view's background must be the app's watermark drawable.
        assertTrue(mark.getBackground() instanceof com.ralvolix.pm.view.WaterMarkBg);
    }

    @Test
    public void pageSetsTheTitleBarAndClosesItself() throws Exception {
        WebActivity page = openFromMeTab("关于我们");
        post(page, "{\"title\":\"版本说明\",\"rightBarTitle\":\"分享\"}");
        // The right-hand text appears only after the message is handled, so its visibility is what
        // the test waits on.
        waitFor(() -> page.findViewById(R.id.textView_more).getVisibility() == View.VISIBLE);
        assertEquals("版本说明", ((TextView) page.findViewById(R.id.abc_title_txt)).getText().toString());
        page.findViewById(R.id.textView_more).performClick();
        // Clicking the right-hand item runs the page's rightItemClick script.
        assertEquals("javascript:rightItemClick()", web(page).getLastLoadedUrl());
        // A pop message finishes the screen.
        post(page, "{\"pop\":\"1\"}");
        waitFor(page::isFinishing);
    }

    @Test
    public void pageCopiesTextAndOpensChatPaymentAndClockIn() throws Exception {
        WebActivity page = openFromMeTab("关于我们");
        post(page, "{\"fuzhistr\":\"工号 1001\"}");
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) page.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The copy message puts its text on the system clipboard as the first item.
        assertEquals("工号 1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        post(page, "{\"singleChat\":\"1\",\"userid\":\"1002\",\"username\":\"李四\"}");
        // Read at once after the post with no wait, so the chat screen's intent is already started
        // when post returns.
        Intent chat = started(page);
        assertEquals("com.ralvolix.pm.modle_chat.ChatActivity", chat.getComponent().getClassName());
        assertEquals("1002", chat.getStringExtra("toUser"));
        assertEquals("李四", chat.getStringExtra("toUserName"));
        post(page, "{\"pay\":\"alipay\",\"ywlsh\":\"L7\",\"price\":\"12.50\",\"subject\":\"会费\"}");
        Intent pay = started(page);
        assertEquals("com.ralvolix.pm.activity.AliPayActivity", pay.getComponent().getClassName());
        assertEquals("L7", pay.getStringExtra("ywlsh"));
        assertEquals("12.50", pay.getStringExtra("price"));
        ((WebActivity_Heng) web(page).getJavascriptInterface("SYAppModel")).startKqdk();
        // startKqdk opens the clock-in screen.
        assertEquals("com.ralvolix.pm.modle_page_work.activity.SignWorkingActivity", started(page).getComponent().getClassName());
    }

    @Test
    public void pageHandsTextWithAnApostropheToTheNextPage() throws Exception {
        WebActivity page = openFromMeTab("关于我们");
        post(page, "{\"push\":\"1\",\"pushURL\":\"/app-web/pages/html/mine/detail.html\",\"bz\":\"Tom's note\"}");
        String call = loaded(followWeb(page, WebActivity_Heng.class)).getLastLoadedUrl();
        // The page's apostrophe is sent as \' so it can't end the single-quoted script argument.
        assertTrue(call, call.contains("\"bz\":\"Tom\\'s note\""));
    }

    @Test
    public void bridgeRequestWithoutTypePostsJson() throws Exception {
        WebActivity page = openFromMeTab("关于我们");
        JSONObject answer = new JSONObject(bridge(page, "requestBeiBei", "{\"url\":\"/app-web/app/index/wdjl.service\","
                + "\"isSync\":true,\"data\":{\"data\":\"{\\\"grbh\\\":\\\"G1001\\\"}\"}}"));
        // With no type or contentType, the same call gets the answer that
        // pageRequestsTheServerThroughTheBridge gets from an explicit JSON post.
        assertEquals(2, answer.getJSONObject("data").getInt("totalcount"));
    }
}
