/*
 * Shows a paged list of finished tasks from the YIBAN endpoint, under a search header that filters
 * by process kind, keyword and date range. Each filter change and pull-to-refresh calls
 * refreshData, which resets page to 1 and copies the chosen end date into createtime and tssj. It
 * then calls getDataWithRemind, which posts those fields with the filters and rebuilds the adapter
 * rows from the reply. Scrolling near the bottom raises page and calls getDataWithRemind alone, so
 * rows are appended. The ISREFRESH and ISLOADING flags are set when a request starts and cleared
 * when it ends; onResume, lazyLoad and the scroll listener check them so they don't start a second
 * request while one is running.
 */
package com.ralvolix.pm.modle_page_msg.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.DateUtils;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 用来显示 已办消息的界面
 */
public class MyTodoFragmentYiBanV1 extends FragmentBase {

    /**
     * Log tag passed to every KLog call in this class.
     */
    private String TAG = "MyTodoFragmentYiBan";
    private SwipeRefreshLayout srl;
    private RecyclerView rv;
    /**
     * Built only when null in onCreateView, so the same adapter and its row-click and OnData
     * listeners survive when the view is recreated.
     */
    private MessageMyTodoAdapter messageMyTodoAdapter;
    /**
     * Pages start at 1. size is sent with each request, and onSuccess compares the returned count
     * with it.
     */
    private int page = 1;
    private int size = 10;
    /**
     * Rows loaded so far. A page-1 reply replaces its contents, a later page appends to it, and
     * the adapter is then cleared and refilled from it.
     */
    private List<DaiBanBean.TaskBean> list = new ArrayList<>();
    private View view;
    /**
     * tssj and createtime are posted with each list request, cut at the first space. refreshData
     * sets both from selectEndDate, and refreshRequestTime moves createtime after each reply.
     */
    private String tssj;
    private String createtime;
    private Context mContext;

    private DaiBanKindsManager daiBanKindsManager;
    private MyToDoSearchAdapter myToDoSearchAdapter;
    private RecyclerView rc_waittodo;
    /**
     * Process kinds shown by the search header. refreshKinds refills this list in place and then
     * notifies the search adapter.
     */
    private List<DaiBanItemKindBean> kinsList = new ArrayList<>();
    private LinearLayout ll_container;
    /**
     * Posted as "key". Typing in the search box and picking a kind both write it, so the later
     * action wins; picking the "全部" kind empties it.
     */
    private String KEY = "";
    /**
     * Posted as "processDefinitionKey"; set and cleared together with KEY when a kind is picked.
     */
    private String PROCESSKEY = "";
    /**
     * Range start chosen in the header. It stays empty unless both a start and an end date are
     * picked.
     */
    private String starttime = "";
    /**
     * Chosen end date, kept apart from createtime so that refreshData can restore createtime after
     * paging has moved it.
     */
    private String selectEndDate = "";

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.mContext = context;
        // The manager is created here, so refreshKinds and refreshKindsFromDb return early if they
        // run before the fragment is attached.
        daiBanKindsManager = new DaiBanKindsManager();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The kind list is reloaded on every resume, even when a task reload is skipped.
        refreshKindsFromDb();
        //正在刷新时不重复刷新
        if (!ISREFRESH) {
            // The spinner is shown only once the view exists. The reload restarts at page 1, and
            // getDataWithRemind sets ISREFRESH at once, so a second resume during the request does
            // not send another one.
            if (null != srl) {
                srl.setRefreshing(true);
            }
            refreshData();
            getDataWithRemind();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_todo_daiban_v1, null);
        initView();
        // An empty list is bound first so the RecyclerView has an adapter before any reply; the
        // first successful reply fills it.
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

