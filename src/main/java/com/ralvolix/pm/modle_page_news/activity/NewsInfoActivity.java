/*
 * Reads the item, its page url, id and list position from the intent extras, falling back to an
 * empty NewsInfoCs so later field reads need no null check. The body comes either from a GET of
 * the page, loaded into the WebView with the page as base address, or from an HTML page built from
 * the item's own fields. The like bar sends one like request at a time and, on success, marks the
 * item liked and raises the shown count by one. A list position other than -1 posts a NEWSREFSH
 * message on EventBus at once, carrying that position and the id.
 */
package com.ralvolix.pm.modle_page_news.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.NewsOperateBean;
import com.ralvolix.pm.modle_page_news.bean.NewsInfoCs;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyFormCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 资讯正文: shows one news item's page ("url", fetched for the user, which tells the server that the
 * item is read), or the item's own fields when it has no page.
 * Opened from the news list ("newsId" and "position" given) it reports the item read, like
 * WebPdfActivity, so that the list updates its read state. An item with an id can be liked.
 */
public class NewsInfoActivity extends BasicActivity implements View.OnClickListener {

    /**
     * Code sent as both pjlx and bglx in the like request, and the scpjlx value that marks an item
     * as already liked.
     */
    private static final String ACTION_LIKE = "1";//点赞

    private String TAG = "NewsInfoActivity";
    private Context mContext = this;
    private WebView webView;
    private LinearLayout ll_comment;
    private ImageView im_like;
    private TextView tv_like;

    private NewsInfoCs data;
    private String url;
    private long newsId;
    /**
     * -1 means the activity was opened from somewhere other than the news list, and no refresh
     * message is posted.
     */
    private int position = -1;
    /**
     * True while a like request is under way; cleared only on failure, since after success the
     * item counts as liked and taps are ignored anyway.
     */
    private boolean liking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_info);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            data = bundle.getParcelable("data");
            url = bundle.getString("url");
            newsId = bundle.getLong("newsId", 0);
            position = bundle.getInt("position", -1);
        }
        if (data == null) {
            data = new NewsInfoCs();
        }

        TextView abc_title_txt = findViewById(R.id.abc_title_txt);
        // The item's title wins; without one the "title" extra is used, or an empty title when
        // there are no extras.
        abc_title_txt.setText(Utils.haveValue(data.title) ? data.title
                : (bundle == null ? "" : bundle.getString("title", "")));
        findViewById(R.id.abc_title_back).setOnClickListener(this);
        webView = findViewById(R.id.webView);
        ll_comment = findViewById(R.id.ll_comment);
        im_like = findViewById(R.id.im_like);
        tv_like = findViewById(R.id.tv_like);

        initWebView();
        initLike();

        if (position != -1) {
            Notify.Message message = new Notify.Message(Notify.NEWSREFSH);
            message.position = position;
            message.newsId = newsId;
            EventBus.getDefault().post(message);
        }
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        if (Utils.haveValue(url)) {
            // The page is fetched for this user (the server counts the item read), then shown.
            final String page = url.contains("http") ? url : OkGoNetManager.WEB_URL + url;
            OkGo.get(page).tag(this).execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    // webView is null after onDestroy, so a reply that arrives after the activity
                    // closed is dropped.
                    if (webView != null) {
                        // Loading the fetched HTML with the page as base address lets its relative
                        // links and images resolve against that page.
                        webView.loadDataWithBaseURL(page, s, "text/html", "utf-8", null);
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    Utils.showShort(mContext, "网络错误");
                }
            });
        } else {
            // No page for the item: its title, source, date and text.
            StringBuilder html = new StringBuilder("<html><body>");
            // Each field is HTML-encoded, so text such as "a<b" shows as typed instead of being
            // read as markup, and null fields show as empty.
            html.append("<h3>").append(TextUtils.htmlEncode(nonNull(data.title))).append("</h3>");
            html.append("<p>").append(TextUtils.htmlEncode(nonNull(data.author) + "  " + nonNull(data.creatdate))).append("</p>");
            html.append("<p>").append(TextUtils.htmlEncode(nonNull(data.txt))).append("</p>");
            html.append("</body></html>");
            webView.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * The like bar shows only for an item with an id, which the like request needs.
     */
    private void initLike() {
        if (data.id == null) {
            ll_comment.setVisibility(View.GONE);
            return;
        }
        ll_comment.setVisibility(View.VISIBLE);
        ll_comment.setOnClickListener(this);
        showLike();
    }

    private void showLike() {
        im_like.setImageResource(ACTION_LIKE.equals(data.scpjlx) ? R.mipmap.news_like : R.mipmap.news_nolike);
        // An item with no count shows 0.
        tv_like.setText(Utils.haveValue(data.yxsl) ? data.yxsl : "0");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.abc_title_back:
                // The bar's back button steps back through the page history first and closes the
                // activity only when there is none.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.ll_comment:
                // An item already liked, or with a like under way, ignores further taps.
                if (!ACTION_LIKE.equals(data.scpjlx) && !liking) {
                    liking = true;
                    like();
                }
                break;
        }
    }

    //人员点赞
    private void like() {
        HttpParams params = new HttpParams();
        // data.id is non-null here, since the like bar gets its click listener only for items with
        // an id.
        params.put("id", data.id);
        params.put("pjlx", ACTION_LIKE);
        params.put("bglx", ACTION_LIKE);
        params.put("userid", Utils.getMsg(mContext, "userid"));
        OkGo.post(OkGoNetManager.NEWS_COMMENT_URL + OkGoNetManager.NEWSCOMMENT)
                .tag(this)
                .headers(OkGoNetManager.NEWSKEY, OkGoNetManager.NEWSVALUE)
                .isMultipart(true)
                .params(params)
                .execute(new MyFormCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        NewsOperateBean newsOperateBean = new Gson().fromJson(s, NewsOperateBean.class);
                        if (newsOperateBean.success) {
                            // E.g. a yxsl of "4" becomes "5", and an empty count becomes "1".
                            int count = Utils.haveValue(data.yxsl) ? Integer.parseInt(data.yxsl) : 0;
                            data.scpjlx = ACTION_LIKE;
                            data.yxsl = String.valueOf(count + 1);
                            showLike();
                        } else {
                            // Clearing the flag lets the user tap again to retry.
                            liking = false;
                            Utils.showShort(mContext, "点赞失败");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        liking = false;
                        KLog.i(TAG, e.toString());
                        Utils.showShort(mContext, "点赞失败");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}
