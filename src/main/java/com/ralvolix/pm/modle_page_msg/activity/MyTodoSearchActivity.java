/*
 * Shows a searchable, paged list of tasks in one of three modes picked by the TYPE intent extra
 * (1, 2 or 3), and lets the user open or approve items. Each mode POSTs the keyword, page number
 * and user fields to its own endpoint through OkGo, and the reply fills MessageMyTodoAdapter; the
 * page, ISLOADING, ISREFRESH and the createtime/tssj cursors are shared by every fetch path.
 * Approving or rejecting runs through the layout's WebView: initData builds the params and params2
 * JSON, initWebView loads the page with a "sign" header, and onPageFinished injects both strings.
 * The page then calls back through the "SYAppModel" bridge into startLcsp or Applcbl, which close
 * the progress dialog, preload the next pending item and reload the list.
 */
package com.ralvolix.pm.modle_page_msg.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.DaiBanBean;
import com.ralvolix.pm.modle_page_msg.adapter.MessageMyTodoAdapter;
import com.ralvolix.pm.modle_page_work.activity.SignWorkingActivity;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.DateUtils;
import com.ralvolix.pm.utils.MD5Util;
import com.ralvolix.pm.utils.PermissionUtils;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTodoSearchActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Log tag passed to every KLog call in this class.
     */
    private String TAG = "MyTodoFragmentDaiBan";
    private RecyclerView rv;
    private Context mContext;
    private MessageMyTodoAdapter messageMyTodoAdapter;
    private List<DaiBanBean.TaskBean> list = new ArrayList<>();
    /**
     * One-based page number sent with each list request; refreshData resets it to 1 and loadMore
     * increments it before fetching.
     */
    private int page = 1;
    /**
     * Page size sent to the server and compared with each reply's task count to decide whether
     * more pages may exist.
     */
    private int size = 10;
    /**
     * Time cursors sent with list requests: refreshData sets both to the current time, and
     * refreshRequestTime moves them to the last item of each kind in a reply.
     */
    private String createtime;
    private String tssj;
    /**
     * Set once a later page comes back empty; from then on the adapter's OnData callback stops
     * requesting more pages. Nothing in this class sets it back to false.
     */
    private boolean LOADING_CONPLETE = false;
    /**
     * time1 is stamped when an approve or reject button is tapped, and startLcsp logs the elapsed
     * milliseconds before zeroing both.
     */
    private long time1, time2;
    /**
     * WebView used to load task pages and exchange data with them through the SYAppModel
     * JavaScript interface.
     */
    private WebView webView;
    /**
     * params holds the user JSON and params2 the workflow JSON; onPageFinished passes both to the
     * page's addDataSouce function.
     */
    private String params;
    private String params2;
    /**
     * URL last handed to initData; the page loads it, and onPageFinished compares finished pages
     * against it before injecting data.
     */
    private String url;
    private EditText et_search;
    /**
     * Current search keyword, sent as "key"; the search box's TextWatcher rewrites it on every
     * edit.
     */
    private String KEY = "";
    /**
     * List mode from the launching intent: 1, 2 and 3 pick the three request methods; any other
     * value sends no request.
     */
    private int TYPE = 0;
    /**
     * ISLOADING is true while a later page is in flight, and loadMore checks it so it does not
     * start a second one; ISREFRESH is true while page 1 is in flight, and onResume checks it so
     * it does not refresh twice. Both are cleared in every success and error callback.
     */
    public boolean ISLOADING = false;
    public boolean ISREFRESH = false;
    private ImageView imageView_back;
    private TextView tv_title;

    /**
     * Reads TYPE, binds the views, then attaches the adapter and its three callbacks. No request
     * is sent here; the first fetch happens in onResume, which always follows onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daiban_search);
        mContext = this;
        TYPE = getIntent().getIntExtra("TYPE", 0);
        initView();

        // A fresh empty list is both handed to the adapter and then cleared, so the adapter starts
        // with no rows.
        list = new ArrayList<>();
        if (messageMyTodoAdapter == null) {
            messageMyTodoAdapter = new MessageMyTodoAdapter(list, mContext);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(messageMyTodoAdapter);
        messageMyTodoAdapter.addAll(list);
        messageMyTodoAdapter.notifyDataSetChanged();
        list.clear();
        // Tapping a row: items whose sfywlc is "1" open their tzurl directly in WebActivity with
        // type "0099"; all others ask the server for a page path through goToWeb with an empty
        // isTg, which shows the loading dialog and then navigates.
        messageMyTodoAdapter.setOnclick(new MessageMyTodoAdapter.OnClick() {
            @Override
            public void click(DaiBanBean.TaskBean taskBean) {//点击跳转
                if (taskBean.sfywlc != null && taskBean.sfywlc.equals("1")) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("web_url", taskBean.tzurl);
                    intent.putExtra("web_title", "");
                    intent.putExtra("type", "0099");
                    startActivity(intent);
                } else {
                    goToWeb(taskBean, "", "");
                }
            }
        });
        // Approve or reject buttons. isTg "3" means reject: a text dialog must return 1 to 120
        // trimmed characters before anything is sent. Any other isTg approves with the fixed
        // opinion text. Both branches submit through the WebView, but sfywlc "1" items go straight
        // to initData with tzurl, while others first resolve their URL through goToWeb.
        messageMyTodoAdapter.setOnYesOrNoClick(new MessageMyTodoAdapter.OnYesOrNoClick() {
            @Override
            public void click(final DaiBanBean.TaskBean taskBean, final String isTg, final int position) {//同意or拒绝
                // Start time for the round-trip that startLcsp logs once the page reports back.
                time1 = System.currentTimeMillis();
                // Remembered so that after a successful submit startLcsp can look for the next
                // pending item from this position.
                mPosition = position;
                if (taskBean.sfywlc != null && taskBean.sfywlc.equals("1")) {
                    if (isTg.equals("3")) {//如果是拒绝   弹出输入框，输入拒绝原因
                        final EditText inputServer = new EditText(mContext);
                        inputServer.setBackgroundColor(Color.WHITE);

                        inputServer.setTextSize(16);
                        inputServer.setHint("请输入...");
                        inputServer.setTextColor(Color.GRAY);
                        inputServer.setLines(3);
                        inputServer.setPadding(Utils.Dp2Px(mContext, 21), 0, Utils.Dp2Px(mContext, 21), 0);
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("请输入审批意见").setView(inputServer).setNegativeButton("取消", null);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Empty or over-long input only shows a toast; no request is made,
                                // so the user has to open the dialog again.
                                if (TextUtils.isEmpty(inputServer.getText().toString().trim())) {
                                    Utils.showShort(mContext, "请输入审批意见");
                                } else if (inputServer.getText().toString().trim().length() > 120) {
                                    Utils.showShort(mContext, "最多输入120字");
                                } else {
                                    Utils.showProgressDialogShenPi(mContext, "审批中", true);
                                    String yijian1 = inputServer.getText().toString().trim();
                                    // Type "0099" makes initData send an empty workflow object as
                                    // params2, because these items carry their own URL in tzurl.
                                    initData(taskBean.tzurl, "0099", isTg, yijian1, "", "", "", "", "", "");
                                }

                            }
                        });
                        builder.show();
                    } else {//审核通过
                        // The approval dialog is shown before the WebView load starts and is
                        // closed in startLcsp or on a network error.
                        Utils.showProgressDialogShenPi(mContext, "审批中", true);
                        initData(taskBean.tzurl, "0099", isTg, "同意", "", "", "", "", "", "");//审核通过
                    }
                } else {
                    if (isTg.equals("3")) {//如果是拒绝   弹出输入框，输入拒绝原因
                        final EditText inputServer = new EditText(mContext);
                        inputServer.setBackgroundColor(Color.WHITE);

                        inputServer.setTextSize(16);
                        inputServer.setHint("请输入...");
                        inputServer.setTextColor(Color.GRAY);
                        inputServer.setLines(3);
                        inputServer.setPadding(Utils.Dp2Px(mContext, 21), 0, Utils.Dp2Px(mContext, 21), 0);
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("请输入审批意见").setView(inputServer).setNegativeButton("取消", null);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (TextUtils.isEmpty(inputServer.getText().toString().trim())) {
                                    Utils.showShort(mContext, "请输入审批意见");
                                } else if (inputServer.getText().toString().trim().length() > 120) {
                                    Utils.showShort(mContext, "最多输入120字");
                                } else {
                                    // No progress dialog is shown here; goToWeb shows the approval
                                    // one itself because isTg is non-empty.
                                    String yijian1 = inputServer.getText().toString().trim();
                                    goToWeb(taskBean, isTg, yijian1);
                                }
                            }
                        });
                        builder.show();
                    } else {//审核通过
                        goToWeb(taskBean, isTg, "同意");
                    }
                }

            }
        });
        // Called by the adapter when its data changes. If it holds fewer rows than page * size,
        // for example 17 rows at page 2 with size 10 (17 < 20), the next page is fetched quietly
        // with isAllLoading true, which suppresses the "no more data" toast.
        messageMyTodoAdapter.updata(new MessageMyTodoAdapter.OnData() {
            @Override
            public void onData() {
                if (messageMyTodoAdapter.getItemCount() < page * size) {
                    Log.e("TTT", "标记了已读");
                    if (!LOADING_CONPLETE) {
                        loadMore(true);//在加载完所有没读的后，起自动加载下一条数据
                    }
                }
            }
        });
    }

    /**
     * Refreshes from page 1 each time the screen comes back, unless a page-1 request is already
     * running; startLcsp also calls this method directly after a successful submit.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!ISREFRESH) {
            refreshData();
            getDataWithRemined(false);
        }
    }

    /**
     * Adapter position of the last approve or reject tap, or -1 when none is pending.
     */
    private int mPosition = -1;

    /**
     * Asks the server which page belongs to the task's formKey and then either submits through the
     * WebView or opens a screen. An isTg of "load" means a silent preload with no dialog; any
     * other non-empty isTg means an approval, and an empty one means plain navigation.
     */
    private void goToWeb(final DaiBanBean.TaskBean taskBean, final String isTg, final String yijian) {
        // Dialog choice: non-empty isTg other than "load" shows the approval dialog, "load" shows
        // none, and an empty isTg shows the loading dialog.
        if (Utils.haveValue(isTg)) {
            if (!isTg.equals("load")) {
                Utils.showProgressDialogShenPi(mContext, "审批中", true);
            }
        } else {
            Utils.showProgressDialog(mContext, "加载中...", true);
        }
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        paramsMap.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        paramsMap.put("ywfl", "");
        paramsMap.put("ywlb", "");
        paramsMap.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        paramsMap.put("zhbh", "");
        paramsMap.put("blqd", "app_02");
        paramsMap.put("ffbm", "01");
        // Integer.parseInt throws NumberFormatException if the stored userid is not numeric, so
        // the request is never sent in that case.
        paramsMap.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        paramsMap.put("bljd", "app_android");
        // The form key identifies which page the server should return in "msg".
        paramsMap.put("bdid", taskBean.formKey);
        JSONObject json1 = new JSONObject(paramsMap);
        KLog.i(TAG, json1);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.GOTOWEB)
                .tag(this)
                .upJson(json1.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // getString throws JSONException when "msg" is missing; the catch
                            // below only prints it and the flow stops.
                            String msg = jsonObject.getString("msg");
                            // Strips every occurrence of this path fragment so that WEB_URL can be
                            // prefixed to relative results; for example
                            // "/app-web/pages/html/x.html" becomes "x.html" and then WEB_URL +
                            // "x.html".
                            if (msg.indexOf("/app-web/pages/html/") > -1) {
                                msg = msg.replace("/app-web/pages/html/", "");
                            }
                            // With an isTg, the page is submitted as type "0011" carrying the
                            // task's workflow fields; a result containing "https:" is used as is,
                            // any other result is prefixed with WEB_URL.
                            if (Utils.haveValue(isTg)) {
                                if (msg.contains("https:")) {
                                    initData(msg, "0011", isTg, yijian, taskBean.businessKey, taskBean.taskId, taskBean.taskDefinitionKey, "db", taskBean.processInstanceId, taskBean.taskName);
                                } else {
                                    initData(OkGoNetManager.WEB_URL + msg, "0011", isTg, yijian, taskBean.businessKey, taskBean.taskId, taskBean.taskDefinitionKey, "db", taskBean.processInstanceId, taskBean.taskName);
                                }
                            } else {
                                // The result "kqdk" opens the sign-in screen instead of a web
                                // page.
                                if (msg.equals("kqdk")) {
                                    Intent intentLoad = new Intent(mContext, SignWorkingActivity.class);
                                    mContext.startActivity(intentLoad);
                                } else {
                                    Intent intent = new Intent(mContext, WebActivity.class);
                                    // Absolute results get the task ids appended with '&', so msg
                                    // is expected to carry a query string already; relative
                                    // results only get WEB_URL prefixed and rely on the extras
                                    // below for the same ids.
                                    if (msg.contains("https:")) {
                                        intent.putExtra("web_url", msg + "&taskid=" + taskBean.taskId + "&bpmid=" + taskBean.businessKey + "&processInstanceId=" + taskBean.processInstanceId + "&flowtype=" + "db");
                                    } else {
                                        intent.putExtra("web_url", OkGoNetManager.WEB_URL + msg);
                                    }
                                    intent.putExtra("web_title", "");

                                    intent.putExtra("bpmid", taskBean.businessKey);
                                    intent.putExtra("taskid", taskBean.taskId);
                                    intent.putExtra("taskDefinitionKey", taskBean.taskDefinitionKey);
                                    intent.putExtra("flowtype", "db");
                                    intent.putExtra("processInstanceId", taskBean.processInstanceId);
                                    intent.putExtra("taskName", taskBean.taskName);
                                    intent.putExtra("type", "0011");
                                    startActivity(intent);
                                    Utils.dismissProgressDialog();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Closes whichever dialog was shown and reports a network error.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());
                        Utils.dismissProgressDialog();
                        Utils.CustomToast(mContext, "网络错误", "error");
                    }
                });
    }

    /**
     * Binds the views and installs the scroll and search listeners. The WebView is looked up here
     * because initData and initWebView use it later.
     */
    private void initView() {
        webView = (WebView) findViewById(R.id.webview);

        rv = (RecyclerView) findViewById(R.id.rv_department);
        rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Fires while scrolling down once the last fully visible row is within two of the
                // end; with 10 rows, reaching position 8 triggers it. loadMore ignores repeated
                // triggers while a page is loading.
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() >= linearLayoutManager.getItemCount() - 2 && dy > 0) {
                    loadMore(false);
                }
            }
        });

        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setHint("关键字搜索");

        // Set before the TextWatcher is added, so filling in the initial KEY does not start a
        // search.
        et_search.setText(KEY);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every keystroke restarts the search from page 1 with the new keyword.
                KEY = et_search.getText().toString();
                list.clear();
                refreshData();
                getDataWithRemined(false);
            }
        });
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        imageView_back.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    /**
     * Increments page only when no later page is in flight, so rapid scroll events or OnData
     * callbacks cannot skip page numbers.
     */
    private void loadMore(boolean isAllLoading) {
        if (!ISLOADING) {
            page++;
            getDataWithRemined(isAllLoading);
        }
    }

    /**
     * Scans list from position for the first item whose sfsp is "0" and preloads its page silently
     * with isTg "load": sfywlc "1" items load tzurl directly, and others resolve their URL through
     * goToWeb. It stops after the first match, so at most one page is loaded per call.
     */
    private void initWebView(int position) {//如果有数据就加载web
        for (int i = position; i < list.size(); i++) {
            if (list.get(i).sfsp != null) {
                if (list.get(i).sfsp.equals("0")) {//如果待办数据需要审核
                    if (list.get(i).sfywlc != null && list.get(i).sfywlc.equals("1")) {
                        initData(list.get(i).tzurl, "0099", "load", "", "", "", "", "", "", "");
                    } else {
                        goToWeb(list.get(i), "load", "");
                    }
                    break;
                }
            }
        }
    }

    /**
     * Resets paging and sets both time cursors to now, so the next request starts from the newest
     * data.
     */
    private void refreshData() {
        page = 1;
        createtime = DateUtils.getNowData();
        tssj = createtime;
    }

    /**
     * Sets ISREFRESH or ISLOADING depending on whether this is page 1, then sets the title and
     * sends the request for the current TYPE; the callbacks clear both flags.
     */
    private void getDataWithRemined(boolean isAllLoading) {
        if (page == 1) {//第一页的时候，更新都从当前时间开始
            ISREFRESH = true;
            ISLOADING = false;
        } else {//不是第一页的时候，更新从上一页的最后那条数据时间开始
            ISREFRESH = false;
            ISLOADING = true;
        }
        // TYPE 1 is the only mode that passes isAllLoading through to its request.
        if (TYPE == 1) {//代办
            tv_title.setText("待办");
            daiban(isAllLoading);
        } else if (TYPE == 2) {//已办
            tv_title.setText("已办");
            yiban();
        } else if (TYPE == 3) {//已发
            tv_title.setText("已发");
            yifa();
        }
    }

    /**
     * Set in onPageStarted and cleared in onPageFinished, so data is injected once for each load
     * that actually started.
     */
    public boolean isLoading;

    /**
     * Requests one page of TYPE 1 tasks. On success, page 1 replaces the adapter contents, later
     * pages are appended to it, the next pending item is preloaded and the time cursors are
     * advanced.
     */
    private void daiban(boolean isAllLoading) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        paramsMap.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        paramsMap.put("ywfl", "");
        paramsMap.put("ywlb", "");
        paramsMap.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        paramsMap.put("zhbh", "");
        paramsMap.put("blqd", "app_02");
        paramsMap.put("ffbm", "");
        paramsMap.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        paramsMap.put("page", page + "");
        paramsMap.put("size", size + "");
        paramsMap.put("key", KEY);//关键字搜索
        paramsMap.put("querytype", "description");
        // khbh is first taken from stored settings and then overwritten with "grbh" from the
        // stored UserXx JSON; if that JSON fails to parse, the first value is kept.
        String userJson = Utils.getMsg(OaApplication.application, "UserXx");
        try {
            JSONObject userObj = new JSONObject(userJson);
            paramsMap.put("khbh", userObj.get("grbh").toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        paramsMap.put("zjbzxbm", Utils.getMsg(OaApplication.application, "qycode"));

        paramsMap.put("jgjgbm", Utils.getMsg(OaApplication.application, "jgjgbm"));
        paramsMap.put("jggrbh", Utils.getMsg(OaApplication.application, "jggrbh"));
        // isjgyh is "1" only when zxjgbm starts with "09" and isconnect is not "2"; every other
        // case, including a code shorter than two characters, sends "0". For example, "0901" with
        // isconnect "1" gives "1".
        String zxjgbm = Utils.getMsg(OaApplication.application, "zxjgbm");
        String isconnect = Utils.getMsg(OaApplication.application, "isconnect");
        if (zxjgbm.length() >= 2) {
            String zxjgbmPrefix = zxjgbm.substring(0, 2);
            if (zxjgbmPrefix.equals("09")) {
                if (isconnect.equals("2")) {
                    paramsMap.put("isjgyh", "0");
                } else {
                    paramsMap.put("isjgyh", "1");
                }
            } else if (zxjgbmPrefix.equals("01")) {
                paramsMap.put("isjgyh", "0");
            } else {
                paramsMap.put("isjgyh", "0");
            }
        } else {
            paramsMap.put("isjgyh", "0");
        }
        // Both cursors are sent so the server can page relative to the times of the previous
        // page's last items.
        paramsMap.put("createTime", createtime);
        paramsMap.put("tssj", tssj);
        JSONObject json1 = new JSONObject(paramsMap);
        KLog.i(TAG, json1);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.DAIBANINNER)
                .tag(this)
                .upJson(json1.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Flags are cleared first so that a further load can start even if parsing
                        // fails below.
                        ISREFRESH = false;
                        ISLOADING = false;
                        KLog.i(TAG, s);
                        DaiBanBean daiBanBean = new Gson().fromJson(s, DaiBanBean.class);
                        if (daiBanBean != null && daiBanBean.task != null) {
                            // An empty first page shows the empty view and clears everything;
                            // returning here skips refreshRequestTime, so the cursors keep their
                            // refreshData values.
                            if (page == 1 && daiBanBean.task.size() == 0) {
                                findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
                                list.clear();
                                messageMyTodoAdapter.clearALL();
                                messageMyTodoAdapter.notifyDataSetChanged();
                                return;
                            } else {
                                findViewById(R.id.ll_empty).setVisibility(View.GONE);
                            }
                            // TYPE 1 rebuilds from the adapter's own contents rather than from
                            // list: page 1 empties the adapter and later pages append to it.
                            if (page == 1) {
                                list.clear();
                                messageMyTodoAdapter.clearALL();
                            }

                            // An empty later page marks paging as complete; the toast and "done"
                            // footer appear only for scroll-driven loads, not for OnData loads.
                            if (page != 1 && daiBanBean.task.size() == 0) {//加载更多但没有数据
                                LOADING_CONPLETE = true;
                                if (!isAllLoading) {
                                    Utils.showShort(mContext, "没有更多数据");
                                    messageMyTodoAdapter.setHASMORE("加载完成");
                                }
                            } else {
                                // A full page of size items keeps the "loading" footer; a short
                                // first page clears it, and a short later page leaves the footer
                                // as it was.
                                if (daiBanBean.task.size() == size) {
                                    messageMyTodoAdapter.setHASMORE("加载中...");
                                } else {
                                    if (page == 1 && daiBanBean.task.size() < size) {//只刷新在第一页 后面的不刷新
                                        messageMyTodoAdapter.setHASMORE("");
                                    }
                                }
                            }
                            messageMyTodoAdapter.addAll(daiBanBean.task);
                            messageMyTodoAdapter.notifyDataSetChanged();
                            // After each page, the first pending item in list from position 0 is
                            // preloaded into the WebView.
                            initWebView(0);
                            refreshRequestTime(daiBanBean);

                        } else {
                            Utils.showShort(mContext, "加载数据失败");
                            messageMyTodoAdapter.setHASMORE("加载失败");
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ISREFRESH = false;
                        ISLOADING = false;
                        KLog.i(TAG, e.toString());
                        Utils.CustomToast(mContext, "网络错误", "error");
                        messageMyTodoAdapter.setHASMORE("加载失败");
                    }
                });
    }

    /**
     * Requests one page of TYPE 2 tasks with the same user fields as daiban plus "marked" and an
     * empty "starttime". Unlike daiban, it accumulates rows in list and then rebuilds the adapter
     * from that whole list.
     */
    private void yiban() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        paramsMap.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        paramsMap.put("ywfl", "");
        paramsMap.put("ywlb", "");
        paramsMap.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        paramsMap.put("zhbh", "");
        paramsMap.put("blqd", "app_02");
        paramsMap.put("ffbm", "");
        paramsMap.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        paramsMap.put("page", page + "");
        paramsMap.put("size", size + "");
        paramsMap.put("key", KEY);//关键字搜索
        paramsMap.put("querytype", "description");
        paramsMap.put("marked", ".");
        String userJson = Utils.getMsg(OaApplication.application, "UserXx");
        try {
            JSONObject userObj = new JSONObject(userJson);
            paramsMap.put("khbh", userObj.get("grbh").toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        paramsMap.put("zjbzxbm", Utils.getMsg(OaApplication.application, "qycode"));

        paramsMap.put("jgjgbm", Utils.getMsg(OaApplication.application, "jgjgbm"));
        paramsMap.put("jggrbh", Utils.getMsg(OaApplication.application, "jggrbh"));
        String zxjgbm = Utils.getMsg(OaApplication.application, "zxjgbm");
        String isconnect = Utils.getMsg(OaApplication.application, "isconnect");
        if (zxjgbm.length() >= 2) {
            String zxjgbmPrefix = zxjgbm.substring(0, 2);
            if (zxjgbmPrefix.equals("09")) {
                if (isconnect.equals("2")) {
                    paramsMap.put("isjgyh", "0");
                } else {
                    paramsMap.put("isjgyh", "1");
                }
            } else if (zxjgbmPrefix.equals("01")) {
                paramsMap.put("isjgyh", "0");
            } else {
                paramsMap.put("isjgyh", "0");
            }
        } else {
            paramsMap.put("isjgyh", "0");
        }
        paramsMap.put("createTime", createtime);
        paramsMap.put("tssj", tssj);
        paramsMap.put("starttime", "");
        JSONObject json1 = new JSONObject(paramsMap);
        KLog.i(TAG, json1);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.YIBAN)
                .tag(this)
                .upJson(json1.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        ISREFRESH = false;
                        ISLOADING = false;
                        KLog.i(TAG, s);
                        DaiBanBean daiBanBean = new Gson().fromJson(s, DaiBanBean.class);
                        if (daiBanBean != null && daiBanBean.task != null) {
                            if (page == 1 && daiBanBean.task.size() == 0) {
                                findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
                                list.clear();
                                messageMyTodoAdapter.clearALL();
                                messageMyTodoAdapter.notifyDataSetChanged();
                                return;
                            } else {
                                findViewById(R.id.ll_empty).setVisibility(View.GONE);
                            }
                            // Page 1 restarts the accumulated list; later pages are added after
                            // the rows already held.
                            if (page == 1) {
                                list.clear();
                            }
                            list.addAll(daiBanBean.task);
                            if (page != 1 && daiBanBean.task.size() == 0) {//加载更多但没有数据
                                Utils.showShort(mContext, "没有更多数据");
                                messageMyTodoAdapter.setHASMORE("加载完成");
                            } else {
                                if (daiBanBean.task.size() == size) {
                                    messageMyTodoAdapter.setHASMORE("加载中...");
                                } else {
                                    if (page == 1 && daiBanBean.task.size() < size) {//只刷新在第一页 后面的不刷新
                                        messageMyTodoAdapter.setHASMORE("");
                                    }
                                }
                            }
                            // The adapter is cleared and refilled from list, so it always mirrors
                            // every page loaded so far.
                            messageMyTodoAdapter.clearALL();
                            messageMyTodoAdapter.addAll(list);
                            messageMyTodoAdapter.notifyDataSetChanged();
                            refreshRequestTime(daiBanBean);
                        } else {
                            messageMyTodoAdapter.setHASMORE("加载失败");
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ISREFRESH = false;
                        ISLOADING = false;
                        KLog.i(TAG, e.toString());
                        Utils.CustomToast(mContext, "网络错误", "error");
                        messageMyTodoAdapter.setHASMORE("加载失败");
                    }
                });
    }

    /**
     * Requests one page of TYPE 3 tasks. The body differs from the other two: the time is sent
     * under "createtime" in lower case, there is no "tssj" or "querytype", and the cursors are not
     * advanced after the reply.
     */
    private void yifa() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        paramsMap.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        paramsMap.put("ywfl", "");
        paramsMap.put("ywlb", "");
        paramsMap.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        paramsMap.put("zhbh", "");
        paramsMap.put("blqd", "app_02");
        paramsMap.put("ffbm", "");
        paramsMap.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        paramsMap.put("page", page + "");
        paramsMap.put("size", size + "");
        String userJson = Utils.getMsg(OaApplication.application, "UserXx");
        try {
            JSONObject userObj = new JSONObject(userJson);
            paramsMap.put("khbh", userObj.get("grbh").toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        paramsMap.put("zjbzxbm", Utils.getMsg(OaApplication.application, "qycode"));

        paramsMap.put("jgjgbm", Utils.getMsg(OaApplication.application, "jgjgbm"));
        paramsMap.put("jggrbh", Utils.getMsg(OaApplication.application, "jggrbh"));
        String zxjgbm = Utils.getMsg(OaApplication.application, "zxjgbm");
        String isconnect = Utils.getMsg(OaApplication.application, "isconnect");
        if (zxjgbm.length() >= 2) {
            String zxjgbmPrefix = zxjgbm.substring(0, 2);
            if (zxjgbmPrefix.equals("09")) {
                if (isconnect.equals("2")) {
                    paramsMap.put("isjgyh", "0");
                } else {
                    paramsMap.put("isjgyh", "1");
                }
            } else if (zxjgbmPrefix.equals("01")) {
                paramsMap.put("isjgyh", "0");
            } else {
                paramsMap.put("isjgyh", "0");
            }
        } else {
            paramsMap.put("isjgyh", "0");
        }
        paramsMap.put("starttime", "");
        // Only createtime is sent here, and it stays at the refreshData value because this path
        // never calls refreshRequestTime.
        paramsMap.put("createtime", createtime);
        paramsMap.put("key", KEY);
        JSONObject json1 = new JSONObject(paramsMap);
        KLog.i(TAG, json1);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.FAQI)
                .tag(this)
                .upJson(json1.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        ISREFRESH = false;
                        ISLOADING = false;
                        KLog.json(TAG, s);
                        DaiBanBean daiBanBean = new Gson().fromJson(s, DaiBanBean.class);
                        if (daiBanBean != null && daiBanBean.task != null) {
                            if (page == 1 && daiBanBean.task.size() == 0) {
                                findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
                                list.clear();
                                messageMyTodoAdapter.clearALL();
                                messageMyTodoAdapter.notifyDataSetChanged();
                                return;
                            } else {
                                findViewById(R.id.ll_empty).setVisibility(View.GONE);
                            }
                            if (page == 1) {
                                list.clear();
                            }
                            list.addAll(daiBanBean.task);
                            if (page != 1 && daiBanBean.task.size() == 0) {//加载更多但没有数据
                                Utils.showShort(mContext, "没有更多数据");
                                messageMyTodoAdapter.setHASMORE("加载完成");
                            } else {
                                if (daiBanBean.task.size() == size) {
                                    messageMyTodoAdapter.setHASMORE("加载中...");
                                } else {
                                    if (page == 1 && daiBanBean.task.size() < size) {//只刷新在第一页 后面的不刷新
                                        messageMyTodoAdapter.setHASMORE("");
                                    }
                                }
                            }
                            // Like yiban, the adapter is rebuilt from the accumulated list after
                            // each page.
                            messageMyTodoAdapter.clearALL();
                            messageMyTodoAdapter.addAll(list);
                            messageMyTodoAdapter.notifyDataSetChanged();

                        } else {
                            messageMyTodoAdapter.setHASMORE("加载失败");
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ISREFRESH = false;
                        ISLOADING = false;
                        messageMyTodoAdapter.setHASMORE("加载失败");
                        KLog.i(TAG, e.toString());
                    }
                });
    }

    /**
     * 刷新下次请求的时间参数
     */
    private void refreshRequestTime(final DaiBanBean daiBanBean) {
        // Walks the returned tasks in order: items whose lcortx is "lc" set createtime from
        // createTime, and all others set tssj. The last item of each kind wins; for [lc t1, other
        // s1, lc t2] the result is createtime t2 and tssj s1.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (DaiBanBean.TaskBean bean : daiBanBean.task) {
                    if (bean.lcortx.equals("lc")) {
                        createtime = bean.createTime;
                    } else {
                        tssj = bean.tssj;
                    }
                }
            }
        });
    }

    /**
     * Decision and opinion saved when a page finishes loading, so that Applcbl can hand them back
     * to the page later; startLcsp clears them once a result arrives.
     */
    private String yy_item, isOnBack_item;
    private WebView webView_item;

    /**
     * Builds the two JSON strings for the page at ymid and then starts loading it. A URL
     * containing "register.html" gets only three identity fields; any other URL gets the user
     * fields from the stored UserXx JSON. type "0099" sends an empty workflow object and "0011"
     * sends the six workflow fields; any other type leaves params2 as it was.
     */
    public void initData(String ymid, String type, String isTg, String yijian, String bpmid, String taskID, String taskDefinitionKey, String flowType, String processInstanceId, String task) {
        url = ymid;
        try {
            JSONObject data1 = new JSONObject();
            // The "register.html" test is made against the whole URL string, query included.
            if (url.contains("register.html")) {//如果是注册
                data1.put("xingming", Utils.getMsg(mContext, "zgxm").toString());
                data1.put("zjhm", Utils.getMsg(mContext, "zjhm").toString());
                data1.put("zfbzh", Utils.getMsg(mContext, "zfbzh").toString());
            } else {
                // get throws JSONException for any missing key, which skips the remaining fields
                // and params2; initWebView still runs, using the params values from an earlier
                // call.
                JSONObject obj = new JSONObject(Utils.getMsg(mContext, "UserXx"));
                data1.put("blqd", "app_02");
                data1.put("userid", obj.get("userid").toString());
                data1.put("zxbm", obj.get("zxjgbm").toString());
                data1.put("jgbm", obj.get("jgbm").toString());
                data1.put("khbh", obj.get("grbh").toString());
                data1.put("usertype", obj.get("usertype").toString());
                data1.put("username", obj.get("username").toString());
                data1.put("deptid", obj.get("deptid").toString());
                data1.put("deptname", obj.get("deptname").toString());
                data1.put("name", obj.get("name").toString());
                data1.put("tokenid", obj.get("tokenid").toString());
                data1.put("sjlx", "android");
                data1.put("userrole", obj.get("userrole").toString());
                data1.put("zjhm", obj.get("zjhm").toString());
                data1.put("zfbzh", obj.get("zfbzh").toString());
                data1.put("qycode", obj.get("qycode").toString());
                // Only zxjgbm codes starting with "09" add bmjb and the jg* fields; bmjb "02"
                // sends most of them empty and keeps jgjgbm, jgzxjgbm and the two zjbzx fields.
                if (obj.get("zxjgbm").toString().length() >= 2) {
                    String zxjgbmPrefix = obj.get("zxjgbm").toString().substring(0, 2);
                    KLog.i(TAG, zxjgbmPrefix);

                    if (zxjgbmPrefix.equals("09")) {
                        String bmjb = Utils.getMsg(mContext, "bmjb");
                        data1.put("bmjb", Utils.getMsg(mContext, "bmjb"));//部门级别
                        if (bmjb.equals("02")) {
                            data1.put("jgjgbm", Utils.getMsg(mContext, "jgjgbm"));
                            data1.put("jgzjhm", "");
                            data1.put("jgzxjgbm", Utils.getMsg(mContext, "jgzxjgbm"));
                            data1.put("jgusername", "");
                            data1.put("jguserid", "");
                            data1.put("jggrbh", "");
                            data1.put("jgdeptid", "");
                            data1.put("jgdeptname", "");
                            data1.put("jgjgmc", "");
                            data1.put("zjbzxbmstr", Utils.getMsg(mContext, "zjbzxbmstr"));
                            data1.put("zjbzxmc", Utils.getMsg(mContext, "zjbzxmc"));
                        } else {
                            data1.put("jgjgbm", Utils.getMsg(mContext, "jgjgbm"));
                            data1.put("jgzjhm", Utils.getMsg(mContext, "jgzjhm"));
                            data1.put("jgzxjgbm", Utils.getMsg(mContext, "jgzxjgbm"));
                            data1.put("jgusername", Utils.getMsg(mContext, "jgusername"));
                            data1.put("jguserid", Utils.getMsg(mContext, "jguserid"));
                            data1.put("jggrbh", Utils.getMsg(mContext, "jggrbh"));
                            data1.put("jgdeptid", Utils.getMsg(mContext, "jgdeptid"));
                            data1.put("jgdeptname", Utils.getMsg(mContext, "jgdeptname"));
                            data1.put("jgjgmc", Utils.getMsg(mContext, "jgjgmc"));
                            data1.put("zjbzxbmstr", Utils.getMsg(mContext, "zjbzxbmstr"));
                            data1.put("zjbzxmc", Utils.getMsg(mContext, "zjbzxmc"));

                        }
                    }
                }
            }
            // A failure to read the app version only drops the "version" field and does not stop
            // the request.
            try {
                data1.put("version", getVersionName(mContext));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            params = data1.toString();
            KLog.d(TAG, "params==" + params);

            JSONObject data2 = new JSONObject();
            // "0099" pages receive "{}" as params2.
            if (type.equals("0099")) {
                params2 = data2.toString();
            } else if (type.equals("0011")) {
                data2.put("bpmid", bpmid);
                data2.put("taskid", taskID);
                data2.put("taskDefinitionKey", taskDefinitionKey);
                data2.put("flowtype", flowType);
                data2.put("processInstanceId", processInstanceId);
                data2.put("taskName", task);

                params2 = data2.toString();
                KLog.d(TAG, data2.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException above, so the page always loads.
        initWebView(isTg, yijian);
    }

    /**
     * Configures the WebView, installs the clients and loads url with a computed "sign" header.
     * The clients are replaced on every call, and the isTg and yijian captured here are the ones
     * onPageFinished stores for Applcbl.
     */
    private void initWebView(final String isTg, final String yijian) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Exposes this activity to page scripts as SYAppModel; on API 17 and later only the
        // @JavascriptInterface methods below can be called from the page.
        webView.addJavascriptInterface(MyTodoSearchActivity.this, "SYAppModel");
        webView.setWebViewClient(new WebViewClient() {
            // On any certificate error the load is cancelled and only a log line is written.
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
                handler.cancel();
                KLog.d(TAG, "onReceivedSslError");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                KLog.d(TAG, "onPageStarted==>url:" + url);
                isLoading = true;
            }

            // Injection runs only for a load that this client saw start, and only when the
            // finished page has the same scheme, host and port as url, so pages reached through
            // links on another origin do not receive params.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isLoading) {
                    KLog.d(TAG, "onPageFinished==>url:" + url);
                    isLoading = false;
                    if (!isSameOrigin(url, MyTodoSearchActivity.this.url)) {
                        return;
                    }
                    // pass the values as quoted JS string literals
                    view.loadUrl("javascript:" + "addDataSouce" + "(" + JSONObject.quote(params) + "," + JSONObject.quote(params2) + ")");
                    // Saved for Applcbl, which repeats the decision and opinion back to this page.
                    webView_item = view;
                    isOnBack_item = isTg;
                    yy_item = yijian;
                }
            }

            // tel: links dial (or ask for the permission first), http links load in place or, for
            // .apk, are handed to another app; URLs containing SHINEYUEEWS and all other schemes
            // fall through to the last branch.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                KLog.d(TAG, "shouldOverrideUrlLoading==>url:" + url);
                if (url.startsWith("tel:") && !url.contains(OkGoNetManager.SHINEYUEEWS)) {
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        new PermissionUtils(mContext, Manifest.permission.CALL_PHONE);
                    } else {
                        // Everything after the last ':' is used as the number, so "tel:12345"
                        // dials "12345".
                        Uri uri = Uri.parse("tel:" + url.substring(url.lastIndexOf(":") + 1));
                        Intent it = new Intent(Intent.ACTION_CALL, uri);
                        startActivity(it);
                    }
                    return true;
                } else if (url.contains("http") && !url.contains(OkGoNetManager.SHINEYUEEWS)) {
                    // An .apk URL is handed to Intent.ACTION_VIEW so another app can open it.
                    if (url.contains(".apk")) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                } else {
                    // Below Android O the URL is loaded here and reported as handled; from O on,
                    // false lets the WebView load it itself.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        view.loadUrl(url);
                        return true;
                    } else {
                        return false;
                    }
                }
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            // Grants geolocation to any origin that asks, without keeping the grant (third
            // argument false).
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            // Returning true tells the WebView the chooser is handled here; the callback is not
            // invoked.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {

            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {

            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {

            }

        });

        Map<String, String> mapWithStringParams = new HashMap<>();

        String tempUrl = OkGoNetManager.WEB_FILTER;
        String baseUrl = url;
        try {
            URL tempUrlUrl = new URL(baseUrl);
            baseUrl = tempUrlUrl.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String input = "SIGN_SALT_PLACEHOLDER" + baseUrl + tempUrl;
        // The sign is the MD5 of the MD5 of the fixed prefix, the path and WEB_FILTER
        // concatenated, sent as the "sign" request header.
        String sign = MD5Util.string2MD5(MD5Util.string2MD5(input));
        mapWithStringParams.put("sign", sign);
        webView.loadUrl(url, mapWithStringParams);
    }

    private static boolean isSameOrigin(String pageUrl, String baseUrl) {
        if (pageUrl == null || baseUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse(baseUrl);
        return page.getHost() != null
                && page.getHost().equalsIgnoreCase(base.getHost())
                && page.getScheme() != null
                && page.getScheme().equalsIgnoreCase(base.getScheme())
                && page.getPort() == base.getPort();
    }

    /**
     * Page-callable hook that only writes a log line; the info argument is not used.
     */
    @JavascriptInterface
    public void postMessage(String info) {
        KLog.i(TAG, "js");
    }

    /**
     * Called by the page; bridge calls arrive on a WebView thread, so the JavaScript call is
     * posted to the UI thread. It passes the saved decision and opinion back to the page's Applcbl
     * function as quoted strings.
     */
    @JavascriptInterface
    public void Applcbl() {//当需要返回加载刷新时候调用这个方法
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyTodoSearchActivity.this.webView.loadUrl("javascript:" + "Applcbl" + "(" + JSONObject.quote(isOnBack_item) + "," + JSONObject.quote(yy_item) + ")");
            }
        });

    }

    /**
     * Called by the page with a JSON result. A "bpmid" of "0" means the page is waiting: if a real
     * decision (not a "load" preload) is pending, Applcbl hands it over. Any other value is
     * treated as the final message and is shown to the user.
     */
    @JavascriptInterface
    public void startLcsp(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            final String msg = jsonObject.optString("bpmid");
            // optString returns "" for a missing bpmid, so a missing value takes the else branch
            // and is shown as an empty toast.
            if (Utils.haveValue(msg) && msg.equals("0")) {
                if (Utils.haveValue(isOnBack_item) && !isOnBack_item.equals("load")) {
                    Applcbl();
                }
            } else {
                // Switches to the UI thread because dialogs, toasts and WebView calls must run
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Logs how long the approval took since the button tap, then zeroes both
                        // timestamps.
                        time2 = System.currentTimeMillis();
                        KLog.i(TAG, (time2 - time1) + "ms");
                        time2 = time1 = 0;
                        Utils.dismissProgressDialog();
                        Utils.showShort(mContext, msg);
                        yy_item = "";
                        isOnBack_item = "";
                        webView_item = null;
                        // When the message contains the success text, the next pending item after
                        // the tapped position is preloaded and the list is reloaded through
                        // onResume.
                        if (msg.contains("成功")) {
                            initWebView(mPosition);
                            mPosition = -1;
                            MyTodoSearchActivity.this.onResume();
                        }
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Version name of this app's own package; throws NameNotFoundException if the package lookup
     * fails.
     */
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return getPackageInfo(context).versionName;
    }

    /**
     * Looks up this app's own package with flags 0, so only the basic PackageInfo fields are
     * filled in.
     */
    public static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return pi;
    }

    /**
     * The back arrow closes this screen; no other view is registered with this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
        }
    }
}
