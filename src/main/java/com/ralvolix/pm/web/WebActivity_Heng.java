/*
 * Shows a web page in a WebView and lets that page drive the native title bar, navigation,
 * payment, chat, PDF and logout screens through a JavaScript bridge. onCreate injects the views
 * and runs initData and then initWebView. initData builds two JSON strings: params from stored
 * user data, and params2 chosen by the "type" extra. initWebView loads the "web_url" extra with a
 * signed header, and when a load finishes it hands both strings to the page's addDataSouce
 * function. Page calls arrive on bridge methods such as postMessage, which update shared fields
 * and then switch to the UI thread. A static stack of open instances lets any instance finish them
 * all, and file-input requests are held in callback fields until onActivityResult answers them.
 */
package com.ralvolix.pm.web;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.activity.AliPayActivity;
import com.ralvolix.pm.activity.LoginFace2Activity;
import com.ralvolix.pm.jpush.AliasAndTags;
import com.ralvolix.pm.modle_chat.ChatActivity;
import com.ralvolix.pm.modle_chat.dao.helper.DatebaseLoginOutManager;
import com.ralvolix.pm.modle_page_work.activity.SignWorkingActivity;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.CachePzthConfigs;
import com.ralvolix.pm.utils.MD5Util;
import com.ralvolix.pm.utils.PermissionUtils;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity_Heng extends BasicActivity {

    /**
     * This activity serves as a Context and is also the object registered as the JavaScript
     * bridge.
     */
    private Context mContext = this;
    private String title;
    private String type;
    /**
     * url is what initWebView signs and loads. private_url starts with the same value, but
     * postMessage can replace it with a page-supplied pushURL for the next pushed instance.
     */
    private String url;
    /**
     * Only postMessage reads and rewrites this after initData, so it tracks the latest pushURL
     * rather than the loaded page.
     */
    private String private_url;

    @ViewInject(R.id.webView)
    private WebView webView;
    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;
    @ViewInject(R.id.abc_title_txt)
    private TextView tv_title;
    @ViewInject(R.id.abc_title_close)
    private ImageView iv_title_close;
    @ViewInject(R.id.iv_more)
    private ImageView iv_more;
    @ViewInject(R.id.textView_more)
    private TextView tv_title_more;
    /**
     * Set as a side effect of createMediaFile to the last generated media path.
     */
    private String path;
    private String TAG = "WebActivity";
    private RelativeLayout rl_title;
    /**
     * Made visible by onReceivedError to cover a page that failed to load.
     */
    private RelativeLayout rl_notFound;


    /**
     * Request code for the chooser started by take(). onActivityResult passes results to the
     * pending file callbacks only for this code.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    /**
     * Single-Uri callback from the openFileChooser overloads that older WebViews call. It is
     * answered and then nulled, so each request is answered once.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-Uri callback from onShowFileChooser. onActivityResultAboveL answers it and then nulls
     * it; when both callbacks are set, this one takes precedence.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Camera output target chosen by take(). It is returned to the page when the result intent
     * carries no data, because camera apps write to EXTRA_OUTPUT instead.
     */
    private Uri imageUri;
    /**
     * Request codes passed by takeRecord, takePhoto and selectPhoto. onActivityResult returns
     * early for them without passing anything to the page.
     */
    private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 2323;
    private static final int CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE = 2324;
    private static final int SELECT_ORIGINAL_PIC = 2325;
    /**
     * JSON of the user's profile fields, built once in initData and injected after each finished
     * load.
     */
    private String params;
    /**
     * Per-type JSON for the page. It is also replaced by the whole body of every postMessage call,
     * so later injections and pushed pages receive the latest message.
     */
    private String params2;
    /**
     * Preference key for the last cache/cookie refresh time. The class-name prefix keeps it apart
     * from the plain keys that Utils.saveMsg stores elsewhere.
     */
    private static final String PERF_KEY_REFRESH_SIGN_SESSION_TIME = WebActivity_Heng.class.getName() + ".PERF_KEY_REFRESH_SIGN_SESSION_TIME";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both policies only log violations (penaltyLog), so StrictMode reports disk or network
        // use on the main thread without crashing.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectAll().penaltyLog().build());
        setContentView(R.layout.activity_web);
        // Fills the @ViewInject fields and binds onBtnClick. It must run after setContentView and
        // before initData, which writes to tv_title.
        ViewUtils.inject(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Registration is what lets onEventMainThread receive the video path that takeVideo posts.
        EventBus.getDefault().register(this);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        // The title bar starts hidden; its text and right-hand buttons are driven later by the
        // page through postMessage.
        rl_title.setVisibility(View.GONE);
        rl_notFound = (RelativeLayout) findViewById(R.id.rl_notFound);

        // Must run before initWebView, which loads url and whose onPageFinished injects params and
        // params2.
        initData();

        initWebView();
    }

    /**
     * 页面第一次加载时初始化数据
     * 标题、参数、权限数据等
     */
    public void initData() {
        //标题
        title = getIntent().getStringExtra("web_title");
        // Shows the "web_title" extra until the page sends its own title through postMessage.
        tv_title.setText(title);
        KLog.d(TAG, "title==" + title);
        //type
        type = getIntent().getStringExtra("type");
        //url
        private_url = getIntent().getStringExtra("web_url");
        // The web_url extra is required: a null url throws a NullPointerException at the contains
        // check below, and only JSONException is caught.
        url = private_url;

        //参数1、url不同参数不同
        try {
            JSONObject json = new JSONObject();
            // Registration pages receive only three stored values. Every other URL receives the
            // full profile from the stored "UserXx" JSON.
            if (url.contains("register.html")) {
                // Utils.getMsg results are converted with toString, so the stored values must be
                // present for this branch to complete.
                json.put("xingming", Utils.getMsg(mContext, "zgxm").toString());
                json.put("zjhm", Utils.getMsg(mContext, "zjhm").toString());
                json.put("zfbzh", Utils.getMsg(mContext, "zfbzh").toString());
            } else {
                // JSONObject.get throws JSONException for any missing key. For example, a profile
                // without "zfbzh" jumps straight to the catch, leaving both params and params2
                // unset.
                JSONObject jsonObject = new JSONObject(Utils.getMsg(mContext, "UserXx"));
                //渠道编号
                json.put("blqd", "app_02");
                //执行人ID
                json.put("userid", jsonObject.get("userid").toString());
                //执行人所属职能局编码
                json.put("zxbm", jsonObject.get("zxjgbm").toString());
                //执行人所属机构编码
                json.put("jgbm", jsonObject.get("jgbm").toString());
                //执行人个人编号
                json.put("khbh", jsonObject.get("grbh").toString());
                //执行人用户类型
                json.put("usertype", jsonObject.get("usertype").toString());
                //用户登录名
                json.put("username", jsonObject.get("username").toString());
                //部门ID
                json.put("deptid", jsonObject.get("deptid").toString());
                //部门名称
                json.put("deptname", jsonObject.get("deptname").toString());
                //用户姓名
                json.put("name", jsonObject.get("name").toString());
                //用户登录校验码
                json.put("tokenid", jsonObject.get("tokenid").toString());
                //终端类型
                json.put("sjlx", "android");
                //用户角色列表
                json.put("userrole", jsonObject.get("userrole").toString());
                // Unlike the fields above, these two fields have no comment naming them, but they
                // are read the same way from the profile.
                json.put("zjhm", jsonObject.get("zjhm").toString());
                json.put("zfbzh", jsonObject.get("zfbzh").toString());
            }
            // A failed version lookup is only logged, so params is still built, just without
            // "version".
            try {
                //App版本号
                json.put("version", getVersionName(this));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Serialised once here; later postMessage calls never change params.
            params = json.toString();
            KLog.d(TAG, "params==" + params);

            // Holds the per-type fields. type must not be null, and a type not listed below leaves
            // params2 unset.
            JSONObject json2 = new JSONObject();

            //参数2、根据Type不同参数不同

            //	委托书不用传
            if (type.equals("0001") || type.equals("0099")) {
                // These two types send an empty object, "{}".
                params2 = json2.toString();
            }
            else if (type.equals("0002") || type.equals("0003")) {
                // org.json drops a key whose value is null, so a missing "bm" extra yields "{}"
                // rather than "bm":null.
                json2.put("bm", getIntent().getStringExtra("bm"));
                params2 = json2.toString();
            }//  签署好的委托书页面的url时 ，参数变为 bpmid :流程id
            else if (type.equals("0004") || type.equals("0005")) {
                // The bpmid extra is copied as given; a missing extra again leaves the key out.
                json2.put("bpmid", getIntent().getStringExtra("bpmid"));
                params2 = json2.toString();
            }//详情页
            else if (type.equals("0006")) {
                // The page expects "id", but the value is taken from the "dwbh" extra.
                json2.put("id", getIntent().getStringExtra("dwbh"));
                params2 = json2.toString();
            }//跳转待办
            else if (type.equals("0007")) {
                // Both department extras are copied, and either one is left out when it is absent.
                json2.put("deptid", getIntent().getStringExtra("deptid"));
                json2.put("deptdw", getIntent().getStringExtra("deptdw"));
                params2 = json2.toString();
            }//跳转代办详情页
            else if (type.equals("0008") || type.equals("0009")) {
                //代办详情 h5传参  params(JSON数据)
                params2 = getIntent().getStringExtra("params2");
                // Types 0008 and 0009 receive params2 verbatim from the caller. postMessage's push
                // uses 0008 to pass its latest message to the new instance.
                KLog.d(TAG, params2);
            }
            //0010:签署失败跳转代办 0011从新签署跳转至签署页
            else if (type.equals("0010")) {
                // This branch reads the "taskId" extra with a capital I, while type 0011 reads
                // "taskid"; callers must use the matching key.
                json2.put("bpmid", this.getIntent().getStringExtra("bpmid"));
                json2.put("taskid", this.getIntent().getStringExtra("taskId"));
                // flowtype is fixed to "db" here; type 0011 takes it from the intent instead.
                json2.put("flowtype", "db");
                json2.put("taskDefinitionKey", this.getIntent().getStringExtra("taskDefinitionKey"));
                json2.put("processInstanceId", this.getIntent().getStringExtra("processInstanceId"));
                params2 = json2.toString();
            } else if (type.equals("0011")) {

                // values turns null into "", so every key is always present. For example, a
                // missing taskName extra gives "taskName":"".
                json2.put("bpmid", values(this.getIntent().getStringExtra("bpmid")));
                json2.put("taskid", values(this.getIntent().getStringExtra("taskid")));
                json2.put("taskDefinitionKey", values(this.getIntent().getStringExtra("taskDefinitionKey")));
                json2.put("flowtype", values(this.getIntent().getStringExtra("flowtype")));
                json2.put("processInstanceId", values(this.getIntent().getStringExtra("processInstanceId")));
                json2.put("taskName", values(this.getIntent().getStringExtra("taskName")));

                params2 = json2.toString();
                KLog.d(TAG, json2.toString());
            } else if (type.equals("0012")) {
                // Like 0008, the caller's params2 extra is passed through unchanged.
                params2 = this.getIntent().getStringExtra("params2");
            }
            KLog.d(TAG, "params2==" + params2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * EventBus delivers this on the main thread. The VIDEO_UP message carries the path posted by
     * takeVideo, which onActivityResult and videoUp later read from filename.
     */
    public void onEventMainThread(Notify.Message message) {
        KLog.d(TAG, message.code);
        KLog.d(TAG, message.msg);
        // 1401：拍摄视频的保存路径
        if (message.code == Notify.VIDEO_UP) {
            filename = message.msg;

        }
    }

    private void initWebView() {
        // 100 means the page opens at 100% scale. Wide viewport and overview mode below then fit
        // wider layouts to the screen.
        webView.setInitialScale(100);
        WebSettings webSettings = webView.getSettings();
        // 支持与网页中javascript的交互
        webSettings.setJavaScriptEnabled(true);
        //支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //webView缓存设置 LOAD_DEFAULT 默认缓存策略
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // 开启 database storage API 功能
        webSettings.setDatabaseEnabled(true);
        //设置自适应屏幕，两者合用
        webSettings.setSupportZoom(true);     //支持缩放
        webSettings.setBuiltInZoomControls(true);   //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setUseWideViewPort(true); //将图片调整到适合WebView的大小
        webSettings.setDisplayZoomControls(false);       //隐藏原生的缩放控件

        //缩放优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLoadWithOverviewMode(true);                               //缩放至屏幕的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);      //支持内容重新布局
        //设置UserAgte添加字段，前面是原来，加入字段，以便页面判断是否是APP打开
        webSettings.setUserAgentString(webSettings.getUserAgentString() + ";beibei");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets HTTPS pages load some HTTP subresources on Lollipop and later, where mixed
            // content is otherwise blocked by default.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //调用本地的方法
        webView.addJavascriptInterface(mContext, "SYAppModel");

        //获取焦点
        webView.requestFocusFromTouch();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the request; the load never proceeds past a certificate
                // problem.
                handler.cancel();
                KLog.d(TAG, "onReceivedSslError");
            }

            //在网页加载开始时调用
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                KLog.d(TAG, "onPageStarted==>url:" + url);
                // Marks a fresh load so onPageFinished injects data for it.
                isLoading = true;

            }

            //在网页加载结束时调用
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Injection happens only after onPageStarted set the flag. Clearing the flag stops
                // repeat finish callbacks for the same load from calling addDataSouce again.
                if (isLoading) {
                    KLog.d(TAG, "onPageFinished==>url:" + url);
                    isLoading = false;
                    // 执行Js方法
                    view.loadUrl("javascript:addDataSouce('" + Utils.escapeJs(params) + "','" + Utils.escapeJs(params2) + "')");

                }
            }

            //在网页跳转过程中调用，返回值为fasle时候，会继续加载下一个页面
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                KLog.d(TAG, "shouldOverrideUrlLoading==>url:" + url);
                // Handles tel: links, except URLs containing the SHINEYUEEWS marker. Without
                // CALL_PHONE, PermissionUtils is created and no call is placed, so the user must
                // tap again after granting.
                if (url.startsWith("tel:") && !url.contains(OkGoNetManager.SHINEYUEEWS)) {
                    int checkCallPhonePermission = ActivityCompat.checkSelfPermission(WebActivity_Heng.this, Manifest.permission.CALL_PHONE);
                    if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                        new PermissionUtils(mContext, Manifest.permission.CALL_PHONE);
                    } else {
                        // Takes the text after the last colon. For example, "tel:12345" dials
                        // "12345".
                        String phone = url.substring(url.lastIndexOf(":") + 1);
                        Uri uri = Uri.parse("tel:" + phone);
                        Intent intent = new Intent(Intent.ACTION_CALL, uri);
                        startActivity(intent);
                    }
                    // Returning true stops the WebView from trying to load the tel: URL itself.
                    return true;
                } else if (url.contains("http") && !url.contains(OkGoNetManager.SHINEYUEEWS)) {

                    // APK links go to an outside viewer instead of being rendered in the WebView.
                    if (url.contains(".apk")) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                } else {
                    // Everything else, including marker URLs, is loaded manually below Android O.
                    // On O and later, returning false lets the WebView load it.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        view.loadUrl(url);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        return false;
                    }
                    return true;
                }

            }

            //加载错误的时候会回调，在其中可做错误处理
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                KLog.e(TAG, errorCode);
                // Shows the not-found layer over the page; this older callback overload receives
                // the error code and the failing URL.
                rl_notFound.setVisibility(View.VISIBLE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            //加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden at 100 and shown with the current value for every lower value.
                if (newProgress == 100) {
                    //网页加载完成
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);
                } else {
                    //加载中
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            //For Android > 5.0支持多张上传 file为上传的标识符
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                //上传图片
                mUploadCallbackAboveL = filePathCallback;
                KLog.e(TAG, "onShowFileChooser");

                //调用相机
                take();
                return true;
            }

            //For Android < 3.0
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                mUploadMessage = valueCallback;
                KLog.e(TAG, "onShowFileChooser==1==");

                //调用相机
                take();


            }

            //For Android > 3.0
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                mUploadMessage = valueCallback;
                KLog.e(TAG, "onShowFileChooser==2==" + acceptType);

                take();

            }

            //For Android > 4.1
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                mUploadMessage = valueCallback;
                KLog.e(TAG, "onShowFileChooser==3==" + acceptType + " " + capture);

                //调用相机
                take();


            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                //这里设置Webview的地理定位权限
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });

        //签名校验
        Map<String, String> additionalHttpHeaders = new HashMap<>();
        //签名校验
        String key = OkGoNetManager.WEB_FILTER;
        String fullPath = url;
        try {
            URL url1 = new URL(url);
            fullPath = url1.getPath();

        } catch (Exception e) {
            e.printStackTrace();
        }
        String sign = "YOUR_SIGN_SALT" + fullPath + key;
        String md5Str = MD5Util.string2MD5(sign);
        String md5Str2 = MD5Util.string2MD5(md5Str);
        additionalHttpHeaders.put("sign", md5Str2);

        // The sign header goes only with this first request. Navigations later in
        // shouldOverrideUrlLoading call loadUrl without it.
        webView.loadUrl(url, additionalHttpHeaders);

    }

    /**
     * Shared between onPageStarted and onPageFinished, both of which run on the UI thread.
     */
    public boolean isLoading = false;


    //改写物理按键——返回的逻辑
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Saved on every key press, before the back check. The instance revealed next reads "true"
        // in onResume and shows its close button.
        Utils.saveMsg(mContext, "close_on", "true");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back walks the WebView history first. Only when there is no history does the default
            // handling finish the activity.
            if (webView.canGoBack()) {
                KLog.d(TAG, "goBack");
                webView.goBack();//返回上一页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The back icon stores "true" and steps back or finishes. The close icon stores "false" and
     * finishes every instance on the shared stack.
     */
    @OnClick({R.id.abc_title_back, R.id.abc_title_close})
    private void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.abc_title_back:
                Utils.saveMsg(mContext, "close_on", "true");
                if (webView.canGoBack()) {
                    webView.goBack();//返回上一页面
                } else {
                    finish();
                }
                break;
            case R.id.abc_title_close:
                Utils.saveMsg(mContext, "close_on", "false");
                removeAllActivity();
                break;
        }
    }

    //页面重新获取焦点时播用JS方法
    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume; addActivity skips duplicates, so resuming again does not
        // stack this instance twice.
        addActivity(this);

        // Tells the page each time this screen becomes visible again, including the first resume.
        webView.loadUrl("javascript:viewWillAppear()");
        KLog.d(TAG, "close_on==>" + Utils.getMsg(mContext, "close_on"));
        // Shows the close icon only when the last back or close action stored "true". For example,
        // after pressing back in a pushed page, the page beneath shows the close icon.
        if (Utils.getMsg(mContext, "close_on").equals("true")) {
            iv_title_close.setVisibility(View.VISIBLE);
        } else {
            iv_title_close.setVisibility(View.GONE);
        }
    }


    /**
     * Central bridge entry: the page passes one JSON object whose keys request several actions.
     * Field updates happen here on the bridge thread, and view changes are posted to the UI
     * thread. Malformed JSON is only logged.
     */
    @JavascriptInterface
    public void postMessage(String message) {
        //message是JSONObject
        try {
            KLog.json(TAG, message);
            jsonObject_post = new JSONObject(message);
            //标题
            String title = jsonObject_post.optString("title");
            // optString returns "" for a missing key. Titles of one character are also ignored, so
            // "A" is skipped and "AB" is used.
            if (Utils.haveValue(title) && title.length() > 1) {
                webtitle = title;
            }
            KLog.d(TAG, "webtitle==" + webtitle);
            //右侧按钮title  -- 右侧显示文字
            String rightBarTitle_value = jsonObject_post.optString("rightBarTitle");
            // isNull is true both when the key is absent and when it is JSON null, so those cases
            // keep the previous button text. Only an explicit "" clears it.
            if (!jsonObject_post.isNull("rightBarTitle")) {
                if ("".equals(rightBarTitle_value)) {
                    rightBarTitle = "";
                } else if (Utils.haveValue(rightBarTitle_value)) {
                    rightBarTitle = rightBarTitle_value;
                }
            }
            //右侧按钮icon -- 右侧显示图片
            String rightBarIcon_value = jsonObject_post.optString("rightBarIcon");
            // The same rule applies to the icon URL: absent or null keeps the previous value, and
            // "" clears it.
            if (!jsonObject_post.isNull("rightBarIcon")) {
                if ("".equals(rightBarIcon_value)) {
                    rightBarIcon = "";
                } else if (Utils.haveValue(rightBarIcon_value)) {
                    rightBarIcon = rightBarIcon_value;
                }
            }

            /**
             * 标题栏关闭按钮生命周期
             */
            String pop = jsonObject_post.optString("pop");
            // Finishing has to happen on the main thread, so the request is posted to mHandler.
            // "1" finishes this page, and "2" finishes every stacked web page.
            if (pop.equals("1")) {
                //关闭当前界面
                mHandler.sendEmptyMessage(BACK_LAST);
            } else if (pop.equals("2")) {
                //返回主界面
                mHandler.sendEmptyMessage(BACK_MAIN);
            }

            /**
             * 复制文本
             */
            String fuzhistr = jsonObject_post.optString("fuzhistr");

            // Strings of one character are not copied.
            if (Utils.haveValue(fuzhistr) && fuzhistr.length() > 1) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。

                ClipData clip = ClipData.newPlainText("Label", fuzhistr);


                clipboard.setPrimaryClip(clip);

            }

            /**
             * 跳转地址
             */
            String pushURL = jsonObject_post.optString("pushURL");
            // Stored for a later "push":"1". pushURL and push can arrive in the same message
            // because push is read afterwards.
            if (Utils.haveValue(pushURL) && pushURL.length() > 1) {
                private_url = pushURL;
            }
            String push = jsonObject_post.optString("push");


            /**
             * 单对单的聊天
             */

            String singleChat = jsonObject_post.optString("singleChat");
            String userid = jsonObject_post.optString("userid");
            String username = jsonObject_post.optString("username");

            // Any non-empty singleChat value opens a chat with the given userid and username,
            // whatever that value is.
            if (Utils.haveValue(singleChat)) {
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("toUser", userid);
                intent.putExtra("toUserName", username);
                intent.putExtra("type", "3");
                this.startActivity(intent);
            }
            /**
             * alipay
             */
            String str_pay = jsonObject_post.optString("pay");
            String str_subject = jsonObject_post.optString("subject");
            String str_body = jsonObject_post.optString("body");
            String str_price = jsonObject_post.optString("price");
            String str_ywlsh = jsonObject_post.optString("ywlsh");
            String str_sign = jsonObject_post.optString("sign");
            /**
             * web跳转Pdf
             */
            String loadPDF = jsonObject_post.optString("loadPDF");

            // The whole message replaces params2. It becomes the data for the next injection and
            // the params2 extra of a pushed page.
            params2 = jsonObject_post.toString();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (Utils.haveValue(webtitle) && webtitle.length() > 1) {
                        tv_title.setText(webtitle);
                    }
                    /**
                     * 右侧按钮title  -- 右侧显示文字
                     */
                    if (Utils.haveValue(rightBarTitle) && rightBarTitle.length() > 1) {
                        KLog.d(TAG, "跳转文字");
                        tv_title_more.setVisibility(View.VISIBLE);
                        iv_more.setVisibility(View.GONE);
                        tv_title_more.setText(rightBarTitle);
                        tv_title_more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // A tap is handed back to the page's rightItemClick function.
                                webView.loadUrl("javascript:rightItemClick()");

                            }
                        });
                    } else {
                        tv_title_more.setVisibility(View.GONE);
                    }
                    /**
                     * 右侧按钮icon -- 右侧显示图片
                     */
                    if (Utils.haveValue(rightBarIcon) && rightBarIcon.length() > 1) {
                        KLog.d(TAG, "跳转图片");
                        tv_title_more.setVisibility(View.GONE);
                        iv_more.setVisibility(View.VISIBLE);
                        // Glide loads the icon from the URL the page supplied.
                        Glide.with(mContext).load(rightBarIcon).into(iv_more);
                        iv_more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                webView.loadUrl("javascript:rightItemClick()");
                            }
                        });
                    } else {
                        iv_more.setVisibility(View.GONE);
                    }
                    // Any non-empty loadPDF value opens the PDF screen with that URL and the
                    // message's title.
                    if (Utils.haveValue(loadPDF)) {

                        String title = jsonObject_post.optString("title");
                        Intent intent = new Intent(mContext, WebPdfActivity.class);
                        intent.putExtra("web_url", loadPDF);
                        intent.putExtra("title", title);
                        startActivity(intent);
                    }
                    // Opens a new instance of this activity with type 0008, which uses the params2
                    // passed here verbatim.
                    if (Utils.haveValue(push) && push.equals("1")) {
                        Intent intent = new Intent(mContext, WebActivity_Heng.class);
                        intent.putExtra("type", "0008");
                        intent.putExtra("params2", params2);

                        // A URL containing "http" is used as is. Otherwise the app prefix
                        // "/app-web/pages/html/" is removed and WEB_URL is prepended; for example,
                        // "/app-web/pages/html/list.html" becomes WEB_URL + "list.html".
                        if (private_url.contains("http")) {
                            intent.putExtra("web_url", private_url);
                            // isConnByHttp returns true for every URL, so the push always starts.
                            if (isConnByHttp(private_url)) {
                                startActivity(intent);
                            }

                        } else {
                            if (private_url.indexOf("/app-web/pages/html/") > -1) {
                                private_url = private_url.replace("/app-web/pages/html/", "");
                            }
                            if (private_url.contains("https:")) {
                                intent.putExtra("web_url", private_url);
                                if (isConnByHttp(private_url)) {
                                    startActivity(intent);
                                }

                            } else {
                                intent.putExtra("web_url", OkGoNetManager.WEB_URL + private_url);
                                if (isConnByHttp(OkGoNetManager.WEB_URL + private_url)) {
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                    // Payment starts only for this exact pay value. The five captured fields go to
                    // AliPayActivity unchanged.
                    if (Utils.haveValue(str_pay) && str_pay.equals("alipay")) {
                        //支付宝
                        Intent intent = new Intent(mContext, AliPayActivity.class);
                        //交易流水号
                        intent.putExtra("ywlsh", str_ywlsh);
                        //交易金额
                        intent.putExtra("price", str_price);
                        //对一笔交易的具体描述信息
                        intent.putExtra("body", str_body);
                        //商品的标题/交易标题/订单标题/订单关键字等
                        intent.putExtra("subject", str_subject);
                        //签名
                        intent.putExtra("sign", str_sign);
                        startActivity(intent);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 退出登录
     */
    @JavascriptInterface
    public void outApp() {
        // Logout order: finish stacked web pages, mark isLogin "false", clear push tags and chat
        // database login state, open the login screen flagged ISOUTLOGIN, then post
        // ONLY_FINSH_MAIN.
        removeAllActivity();

        Utils.saveMsg(mContext, "isLogin", "false");
        //清除线上消息存储的登录信息
        AliasAndTags.getIns().clearTag();
        DatebaseLoginOutManager.loginOut();
        Intent intent = new Intent(mContext, LoginFace2Activity.class);
        intent.putExtra("ISOUTLOGIN", true);
        mContext.startActivity(intent);
        EventBus.getDefault().post(new Notify.Message(Notify.ONLY_FINSH_MAIN));
    }

    /**
     * 停止极光推送
     */
    @JavascriptInterface
    public void stopPush() {

        // Stops push for the whole app; startPush resumes it.
        JPushInterface.stopPush(getApplicationContext());
    }

    /**
     * 开启极光推送
     */
    @JavascriptInterface
    public void startPush() {
        JPushInterface.resumePush(getApplicationContext());
    }

    /**
     * 清除web缓存
     */
    @JavascriptInterface
    public void clearWebCache() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The WebView cache belongs to the whole app, so clearing it through a temporary
                // WebView also affects this page's view. It is built on the UI thread because
                // WebViews must be created there.
                WebView webView = new WebView(mContext);
                webView.clearCache(true);
            }
        });

    }

    /**
     * 隐藏分享按键
     */
    @JavascriptInterface
    public void hideSharebar(String message) throws JSONException {
        // Only parses the message into jsonObject_post; postMessage's UI runnable reads that field
        // later for the PDF title.
        jsonObject_post = new JSONObject(message);
        if ("0".equals(jsonObject_post.optString("share"))) {

        }
    }

    /**
     * 刷新首页
     */
    @JavascriptInterface
    public void refushHome() {
        // The event is posted for the home screen to act on; this activity has no handler for it.
        EventBus.getDefault().post(new Notify.Message(Notify.UpTuiSong));
    }

    /**
     * 刷新我的页面
     */
    @JavascriptInterface
    public void refushMine() {
        EventBus.getDefault().post(new Notify.Message(Notify.UpMineData));
    }

    /**
     * 回到主界面
     */
    @JavascriptInterface
    public void returnHome() {

        // Finishes every web page on the shared stack, including this one.
        removeAllActivity();
    }

    /**
     * 考勤打卡
     */

    @JavascriptInterface
    public void startKqdk() {
        mContext.startActivity(new Intent(mContext, SignWorkingActivity.class));

    }


    /**
     * Latest parsed bridge message, written by postMessage and hideSharebar.
     */
    private JSONObject jsonObject_post;
    /**
     * webtitle and the two right-button fields persist across messages, so a message without those
     * keys keeps the earlier values.
     */
    String webtitle;
    String rightBarIcon;
    String rightBarTitle;


    /**
     * Created with the default constructor during field setup, so it runs on the main thread's
     * looper. This lets bridge-thread pop requests finish activities.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BACK_LAST:
                    finish();
                    break;
                case BACK_MAIN:
                    removeAllActivity();
                    break;

            }

            super.handleMessage(msg);
        }
    };



    /**
     * Message codes sent from postMessage: BACK_LAST finishes this activity, and BACK_MAIN
     * finishes all stacked web activities.
     */
    private static final int BACK_LAST = 2;
    private static final int BACK_MAIN = 3;


    /**
     * Static, so it is shared by every instance in the process. Entries stay until
     * removeAllActivity or onDestroy removes them.
     */
    private static Stack<Activity> webactivityStack = new Stack<Activity>();

    public void addActivity(Activity activity) {
        KLog.i(TAG, "addWebActivity===>" + (activity != null ? activity.toString() : ""));
        if (webactivityStack == null) {
            webactivityStack = new Stack<Activity>();
        }
        // onResume calls this on every resume, so the contains check keeps one entry per instance.
        if (!webactivityStack.contains(activity)) {
            webactivityStack.add(activity);
        }
    }

    /**
     * 关闭Activity集合中的所有Activity
     */
    public void removeAllActivity() {
        // Collects into a separate stack and removes afterwards, because the loop cannot change
        // webactivityStack while iterating it. finish itself only schedules destruction.
        if (webactivityStack != null && webactivityStack.size() > 0) {
            Stack<Activity> tempStack = new Stack<Activity>();
            for (Activity activity : webactivityStack) {
                if (null != activity) {
                    tempStack.add(activity);
                    activity.finish();
                }
            }
            webactivityStack.removeAll(tempStack);
        }
        KLog.i(TAG, "removeAllWebActivity===>removeAllWebActivity");
        // Only asks the runtime to collect garbage after the finished activities are released.
        System.gc();
    }

    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return getPackageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return getPackageInfo(context).versionName;
    }

    public static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        // Looks up this app's own package with flags 0. versionName fills params "version" in
        // initData.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }


    private void takeVideo() {
        // Each recording gets a second-resolution timestamp name, and the directory is created
        // when it is missing.
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
        String mVideoPath = CachePzthConfigs.getIns().getFilesDir(false, "video");
        File file = new File(mVideoPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The directory string and the file name are joined with no separator added.
        String videoPath = mVideoPath + timeStamp + ".mp4";
        Uri videoUri = Uri.fromFile(new File(videoPath));
        android.content.Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
        // Recording is limited to 15 seconds and 5 * 1024 * 1024 = 5,242,880 bytes.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 5 * 1024 * 1024);

        // Posts the same path to onEventMainThread, which stores it in filename for the upload in
        // onActivityResult. The literal 1401 must match the check there.
        EventBus.getDefault().post(new Notify.Message(Notify.VIDEO_UP, mVideoPath + timeStamp + ".mp4"));
        startActivityForResult(intent, 1401);

    }


    /**
     * 拍摄 上传视频
     */
    private String filename;

    /**
     * Uploads the recorded file as multipart. filename must already be set. The stored "userid"
     * must parse as an int, or parseInt throws a NumberFormatException that nothing here catches.
     */
    private void videoUp() {
        File file = new File(filename);
        String name = file.getName();

        //1当前用户所属的机构编码	zxbm	varchar(30)	否
        //2当前用户所属的职能局编码	Jgbm	varchar(30)	否
        //3当前用户身份证号码	pzthsfzhm	varchar(30)	否
        //4当前用户户名编码	pzthhbh	varchar(30)	否
        //5意外份类编码	ywfl	varchar(10)	是
        //6业务类别编码	ywlb	varchar(10)	是
        //7办理渠道	blqd	varchar(10)	是
        //8账号编号	zhbh	varchar(30)	否
        //9客户编码	khbh	varchar(30)	否
        //10员工编码	userid	int	否
        //11材料编码	clbm	varchar(10)	否
        //12上传方式  1照相证件上传2文本搜索上传	sczfs	number(1)	否
        //13文件业务印刷流水号	wjywysd	varchar(50)	否
        //14文件类型	wjlx	Varchar(10)	否
        //15材料分类名称	clmc	varchar(100)	否
        //16单位编码(上级单位编码)	dwbh	varchar(30)	否
        //17附件编码 01 原件 02 复印件	ffbm	varchar(10)	否
        OkGo.post("http://203.0.113.72:8012" + OkGoNetManager.DWJSC)//
                .tag(this)//
                .params("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"), new boolean[0])
                .params("jgbm", Utils.getMsg(OaApplication.application, "jgbm"), new boolean[0])
                .params("ywfl", "01", new boolean[0])
                .params("ywlb", "01", new boolean[0])
                .params("blqd", "gt", new boolean[0])
                .params("zhbh", "", new boolean[0])
                .params("khbh", "khbh", new boolean[0])
                .params("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")), new boolean[0])
                .params("clbm", "001", new boolean[0])
                .params("pid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")) + "_" + name + "_" + new Date(), new boolean[0])
                .params("wjlx", "mp4", new boolean[0])
                .params("clmc", name, new boolean[0])
                .params("ffbm", "02", new boolean[0])
                .params("file", file)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The server response is only logged; failures are logged and shown as a
                        // short message.
                        KLog.i(TAG, s);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());
                        Utils.showShort(mContext, e.toString());
                    }
                });
    }

    /**
     * Records video into a file from createMediaFile with low quality (0) and a 1024 * 1024 byte
     * size limit. The result uses CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE.
     */
    private void takeRecord() {
        //1、创建Intent
        Intent recordIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        Uri videoUri = null;
        try {
            videoUri = Uri.fromFile(createMediaFile(".mp4"));
        } catch (IOException e) {
            e.printStackTrace();
        }


        //2、添加对应的信息
        recordIntent.putExtra("autofocus", true); //  自动对焦
        recordIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);  //将视频保存到路径中
        recordIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);   // 视频质量  0为较差
        //限制文件的大小
        recordIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024 * 1024);

        //3、跳转
        startActivityForResult(recordIntent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
    }

    /**
     * The intent is built with the video action, but setAction below switches it to image capture
     * before launch.
     */
    private void takePhoto() {
        //1、创建Intent
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        Uri photoUri = null;
        try {
            photoUri = Uri.fromFile(createMediaFile(".jpg"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // 将拍摄的照片保存在URI路径中
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0); // 设置视频质量


        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 50);
        //3、跳转
        startActivityForResult(intent, CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Picks from images, with the result returned under SELECT_ORIGINAL_PIC.
     */
    private void selectPhoto() {
        Intent intent = new Intent();
        //input type="file"  intent是file
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*"); // 查看类型
        //作用是：限制照片的大小
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024 * 1024);
        startActivityForResult(intent, SELECT_ORIGINAL_PIC);
    }

    /**
     * 定义生成video的类
     *
     * @return 生成的文件，存储不可用或目录创建失败时为null
     * @throws IOException
     */
    private File createMediaFile(String suffix) throws IOException {
        //判断内存卡是否可用
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //获取文件绝对路径
            File mediaStorageDir = new File(CachePzthConfigs.getIns().getFilesDir(false, "other"), "MyApp");
            //创建文件目录
            if (!mediaStorageDir.exists()) {
                // Null is returned when external storage is not mounted or the directory cannot be
                // made, so callers must expect null.
                if (!mediaStorageDir.mkdirs()) {
                    KLog.d(TAG, "failed to create directory");
                    return null;
                }
            }

            // 创建一个文件名称
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "VID_" + timeStamp;
            //生成文件
            return new File(path = mediaStorageDir + File.separator + imageFileName + suffix);
        }
        return null;
    }


    /**
     * 自定义相机
     */
    private void take() {
        File imageStorageDir = new File(CachePzthConfigs.getIns().getFilesDir(false, "other")
                , "MyApp");
        if (!imageStorageDir.exists()) {
            // The storage directory is created here if it is missing.
            imageStorageDir.mkdirs();
        }
        KLog.e(TAG, "path===" + imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
         imageUri = Uri.fromFile(file);
        KLog.e(TAG, imageUri);
        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        KLog.e(TAG, "listCam.size==" + listCam.size());

        // One explicit intent per camera app found, so each appears as its own entry. With no
        // camera apps the chooser shows only gallery choices.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntents.add(intent);
        }
        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE restricts the gallery to items that can be opened as a stream.
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);

        galleryIntent.setType("image/*");
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Image Chooser");
        // EXTRA_INITIAL_INTENTS expects Parcelable[], so the camera intents are listed before the
        // chooser's gallery targets.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        KLog.e(TAG, "cameraIntents.size==" + cameraIntents.size());

        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        KLog.e("result", "" + intent);
        KLog.e("requestCode", requestCode);
        KLog.e("resultCode", resultCode);

        // Only the chooser and the 1401 video results are handled here; other request codes return
        // without any action.
        if (requestCode != FILECHOOSER_RESULTCODE) {
            // 1401：拍摄视频返回，文件存在则上传
            if (requestCode == 1401) {
                // The upload runs only when the recorder actually produced the file at the posted
                // path.
                File file = new File(filename);
                if (file.exists()) {
                    videoUp();
                }
            }
            return;
        }
        // A chooser result arriving with no callback pending is dropped.
        if (mUploadMessage == null && mUploadCallbackAboveL == null) {

            return;

        }
        // The data URI counts only on RESULT_OK with an intent; otherwise result is null.
        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
        if (mUploadCallbackAboveL != null) {
            onActivityResultAboveL(requestCode, resultCode, intent);
        } else if (mUploadMessage != null) {

            KLog.e("result", "" + result);
            if (result == null) {
                // A camera capture usually returns no data, so RESULT_OK falls back to imageUri.
                // Cancel sends null, which tells the page nothing was chosen.
                mUploadMessage.onReceiveValue(resultCode == Activity.RESULT_OK ? imageUri : null);
                mUploadMessage = null;
                KLog.e("imageUri", "" + imageUri);
            } else {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }

    }

    /**
     * Builds the Uri array for the Lollipop callback. A multi-select ClipData becomes one entry
     * per item, but a non-null data string then replaces that with its single URI.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        KLog.e("result", "" + intent);
        KLog.e("requestCode", requestCode);
        KLog.e("resultCode", resultCode);
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
            return;
        }


        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) {
                // A null intent on RESULT_OK means the camera wrote to imageUri.
                results = new Uri[]{imageUri};
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Every path ends by answering and nulling the callback. When no results were found,
        // RESULT_OK sends imageUri and anything else sends null.
        if (results != null) {
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        } else {
            results = resultCode == Activity.RESULT_OK ? new Uri[]{imageUri} : null;
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        }

        return;
    }

    /**
     * Returns true for any URL, so the checks in postMessage never block a push.
     */
    public boolean isConnByHttp(String url) {
        return true;
    }


    /**
     * 定时清除缓存（准备同步用户信息）
     */
    @SuppressWarnings("deprecation")
    public static void refreshSignSessionEvery30min(Context context) {
        long preTime = 0;
        try {
            preTime = Long.parseLong(Utils.getMsg(context, PERF_KEY_REFRESH_SIGN_SESSION_TIME));
        } catch (Exception e) {
        }
        final long time = System.currentTimeMillis();
        if (time - preTime >= 1000 * 60 * 30) {//30分钟刷一次
            refreshSignSession(context);
            // The time is saved only after a refresh, so calls in between do nothing.
            Utils.saveMsg(context, PERF_KEY_REFRESH_SIGN_SESSION_TIME, String.valueOf(time));
        }
    }


    /**
     * 刷新用户信息（删除sign web浏览缓存&cookie）
     */
    private static void refreshSignSession(Context context) {
        WebView webView = new WebView(context);
        webView.clearCache(true);
        clearCookies(context);
    }

    /**
     * 清除所有cookie
     *
     * @param context
     */
    @SuppressWarnings("deprecation")
    public static void clearCookies(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            clearCookieOld(context);
        }
    }

    private static void clearCookieOld(Context context) {
        // createInstance must run before cookies are changed on these older versions. The final
        // sync forces the removals to be written.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        cookieSyncManager.startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
        cookieSyncManager.stopSync();
        cookieSyncManager.sync();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this instance from the stack if removeAllActivity has not already done so. This
        // drops the static reference to a destroyed activity.
        if (!webactivityStack.isEmpty()) {
            webactivityStack.remove(this);
        }
        // Drops any queued BACK_LAST or BACK_MAIN so it cannot run after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Maps null to "" so that type 0011 keeps every key in its JSON.
     */
    private String values(String string) {
        return (string == null) ? "" : string;
    }
}
