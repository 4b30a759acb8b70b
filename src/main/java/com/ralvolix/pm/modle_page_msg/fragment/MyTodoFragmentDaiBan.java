/*
 * Shows a paged, searchable list of pending tasks fetched from the server and lets the user open a
 * task or approve or reject it. A task page URL comes either straight from tzurl, when sfywlc is
 * "1", or from a GOTOWEB request. The page then opens in WebActivity, or loads into this
 * fragment's own WebView to carry out an approve or reject action. For the in-fragment path,
 * initData stores url, params and params2, and the WebView calls addDataSouce with them once the
 * page finishes loading. The page answers through the SYAppModel bridge (startLcsp, Applcbl),
 * which replays the pending action, reports the result and reloads the list. Paging state (page,
 * size, key, createtime, tssj) and the inherited ISREFRESH/ISLOADING flags keep list requests from
 * overlapping.
 */
package com.ralvolix.pm.modle_page_msg.fragment;

import android.app.Activity;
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.DaiBanBean;
import com.ralvolix.pm.fragment.FragmentBase;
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

/**
 * ISREFRESH and ISLOADING are not declared here, so they come from FragmentBase, as does the
 * lazyLoad hook this class overrides.
 */
public class MyTodoFragmentDaiBan extends FragmentBase {
    private String TAG = "MyTodoFragmentDaiBan";

    private View view;
    private Context mContext;
    private SwipeRefreshLayout srl;
    private RecyclerView rv;

