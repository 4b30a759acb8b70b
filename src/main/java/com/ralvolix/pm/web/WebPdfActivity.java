/*
 * Shows a PDF by downloading it from the intent's web_url into a cache folder with OkGo. On
 * success it loads the bundled pdf.js viewer in the WebView with the saved file path. When the
 * intent carries a position, it also posts a NEWSREFSH event with the position and newsId. When
 * the stored flag is "1", it draws a watermark over the page. A static stack shared by all
 * instances lets the home button finish every registered web activity.
 */
package com.ralvolix.pm.web;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.CachePzthConfigs;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.view.WaterMarkBg;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Stack;

import okhttp3.Call;
import okhttp3.Response;

public class WebPdfActivity extends BasicActivity {

    private Context mContext = this;
    /**
     * Static, so it is shared by every instance. addActivity pushes onto it, removeAllActivity
     * finishes and clears its entries, and onDestroy removes this activity from it.
     */
    private static Stack<Activity> webactivityStack = new Stack<Activity>();
    @ViewInject(R.id.abc_title_txt)
    private TextView abc_title_txt;
    @ViewInject(R.id.webView)
    private WebView webView;
    @ViewInject(R.id.tv_web_bj)
    private TextView tv_web_bj;

    private String url;
    private String title;
    private long newsId;
    private String TAG = "WebPdfActivity";
    private int position = -1;
    /**
     * These field initialisers run when the activity is constructed. The file name comes from a
     * timestamp with one-second resolution, so two instances created in the same second write to
     * the same file name.
     */
    String pdfCache = CachePzthConfigs.getIns().getFilesDir(false, "file");
    String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    String fileName = "PDF_" + timeStamp + ".pdf";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_pdf);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        ViewUtils.inject(this);

        // web_url is the address the PDF is downloaded from. position stays -1, meaning no refresh
        // event, unless the extra is present.
        url = getIntent().getStringExtra("web_url");
        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
        }
        if (Utils.haveValue(title)) {
            abc_title_txt.setText(title);
        }
        if (getIntent().hasExtra("position")) {
            position = getIntent().getIntExtra("position", -1);
        }
        if (getIntent().hasExtra("newsId")) {
            newsId = getIntent().getLongExtra("newsId", 0);
        }

        initWebView();
    }


    private void initWebView() {
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //缓存模式：默认
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        //开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        //开启 database storage API 功能
        webSettings.setDatabaseEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //屏蔽密码保存的提示框
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setBuiltInZoomControls(true);

        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        // The watermark is shown only when the stored "sySfxs" value is exactly "1".
        String isShowShuiyin = Utils.getMsg(mContext, "sySfxs");
        if (Utils.haveValue(isShowShuiyin) && isShowShuiyin.equals("1")) {
            showWarterMark();
        }

        // The page stays empty until the download succeeds. No viewer is loaded on failure.
        downloadpdf(url);

        // Posted right after the download starts, without waiting for it to finish.
        if (position != -1) {
            Notify.Message message = new Notify.Message(Notify.NEWSREFSH);
            message.position = position;
            message.newsId = newsId;
            EventBus.getDefault().post(message);
        }
    }

    /**
     * Loads the file through the Office Online viewer by appending url as its src parameter.
     */
    private void showfile() {
        String finalUrl = "http://view.officeapps.live.com/op/view.aspx?src=" + url ;
        KLog.i("tag_finalUrl", "" + finalUrl);
        webView.loadUrl(finalUrl);
    }


    @OnClick({R.id.abc_title_back, R.id.abc_title_home})
    private void onBtnClick(View view) {
        // Back first walks the WebView history, and finishes the activity only when there is
        // nothing to go back to.
        if (view.getId() == R.id.abc_title_back) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }

        } else if (view.getId() == R.id.abc_title_home) {
            // Finishes every activity in the static stack, then this one.
            removeAllActivity();
            finish();
        }


    }


    /**
     * 显示水印
     */
    private void showWarterMark() {
        tv_web_bj.setVisibility(View.VISIBLE);
        String name = Utils.getMsg(mContext, "name");
        List<String> water_mark_text = new ArrayList<String>();
        String zxjgbm = Utils.getMsg(mContext, "zxjgbm");
        // An organisation code starting with "01", or shorter than two characters, gets the fixed
        // label. Any other code gets the stored company name. Both are followed by two spaces and
        // the user name.
        if(zxjgbm.length()>=2){
            String zxjgbmTag = zxjgbm.substring(0, 2);
            if(zxjgbmTag.equals("01")){
                water_mark_text.add("示例公司内部资料" + "  " + name);
            }else{
                water_mark_text.add(Utils.getMsg(mContext, "company") + "  " + name);
            }
        }else{
            water_mark_text.add("示例公司内部资料" + "  " + name);
        }

        tv_web_bj.setBackgroundDrawable(new WaterMarkBg(this,
                water_mark_text, -30, 12));

    }

    private void removeWarterMark() {
        tv_web_bj.setVisibility(View.GONE);
    }

    //下载pdf文件
    private void downloadpdf(String pdf_url) {

        // Tags the request with this activity and saves the body to pdfCache under fileName.
        OkGo.get(pdf_url)
                .tag(this)
                .execute(new FileCallback(pdfCache, fileName) {
                    @Override
                    public void onSuccess(File response, Call call, Response aresponse) {
                        // Passes the saved file's absolute path to viewer.html as the file query
                        // parameter. The null check covers a download that finishes after
                        // onDestroy has cleared webView.
                        if (response != null) {
                            String PDF_PATH = response.getAbsolutePath();
                            KLog.e(TAG, "PATH=" + PDF_PATH);
                            if (webView != null) {
                                KLog.i(TAG, "loadUrl");
                                webView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=" + PDF_PATH);
                            }
                        }
                    }

                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }
                });
    }


    // 添加Activity到堆栈
    public void addActivity(Activity activity) {
        KLog.i(TAG, "addWebActivity===>" + (activity != null ? activity.toString() : ""));
        // Recreates the stack if it is null.
        if (webactivityStack == null) {
            webactivityStack = new Stack<Activity>();
        }
        webactivityStack.add(activity);
    }

    /**
     * 销毁所有Web Activity
     */
    public void removeAllActivity() {
        if (webactivityStack != null && webactivityStack.size() > 0) {
            // Finished activities are gathered first and removed after the loop, because removing
            // them inside the for-each would throw ConcurrentModificationException.
            Stack<Activity> removeList = new Stack<Activity>();
            for (Activity activity : webactivityStack) {
                if (activity != null) {
                    removeList.add(activity);
                    activity.finish();
                }
            }
            webactivityStack.removeAll(removeList);
        }
        KLog.i(TAG, "removeAllWebActivity===>removeAllWebActivity");
        // Only requests a garbage collection. The JVM may ignore it.
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!webactivityStack.isEmpty()) {
            webactivityStack.remove(this);
        }
        if (webView != null) {
            // Detaches the WebView from its parent and destroys it, then nulls the field so a late
            // download callback skips loadUrl.
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }
}
