/*
 * Shows the user's pending workflow tasks as a paged list, with a filter bar for process kind,
 * date range, keyword and sort order, and runs approvals through a WebView that is not shown in
 * the list. Filter changes, pull-to-refresh and onResume reset to page 1 through refreshData, then
 * call getDataWithRemined; scrolling and the adapter's onData callback fetch later pages through
 * loadMore. For an approval, goToWeb first asks the server for the form page URL, or tzurl is used
 * directly, and initData then builds the params and params2 JSON and loads that page with a sign
 * header. When the page finishes loading, params and params2 go to its addDataSouce function, and
 * the page then calls back through the SYAppModel bridge (startLcsp and Applcbl) to submit. Shared
 * fields such as page, KEY, PROCESSKEY, startTime, createtime, LOADING_CONPLETE and the
 * ISREFRESH/ISLOADING flags tie these paths together.
 */
package com.ralvolix.pm.modle_page_msg.fragment;

import android.Manifest;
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
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.DaiBanBean;
import com.ralvolix.pm.fragment.FragmentBase;
import com.ralvolix.pm.modle_page_msg.adapter.MessageMyTodoAdapter;
import com.ralvolix.pm.modle_page_msg.adapter.MyToDoSearchAdapter;
import com.ralvolix.pm.modle_page_msg.bean.DaiBanItemKindBean;
import com.ralvolix.pm.modle_page_msg.dao.DaiBanKindsManager;
import com.ralvolix.pm.modle_page_work.activity.SignWorkingActivity;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.DateUtils;
import com.ralvolix.pm.utils.MD5Util;
import com.ralvolix.pm.utils.PermissionUtils;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTodoFragmentDaiBanV1 extends FragmentBase {

    /**
     * Log tag passed to every KLog call in this class.
     */
    private String TAG = "MyTodoFragmentDaiBan";

    private WebView webView;
    private SwipeRefreshLayout srl;
    private Context mContext;

    private RecyclerView rv;
    private View view;
    /**
     * Current page number. It starts at 1 and is sent to the server as a string, together with
     * size (10 rows per page).
     */
    private int page = 1;
    private int size = 10;

    /**
     * Task rows scanned by initWebView(int), which looks for the next task still to be approved.
     * The adapter receives its rows through addAll and clearALL, not through this field.
     */
    private List<DaiBanBean.TaskBean> list = new ArrayList<>();
    private MessageMyTodoAdapter messageMyTodoAdapter;
    private LinearLayout ll_container;
    /**
     * URL of the last page passed to initData. initWebView(String, String) loads and signs this
     * URL, and isRequestedHost compares page hosts against it.
     */
    private String url;
    /**
     * time1 is set when an approve or reject button is tapped. startLcsp uses it to log how long
     * the approval took, then resets both values to 0.
     */
    private long time1;
    private long time2;

    /**
     * Kind list shared by reference with MyToDoSearchAdapter. refreshKinds clears and refills it
     * in place so the adapter sees the new rows without being rebuilt.
     */
    private List<DaiBanItemKindBean> kinsList = new ArrayList<>();
    private RecyclerView rc_waittodo;
    private DaiBanKindsManager daiBanKindsManager;

    //用于流程审批使用参数
    private String params;
    /**
     * Second JSON string passed to addDataSouce. For type "0011" it holds the task's bpmid,
     * taskid, taskDefinitionKey, flowtype, processInstanceId and taskName; for type "0099" it is
     * an empty object.
     */
    private String params2;
    /**
     * The next three fields are captured in onPageFinished. Applcbl needs them later to call the
     * page's own Applcbl with the action code and comment of the pending approval.
     */
    private WebView webView_item;
    private String isOnBack_item;
    private String yy_item;
    /**
     * Adapter position of the tapped approval row, or -1 when none is pending. startLcsp reads it
     * after a successful approval and resets it.
     */
    private int mPosition = -1;
    /**
     * Set to true once a later page comes back empty. While true, neither the scroll listener nor
     * the onData callback requests more pages, until refreshData or pull-to-refresh clears it.
     */
    private boolean LOADING_CONPLETE = false;
    /**
     * KEY is the search text or the selected process name, and PROCESSKEY is the selected process
     * key. Both are empty when the "全部" (all) kind is chosen.
     */
    private String KEY = "";
    private String PROCESSKEY = "";
    /**
     * Start of the date filter as formatted by DateUtils. Only the part before the first space is
     * sent.
     */
    private String startTime = "";


    /**
     * Sort flag sent as createTimeAsc. sorting() sets it and reloads the list.
     */
    private boolean paixu = false;
    private MyToDoSearchAdapter myToDoSearchAdapter;
    //最后筛选时间
    private String selectEndDate;
    /**
     * createtime is the end date sent on each request. refreshData resets it from selectEndDate,
     * so the chosen date survives a refresh. It must be non-null before getDataWithRemined splits
     * it.
     */
    private String createtime;
    /**
     * Set in onPageStarted and cleared in onPageFinished. This way the parameters are injected
     * only once for each load that actually started.
     */
    public boolean isLoading = false;

    /**
     * No lazy loading is done here. Data is requested from onResume instead.
     */
    @Override
    protected void lazyLoad() { }

    /**
     * Keeps the activity as the context and creates the kinds manager before onCreateView and
     * onResume need them.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
        daiBanKindsManager = new DaiBanKindsManager();
    }

    /**
     * Runs on normal resume, and is also called directly by startLcsp and setYd to reload. It
     * reloads the kinds from the database, then, unless a first-page request is already running,
     * restarts from page 1 and posts NOTIFY_TIP_REFRESH.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshKindsFromDb();
        // ISREFRESH is true while a first-page request is in flight, so this avoids sending a
        // second overlapping refresh.
        if (!ISREFRESH) {
            if (srl != null) {
                srl.setRefreshing(true);
            }
            refreshData();
            EventBus.getDefault().post(new Notify.Message(Notify.NOTIFY_TIP_REFRESH));
            getDataWithRemined(false);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent. initView and initSearch find their child views in this
        // view, so they must run after this line.
        view = inflater.inflate(R.layout.fragment_my_todo_daiban_v1, null);
        initView();
        list = new ArrayList<>();
        // The adapter is created only once, so it survives the view being recreated and is rebound
        // to the new RecyclerView.
        if (messageMyTodoAdapter == null) {
            messageMyTodoAdapter = new MessageMyTodoAdapter(list, mContext,false,true);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(messageMyTodoAdapter);
        messageMyTodoAdapter.addAll(list);
        messageMyTodoAdapter.notifyDataSetChanged();
        list.clear();

        // Row tap: tasks with sfywlc "1" open their tzurl directly in WebActivity with type
        // "0099". All other tasks go through goToWeb with an empty action, which opens the form
        // page for viewing.
        messageMyTodoAdapter.setOnclick(new MessageMyTodoAdapter.OnClick() {
            @Override
            public void click(DaiBanBean.TaskBean taskBean) {

                if (taskBean.sfywlc != null && taskBean.sfywlc.equals("1")) {
                    Intent intent =  new Intent(mContext, WebActivity.class);
                    intent.putExtra("web_url", taskBean.tzurl);
                    intent.putExtra("web_title", "");
                    intent.putExtra("type", "0099");
                    startActivity(intent);
                } else {
                    goToWeb(taskBean, "", "");
                }

            }
        });

        // Approve/reject buttons: task is the action code, later passed as isOnBack. Code "3"
        // first asks for a written comment; every other code submits the fixed comment "同意"
        // (agree).
        messageMyTodoAdapter.setOnYesOrNoClick(new MessageMyTodoAdapter.OnYesOrNoClick() {
            @Override
            public void click(final DaiBanBean.TaskBean taskBean, final String task, int position) {
                time1 = System.currentTimeMillis();
                mPosition = position;
                if (taskBean.sfywlc != null && taskBean.sfywlc.equals("1")) {
                    //task为"3"时需填写审批意见
                    if (task.equals("3")) {
                        // Comment dialog for sfywlc "1" tasks. On confirm, the text is trimmed and
                        // must be 1 to 120 characters; then initData loads tzurl as type "0099"
                        // into the WebView with this action and comment.
                        final EditText inputServer = new EditText(mContext);
                        inputServer.setBackgroundColor(Color.WHITE);
                        inputServer.setTextSize(16);
                        inputServer.setHint("请输入...");
                        inputServer.setTextColor(Color.GRAY);
                        inputServer.setLines(3);
                        inputServer.setPadding(Utils.Dp2Px(mContext,21),0,Utils.Dp2Px(mContext,21),0);
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CustomAlertDialog);
                        builder.setTitle("请输入审批意见").setView(inputServer)
                                .setNegativeButton("取消", null);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // An empty or over-long comment only shows a toast. The dialog
                                // still closes, because the positive button dismisses it, and
                                // nothing is submitted.
                                if (TextUtils.isEmpty(inputServer.getText().toString().trim())) {
                                    Utils.showShort(mContext, "请输入审批意见");
                                } else if (inputServer.getText().toString().trim().length() > 120) {
                                    Utils.showShort(mContext, "最多输入120字");
                                } else {
                                    Utils.showProgressDialogShenPi(mContext, "审批中", true);
                                    String yj = inputServer.getText().toString().trim();

                                    initData(taskBean.tzurl, "0099", task, yj, "", "",
                                            "","","","");
                                }
                            }
                        });
                        builder.show();

                    } else {
                        // No comment needed: the progress dialog is shown before initData so it
                        // covers the page load and the later submit.
                        Utils.showProgressDialogShenPi(mContext, "审批中", true);
                        initData(taskBean.tzurl, "0099", task, "同意", "", "",
                                "","","", "");
                    }

                } else {

                    //task为"3"时需填写审批意见
                    if (task.equals("3")) {
                        // Same comment dialog for the other tasks. Here the form URL is fetched
                        // first by goToWeb, which also shows the progress dialog itself.
                        final EditText inputServer = new EditText(mContext);
                        inputServer.setBackgroundColor(Color.WHITE);
                        inputServer.setTextSize(16);
                        inputServer.setHint("请输入...");
                        inputServer.setTextColor(Color.GRAY);
                        inputServer.setLines(3);
                        inputServer.setPadding(Utils.Dp2Px(mContext,21),0,Utils.Dp2Px(mContext,21),0);
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CustomAlertDialog);
                        builder.setTitle("请输入审批意见").setView(inputServer)
                                .setNegativeButton("取消", null);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (TextUtils.isEmpty(inputServer.getText().toString().trim())) {
                                    Utils.showShort(mContext, "请输入审批意见");
                                } else if (inputServer.getText().toString().trim().length() > 120) {
                                    Utils.showShort(mContext, "最多输入120字");
                                } else {
                                    String yj = inputServer.getText().toString().trim();

                                    goToWeb(taskBean, task, yj);
                                }
                            }
                        });
                        builder.show();
                    } else {
                        // A non-empty action that is not "load" makes goToWeb show the "审批中"
                        // (approving) dialog and load the form into the WebView for submission.
                        goToWeb(taskBean, task, "同意");

                    }
                }
            }
        });

        messageMyTodoAdapter.updata(new MessageMyTodoAdapter.OnData() {
            @Override
            public void onData() {
                // Called when the adapter reports new data. If it holds fewer rows than page *
                // size, the next page is fetched. For example, page 1 with 7 rows gives 7 < 10, so
                // page 2 is requested. Passing true suppresses the "no more data" toast.
                if (messageMyTodoAdapter.getItemCount() < page * size && !LOADING_CONPLETE) {
                    //拉取下一页
                    loadMore(true);
                }
            }
        });

        initSearch();

        return view;
    }

    /**
     * Builds the filter bar: a RecyclerView with two rows, "title" and "more", driven by
     * MyToDoSearchAdapter over kinsList. It wires the date, kind and text listeners, and finally
     * loads the kinds.
     */
    private void initSearch() {
        rc_waittodo = view.findViewById(R.id.rc_waittodo);
        LinearLayoutManager wayInlayoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return super.canScrollVertically();
            }
        };
        rc_waittodo.setLayoutManager(wayInlayoutManager);
        List<String> list = new ArrayList<>();
        list.add("title");
        list.add("more");


        myToDoSearchAdapter = new MyToDoSearchAdapter(mContext, ll_container,list, kinsList, 1);

        // Change animations are turned off after attaching the adapter, so notifyDataSetChanged on
        // the filter rows rebinds them without the cross-fade.
        rc_waittodo.setAdapter(myToDoSearchAdapter);
        ((SimpleItemAnimator) rc_waittodo.getItemAnimator()).setSupportsChangeAnimations(false);

        myToDoSearchAdapter.setOnDateSelectListener(new MyToDoSearchAdapter.OnDateSelectListener() {
            @Override
            public void onDateChange(Date startDate, Date endDate) {

                // Maps the picked dates to the filter. With both dates, start and end are set.
                // With only one date, that date becomes createtime and startTime is cleared. With
                // neither, both filters are cleared.
                if (startDate != null && endDate != null) {
                    startTime = DateUtils.dateToString(startDate);
                    createtime = DateUtils.dateToString(endDate);
                }
                if (startDate != null && endDate == null) {
                    startTime = "";
                    createtime = DateUtils.dateToString(startDate);
                }
                if (startDate == null && endDate != null) {
                    startTime = "";
                    createtime = DateUtils.dateToString(endDate);
                }
                if (startDate == null && endDate == null) {
                    startTime = "";
                    createtime = "";
                }

                // Remembered so that a later refreshData restores createtime to this end date
                // instead of clearing it.
                selectEndDate = createtime;
                // The list is emptied and the empty-state view hidden before the reload, so stale
                // rows never show under the new filter.
                messageMyTodoAdapter.clearALL();
                messageMyTodoAdapter.notifyDataSetChanged();
                view.findViewById(R.id.ll_empty).setVisibility(View.GONE);
                refreshData();
                getDataWithRemined(false);
            }
        });

        myToDoSearchAdapter.setOnTypeChangeListener(new MyToDoSearchAdapter.OnTypeChangeListener() {
            @Override
            public void onTypeChange(DaiBanItemKindBean bean) {
                // Choosing "全部" clears both filters and posts an empty category. Any other kind
                // filters by its name and key and posts its name with NOTIFY_DAIBAN_XXFL.
                if (!bean.getProcessName().equals("全部")) {
                    EventBus.getDefault().post(new Notify.Message(Notify.NOTIFY_DAIBAN_XXFL, bean.getProcessName()));
                    KEY = bean.getProcessName();
                    PROCESSKEY = bean.getProcessKey();
                } else {
                  EventBus.getDefault().post(new Notify.Message(Notify.NOTIFY_DAIBAN_XXFL, ""));
                    KEY = "";
                    PROCESSKEY = "";
                }
                messageMyTodoAdapter.clearALL();
                messageMyTodoAdapter.notifyDataSetChanged();
                view.findViewById(R.id.ll_empty).setVisibility(View.GONE);
                refreshData();
                getDataWithRemined(false);
            }
        });

        myToDoSearchAdapter.setOnTextChangeListener(new MyToDoSearchAdapter.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                // Typing only stores the key. The request is sent when the search is confirmed.
                KEY = text;

            }

            @Override
            public void onSearchConfirm() {
                refreshData();
                getDataWithRemined(false);
            }
        });

        // For each touch inside the filter bar, the touched row's ViewGroup asks its parents not
        // to intercept, so scrolling inside that row is not taken over. Returning false lets the
        // RecyclerView keep its normal handling.
        rc_waittodo.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e != null) {
                    View childView = rv.findChildViewUnder(e.getX(), e.getY());
                    if (childView != null) {
                        ViewGroup vg = (ViewGroup) childView;
                        vg.requestDisallowInterceptTouchEvent(true);
                    }
                }

                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });


        // Fills kinsList and restores the checked kind. This needs myToDoSearchAdapter, which was
        // created above.
        refreshKinds();


    }


    /**
     * Asks the server for the task's form page (bdid = formKey); the URL comes back in "msg".
     * isOnBack selects the mode: empty opens the page in an activity, "load" preloads it silently,
     * and any other action code loads it and submits with comment yy.
     */
    private void goToWeb(final DaiBanBean.TaskBean taskBean, final String isOnBack, final String yy) {
        // "load" shows no dialog, so background preloading stays invisible. An empty action shows
        // "加载中..." (loading) instead of "审批中" (approving).
        if (Utils.haveValue(isOnBack)) {
            if (!isOnBack.equals("load")) {
                Utils.showProgressDialogShenPi(mContext, "审批中", true);
            }
        } else {
            Utils.showProgressDialog(mContext, "加载中...", true);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        params.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        params.put("ywfl", "");
        params.put("ywlb", "");
        params.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        params.put("zhbh", "");
        params.put("blqd", "app_02");
        params.put("ffbm", "01");
        // The stored userid must parse as an int. Otherwise NumberFormatException is thrown here,
        // before any request is sent.
        params.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        params.put("bljd", "app_android");
        params.put("bdid", taskBean.formKey);
        JSONObject jsonObject = new JSONObject(params);
        KLog.i(TAG, jsonObject);

        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.GOTOWEB)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                        try {
                            JSONObject jsonObjectGotoWeb = new JSONObject(s);
                            String web_url = jsonObjectGotoWeb.getString("msg");
                            String cpbs = "";
                            // cpbs comes from the response when present and non-empty, and
                            // defaults to "gjj" otherwise. It is passed on to WebActivity only for
                            // absolute URLs.
                            if (jsonObjectGotoWeb.has("cpbs")) {
                                cpbs = jsonObjectGotoWeb.getString("cpbs");
                            }
                            if (Utils.haveValue(cpbs)) {

                            } else {
                                cpbs = "gjj";
                            }
                            if (Utils.haveValue(web_url)) {
                                // Removes the "/app-web/pages/html/" segment wherever it appears,
                                // so a relative page path can be appended to
                                // OkGoNetManager.WEB_URL.
                                if (web_url.indexOf("/app-web/pages/html/") > -1) {
                                    web_url = web_url.replace("/app-web/pages/html/", "");
                                }
                                // Approval or preload path: the page is loaded into this
                                // fragment's WebView as type "0011". Absolute URLs get the task
                                // ids and stored user codes appended, and relative ones are
                                // prefixed with WEB_URL.
                                if (Utils.haveValue(isOnBack)) {
                                    if (web_url.contains("http")) {
                                        String zxjgbm = Utils.getMsg(mContext, "zxjgbm");
                                        String jgbm = Utils.getMsg(mContext, "jgbm");
                                        String khbh = Utils.getMsg(mContext, "khbh");
                                        String userid = Utils.getMsg(mContext, "userid");
                                        String zjhm = Utils.getMsg(mContext, "zjhm");
                                        // Parameters are appended with "&" separators only, so
                                        // they are joined onto the query string already in the
                                        // returned URL.
                                        web_url = web_url + "&taskid=" + taskBean.taskId + "&bpmid=" + taskBean.businessKey
                                                + "&processInstanceId=" + taskBean.processInstanceId + "&flowtype=db" + "&zxbm=" + zxjgbm
                                                + "&jgbm=" + jgbm + "&khbh=" + khbh + "&userid=" + userid + "&zjhm=" + zjhm ;

                                    } else {
                                        web_url = OkGoNetManager.WEB_URL + web_url;
                                    }
                                    initData(web_url, "0011", isOnBack, yy, taskBean.businessKey, taskBean.taskId,
                                            taskBean.taskDefinitionKey, "db", taskBean.processInstanceId,
                                            taskBean.taskName);
                                } else {
                                    // The special value "kqdk" opens SignWorkingActivity instead
                                    // of any web page.
                                    if (web_url.equals("kqdk")) {
                                        mContext.startActivity(new Intent(mContext,
                                                SignWorkingActivity.class));
                                    } else {
                                        Intent intent = new Intent(mContext, WebActivity.class);
                                        // Absolute URL: WebActivity gets type "99999" and a
                                        // "ticket" extra. The ticket is the stored UserXx JSON
                                        // plus grxx, the whole task serialized by Gson as
                                        // bpmparam, and the task ids.
                                        if (web_url.contains("http")) {
                                            String zxjgbm = Utils.getMsg(mContext, "zxjgbm");
                                            String jgbm = Utils.getMsg(mContext, "jgbm");
                                            String khbh = Utils.getMsg(mContext, "khbh");
                                            String userid = Utils.getMsg(mContext, "userid");
                                            String zjhm = Utils.getMsg(mContext, "zjhm");
                                            web_url = web_url + "&taskid=" + taskBean.taskId + "&bpmid=" + taskBean.businessKey
                                                    + "&processInstanceId=" + taskBean.processInstanceId + "&flowtype=db" + "&zxbm=" + zxjgbm
                                                    + "&jgbm=" + jgbm + "&khbh=" + khbh + "&userid=" + userid + "&zjhm=" + zjhm ;
                                            intent.putExtra("web_url", web_url);
                                            intent.putExtra("type", "99999");
                                            intent.putExtra("tztype", "0011");
                                            intent.putExtra("cpbs", cpbs);

                                            String UserXx = Utils.getMsg(mContext, "UserXx");
                                            JSONObject userXxObject = new JSONObject(UserXx);
                                            String grxx = Utils.getMsg(mContext, "grxx");

                                            Gson gson = new Gson();
                                            String bpmparam = gson.toJson(taskBean);
                                            KLog.i(TAG, taskBean.taskName);
                                            userXxObject.put("bpmparam", bpmparam);
                                            userXxObject.put("grxx", grxx);
                                            userXxObject.put("taskid", taskBean.taskId);
                                            userXxObject.put("bpmid", taskBean.businessKey);
                                            userXxObject.put("processInstanceId", taskBean.processInstanceId);
                                            userXxObject.put("flowtype", "db");

                                            intent.putExtra("ticket", userXxObject.toString());
                                        } else {
                                            // Relative URL: prefixed with WEB_URL and opened as
                                            // type "0011", without a ticket.
                                            intent.putExtra("web_url", OkGoNetManager.WEB_URL + web_url);
                                            intent.putExtra("type", "0011");
                                        }
                                        // These extras are added for both URL kinds, so
                                        // WebActivity always receives the task context.
                                        intent.putExtra("web_title", "");
                                        intent.putExtra("bpmid", taskBean.businessKey);
                                        intent.putExtra("taskid", taskBean.taskId);
                                        intent.putExtra("taskDefinitionKey", taskBean.taskDefinitionKey);
                                        intent.putExtra("flowtype", "db");
                                        intent.putExtra("processInstanceId", taskBean.processInstanceId);
                                        intent.putExtra("taskName", taskBean.taskName);
                                        startActivity(intent);

                                        Utils.dismissProgressDialog();
                                    }
                                }
                            } else {
                                // An empty "msg" means no page exists for this task, so an
                                // unsupported-channel toast is shown.
                                Utils.dismissProgressDialog();
                                Utils.showShort(mContext, "该渠道暂不支持该业务操作");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utils.dismissProgressDialog();
                            Utils.showShort(mContext, "加载数据失败");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());
                        // Network failure: the progress dialog is dismissed so the UI does not
                        // stay blocked.
                        Utils.dismissProgressDialog();

                        Utils.CustomToast(mContext, "网络错误", "error");

                    }
                });
    }


    /**
     * Finds the list views and sets up pull-to-refresh and scroll paging. The spinner starts at
     * once because onResume triggers the first load.
     */
    private void initView() {


        webView = (WebView) view.findViewById(R.id.webview);
        srl = view.findViewById(R.id.swipeRefreshLayout);
        rv = view.findViewById(R.id.rv_department);
        ll_container = view.findViewById(R.id.ll_container);

        srl.setRefreshing(true);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Pull-to-refresh clears the completion flag so paging works again after reaching
                // the end.
                list.clear();
                LOADING_CONPLETE = false;

                //下拉刷新：从第1页重新拉取
                refreshData();
                getDataWithRemined(false);

            }
        });

        rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Next page is requested when scrolling down and the last fully visible row is
                // within two of the item count. For example, with 12 items it triggers once row 10
                // or later is fully shown. Passing false lets the end-of-data toast appear.
                LinearLayoutManager l = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 向下滚动且已接近列表末尾时，尝试拉取下一页
                if ((l.findLastCompletelyVisibleItemPosition() >= l.getItemCount() - 2) && dy > 0 && !LOADING_CONPLETE) {

                    //拉取下一页
                    loadMore(false);
                }

            }
        });

    }

    /**
     * Does nothing while any list request is in flight. page is incremented before the request,
     * and the error callback rolls it back.
     */
    private void loadMore(boolean notify) {
        if (!ISLOADING && !ISREFRESH) {
            page++;
            getDataWithRemined(notify);
        }
    }

    /**
     * Starting at index, finds the first task whose sfsp is "0" and preloads its page with action
     * "load". That loads the WebView without submitting. It stops after the first match; an index
     * past the end does nothing.
     */
    private void initWebView(int index) {

        if (index < list.size()) {
            for (int i = index; i < list.size(); i++) {
                if (list.get(i).sfsp != null && list.get(i).sfsp.equals("0")) {
                    if (list.get(i).sfywlc != null && list.get(i).sfywlc.equals("1")) {
                        initData(list.get(i).tzurl, "0099", "load", "",
                                "", "","","","", "");
                    } else {
                        goToWeb(list.get(i), "load", "");
                    }
                    break;
                }
            }
        }
    }


    /**
     * Only resets state for a first-page load (page 1, completion flag, createtime from
     * selectEndDate) and shows the spinner. Callers must follow it with getDataWithRemined to
     * actually send the request.
     */
    private void refreshData() {
        page = 1;
        LOADING_CONPLETE = false;
        if (TextUtils.isEmpty(selectEndDate)) {
            createtime = "";
        } else {
            createtime = selectEndDate;
        }
        if (srl != null) {
            // Any exception from setRefreshing is ignored, so a reset never fails because of the
            // spinner.
            try {
                srl.setRefreshing(true);
            } catch (Exception ex) {
            }
        }
    }


    /**
     * Requests one page of pending tasks using the current page, filters and sort. Page 1 marks
     * ISREFRESH and shows a progress dialog, later pages mark ISLOADING. Both callbacks clear the
     * flags. notify only decides whether the end-of-data toast and footer are shown.
     */
    private void getDataWithRemined(final boolean notify) {
        if (page == 1) {
            ISREFRESH = true;
            ISLOADING = false;
        } else {
            ISREFRESH = false;
            ISLOADING = true;
        }
        if (page == 1) {
            Utils.showProgressDialog(OaApplication.application, "加载中...", true);
        }

        Map<String, Object> params = new HashMap<>();
        params.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        params.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        params.put("ywfl", "");
        params.put("ywlb", "");
        params.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        params.put("zhbh", "");
        params.put("blqd", "app_02");
        params.put("ffbm", "");
        // Same rule as in goToWeb: a non-numeric stored userid throws here, before the request is
        // sent.
        params.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));

        params.put("page", "" + page);
        params.put("size", "" + size);
        params.put("key", KEY);
        params.put("processDefinitionKey", PROCESSKEY);
        params.put("querytype", "description");
        params.put("createTimeAsc", paixu);


        String UserXx = Utils.getMsg(OaApplication.application, "UserXx");
        try {
            JSONObject userXxObject = new JSONObject(UserXx);
            // khbh is replaced by grbh from the stored UserXx JSON. If that JSON cannot be parsed
            // or has no grbh, the JSONException is caught and the earlier khbh stays.
            params.put("khbh", userXxObject.get("grbh").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("jgzxbm", Utils.getMsg(OaApplication.application, "jgzxjgbm"));
        params.put("zjbzxbm", Utils.getMsg(OaApplication.application, "qycode"));
        params.put("jgjgbm", Utils.getMsg(OaApplication.application, "jgjgbm"));
        params.put("jggrbh", Utils.getMsg(OaApplication.application, "jggrbh"));

        String zxjgbm = Utils.getMsg(OaApplication.application, "zxjgbm");
        String isconnect = Utils.getMsg(OaApplication.application, "isconnect");

        // isjgyh is "1" only when zxjgbm starts with "09" and isconnect is not "2"; every other
        // case sends "0". For example, "0912" with isconnect "1" gives "1", and "0112" gives "0".
        if (zxjgbm.length() >= 2) {
            String substring = zxjgbm.substring(0, 2);
            if (substring.equals("09")) {
                if (isconnect.equals("2")) {
                    params.put("isjgyh", "0");
                } else {
                    params.put("isjgyh", "1");
                }
            } else if (substring.equals("01")) {
                params.put("isjgyh", "0");
            } else {
                params.put("isjgyh", "0");
            }
        } else {
            params.put("isjgyh", "0");
        }


        // Only the text before the first space is kept, so a date-time string is sent as its date.
        // An empty string splits to a single empty element and is sent as "".
        String[] startTimeArr = startTime.split(" ");
        String[] endTimeArr = createtime.split(" ");
        // The end date goes out under both endTime and createTime, and the start date under both
        // startTime and kssj.
        params.put("endTime", endTimeArr[0]);
        params.put("createTime", endTimeArr[0]);
        params.put("tssj", "");
        params.put("startTime", startTimeArr[0]);
        params.put("kssj", startTimeArr[0]);
        params.put("isconnect", Utils.getMsg(OaApplication.application, "isconnect"));
        JSONObject jsonObject = new JSONObject(params);
        KLog.i(TAG, jsonObject);

        KLog.i(TAG, OkGoNetManager.APP_URL + OkGoNetManager.DAIBANINNER);
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.DAIBANINNER)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            // The spinner is stopped and both flags cleared first, so a later
                            // refresh or loadMore can proceed however the response turns out.
                            srl.setRefreshing(false);
                        } catch (Exception ex) {
                        }
                        ISREFRESH = false;
                        ISLOADING = false;
                        KLog.i(TAG, s);
                        Utils.dismissProgressDialog();
                        Gson gson = new Gson();
                        DaiBanBean daiBanBean = gson.fromJson(s, DaiBanBean.class);
                        if (daiBanBean.success) {


                        if (daiBanBean != null && daiBanBean.task != null) {
                            for (int i = 0; i < daiBanBean.task.size(); i++) {
                                // Every returned task is tagged "lc" before it reaches the
                                // adapter.
                                daiBanBean.task.get(i).lcortx = "lc";
                            }

                                // An empty first page shows the empty-state view, clears the
                                // adapter and returns. No footer text is set and no preload
                                // starts.
                                if (page == 1 && daiBanBean.task.size() == 0) {
                                    view.findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
                                    messageMyTodoAdapter.clearALL();
                                    messageMyTodoAdapter.notifyDataSetChanged();
                                    return;
                                }
                                view.findViewById(R.id.ll_empty).setVisibility(View.GONE);
                                // Page 1 replaces the rows, and later pages are appended after the
                                // existing ones.
                                if (page == 1) {
                                    list.clear();
                                    messageMyTodoAdapter.clearALL();
                                }
                                // Footer rules: an empty later page marks the end. A full page
                                // (size rows) shows "加载中..." (loading). A short first page shows
                                // nothing. A short later page, e.g. 4 rows on page 2, leaves the
                                // footer as it was.
                                if (page != 1 && daiBanBean.task.size() == 0) {
                                    LOADING_CONPLETE = true;
                                    if (!notify) {
                                        Utils.showShort(mContext, "没有更多数据");
                                        messageMyTodoAdapter.setHASMORE("加载完成");
                                    }
                                } else if (daiBanBean.task.size() == size) {//没到最后一页
                                    messageMyTodoAdapter.setHASMORE("加载中...");
                                } else if (page == 1 && daiBanBean.task.size() < size) {
                                    messageMyTodoAdapter.setHASMORE("");
                                }
                                messageMyTodoAdapter.addAll(daiBanBean.task);

                                messageMyTodoAdapter.notifyDataSetChanged();

                                // After each page, preloading restarts from the first task still
                                // to be approved.
                                initWebView(0);
                                refreshRequestTime(daiBanBean);
                            } else {
                                // Reached when the response is marked successful but has no task
                                // list.
                                Utils.showShort(mContext, "加载数据失败");
                                messageMyTodoAdapter.setHASMORE("加载失败");

                            }
                        } else {
                            // success false: the server's own message is shown as a toast.
                            Utils.showShort(mContext, daiBanBean.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        try {
                            srl.setRefreshing(false);
                        } catch (Exception ex) {
                        }
                        // A failed load-more steps page back. For example, if page 3 fails, page
                        // returns to 2, so the next scroll asks for page 3 again.
                        if (ISLOADING && page > 1) {
                            page--;
                        }
                        ISREFRESH = false;
                        ISLOADING = false;
                        KLog.i(TAG, e.toString());
                        Utils.dismissProgressDialog();
                        Utils.CustomToast(mContext, "网络错误", "error");
                        messageMyTodoAdapter.setHASMORE("加载失败");

                    }
                });
    }


    /**
     * Builds the two JSON strings the form page expects, then loads url into the WebView. params
     * holds user data (three fields for register.html pages, the stored UserXx fields otherwise)
     * and params2 holds task context. isOnBack and yy are kept for the later Applcbl call.
     */
    public void initData(final String url, final String type, final String isOnBack, final String yy,
                         final String bpmid, final String taskId,
                         final String taskDefinitionKey, final String flowtype,
                         final String processInstanceId, final String taskName) {

        //获取参数
        this.url = url;


        try {
            JSONObject jsonObject = new JSONObject();

            // For register.html pages only the name, ID number and account fields are sent; the
            // UserXx JSON is not read.
            if (this.url.contains("register.html")) {
                jsonObject.put("xingming", Utils.getMsg(mContext, "zgxm").toString());
                jsonObject.put("zjhm", Utils.getMsg(mContext, "zjhm").toString());
                jsonObject.put("zfbzh", Utils.getMsg(mContext, "zfbzh").toString());
            } else {
                String UserXx = Utils.getMsg(mContext, "UserXx");
                JSONObject userXxObject = new JSONObject(UserXx);
                jsonObject.put("blqd", "app_02");
                // Each field is read with get, so a field missing from UserXx throws a
                // JSONException and skips the rest of the block. params is then not reassigned and
                // keeps its earlier value, but the page still loads.
                jsonObject.put("userid", userXxObject.get("userid").toString());
                jsonObject.put("zxbm", userXxObject.get("zxjgbm").toString());
                jsonObject.put("jgbm", userXxObject.get("jgbm").toString());
                jsonObject.put("khbh", userXxObject.get("grbh").toString());
                jsonObject.put("usertype", userXxObject.get("usertype").toString());
                jsonObject.put("username", userXxObject.get("username").toString());
                jsonObject.put("deptid", userXxObject.get("deptid").toString());
                jsonObject.put("deptname", userXxObject.get("deptname").toString());
                jsonObject.put("name", userXxObject.get("name").toString());
                jsonObject.put("tokenid", userXxObject.get("tokenid").toString());
                jsonObject.put("sjlx", "android");
                jsonObject.put("userrole", userXxObject.get("userrole").toString());
                jsonObject.put("zjhm", userXxObject.get("zjhm").toString());
                jsonObject.put("zfbzh", userXxObject.get("zfbzh").toString());
                jsonObject.put("qycode", userXxObject.get("qycode").toString());

                String zxjgbm = userXxObject.get("zxjgbm").toString();
                // The extra fields are added only when zxjgbm starts with "09". With bmjb "02",
                // only jgjgbm, jgzxjgbm and the two zjbz values are filled and the other fields
                // are sent empty. Any other bmjb fills them all from storage.
                if (zxjgbm.length() >= 2) {
                    String substring = zxjgbm.substring(0, 2);
                    KLog.i(TAG, substring);
                    if (substring.equals("09")) {
                        String bmjb = Utils.getMsg(mContext, "bmjb");
                        jsonObject.put("bmjb", Utils.getMsg(mContext, "bmjb"));
                        if (bmjb.equals("02")) {
                            jsonObject.put("jgjgbm", Utils.getMsg(mContext, "jgjgbm"));
                            jsonObject.put("jgzjhm", "");
                            jsonObject.put("jgzxjgbm", Utils.getMsg(mContext, "jgzxjgbm"));
                            jsonObject.put("jgusername", "");
                            jsonObject.put("jguserid", "");
                            jsonObject.put("jggrbh", "");
                            jsonObject.put("jgdeptid", "");
                            jsonObject.put("jgdeptname", "");
                            jsonObject.put("jgjgmc", "");
                            jsonObject.put("zjbzxbmstr", Utils.getMsg(mContext, "zjbzxbmstr"));
                            jsonObject.put("zjbzxmc", Utils.getMsg(mContext, "zjbzxmc"));
                        } else {
                            jsonObject.put("jgjgbm", Utils.getMsg(mContext, "jgjgbm"));
                            jsonObject.put("jgzjhm", Utils.getMsg(mContext, "jgzjhm"));
                            jsonObject.put("jgzxjgbm", Utils.getMsg(mContext, "jgzxjgbm"));
                            jsonObject.put("jgusername", Utils.getMsg(mContext, "jgusername"));
                            jsonObject.put("jguserid", Utils.getMsg(mContext, "jguserid"));
                            jsonObject.put("jggrbh", Utils.getMsg(mContext, "jggrbh"));
                            jsonObject.put("jgdeptid", Utils.getMsg(mContext, "jgdeptid"));
                            jsonObject.put("jgdeptname", Utils.getMsg(mContext, "jgdeptname"));
                            jsonObject.put("jgjgmc", Utils.getMsg(mContext, "jgjgmc"));
                            jsonObject.put("zjbzxbmstr", Utils.getMsg(mContext, "zjbzxbmstr"));
                            jsonObject.put("zjbzxmc", Utils.getMsg(mContext, "zjbzxmc"));
                        }
                    }

                }
            }
            try {
                // Adds the app's version name. If the package lookup fails, version is left out
                // and the rest is still sent.
                jsonObject.put("version", getVersionName(mContext));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            //传给页面的参数
            this.params = jsonObject.toString();
            // This is the first string passed to addDataSouce when the page finishes loading.
            KLog.d(TAG, "params==" + this.params);


            JSONObject json = new JSONObject();

            // "0099" pages get an empty object ("{}"). Any type other than "0099" or "0011" leaves
            // params2 as it was.
            if (type.equals("0099")) {
                this.params2 = json.toString();
            }
            else if (type.equals("0011")) {
                json.put("bpmid", bpmid);
                json.put("taskid", taskId);
                json.put("taskDefinitionKey", taskDefinitionKey);
                json.put("flowtype", flowtype);
                json.put("processInstanceId", processInstanceId);
                json.put("taskName", taskName);
                this.params2 = json.toString();
                KLog.d(TAG, json.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The page is loaded even when building the JSON failed, using whatever params and params2
        // hold at that point.
        initWebView(isOnBack, yy);

    }

    private void initWebView(final String isOnBack, final String yy) {
        // Configures the WebView, exposes this fragment to page scripts as "SYAppModel", and loads
        // url with a "sign" header. Settings and clients are set again on every call.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //开启DOM Storage和Database Storage
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        //mixed content for 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.addJavascriptInterface(this, "SYAppModel");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any SSL error the load is cancelled, so the page never finishes and no
                // parameters are injected.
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
                //加载完成之后把参数传给页面
                if (isLoading) {
                    // Parameters go only to pages on the same host as the requested url. The view,
                    // action and comment are still stored for Applcbl.
                    KLog.d(TAG, "onPageFinished==>url:" + url);
                    isLoading = false;
                    if (isRequestedHost(url)) {
                        // Both strings are escaped with Utils.escapeJs before being placed inside
                        // the single-quoted arguments of addDataSouce.
                        view.loadUrl("javascript:addDataSouce('" + Utils.escapeJs(params) + "','" + Utils.escapeJs(params2) + "')");
                    }
                    webView_item = view;
                    isOnBack_item = isOnBack;
                    yy_item = yy;

                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                KLog.d(TAG, "shouldOverrideUrlLoading==>url:" + url);
                // tel: links not containing SHINEYUEEWS start a call when CALL_PHONE is granted,
                // and otherwise ask for it through PermissionUtils. The number is the text after
                // the last colon.
                if (url.startsWith("tel:") && !url.contains(OkGoNetManager.SHINEYUEEWS)) {
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        new PermissionUtils(mContext, Manifest.permission.CALL_PHONE);
                    } else {
                        Uri uri = Uri.parse("tel:" + url.substring(url.lastIndexOf(":") + 1));
                        Intent intent = new Intent(Intent.ACTION_CALL, uri);
                        startActivity(intent);
                    }
                    return true;
                } else if (url.contains("http") && !url.contains(OkGoNetManager.SHINEYUEEWS)){
                    // http links not containing SHINEYUEEWS: .apk links open in an external
                    // viewer, and others load in this WebView. The remaining URLs are loaded
                    // manually before Android O; on O and later, false lets the WebView handle
                    // them.
                    if (url.contains(".apk")) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                } else {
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
                // Allows geolocation for the requesting origin for this request only; the last
                // argument, false, means the grant is not kept.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> filePathCallback) {
            }

            public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
            }

            public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            }
        });
        //签名：对 前缀 + 页面路径 + WEB_FILTER 做两次MD5，放在请求头sign中
        Map<String, String> extraHeaders = new HashMap<>();
        // java.net.URL reduces the address to its path. If it cannot parse url, the whole string
        // is signed instead.
        String controller = OkGoNetManager.WEB_FILTER;
        String fin = url;
        try {
            URL urlTemp = new URL(url);
            fin = urlTemp.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String sign = MD5Util.string2MD5(MD5Util.string2MD5("SIGN_SALT_PLACEHOLDER" + fin + controller));
        extraHeaders.put("sign", sign);
        webView.loadUrl(url, extraHeaders);
    }

    // 页面是否与initData请求的地址属于同一主机
    private boolean isRequestedHost(String pageUrl) {
        // Hosts come from Uri.parse. Two addresses that both lack a host give null and count as
        // the same host; a null input counts as different.
        if (pageUrl == null || url == null) {
            return false;
        }
        return TextUtils.equals(Uri.parse(pageUrl).getHost(), Uri.parse(url).getHost());
    }

    // 转义后放入javascript单引号字符串中
    /**
     * 在H5中添加js交互
     */
    @JavascriptInterface
    public void postMessage(String str) {
        // The page's postMessage call is only logged.
        KLog.i(TAG, "js");

    }

    //调用页面的Applcbl方法提交审批
    @JavascriptInterface
    public void Applcbl() {
        // Bridge methods are not called on the UI thread, so the WebView call is posted to it. The
        // page's Applcbl receives the action and comment stored in onPageFinished.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:Applcbl('" + Utils.escapeJs(isOnBack_item) + "','" + Utils.escapeJs(yy_item) + "')");
            }
        });
    }

    //启动审批流
    @JavascriptInterface
    public void startLcsp(String str) {
        // Page callback after loading or submitting. bpmid "0" means the form is ready, and it is
        // submitted unless the load was a "load" preload. Any other bpmid is a result message: it
        // is shown, the stored approval state is cleared, and a message containing "成功" (success)
        // triggers the preload and reload.
        KLog.i(TAG, "1056-------->" + str);
        try {
            JSONObject jsonObject = new JSONObject(str);

            // For example, {"bpmid":"0"} with a stored action "1" calls Applcbl. A bpmid of "审批成功"
            // (approval succeeded) is shown as a toast and the list is reloaded.
            String msg = jsonObject.optString("bpmid");
            if (Utils.haveValue(msg) && msg.equals("0")) {
                if (Utils.haveValue(isOnBack_item) && !isOnBack_item.equals("load")) {
                    Applcbl();
                }
            } else {
                // Logs the time since the button tap and resets the timer.
                time2 = System.currentTimeMillis();
                KLog.i(TAG, (time2 - time1) + "ms");
                time2 = 0;
                time1 = 0;
                Utils.dismissProgressDialog();
                Utils.showShort(mContext, msg);
                yy_item = "";
                isOnBack_item = "";
                webView_item = null;

                if (msg.contains("成功")) {
                    //审批成功后继续处理下一条并刷新列表
                    final int position = mPosition;
                    // The position is copied before resetting mPosition, because the runnable runs
                    // later on the UI thread.
                    mPosition = -1;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initWebView(position);
                            onResume();
                        }
                    });

                }

            }


        } catch (JSONException e) {
            e.printStackTrace();

        }
    }


    /**
     * [获取应用程序版本名称信息]
     *
     * @param context
     * @return 当前应用的版本名称
     * @throws PackageManager.NameNotFoundException
     */
    public static String getVersionName(Context context)
            throws PackageManager.NameNotFoundException {
        // Returns the versionName from getPackageInfo, which throws NameNotFoundException when the
        // lookup fails.
        return getPackageInfo(context).versionName;
    }

    /**
     * 获取PackageInfo
     *
     * @param context
     * @return PackageInfo
     * @throws PackageManager.NameNotFoundException
     */
    public static PackageInfo getPackageInfo(Context context)
            throws PackageManager.NameNotFoundException {
        // Flags 0 requests the basic package record, which includes versionName.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /**
     * Posts a read-state change of type czlx for message category xxfl. On success it reloads
     * through onResume; on failure it only shows a toast.
     */
    public void setYd(String xxfl, String czlx) {
        Map<String, Object> params = new HashMap<>();
        params.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        params.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        params.put("ywfl", "00");
        params.put("ywlb", "00");
        params.put("blqd", "app_02");
        // Same requirement: the stored userid must be numeric, or this throws before posting.
        params.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        params.put("czlx", czlx);
        params.put("xxfl", xxfl);

        JSONObject jsonObject = new JSONObject(params);
        KLog.i(TAG, jsonObject);
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.XXYD_CHGBYFL)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);

                        onResume();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Utils.CustomToast(OaApplication.application, "网络错误", "error");
                        KLog.e(TAG, e.toString());
                    }
                });
    }

    /**
     * Reloads the waiting-type kinds into kinsList and keeps the previous selection. A kind with
     * the same name and key stays checked and sets the filters. "全部", or no previous selection,
     * checks the first kind and clears the filters.
     */
    public void refreshKinds() {
        if (daiBanKindsManager == null) {
            return;
        }
        daiBanKindsManager.getKindsByType(DaiBanKindsManager.TYPE_WAIT, new DaiBanKindsManager.OnKindsByTypeListener() {
            @Override
            public void onTypeListResult(List<DaiBanItemKindBean> result) {
                DaiBanItemKindBean kindBean = null;

                // If several kinds were checked, the last one in the list wins.
                for (int i = 0; i < kinsList.size(); i++) {
                    if (kinsList.get(i).getIsChecked()) {
                        kindBean = kinsList.get(i);
                    }
                }
                kinsList.clear();

                kinsList.addAll(result);
                if (kinsList != null) {
                    for (int i = 0; i < kinsList.size(); i++) {
                        if (kindBean != null) {
                            if (kindBean.getProcessName().equals("全部")) {
                                if (i == 0) {
                                    kinsList.get(i).setIsChecked(true);
                                    KEY = "";
                                    PROCESSKEY = "";
                                } else {
                                    kinsList.get(i).setIsChecked(false);
                                }
                            } else if (kinsList.get(i).getProcessName().equals(kindBean.getProcessName()) && kinsList.get(i).getProcessKey().equals(kindBean.getProcessKey())) {
                                kinsList.get(i).setIsChecked(true);
                                KEY = kinsList.get(i).getProcessName();
                                PROCESSKEY = kinsList.get(i).getProcessKey();
                            } else {
                                kinsList.get(i).setIsChecked(false);
                            }
                        } else {
                            if (i == 0) {
                                kinsList.get(i).setIsChecked(true);
                                KEY = "";
                                PROCESSKEY = "";
                            } else {
                                kinsList.get(i).setIsChecked(false);
                            }
                        }

                    }
                }

                // myToDoSearchAdapter must exist by now; initSearch creates it before its first
                // call here.
                myToDoSearchAdapter.notifyDataSetChanged();

            }
        });
    }
    public void refreshKindsFromDb() {
        if (daiBanKindsManager == null) {
            return;
        }
        // The three counts from the database are ignored; finishing only triggers refreshKinds.
        daiBanKindsManager.getNewsWaitTypeFromDb(DaiBanKindsManager.TYPE_WAIT, new DaiBanKindsManager.OnCompleteListener() {
            @Override
            public void onCompleteResult(int daiBanCount, int yiBanCount, int yiFaCount) {
                refreshKinds();
            }
        });
    }

    /**
     * true sends createTimeAsc true. The list then restarts at page 1 with the new order.
     */
    public void sorting(boolean paixu) {
        this.paixu = paixu;
        refreshData();
        getDataWithRemined(false);
    }

    private void refreshRequestTime(DaiBanBean bean) {
    }

}