    /**
     * One-based page number: loadMore raises it before a request, a failed request lowers it
     * again, and refreshData resets it to 1.
     */
    private int page = 1;
    /**
     * Sent as the page size and also compared with each response's task count to decide whether
     * more pages may exist.
     */
    private int size = 10;//每页大小
    private List<DaiBanBean.TaskBean> list = new ArrayList<>();
    private MessageMyTodoAdapter messageMyTodoAdapter;
    private EditText et_search;
    /**
     * Search text, replaced on every edit of et_search and sent as "key" with every list request.
     */
    private String key = "";
    private WebView webView;
    /**
     * JSON string of task identifiers built by initData, passed as the second argument of the
     * page's addDataSouce call; "{}" for type "0099".
     */
    private String params2;
    /**
     * JSON string of the signed-in user's details built by initData, passed as the first argument
     * of addDataSouce.
     */
    private String params;
    /**
     * Adapter position of the last approve/reject click, -1 when none; after a successful result
     * the scan for the next unapproved item starts here.
     */
    private int mPosition = -1;
    /**
     * Start and end of an approve round trip; time1 is set on click, the difference is logged in
     * startLcsp, and both are then reset to 0.
     */
    private long time1, time2;
    private WebView webView_item;
    /**
     * Action code of the load in progress ("load" for preloading, an adapter yn code for a real
     * action), captured in onPageFinished and replayed through Applcbl.
     */
    private String isOnBack_item;
    /**
     * Opinion text paired with isOnBack_item, e.g. "同意" or the text typed into the dialog.
     */
    private String yy_item;
    /**
     * Timestamps sent with every list request; refreshData sets both to the current time, and
     * refreshRequestTime then moves them to the last returned task of each kind.
     */
    private String tssj, createtime;
    /**
     * Becomes true once a later page comes back empty; it stops scroll and adapter-triggered
     * loading until a refresh resets it.
     */
    private boolean LOADING_CONPLETE = false;
    /**
     * Set in onPageStarted and cleared in onPageFinished, so the data injection runs once per
     * started load even if onPageFinished fires again.
     */
    public boolean isLoading = false;
    /**
     * Page last given to initData; it is the page that gets loaded and signed, and the host that
     * injected pages must match.
     */
    private String url;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for dialogs, toasts and intents; onAttach runs before onCreateView, so the adapter
        // and callbacks below see a non-null context.
        this.mContext = activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads page 1 on every return to the fragment, so tasks handled elsewhere drop out;
        // skipped while a first-page request is already in flight.
        if (!ISREFRESH) {
            //刷新
            refreshData();
            //获取数据
            getDataWithRemined(false);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params come from the layout itself
        // rather than from container.
        view = inflater.inflate(R.layout.fragment_my_todo_daiban, null);
        initView();

        list = new ArrayList<>();
        // The adapter is created only once, so it and its callbacks survive recreation of the view
        // while the RecyclerView is rebuilt.
        if (messageMyTodoAdapter == null) {
            messageMyTodoAdapter = new MessageMyTodoAdapter(list, mContext);
        }
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(OrientationHelper.VERTICAL);
        rv.setLayoutManager(manager);
        rv.setAdapter(messageMyTodoAdapter);
        messageMyTodoAdapter.addAll(list);
        messageMyTodoAdapter.notifyDataSetChanged();
        list.clear();

        // Row tap: for sfywlc "1" the tzurl page opens directly in WebActivity with type "0099";
        // otherwise goToWeb is called with an empty action, which fetches the page URL before
        // opening it.
        messageMyTodoAdapter.setOnclick(new MessageMyTodoAdapter.OnClick() {
            @Override
            public void click(DaiBanBean.TaskBean task) {
                if (task.sfywlc != null && task.sfywlc.equals("1")) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("web_url", task.tzurl);
                    intent.putExtra("web_title", "");
                    intent.putExtra("type", "0099");
                    startActivity(intent);
                } else {
                    goToWeb(task, "", "");
                }
            }
        });
        // Approve/reject buttons: yn is the action code handed to the page, and "3" demands a
        // typed opinion while any other code sends "同意". Both sfywlc branches finish inside this
        // fragment's WebView, the first with tzurl directly and the second through goToWeb.
        messageMyTodoAdapter.setOnYesOrNoClick(new MessageMyTodoAdapter.OnYesOrNoClick() {
            @Override
            public void click(DaiBanBean.TaskBean task, String yn, int position) {
                time1 = System.currentTimeMillis();

                // Remembered so that initWebView(int) can preload the next unapproved task from
                // this row once the page reports success.
                mPosition = position;

                if (task.sfywlc != null && task.sfywlc.equals("1")) {
                    if (yn.equals("3")) {
                        final EditText inputServer = new EditText(mContext);
                        inputServer.setBackgroundColor(Color.WHITE);
                        inputServer.setTextSize(16);
                        inputServer.setHint("请输入...");
                        inputServer.setTextColor(Color.GRAY);
                        inputServer.setLines(3);
                        inputServer.setPadding(Utils.Dp2Px(mContext, 21), 0, Utils.Dp2Px(mContext, 21), 0);
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CustomAlertDialog);
                        builder.setTitle("请输入审批意见").setView(inputServer).setNegativeButton("取消", null);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The opinion is trimmed first, so whitespace-only input counts as
                                // empty; the AlertDialog's positive button dismisses the dialog by
                                // default, so the user must tap the button again.
                                if (TextUtils.isEmpty(inputServer.getText().toString().trim())) {
                                    Utils.showShort(mContext, "请输入审批意见");
                                } else {
                                    // Limit is 120 characters after trimming; for example, 121
                                    // characters shows the toast and sends nothing.
                                    if (inputServer.getText().toString().trim().length() > 120) {
                                        Utils.showShort(mContext, "最多输入120字");
                                    } else {
                                        // This progress dialog stays up until startLcsp receives a
                                        // non-"0" result and dismisses it.
                                        Utils.showProgressDialogShenPi(mContext, "审批中", true);
                                        String xxnr = inputServer.getText().toString().trim();
                                        // Type "0099" leaves params2 as "{}", so the page gets
                                        // only user details, the action code and the opinion.
                                        initData(task.tzurl, "0099", yn, xxnr, "", "", "", "", "", "");
                                    }
                                }
                            }
                        });
                        builder.show();

                    } else {
                        Utils.showProgressDialogShenPi(mContext, "审批中", true);
                        // Non-"3" codes skip the dialog and send the fixed opinion "同意".
                        initData(task.tzurl, "0099", yn, "同意", "", "", "", "", "", "");
                    }
                } else {
                    if (yn.equals("3")) {
                        final EditText inputServer = new EditText(mContext);
                        inputServer.setBackgroundColor(Color.WHITE);
                        inputServer.setTextSize(16);
                        inputServer.setHint("请输入...");
                        inputServer.setTextColor(Color.GRAY);
                        inputServer.setLines(3);
                        inputServer.setPadding(Utils.Dp2Px(mContext, 21), 0, Utils.Dp2Px(mContext, 21), 0);
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CustomAlertDialog);
                        builder.setTitle("请输入审批意见").setView(inputServer).setNegativeButton("取消", null);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (TextUtils.isEmpty(inputServer.getText().toString().trim())) {
                                    Utils.showShort(mContext, "请输入审批意见");
                                } else {
                                    if (inputServer.getText().toString().trim().length() > 120) {
                                        Utils.showShort(mContext, "最多输入120字");
                                    } else {
                                        String xxnr = inputServer.getText().toString().trim();
                                        // The URL is still unknown here, so goToWeb resolves it
                                        // and then calls initData with type "0011" and the task
                                        // identifiers.
                                        goToWeb(task, yn, xxnr);
                                    }
                                }
                            }
                        });
                        builder.show();
                    } else {
                        goToWeb(task, yn, "同意");
                    }
                }

            }
        });

        // Runs when the adapter reports a change; for example, with page 2 and size 10, a count
        // that drops to 19 is below 20, so the next page is fetched to refill the list unless the
        // end was already reached.
        messageMyTodoAdapter.updata(new MessageMyTodoAdapter.OnData() {
            @Override
            public void onData() {
                if (messageMyTodoAdapter.getItemCount() < (page * size)) {
                    Log.e("TTT", "标记了已读");
                    if (!LOADING_CONPLETE) {
                        // The auto-load flag suppresses the "没有更多数据" toast and footer if that page
                        // turns out empty.
                        loadMore(true);
                    }
                }
            }
        });


        return view;
    }

    /**
     * Resolves a task's page URL from the server, and isOnBack selects the path. Empty shows
     * "加载中..." and then opens WebActivity, or SignWorkingActivity for "kqdk". "load" preloads
     * silently, and any other code shows "审批中" and runs the action in the embedded WebView through
     * initData with type "0011".
     */
    private void goToWeb(DaiBanBean.TaskBean task, String isOnBack, String yy) {
        if (Utils.haveValue(isOnBack)) {
            if (!isOnBack.equals("load")) {
                Utils.showProgressDialogShenPi(mContext, "审批中", true);
            }
        } else {
            Utils.showProgressDialog(mContext, "加载中...", true);
        }
        // Same base fields as the list request, but ffbm is "01" and bdid carries the task's
        // formKey.
        Map<String, Object> params = new HashMap();
        params.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        params.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        params.put("ywfl", "");
        params.put("ywlb", "");
        params.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        params.put("zhbh", "");
        params.put("blqd", "app_02");
        params.put("ffbm", "01");
        // Integer.parseInt throws NumberFormatException when the stored userid is not a decimal
        // number.
        params.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));

        params.put("bljd", "app_android");
        params.put("bdid", task.formKey);

        JSONObject jsonObject = new JSONObject(params);
        KLog.i(TAG, jsonObject);

        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.GOTOWEB)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String info, Call call, Response response) {
                        KLog.i(TAG, info);

                        try {
                            JSONObject object = new JSONObject(info);
                            // The page path arrives in "msg"; getString throws JSONException when
                            // the key is absent, and the catch below then dismisses the dialog.
                            String url = object.getString("msg");

                            // Removes every occurrence of this prefix; for example
                            // "/app-web/pages/html/a.html" becomes "a.html", which is then
                            // appended to WEB_URL.
                            if (url.indexOf("/app-web/pages/html/") > -1) {
                                url = url.replace("/app-web/pages/html/", "");
                            }

                            if (Utils.haveValue(isOnBack)) {
                                // Any URL containing "http" anywhere is treated as absolute;
                                // everything else is prefixed with WEB_URL.
                                if (url.contains("http")) {
                                    // isOnBack is passed on unchanged, so "load" reaches
                                    // onPageFinished and startLcsp without triggering Applcbl.
                                    initData(url, "0011", isOnBack, yy, task.businessKey, task.taskId, task.taskDefinitionKey, "db", task.processInstanceId, task.taskName);
                                } else {
                                    url = OkGoNetManager.WEB_URL + url;
                                    initData(url, "0011", isOnBack, yy, task.businessKey, task.taskId, task.taskDefinitionKey, "db", task.processInstanceId, task.taskName);
                                }
                            } else {
                                if (url.equals("kqdk")) {
                                    mContext.startActivity(new Intent(mContext, SignWorkingActivity.class));
                                } else {
                                    Intent intent = new Intent(mContext, WebActivity.class);
                                    if (url.contains("http")) {
                                        // Absolute URLs get the task identifiers appended with "&"
                                        // and flowtype "db"; relative paths receive them only as
                                        // intent extras.
                                        url = url + "&taskid=" + task.taskId + "&bpmid=" + task.businessKey + "&processInstanceId=" + task.processInstanceId + "&flowtype=db";
                                        intent.putExtra("web_url", url);
                                    } else {
                                        String path = OkGoNetManager.WEB_URL + url;
                                        intent.putExtra("web_url", path);
                                    }
                                    intent.putExtra("web_title", "");
                                    intent.putExtra("bpmid", task.businessKey);
                                    intent.putExtra("taskid", task.taskId);
                                    intent.putExtra("taskDefinitionKey", task.taskDefinitionKey);
                                    intent.putExtra("flowtype", "db");
                                    intent.putExtra("processInstanceId", task.processInstanceId);//processInstanceId
                                    intent.putExtra("taskName", task.taskName);//节点名称
                                    intent.putExtra("type", "0011");
                                    startActivity(intent);

                                    // Dismissed only after the activity is started, so the loading
                                    // dialog covers the whole request.
                                    Utils.dismissProgressDialog();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());
                        Utils.dismissProgressDialog();
                        Utils.CustomToast(mContext, "网络错误", "error");

                    }
                });
    }

    private void initView() {
        // The search bar included in the layout is made visible here, before et_search is looked
        // up.
        view.findViewById(R.id.include).setVisibility(View.VISIBLE);
        et_search = (EditText) view.findViewById(R.id.et_search);
        webView = (WebView) view.findViewById(R.id.webview);

        et_search.setHint("关键字搜索");
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit starts a new page-1 query with the current text, so typing "abc"
                // sends three requests.
                key = et_search.getText().toString();
                list.clear();

                refreshData();
                //获取数据
                getDataWithRemined(false);
            }
        });

        srl = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        rv = (RecyclerView) view.findViewById(R.id.rv_department);
        // The spinner shows at once, before the first request from lazyLoad or onResume starts.
        srl.setRefreshing(true);

        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                list.clear();
                // A pull-to-refresh must clear the end-of-list flag so scrolling can page again.
                LOADING_CONPLETE = false;
                refreshData();

                //获取数据
                getDataWithRemined(false);
            }
        });

        rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // Loads the next page when the last fully visible item is within two of the end
                // while scrolling down; for example, with 10 items, position 8 qualifies.
                if (lastVisibleItem >= totalItemCount - 2 && dy > 0 && !LOADING_CONPLETE) {
                    loadMore(false);
                }
            }
        });

    }

    private void loadMore(boolean isAutoLoad) {
        // Either flag means a request is in flight, so a second one is not started.
        if (ISLOADING || ISREFRESH) {
            return;
        }

        //加载数据
        page++;

        //获取数据
        getDataWithRemined(isAutoLoad);
    }

    /**
     * Scans list from position for the first task whose sfsp is "0" and preloads its page with
     * action "load", directly for sfywlc "1" or through goToWeb otherwise; it stops at the first
     * match.
     */
    private void initWebView(int position) {

        for (int i = position; i < list.size(); i++) {
            if (list.get(i).sfsp != null && list.get(i).sfsp.equals("0")) {
                if (list.get(i).sfywlc != null && list.get(i).sfywlc.equals("1")) {
                    initData(list.get(i).tzurl, "0099", "load", "", "", "", "", "", "", "");
                } else {
                    goToWeb(list.get(i), "load", "");
                }

                break;
            }

        }
    }

    /**
     * Called by FragmentBase; it performs the same guarded reload as onResume.
     */
    @Override
    protected void lazyLoad() {
        if (!ISREFRESH) {
            //刷新
            refreshData();

            //获取数据
            getDataWithRemined(false);
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Resets paging and sets both timestamps to the same current time, so the next request
        // starts from a clean first page.
        page = 1;
        LOADING_CONPLETE = false;
        createtime = DateUtils.getNowData();
        tssj = createtime;

        // srl is null before onCreateView has run, and any exception from setRefreshing is
        // ignored.
        if (srl != null) {
            try {
                srl.setRefreshing(true);
            } catch (Exception e) {
            }
        }
    }

    /***************************************************************** 获取数据 *******************************************************************/
    private void getDataWithRemined(final boolean isAutoLoad) {
        // Page 1 marks a refresh and later pages mark loading; loadMore, onResume and lazyLoad
        // read these flags.
        if (page == 1) {
            ISREFRESH = true;
            ISLOADING = false;
        } else {
            ISREFRESH = false;
            ISLOADING = true;
        }

        //获取数据
        Map<String, Object> params = new HashMap();
        params.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        params.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        params.put("ywfl", "");
        params.put("ywlb", "");
        params.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        params.put("zhbh", "");
        params.put("blqd", "app_02");
        params.put("ffbm", "");
        params.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));

        // Page and size are sent as strings, not numbers.
        params.put("page", "" + page);
        params.put("size", "" + size);
        params.put("key", key);
        params.put("querytype", "description");

        String userXx = Utils.getMsg(OaApplication.application, "UserXx");
        JSONObject object = null;
        try {
            object = new JSONObject(userXx);
            // khbh is replaced by grbh from the stored UserXx JSON; if that JSON or the key is
            // missing, the JSONException is logged and the earlier khbh value stays.
            params.put("khbh", object.get("grbh").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("zjbzxbm", Utils.getMsg(OaApplication.application, "qycode"));
        params.put("jgjgbm", Utils.getMsg(OaApplication.application, "jgjgbm"));
        params.put("jggrbh", Utils.getMsg(OaApplication.application, "jggrbh"));

        String zxbm = Utils.getMsg(OaApplication.application, "zxjgbm");
        String isconnect = Utils.getMsg(OaApplication.application, "isconnect");

        // isjgyh is "1" only when zxjgbm starts with "09" and isconnect is not "2"; for example
        // "0912" with "1" gives "1", "0912" with "2" gives "0", and "0112" gives "0".
        if (zxbm.length() >= 2) {
            String jgbm09 = zxbm.substring(0, 2);
            if (jgbm09.equals("09")) {
                if (isconnect.equals("2"))//连接状态：1已连接，2未连接
                {
                    params.put("isjgyh", "0");//0 否,1 是
                } else {
                    params.put("isjgyh", "1");//0 否,1 是
                }
            } else if (jgbm09.equals("01")) {
                params.put("isjgyh", "0");//0 否,1 是
            } else {
                params.put("isjgyh", "0");//0 否,1 是
            }
        } else {
            params.put("isjgyh", "0");//0 否,1 是
        }

        // These timestamps come from refreshData or, after a page arrives, from
        // refreshRequestTime.
        params.put("createTime", createtime);
        params.put("tssj", tssj);
        params.put("isconnect", Utils.getMsg(OaApplication.application, "isconnect"));

        JSONObject jsonObject = new JSONObject(params);
        KLog.i(TAG, jsonObject);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.DAIBANINNER)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String info, Call call, Response response) {
                        try {
                            srl.setRefreshing(false);
                        } catch (Exception e) {
                        }
                        // Both flags are cleared before parsing, so later loads are allowed even
                        // if handling the response fails.
                        ISREFRESH = false;
                        ISLOADING = false;
                        KLog.i(TAG, info);
                        DaiBanBean entity = new Gson().fromJson(info, DaiBanBean.class);
                        if (entity != null && entity.task != null) {    //有数据
                            // An empty first page shows the empty view and clears both the field
                            // list and the adapter.
                            if (page == 1 && entity.task.size() == 0) {     //空数据，提示
                                view.findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
                                list.clear();
                                messageMyTodoAdapter.clearALL();
                                messageMyTodoAdapter.notifyDataSetChanged();
                            } else {                                        //有数据
                                view.findViewById(R.id.ll_empty).setVisibility(View.GONE);
                                // A first page replaces the adapter's contents, and later pages
                                // are appended.
                                if (page == 1) { //刷新
                                    list.clear();
                                    messageMyTodoAdapter.clearALL();
                                }
                                // An empty later page marks the end; the toast and "加载完成" footer
                                // appear only when the user scrolled, not for adapter-triggered
                                // loads.
                                if (page != 1 && entity.task.size() == 0) {    //最后一项
                                    LOADING_CONPLETE = true;
                                    if (!isAutoLoad) {
                                        Utils.showShort(mContext, "没有更多数据");
                                        messageMyTodoAdapter.setHASMORE("加载完成");
                                    }
                                } else if (entity.task.size() == size) {
                                    messageMyTodoAdapter.setHASMORE("加载中...");
                                } else if (page == 1 && (entity.task.size() < size)) {
                                    messageMyTodoAdapter.setHASMORE("");
                                }
                                //绑定适配器
                                messageMyTodoAdapter.addAll(entity.task);
                                messageMyTodoAdapter.notifyDataSetChanged();
                                // After each page, the first unapproved task from the start of
                                // list is preloaded.
                                initWebView(0);

                                // 刷新 时间戳
                                refreshRequestTime(entity);
                            }
                        } else {
                            Utils.showShort(mContext, "加载数据失败");
                            messageMyTodoAdapter.setHASMORE("加载失败");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        try {
                            srl.setRefreshing(false);
                        } catch (Exception ex) {
                        }
                        ISREFRESH = false;
                        ISLOADING = false;
                        KLog.i(TAG, e.toString());
                        // Rolls back the page raised by loadMore, so the next scroll requests the
                        // same page again.
                        if (page > 1) {
                            page--;
                        }
                        Utils.CustomToast(mContext, "网络错误", "error");
                        messageMyTodoAdapter.setHASMORE("加载失败");
                    }
                });
    }

    /**
     * 刷新 时间戳
     *
     * @param inner
     */
    private void refreshRequestTime(final DaiBanBean inner) {
        // Posted to the RecyclerView's queue, so the update runs after this callback on the UI
        // thread. Tasks whose lcortx is "lc" set createtime and the others set tssj, so the last
        // task of each kind supplies the next request's values.
        rv.post(new Runnable() {
            @Override
            public void run() {
                for (DaiBanBean.TaskBean taskBean : inner.task) {
                    if (taskBean.lcortx.equals("lc"))//lc 流程，t提醒
                    {
                        createtime = taskBean.createTime;

                    } else {
                        tssj = taskBean.tssj;
                    }
                }
            }
        });
    }

    /**
     * Stores urlLJ in url, builds params from user data and params2 from the task identifiers,
     * then loads the page. If a required key is missing from UserXx, the JSONException skips the
     * later assignments, so params and params2 keep their previous values while the page is still
     * loaded.
     */
    public void initData(String urlLJ, String type, String isOnBack, String yy, String bpmid, String taskId, String taskDefinitionKey, String flowtype, String processInstanceId, String taskName) {
        url = urlLJ;

        try {
            JSONObject object = new JSONObject();
            // Register pages get only three user fields; every other page gets the full set copied
            // from the stored UserXx JSON.
            if (url.contains("register.html")) {
                object.put("xingming", Utils.getMsg(mContext, "zgxm").toString());
                object.put("zjhm", Utils.getMsg(mContext, "zjhm").toString());
                object.put("zfbzh", Utils.getMsg(mContext, "zfbzh").toString());
            } else {
                String userInfo = Utils.getMsg(mContext, "UserXx");
                JSONObject object2 = new JSONObject(userInfo);
                object.put("blqd", "app_02");
                object.put("userid", object2.get("userid").toString());
                object.put("zxbm", object2.get("zxjgbm").toString());
                object.put("jgbm", object2.get("jgbm").toString());
                object.put("khbh", object2.get("grbh").toString());
                object.put("usertype", object2.get("usertype").toString());
                object.put("username", object2.get("username").toString());
                object.put("deptid", object2.get("deptid").toString());
                object.put("deptname", object2.get("deptname").toString());
                object.put("name", object2.get("name").toString());
                object.put("tokenid", object2.get("tokenid").toString());
                object.put("sjlx", "android");
                object.put("userrole", object2.get("userrole").toString());
                object.put("zjhm", object2.get("zjhm").toString());
                object.put("zfbzh", object2.get("zfbzh").toString());
                object.put("qycode", object2.get("qycode").toString());

                // Only zxjgbm values starting with "09" add bmjb and the jg* fields. bmjb "02"
                // sends the organisation codes with personal fields blank, and any other value
                // sends all personal fields.
                if (object2.get("zxjgbm").toString().length() >= 2) {
                    String jgbm09 = object2.get("zxjgbm").toString().substring(0, 2);
                    KLog.i(TAG, jgbm09);
                    if (jgbm09.equals("09")) {
                        String bmjbmsg = Utils.getMsg(mContext, "bmjb");
                        object.put("bmjb", Utils.getMsg(mContext, "bmjb"));//09连接参数部门级别
                        if (bmjbmsg.equals("02"))//02部门信息//01个人信息
                        {
                            object.put("jgjgbm", Utils.getMsg(mContext, "jgjgbm"));
                            object.put("jgzjhm", "");
                            object.put("jgzxjgbm", Utils.getMsg(mContext, "jgzxjgbm"));
                            object.put("jgusername", "");
                            object.put("jguserid", "");
                            object.put("jggrbh", "");
                            object.put("jgdeptid", "");
                            object.put("jgdeptname", "");
                            object.put("jgjgmc", "");

                            object.put("zjbzxbmstr", Utils.getMsg(mContext, "zjbzxbmstr"));

                            object.put("zjbzxmc", Utils.getMsg(mContext, "zjbzxmc"));
                        } else {
                            object.put("jgjgbm", Utils.getMsg(mContext, "jgjgbm"));
                            object.put("jgzjhm", Utils.getMsg(mContext, "jgzjhm"));
                            object.put("jgzxjgbm", Utils.getMsg(mContext, "jgzxjgbm"));
                            object.put("jgusername", Utils.getMsg(mContext, "jgusername"));
                            object.put("jguserid", Utils.getMsg(mContext, "jguserid"));
                            object.put("jggrbh", Utils.getMsg(mContext, "jggrbh"));
                            object.put("jgdeptid", Utils.getMsg(mContext, "jgdeptid"));
                            object.put("jgdeptname", Utils.getMsg(mContext, "jgdeptname"));
                            object.put("jgjgmc", Utils.getMsg(mContext, "jgjgmc"));
                            object.put("zjbzxbmstr", Utils.getMsg(mContext, "zjbzxbmstr"));
                            object.put("zjbzxmc", Utils.getMsg(mContext, "zjbzxmc"));
                        }
                    }
                }
            }

            try {
                // A missing package only logs the error, and the object is sent without "version".
                object.put("version", getVersionName(mContext));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            params =   object.toString();

            KLog.d(TAG, "params==" + params);

            JSONObject object1 = new JSONObject();
            // Type "0099" sends an empty object, "0011" sends the task identifiers, and any other
            // type leaves params2 as it was.
            if (type.equals("0099")) {
                params2 = object1.toString();
            } else if (type.equals("0011")) {
                object1.put("bpmid", bpmid);
                object1.put("taskid", taskId);
                object1.put("taskDefinitionKey", taskDefinitionKey);//节点标识
                object1.put("flowtype", flowtype);//代办标识
                object1.put("processInstanceId", processInstanceId);//liuchengshilihao
                object1.put("taskName", taskName);//节点名称
                params2 =   object1.toString();
                KLog.d(TAG, object1.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The load uses the url field just set, so initData must run before each page load.
        initWebView(isOnBack, yy);
    }

    /**
     * Configures the WebView, registers this fragment as the page's SYAppModel object, installs
     * the clients and loads url with a "sign" header; it runs for every initData call, so the
     * settings and clients are reapplied each time.
     */
    private void initWebView(final String isOnBack, final String yy) {
        WebSettings webSettings = webView.getSettings();
        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);
        // 设置允许JS弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 使用默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true); // 开启本地DOM存储.
        webSettings.setDatabaseEnabled(true);
        // 适配https混合模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 与js交互
        webView.addJavascriptInterface(this, "SYAppModel");

        webView.setWebViewClient(new WebViewClient() {
            // 证书校验失败时取消加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A certificate error cancels the load, so the page never finishes and nothing is
                // injected.
                handler.cancel();
                KLog.d(TAG, "onReceivedSslError");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                KLog.d(TAG, "onPageStarted==>url:" + url);
                isLoading = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs only once after each onPageStarted.
                if (isLoading) {
                    KLog.d(TAG, "onPageFinished==>url:" + url);
                    //addDataSouce()为Html5交互js方法
                    isLoading = false;
                    // Data is injected only when the finished page's host equals url's host,
                    // compared case-insensitively; JSONObject.quote turns both strings into
                    // JavaScript string literals.
                    if (isRequestedHost(url)) {
                        view.loadUrl("javascript:addDataSouce(" + JSONObject.quote(params) + "," + JSONObject.quote(params2) + ")");
                    }
                    // The action and opinion are captured here so that Applcbl and startLcsp,
                    // called later from the page, can use them.
                    webView_item = view;
                    isOnBack_item = isOnBack;
                    yy_item = yy;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                KLog.d(TAG, "shouldOverrideUrlLoading==>url:" + url);

                // tel: links without SHINEYUEEWS place a call with the digits after the last
                // colon; without the CALL_PHONE permission, permission is requested and the link
                // is consumed.
                if (url.startsWith("tel:") && !url.contains(OkGoNetManager.SHINEYUEEWS)) {
                    if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        new PermissionUtils(mContext, android.Manifest.permission.CALL_PHONE);
                        return true;
                    }
                    Uri uri = Uri.parse("tel:" + url.substring(url.lastIndexOf(":") + 1));
                    Intent intent = new Intent(Intent.ACTION_CALL, uri);
                    startActivity(intent);
                    return true;
                } else if (url.contains("http") && !url.contains(OkGoNetManager.SHINEYUEEWS)) {
                    if (url.contains(".apk")) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                } else {
                    // Other links are loaded manually below Android O; from O on, returning false
                    // lets the WebView load them itself.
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

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Geolocation is granted to any origin for this request only, since retain is
                // false.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }


            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return true;
            }

            // For Android < 3.0
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
            }

            // For Android  >= 3.0
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            }

            //For Android  >= 4.1
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            }

        });


        //在请求头中加入签名
        Map<String, String> extraHeaders = new HashMap<>();
        String WEB_FILTER = OkGoNetManager.WEB_FILTER;
        // The signature covers only the URL path; if url cannot be parsed, the full string is used
        // instead.
        String str = url;
        try {
            URL url1 = new URL(url);
            str = url1.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        extraHeaders.put("sign", MD5Util.string2MD5(MD5Util.string2MD5("RALVOLIX" + str + WEB_FILTER)));
        webView.loadUrl(url, extraHeaders);

    }

    /**
     * Returns false when either URL or either host is missing, so an unparseable page never
     * receives params.
     */
    private boolean isRequestedHost(String pageUrl) {
        if (url == null || pageUrl == null) {
            return false;
        }
        String expected = Uri.parse(url).getHost();
        String actual = Uri.parse(pageUrl).getHost();
        return expected != null && expected.equalsIgnoreCase(actual);
    }

    @JavascriptInterface
    public void postMessage(String data) {

        // Only logs that the page called it; the data is not used.
        KLog.i(TAG, "js");
    }

    @JavascriptInterface
    public void Applcbl() {
        // Bridge methods run on a background thread, so the WebView call is posted to the UI
        // thread. It passes the stored action and opinion to the page's own Applcbl function.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:Applcbl(" + JSONObject.quote(isOnBack_item) + "," + JSONObject.quote(yy_item) + ")");
            }
        });
    }

    /**
     * js传递值回来
     *
     * @param data
     */
    @JavascriptInterface
    public void startLcsp(String data) {
        // The page reports back through "bpmid": "0" means it is ready, and any other value is a
        // result message to show.
        try {
            JSONObject jsonObject = new JSONObject(data);
            final String msg = jsonObject.optString("bpmid");
            if (Utils.haveValue(msg) && msg.equals("0")) {
                // A ready page triggers the stored action only for a real action, not for a
                // preload ("load") or a plain view (empty).
                if (Utils.haveValue(isOnBack_item) && !isOnBack_item.equals("load")) {
                    Applcbl();
                }
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        time2 = System.currentTimeMillis();
                        KLog.i(TAG, (time2 - time1) + "ms");
                        // Both timers are reset so the next click starts a fresh measurement.
                        time1 = time2 = 0;
                        Utils.dismissProgressDialog();
                        Utils.showShort(mContext, msg);

                        // The pending action is cleared so that a later "0" from the page does not
                        // replay it.
                        isOnBack_item = "";
                        yy_item = "";
                        webView_item = null;

                        // Only messages containing "成功" move on: the next unapproved task from the
                        // clicked row is preloaded, and the list is reloaded.
                        if (msg.contains("成功")) {
                            initWebView(mPosition);
                            mPosition = -1;

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Already on the UI thread, so runOnUiThread runs this at
                                    // once; calling onResume reruns the guarded page-1 reload.
                                    onResume();
                                }
                            });
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 得到软件版本号
     *
     * @param context
     * @return
     * @throws PackageManager.NameNotFoundException
     */

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        // Reads the versionName of this app's own package; NameNotFoundException is passed to the
        // caller.
        return getPackageInfo(context).versionName;
    }


    public static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        // Flags 0 requests the basic PackageInfo with no extra sections.
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        return packInfo;
    }


    /**
     * Posts a read-state change for the category xxfl with operation czlx; ywfl and ywlb are fixed
     * to "00".
     */
    public void setYd(String xxfl, String czlx) {
        //获取数据
        Map<String, Object> params = new HashMap();
        params.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        params.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        params.put("ywfl", "00");
        params.put("ywlb", "00");
        params.put("blqd", "app_02");
        params.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        params.put("czlx", czlx);
        params.put("xxfl", xxfl);

        JSONObject jsonObject = new JSONObject(params);
        KLog.i(TAG, jsonObject);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.XXYD_CHGBYFL)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String info, Call call, Response response) {
                        KLog.i(TAG, info);
                        // On success the list is reloaded through onResume's guarded refresh.
                        onResume();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The application context is used for this toast.
                        Utils.CustomToast(OaApplication.application, "网络错误", "error");
                        KLog.e(TAG, e.toString());
                    }
                });
    }
}