        messageMyTodoAdapter.setOnclick(new MessageMyTodoAdapter.OnClick() {
            @Override
            public void click(DaiBanBean.TaskBean bean) {
                // A task with sfywlc equal to "1" opens its own tzurl directly. Any other value,
                // including null, goes through goToWeb, which first asks the server for the page
                // URL.
                if (null != bean.sfywlc && bean.sfywlc.equals("1")) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("web_url", bean.tzurl);
                    intent.putExtra("web_title", "");
                    intent.putExtra("type", "0099");
                    startActivity(intent);
                } else {
                    goToWeb(bean);
                }


            }
        });
        //状态监听
        messageMyTodoAdapter.updata(new MessageMyTodoAdapter.OnData() {
            // Whenever the adapter reports a state change through OnData, the list reloads from
            // page 1. Any exception from the reload is only logged.
            @Override
            public void onData() {
                try {
                    refreshData();
                    getDataWithRemind();
                } catch (Exception e) {
                    KLog.e(TAG, "已读刷新数据失败" + e.getMessage());
                }
            }
        });

        initSearch();
        return view;
    }

    /**
     * 初始化search
     */
    private void initSearch() {
        rc_waittodo = view.findViewById(R.id.rc_waittodo);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return super.canScrollVertically();
            }
        };
        rc_waittodo.setLayoutManager(linearLayoutManager);
        List<String> waitTypes = new ArrayList<>();
        waitTypes.add("title");
        waitTypes.add("more");
        myToDoSearchAdapter = new MyToDoSearchAdapter(mContext, ll_container, waitTypes, kinsList, 2);
        // Change animations are turned off, so the header's rows rebind in place without the
        // default cross-fade.
        rc_waittodo.setAdapter(myToDoSearchAdapter);
        ((SimpleItemAnimator) rc_waittodo.getItemAnimator()).setSupportsChangeAnimations(false);
        myToDoSearchAdapter.setOnDateSelectListener(new MyToDoSearchAdapter.OnDateSelectListener() {
            @Override
            public void onDateChange(Date start, Date end) {
                // Example: picking only a start date sends it as createtime with an empty
                // starttime. Only picking both dates fills starttime, and picking neither clears
                // both.
                if (start != null && end != null) {
                    starttime = DateUtils.dateToString(start);
                    createtime = DateUtils.dateToString(end);

                }
                if (start != null && end == null) {
                    starttime = "";
                    createtime = DateUtils.dateToString(start);
                }
                if (start == null && end != null) {
                    starttime = "";
                    createtime = DateUtils.dateToString(end);
                }
                if (start == null && end == null) {
                    starttime = "";
                    createtime = "";
                }
                // The end date is saved before refreshData runs, because refreshData rebuilds
                // createtime from selectEndDate.
                selectEndDate = createtime;
                // Old rows and the empty view are cleared at once, so stale results don't show
                // while the filtered request is pending.
                messageMyTodoAdapter.clearALL();
                messageMyTodoAdapter.notifyDataSetChanged();
                view.findViewById(R.id.ll_empty).setVisibility(View.GONE);
                refreshData();
                getDataWithRemind();
            }
        });
        myToDoSearchAdapter.setOnTypeChangeListener(new MyToDoSearchAdapter.OnTypeChangeListener() {
            @Override
            public void onTypeChange(DaiBanItemKindBean typeBean) {
                // Every kind other than "全部" sets both keys from the picked entry. This overwrites
                // any text typed into the search box.
                if (!typeBean.getProcessName().equals("全部")) {
                    KEY = typeBean.getProcessName();
                    PROCESSKEY = typeBean.getProcessKey();
                } else {
                    KEY = "";
                    PROCESSKEY = "";
                }
                messageMyTodoAdapter.clearALL();
                messageMyTodoAdapter.notifyDataSetChanged();
                view.findViewById(R.id.ll_empty).setVisibility(View.GONE);
                refreshData();
                getDataWithRemind();
            }
        });


        myToDoSearchAdapter.setOnTextChangeListener(new MyToDoSearchAdapter.OnTextChangeListener() {
            @Override
            public void onTextChange(String key) {
                // Typing only stores the key; no request is sent until onSearchConfirm.
                KEY = key;
            }

            @Override
            public void onSearchConfirm() {
                // Unlike a date or kind change, the rows are not cleared first. They are replaced
                // when the page-1 reply arrives.
                refreshData();
                getDataWithRemind();
            }
        });

        rc_waittodo.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                //请求父控件不拦截事件
                if (null != e) {
                    // requestDisallowInterceptTouchEvent on the touched child goes up through its
                    // parents, so the outer views don't take over a gesture that starts on a
                    // header row.
                    View mChildView = rv.findChildViewUnder(e.getX(), e.getY());
                    if (mChildView != null) {
                        ((ViewGroup) mChildView).requestDisallowInterceptTouchEvent(true);
                    }
                }
                // Returning false leaves the event to rc_waittodo's normal handling.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });


        refreshKinds();
    }

    /**
     * 跳转到具体
     *
     * @param taskBean
     */
    private void goToWeb(DaiBanBean.TaskBean taskBean) {
        // The request body copies the user codes stored through Utils.getMsg. bdid carries the
        // task's formKey, which tells the server which form URL to return.
        Utils.showProgressDialog(OaApplication.application, "加载中...", true);
        final HashMap<String, Object> mapWeb = new HashMap<>();
        mapWeb.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        mapWeb.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        mapWeb.put("ywfl", "");
        mapWeb.put("ywlb", "");
        mapWeb.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        mapWeb.put("zhbh", "");
        mapWeb.put("blqd", "app_02");
        mapWeb.put("ffbm", "01");
        // The stored userid must parse as an integer; parseInt throws before any request is sent
        // if it does not.
        mapWeb.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        mapWeb.put("bljd", "app_android");
        mapWeb.put("bdid", taskBean.formKey);
        JSONObject jsonObject = new JSONObject(mapWeb);
        KLog.i(TAG, jsonObject);
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.GOTOWEB)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // getString throws if "msg" is absent. The catch below then closes the
                            // dialog and shows the failure toast.
                            String webUrl = jsonObject.getString("msg");
                            String cpbs = "";
                            if (jsonObject.has("cpbs")) {
                                cpbs = jsonObject.getString("cpbs");
                            }
                            // An absent or empty cpbs falls back to "gjj" before it is put into
                            // the intent.
                            if (!Utils.haveValue(cpbs)) {
                                cpbs = "gjj";
                            }

                            if (Utils.haveValue(webUrl)) {
                                // Example: a reply of "/app-web/pages/html/a.html" becomes
                                // "a.html", which takes the relative branch below as WEB_URL +
                                // "a.html".
                                if (webUrl.indexOf("/app-web/pages/html/") > -1) {
                                    webUrl = webUrl.replace(("/app-web/pages/html/"), "");
                                }
                                Intent intent = new Intent(mContext, WebActivity.class);
                                // Absolute URLs get the task ids and user codes appended with "&"
                                // separators, and also receive a ticket built from UserXx.
                                if (webUrl.contains("http")) {
                                    String zxbm = Utils.getMsg(mContext, "zxjgbm");
                                    String jgbm = Utils.getMsg(mContext, "jgbm");
                                    String khbh = Utils.getMsg(mContext, "khbh");
                                    String userid = Utils.getMsg(mContext, "userid");
                                    String zjhm = Utils.getMsg(mContext, "zjhm");
                                    String url = webUrl + "&taskid=" + taskBean.taskId + "&bpmid=" + taskBean.businessKey + "&processInstanceId=" + taskBean.processInstanceId + "&flowtype=yb" + "&zxbm=" + zxbm + "&jgbm=" + jgbm + "&khbh=" + khbh + "&userid=" + userid + "&zjhm=" + zjhm;
                                    intent.putExtra("web_url", url);
                                    intent.putExtra("type", "99999");

                                    intent.putExtra("tztype", "0011");
                                    intent.putExtra("cpbs", cpbs);
                                    String userXx = Utils.getMsg(mContext, "UserXx");
                                    // UserXx must be a JSON object. A parse failure falls to the
                                    // catch below, which logs it, closes the dialog and says so.
                                    JSONObject jsonObject1 = new JSONObject(userXx);
                                    // The ticket is the stored UserXx object with grxx, the whole
                                    // task as Gson JSON, and the task ids added, all passed under
                                    // the "ticket" extra.
                                    jsonObject1.put("grxx", Utils.getMsg(mContext, "grxx"));
                                    jsonObject1.put("bpmparam", new Gson().toJson(taskBean));
                                    jsonObject1.put("taskid", taskBean.taskId);
                                    jsonObject1.put("bpmid", taskBean.businessKey);
                                    jsonObject1.put("processInstanceId", taskBean.processInstanceId);
                                    jsonObject1.put("flowtype", "yb");
                                    intent.putExtra("ticket", jsonObject1.toString());
                                } else {
                                    // Relative paths are prefixed with WEB_URL and opened as type
                                    // "0011" without a ticket.
                                    intent.putExtra("web_url", OkGoNetManager.WEB_URL + webUrl);
                                    intent.putExtra("type", "0011");
                                }
                                // Both URL branches share these task extras; flowtype "yb" marks
                                // the page as opened from this list.
                                intent.putExtra("web_title", "");
                                intent.putExtra("bpmid", taskBean.businessKey);
                                intent.putExtra("taskid", taskBean.taskId);
                                intent.putExtra("taskDefinitionKey", taskBean.taskDefinitionKey);
                                intent.putExtra("flowtype", "yb");
                                intent.putExtra("processInstanceId", taskBean.processInstanceId);
                                intent.putExtra("taskName", taskBean.taskName);
                                startActivity(intent);
                                // Every path out of onSuccess and onError closes the dialog opened
                                // at the start of goToWeb.
                                Utils.dismissProgressDialog();
                            } else {
                                Utils.dismissProgressDialog();
                                Utils.showShort(mContext, "该渠道暂不支持该业务操作");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            KLog.e(TAG, e.getMessage());
                            Utils.dismissProgressDialog();
                            Utils.showShort(mContext, "加载数据失败");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A network failure only closes the dialog and shows a toast; no page is
                        // opened.
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());
                        Utils.dismissProgressDialog();
                        Utils.CustomToast(mContext, "网络错误", "error");
                    }
                });
    }

    private void initView() {
        // The view lookups must run before the listeners below are attached, and initView must run
        // before initSearch, which uses ll_container.
        srl = view.findViewById(R.id.swipeRefreshLayout);
        rv = view.findViewById(R.id.rv_department);
        ll_container = view.findViewById(R.id.ll_container);

        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh empties the working list and then reloads page 1 with the
                // current filters.
                list.clear();
                refreshData();
                getDataWithRemind();
            }
        });
        rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with an item count of 10, the next page loads once item 8 is fully
                // visible during a downward scroll. dy > 0 keeps upward scrolls from triggering
                // it.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //判断是否滑到了底部并且是向下滑动
                if (layoutManager.findLastCompletelyVisibleItemPosition() >= layoutManager.getItemCount() - 2 && dy > 0) {
                    //判断是否正在加载中
                    if (!ISLOADING && !ISREFRESH) {
                        // page is raised before the request. onError lowers it again, and an empty
                        // later page also lowers it, so the same page is asked for next time.
                        page++;
                        getDataWithRemind();
                    }
                }
            }
        });
    }

    @Override
    protected void lazyLoad() {
        // Unlike onResume, this does not call refreshData, so it requests the current page with
        // the current date fields.
        if (!ISREFRESH) {
            refreshKindsFromDb();
            getDataWithRemind();
        }
    }

    private void refreshData() {
        // Each reload restarts paging and drops the position left by refreshRequestTime. An empty
        // or null selectEndDate sends createtime and tssj as "".
        page = 1;
        createtime = null == selectEndDate || TextUtils.isEmpty(selectEndDate) ? "" : selectEndDate;
        tssj = createtime;
        if (null != srl) {
            srl.setRefreshing(true);
        }
    }

    /**
     * Records the paging position for the next page request. Runs on the calling thread,
     * and the last task in the list sets the final value.
     */
    private void refreshRequestTime(final DaiBanBean daiBanBean) {
        // getDataWithRemind marks every task "lc" before calling this, so there createtime ends as
        // the last task's createTime.
        for (DaiBanBean.TaskBean taskBean : daiBanBean.task) {
            if (taskBean.lcortx.equals("lc")) {
                createtime = taskBean.createTime;
            } else {
                tssj = taskBean.tssj;
            }
        }
    }

    private void getDataWithRemind() {
        // Page 1 counts as a refresh and any later page as a load-more. Both callbacks clear the
        // two flags.
        if (1 == page) {//第一页为刷新，其余为加载更多
            ISREFRESH = true;
            ISLOADING = false;
        } else {
            ISREFRESH = false;
            ISLOADING = true;
        }
        // The dialog opened here is closed in both onSuccess and onError.
        Utils.showProgressDialog(OaApplication.application, "加载中...", true);
        final HashMap<String, Object> mapListTask = new HashMap<>();
        mapListTask.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        mapListTask.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        mapListTask.put("ywfl", "");
        mapListTask.put("ywlb", "");
        mapListTask.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        mapListTask.put("zhbh", "");
        mapListTask.put("blqd", "app_02");
        mapListTask.put("ffbm", "");
        mapListTask.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        mapListTask.put("page", "" + page);
        mapListTask.put("size", "" + size);
        mapListTask.put("key", KEY);
        mapListTask.put("processDefinitionKey", PROCESSKEY);
        mapListTask.put("querytype", "description");
        mapListTask.put("marked", ".");
        String userXx = Utils.getMsg(OaApplication.application, "UserXx");
        // When UserXx parses and has "grbh", it replaces the khbh set above. A JSONException is
        // only printed, and the earlier khbh stays.
        try {
            mapListTask.put("khbh", new JSONObject(userXx).get("grbh").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mapListTask.put("jgzxbm", Utils.getMsg(OaApplication.application, "jgzxjgbm"));
        mapListTask.put("zjbzxbm", Utils.getMsg(OaApplication.application, "qycode"));
        mapListTask.put("jgjgbm", Utils.getMsg(OaApplication.application, "jgjgbm"));
        mapListTask.put("jggrbh", Utils.getMsg(OaApplication.application, "jggrbh"));
        String zxjgbm = Utils.getMsg(OaApplication.application, "zxjgbm");
        String isConnect = Utils.getMsg(OaApplication.application, "isconnect");
        // isjgyh is "1" only when zxjgbm starts with "09" and isconnect is not "2". Every other
        // case, including a zxjgbm shorter than two characters, sends "0".
        if (zxjgbm.length() >= 2) {
            String sub = zxjgbm.substring(0, 2);
            if (sub.equals("09")) {
                if (isConnect.equals("2")) {
                    mapListTask.put("isjgyh", "0");
                } else {
                    mapListTask.put("isjgyh", "1");
                }
            } else if (sub.equals("01")) {
                mapListTask.put("isjgyh", "0");
            } else {
                mapListTask.put("isjgyh", "0");
            }
        } else {
            mapListTask.put("isjgyh", "0");
        }
        // Only the part before the first space of each date is sent. An empty string splits into
        // one empty element, so an empty filter is sent as "".
        String[] ssplit = starttime.split(" ");
        String[] csplit = createtime.split(" ");
        String[] tsplit = tssj.split(" ");
        // The range end goes out as both endTime and createTime, and the range start as both
        // startTime and kssj.
        mapListTask.put("endTime", csplit[0]);
        mapListTask.put("createTime", csplit[0]);
        mapListTask.put("tssj", tsplit[0]);
        mapListTask.put("startTime", ssplit[0]);
        mapListTask.put("kssj", ssplit[0]);
        mapListTask.put("isconnect", Utils.getMsg(OaApplication.application, "isconnect"));
        final JSONObject jsObject = new JSONObject(mapListTask);
        KLog.i(TAG, jsObject);
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.YIBAN)
                .tag(this)
                .upJson(jsObject.toString())
                .execute(new MyArrayCallBack() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The spinner, the flags and the dialog are reset before parsing, so they
                        // are cleared whatever the reply contains.
                        srl.setRefreshing(false);
                        ISREFRESH = false;
                        ISLOADING = false;
                        KLog.i(TAG, s);
                        Utils.dismissProgressDialog();
                        DaiBanBean daiBanBean = new Gson().fromJson(s, DaiBanBean.class);
                        // A reply with success false shows the server's msg and leaves the rows
                        // untouched.
                        if (daiBanBean.success) {
                            if (null != daiBanBean && null != daiBanBean.task) {
                                // Every returned task is marked "lc", and refreshRequestTime reads
                                // that mark.
                                for (int i = 0; i < daiBanBean.task.size(); i++) {
                                    DaiBanBean.TaskBean taskBean = daiBanBean.task.get(i);
                                    taskBean.lcortx = "lc";
                                }
                                // An empty first page clears the rows, shows the empty view and
                                // returns before the footer text is touched.
                                if (page == 1 && daiBanBean.task.size() == 0) {
                                    list.clear();
                                    messageMyTodoAdapter.clearALL();
                                    messageMyTodoAdapter.notifyDataSetChanged();
                                    view.findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
                                    return;
                                } else {
                                    view.findViewById(R.id.ll_empty).setVisibility(View.GONE);
                                }
                                if (1 == page) {
                                    // A page-1 reply replaces the rows, and a later page appends
                                    // to them.
                                    list.clear();
                                }
                                // The footer follows the reply size, with size 10. A full 10 rows
                                // shows "加载中...". Page 1 with 1 to 9 rows clears the footer. A
                                // later page with 0 rows shows "加载完成". A later page with 1 to 9
                                // rows leaves the footer as it was.
                                list.addAll(daiBanBean.task);
                                /** 根据返回条数更新加载提示*/
                                if (page != 1 && daiBanBean.task.size() == 0) {
                                    Utils.showShort(mContext, "没有更多数据");
                                    messageMyTodoAdapter.setHASMORE("加载完成");
                                    // Stepping back means the next scroll asks for the same page
                                    // again, instead of skipping past the end.
                                    page--;
                                } else if (daiBanBean.task.size() == size) {
                                    messageMyTodoAdapter.setHASMORE("加载中...");
                                } else if (page == 1 && daiBanBean.task.size() < size) {
                                    messageMyTodoAdapter.setHASMORE("");
                                }
                                // The adapter is rebuilt from the whole working list rather than
                                // appended to, so it always mirrors list.
                                messageMyTodoAdapter.clearALL();
                                messageMyTodoAdapter.addAll(list);
                                messageMyTodoAdapter.notifyDataSetChanged();
                                /** 刷新请求时间*/
                                refreshRequestTime(daiBanBean);
                            } else {
                                // Shown when the reply has no task array.
                                messageMyTodoAdapter.setHASMORE("加载失败");
                            }
                        } else {
                            Utils.showShort(mContext, daiBanBean.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        srl.setRefreshing(false);
                        if (ISLOADING && page > 1) {
                            // Only a failed load-more rolls back. Example: if page 3 fails, page
                            // returns to 2, and the next scroll asks for 3 again.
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

    public void refreshKinds() {
        if (null == daiBanKindsManager) return;
        // Loads the kinds for TYPE_ALLREADYDO and re-applies the previous choice, so a reload does
        // not reset the user's filter.
        daiBanKindsManager.getKindsByType(DaiBanKindsManager.TYPE_ALLREADYDO, new DaiBanKindsManager.OnKindsByTypeListener() {
            @Override
            public void onTypeListResult(List<DaiBanItemKindBean> types) {
                // Remembers the checked kind before the list is replaced. If several are checked,
                // the last one wins.
                DaiBanItemKindBean daiBanItemKindBean = null;
                for (int i = 0; i < kinsList.size(); i++) {
                    if (kinsList.get(i).getIsChecked()) {
                        daiBanItemKindBean = kinsList.get(i);
                    }
                }
                // The list is refilled in place, not reassigned, and the search adapter is
                // notified at the end.
                kinsList.clear();
                kinsList.addAll(types);
                if (null != kinsList) {
                    for (int i = 0; i < kinsList.size(); i++) {
                        if (null != daiBanItemKindBean) {
                            // If "全部" was chosen, the first entry is checked and the keys are
                            // cleared.
                            if (daiBanItemKindBean.getProcessName().equals("全部")) {
                                if (i == 0) {
                                    kinsList.get(i).setIsChecked(true);
                                    KEY = "";
                                    PROCESSKEY = "";
                                } else {
                                    kinsList.get(i).setIsChecked(false);
                                }
                            } else {
                                // A kind counts as the same only when both name and process key
                                // match. If nothing matches, no entry is checked and KEY and
                                // PROCESSKEY keep their old values.
                                if (kinsList.get(i).getProcessName().equals(daiBanItemKindBean.getProcessName())
                                        && kinsList.get(i).getProcessKey().equals(daiBanItemKindBean.getProcessKey())) {
                                    kinsList.get(i).setIsChecked(true);
                                    KEY = kinsList.get(i).getProcessName();
                                    PROCESSKEY = kinsList.get(i).getProcessKey();
                                } else {
                                    kinsList.get(i).setIsChecked(false);
                                }
                            }
                        } else {
                            // With no earlier choice, as on the first load, the first entry is
                            // checked and the keys are cleared.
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
                // The header is redrawn even when the kind list came back empty.
                myToDoSearchAdapter.notifyDataSetChanged();
            }
        });

    }


    public void refreshKindsFromDb() {
        // Syncs TYPE_ALLREADYDO kinds from the database, then rebuilds the checked list no matter what
        // counts are reported.
        if (null == daiBanKindsManager) return;
        // Only after the database sync completes are the kinds re-read and the checked entry
        // restored.
        daiBanKindsManager.getNewsWaitTypeFromDb(DaiBanKindsManager.TYPE_ALLREADYDO, new DaiBanKindsManager.OnCompleteListener() {
            @Override
            public void onCompleteResult(int daiBanCount, int yiBanCount, int yiFaCount) {
                refreshKinds();
            }
        });
    }


}
