/*
 * Shows a paged list of tasks fetched by posting a JSON body to the FAQI endpoint, with a search
 * header where the user picks a kind, a date range or a keyword. Filter state lives in KEY,
 * PROCESSKEY, starttime, createtime and selectEndDate. Each filter change clears the adapter,
 * calls refreshData to return to page 1, then calls getData. getData sets the ISREFRESH and
 * ISLOADING flags from the page number and ignores responses for a page that is no longer current.
 * Tapping a task either opens its tzurl directly or calls goToWeb, which asks the GOTOWEB endpoint
 * for a page address before starting WebActivity.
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
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged task list loaded from the FAQI endpoint, filtered by kind TYPE_ALLREADYSEND, date range and keyword;
 * tapping a task opens it in WebActivity.
 */
public class MyTodoFragmentYiFaV1 extends FragmentBase {
    /**
     * Set in onAttach and used for intents, adapters and toasts, so it is null until the fragment
     * is attached.
     */
    private Context mContext;
    private View view;
    private MessageMyTodoAdapter messageMyTodoAdapter;
    private String TAG = "MyTodoFragmentYiFa";
    private RecyclerView rv;
    /**
     * One-based page number sent to the server. It goes up on scroll-to-end, goes back to 1 on
     * refresh or filter change, and goes down when a later page comes back empty or fails.
     */
    private int page = 1;
    /**
     * Page size sent with each request. A response holding exactly this many tasks is read as a
     * sign that more pages may follow.
     */
    private int size = 10;
    /**
     * Tasks gathered across all loaded pages. A page-1 response clears it, and after each
     * successful response the adapter is rebuilt from it.
     */
    private List<DaiBanBean.TaskBean> list = new ArrayList<>();
    private LinearLayout ll_container;
    private SwipeRefreshLayout srl;
    private MyToDoSearchAdapter myToDoSearchAdapter;
    private DaiBanKindsManager daiBanKindsManager;
    private RecyclerView rc_waittodo;
    /**
     * The same list instance is passed to MyToDoSearchAdapter. refreshKinds therefore refills it
     * in place rather than replacing it, so the adapter sees the new kinds.
     */
    private List<DaiBanItemKindBean> kinsList = new ArrayList<>();
    /**
     * Holds either the typed keyword or the chosen kind's process name, whichever was set last.
     * Choosing the "全部" kind clears it.
     */
    private String KEY = "";
    private String PROCESSKEY = "";
    /**
     * starttime and createtime hold date strings. getData sends only the part before the first
     * space.
     */
    private String starttime = "";
    private String createtime = "";
    /**
     * Remembers the end date from the last date selection, so refreshData can put it back into
     * createtime.
     */
    private String selectEndDate = "";

    @Override
    public void onAttach(Activity mContext) {
        super.onAttach(mContext);
        this.mContext = mContext;
        daiBanKindsManager = new DaiBanKindsManager();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads kinds from the database. The kinds list is refreshed again when that finishes.
        refreshKindsFromDb();
        // Restarts at page 1 only when no page-1 load is already running, so returning to the
        // fragment does not stack duplicate refreshes.
        if (!ISREFRESH) {
            if (srl != null) {
                srl.setRefreshing(true);
            }
            page = 1;
            refreshData();
            getData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, and every later lookup goes through this root
        // view.
        view = inflater.inflate(R.layout.fragment_my_todo_daiban_v1, null);
        initView();
        list = new ArrayList<>();
        // The adapter is created only once and survives view recreation. The new RecyclerView is
        // simply attached to it again.
        if (messageMyTodoAdapter == null) {
            messageMyTodoAdapter = new MessageMyTodoAdapter(list, mContext, true,false);
        }
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(manager);
        rv.setAdapter(messageMyTodoAdapter);
        messageMyTodoAdapter.addAll(list);
        messageMyTodoAdapter.notifyDataSetChanged();
        list.clear();
        messageMyTodoAdapter.setOnclick(new MessageMyTodoAdapter.OnClick() {
            @Override
            public void click(DaiBanBean.TaskBean bean) {
                // A task whose sfywlc is "1" opens its tzurl directly with type "0099". Every
                // other task goes through goToWeb, which fetches the address from the server
                // first.
                if (bean.sfywlc != null && bean.sfywlc.equals("1")) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("web_url", bean.tzurl);
                    intent.putExtra("web_title", "");
                    intent.putExtra("type", "0099");
                    startActivity(intent);
                } else {
                    goToWeb(bean);
                }
                KLog.i(TAG, bean.toString());
            }
        });
        initSearch();
        return view;
    }

    private void initView() {
        srl = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        rv = (RecyclerView) view.findViewById(R.id.rv_department);
        // The first page is requested here, before onCreateView creates the adapter. getData only
        // touches the adapter inside its asynchronous callbacks, so the adapter exists by the time
        // they run.
        srl.setRefreshing(true);
        ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
        getData();
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                list.clear();
                messageMyTodoAdapter.clearALL();
                messageMyTodoAdapter.notifyDataSetChanged();
                page = 1;
                getData();
                srl.setRefreshing(false);
            }
        });
        rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                //dy>0 表示向下滑动
                if (lastVisibleItem >= totalItemCount - 2 && dy > 0) {
                    // Skipped while any request is running, so one scroll gesture does not raise
                    // page several times.
                    if (ISLOADING || ISREFRESH) {
                        //正在加载中
                    } else {
                        page++;
                        getData();
                    }
                }
            }
        });
    }

    private void initSearch() {
        rc_waittodo = (RecyclerView) view.findViewById(R.id.rc_waittodo);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return super.canScrollVertically();
            }
        };
        rc_waittodo.setLayoutManager(layoutManager);
        // This local list shadows the field of the same name. It only names the header's row
        // entries for MyToDoSearchAdapter, which also receives the shared kinsList.
        List<String> list = new ArrayList<>();
        list.add("title");
        list.add("more");
        myToDoSearchAdapter = new MyToDoSearchAdapter(mContext, ll_container, list, kinsList, 3);
        rc_waittodo.setAdapter(myToDoSearchAdapter);
        ((SimpleItemAnimator) rc_waittodo.getItemAnimator()).setSupportsChangeAnimations(false);
        myToDoSearchAdapter.setOnDateSelectListener(new MyToDoSearchAdapter.OnDateSelectListener() {
            @Override
            public void onDateChange(Date startDate, Date endDate) {
                // When only one date is chosen, it becomes the end date and starttime is cleared.
                // A start date alone therefore filters by end date, and clearing both dates
                // removes the date filter.
                if (startDate != null && endDate != null) {
                    starttime = DateUtils.dateToString(startDate);
                    createtime = DateUtils.dateToString(endDate);
                }
                if (startDate != null && endDate == null) {
                    starttime = "";
                    createtime = DateUtils.dateToString(startDate);
                }
                if (startDate == null && endDate != null) {
                    starttime = "";
                    createtime = DateUtils.dateToString(endDate);
                }
                if (startDate == null && endDate == null) {
                    starttime = "";
                    createtime = "";
                }
                // Saved so that refreshData, which every reload path calls next, keeps this end
                // date in createtime.
                selectEndDate = createtime;
                // Empties the list view and hides the empty-state view before the filtered page 1
                // arrives. getData shows the empty view again if no tasks match.
                messageMyTodoAdapter.clearALL();
                messageMyTodoAdapter.notifyDataSetChanged();
                view.findViewById(R.id.ll_empty).setVisibility(View.GONE);
                refreshData();
                getData();
            }
        });
        myToDoSearchAdapter.setOnTypeChangeListener(new MyToDoSearchAdapter.OnTypeChangeListener() {
            @Override
            public void onTypeChange(DaiBanItemKindBean bean) {
                // The "全部" entry means no kind filter, so both keys are sent empty.
                if (!bean.getProcessName().equals("全部")) {
                    KEY = bean.getProcessName();
                    PROCESSKEY = bean.getProcessKey();
                } else {
                    KEY = "";
                    PROCESSKEY = "";
                }
                messageMyTodoAdapter.clearALL();
                messageMyTodoAdapter.notifyDataSetChanged();
                view.findViewById(R.id.ll_empty).setVisibility(View.GONE);
                refreshData();
                getData();
            }
        });
        myToDoSearchAdapter.setOnTextChangeListener(new MyToDoSearchAdapter.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                // Typing only updates KEY. The request is sent when onSearchConfirm runs.
                KEY = text;
            }

            @Override
            public void onSearchConfirm() {
                messageMyTodoAdapter.clearALL();
                messageMyTodoAdapter.notifyDataSetChanged();
                refreshData();
                getData();
            }
        });
        rc_waittodo.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Asks the header row under the finger to stop its parents from intercepting the
                // gesture. A row that scrolls on its own can then keep the touch instead of losing
                // it to the surrounding scroll views. Returning false leaves event handling to the
                // rows.
                if (e != null) {
                    View childViewUnder = rv.findChildViewUnder(e.getX(), e.getY());
                    if (childViewUnder != null) {
                        ((ViewGroup) childViewUnder).requestDisallowInterceptTouchEvent(true);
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
        // Fills kinsList the first time and sets which kind is checked.
        refreshKinds();
    }

    private void goToWeb(DaiBanBean.TaskBean taskBean) {
        // The progress dialog is dismissed in both callbacks, even when parsing the reply fails
        // later.
        Utils.showProgressDialog(OaApplication.application, "加载中...", true);
        Map<String, Object> map = new HashMap<>();

        // Builds the request body from stored account values. The method code ffbm is "01" here,
        // and the task's formKey goes in as bdid.
        map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        map.put("ywfl", "");
        map.put("ywlb", "");
        map.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        map.put("zhbh", "");
        map.put("blqd", "app_02");//渠道
        map.put("ffbm", "01");//方法编码
        int userid = Integer.parseInt(Utils.getMsg(OaApplication.application, "userid"));
        map.put("userid", userid);
        map.put("bljd", "app_android");
        map.put("bdid", taskBean.formKey);
        KLog.i(TAG,taskBean.formKey+"--------------------");
        JSONObject jsonObject = new JSONObject(map);
        KLog.i(TAG, jsonObject);
        // The request is tagged with this fragment, which lets OkGo cancel it by that tag.
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.GOTOWEB).tag(this).upJson(jsonObject.toString()).execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                KLog.i(TAG, json);
                Utils.dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(json);
                    // The reply's msg field carries the page address to open.
                    String wyqlj = object.getString("msg");
                    String cp = "";
                    // cpbs is optional in the reply. When it is absent or has no value, "gjj" is
                    // used.
                    if (object.has("cpbs")) {
                        cp = object.getString("cpbs");
                    } else {
                        cp = "";
                    }
                    if(!Utils.haveValue(cp)){
                        cp="gjj";
                    }
                    if (Utils.haveValue(wyqlj)) {
                        // Strips the "/app-web/pages/html/" prefix so the rest can be added to
                        // WEB_URL. For example, "/app-web/pages/html/a.html" becomes "a.html".
                        if (wyqlj.indexOf("/app-web/pages/html/") > -1) {
                            wyqlj = wyqlj.replace("/app-web/pages/html/", "");
                        }
                        KLog.d(TAG, OkGoNetManager.WEB_URL + wyqlj);
                        Intent wyqiqu = new Intent(mContext, WebActivity.class);
                        // An address containing "http" is used as it is. Task ids, the "yf" flow
                        // type and the stored account values are joined onto it with "&".
                        if (wyqlj.contains("http")) {
                            String zxjgbm = Utils.getMsg(mContext, "zxjgbm");
                            String jgbm = Utils.getMsg(mContext, "jgbm");
                            String khbh = Utils.getMsg(mContext, "khbh");
                            String userid = Utils.getMsg(mContext, "userid");
                            String zjhm = Utils.getMsg(mContext, "zjhm");
                            String wyq = wyqlj + "&taskid=" + taskBean.taskId + "&bpmid=" + taskBean.businessKey
                                    + "&processInstanceId=" + taskBean.processInstanceId + "&flowtype=yf"
                                    + "&zxbm=" + zxjgbm + "&jgbm=" + jgbm + "&khbh=" + khbh + "&userid=" + userid+"&zjhm="+zjhm;

                            wyqiqu.putExtra("web_url", wyq);
                            wyqiqu.putExtra("type", "99999");
                            wyqiqu.putExtra("tztype", "0011");
                            wyqiqu.putExtra("cpbs",cp);
                            // Builds the ticket extra: the stored UserXx JSON extended with grxx,
                            // the whole task serialized by Gson as bpmparam, and the same task ids
                            // sent in the URL.
                            String useStr = Utils.getMsg(mContext, "UserXx");
                            JSONObject useObject = new JSONObject(useStr);
                            useObject.put("grxx", Utils.getMsg(mContext,"grxx"));
                            String new_json = new Gson().toJson(taskBean);
                            KLog.i(TAG, taskBean.taskName);
                            useObject.put("bpmparam", new_json);
                            useObject.put("taskid", taskBean.taskId);
                            useObject.put("bpmid", taskBean.businessKey);
                            useObject.put("processInstanceId", taskBean.processInstanceId);
                            useObject.put("flowtype", "yf");
                            wyqiqu.putExtra("ticket", useObject.toString());

                        } else {
                            // Any other address is treated as relative and opened under WEB_URL
                            // with type "0011".
                            wyqiqu.putExtra("web_url", OkGoNetManager.WEB_URL + wyqlj);
                            wyqiqu.putExtra("type", "0011");
                        }
                        // These extras are added for both kinds of address, so WebActivity always
                        // receives the task and process identifiers.
                        wyqiqu.putExtra("web_title", "");
                        wyqiqu.putExtra("bpmid", taskBean.businessKey);
                        wyqiqu.putExtra("taskid", taskBean.taskId);
                        wyqiqu.putExtra("taskDefinitionKey", taskBean.taskDefinitionKey);
                        wyqiqu.putExtra("flowtype", "yf");
                        wyqiqu.putExtra("processInstanceId", taskBean.processInstanceId);
                        wyqiqu.putExtra("taskName", taskBean.taskName);
                        startActivity(wyqiqu);
                    } else {
                        // When msg has no value, only a toast is shown and no page is opened.
                        Utils.showShort(mContext, "该渠道暂不支持该业务操作");
                    }
                } catch (Exception e) {
                    // A malformed reply or bad stored UserXx JSON is only printed. Nothing is
                    // opened and the user gets no message.
                    e.printStackTrace();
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

    @Override
    protected void lazyLoad() {
        if (!ISREFRESH) {
            page = 1;
            if (srl != null) {
                srl.setRefreshing(true);
            }
            refreshData();
            getData();
        }
    }

    private void refreshData() {
        // Prepares a page-1 reload but sends no request itself, so every caller follows it with
        // getData. createtime is restored from selectEndDate, or cleared when no end date was
        // chosen.
        page = 1;
        if (TextUtils.isEmpty(selectEndDate)) {
            createtime = "";
        } else {
            createtime = selectEndDate;
        }
        if (srl != null) {
            srl.setRefreshing(true);
        }
    }

    private void getData() {
        // Page 1 marks a refresh and any later page marks a load-more. The scroll listener reads
        // these flags to block overlapping requests.
        if (page == 1) {
            ISREFRESH = true;
            ISLOADING = false;
        } else {
            ISREFRESH = false;
            ISLOADING = true;
        }
        // The page this request was made for. The callbacks compare it with the current page to
        // drop stale replies. For example, if a page-2 request is in flight and the user pulls to
        // refresh, page becomes 1, and the late page-2 reply is ignored.
        final int reqPage = page;
        Utils.showProgressDialog(OaApplication.application, "加载中...", true);
        Map<String, Object> map = new HashMap<>();

        map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        map.put("ywfl", "");
        map.put("ywlb", "");
        map.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        map.put("zhbh", "");
        map.put("blqd", "app_02");//渠道
        map.put("ffbm", "");//方法编码
        int userid = Integer.parseInt(Utils.getMsg(OaApplication.application, "userid"));
        map.put("userid", userid);
        map.put("page", page + "");
        map.put("size", size + "");
        // khbh starts as the stored value and is replaced by grbh from the stored UserXx JSON. If
        // that JSON fails to parse, the stored khbh stays.
        String userxx = Utils.getMsg(OaApplication.application, "UserXx");
        try {
            JSONObject object = new JSONObject(userxx);
            map.put("khbh", object.get("grbh").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("jgzxbm", Utils.getMsg(OaApplication.application, "jgzxjgbm"));
        map.put("zjbzxbm", Utils.getMsg(OaApplication.application, "qycode"));
        map.put("jgjgbm", Utils.getMsg(OaApplication.application, "jgjgbm"));
        map.put("jggrbh", Utils.getMsg(OaApplication.application, "jggrbh"));

        String zxbm = Utils.getMsg(OaApplication.application, "zxjgbm");
        String isconnect = Utils.getMsg(OaApplication.application, "isconnect");
        // isjgyh is "1" only when zxjgbm starts with "09" and isconnect is not "2". Every other
        // case sends "0". For example, "0912" with isconnect "1" gives "1", and a code starting
        // "01" or shorter than two characters gives "0".
        if(zxbm.length()>=2){
            String subStr = zxbm.substring(0, 2);
            if (subStr.equals("09")) {
                if(isconnect.equals("2")){
                    map.put("isjgyh", "0");
                }else{
                    map.put("isjgyh", "1");
                }
            } else if (subStr.equals("01")) {
                map.put("isjgyh", "0");
            } else {
                map.put("isjgyh", "0");
            }
        }else{
            map.put("isjgyh", "0");
        }



        // Splitting on a space and taking element 0 sends only the date part of a "date time"
        // string. An empty string splits to one empty element, so an unset date is sent as "".
        String[] split = starttime.split(" ");
        String[] split1 = createtime.split(" ");
        // The same end date is sent as both endTime and createtime, and the same start date as
        // both startTime and kssj.
        map.put("endTime", split1[0]);
        map.put("startTime", split[0]);
        map.put("createtime", split1[0]);
        map.put("kssj", split[0]);
        map.put("key", KEY);
        map.put("processDefinitionKey", PROCESSKEY);
        map.put("isconnect", Utils.getMsg(OaApplication.application, "isconnect"));
        JSONObject jsonObject = new JSONObject(map);
        KLog.i(TAG, jsonObject);
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.FAQI).tag(this).upJson(jsonObject.toString()).execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                if (reqPage != page) {
                    return;
                }
                srl.setRefreshing(false);
                ISREFRESH = false;
                ISLOADING = false;
                KLog.json(TAG, json);
                Utils.dismissProgressDialog();
                DaiBanBean waitListBean = new Gson().fromJson(json, DaiBanBean.class);
                if (waitListBean.success) {
                    if (waitListBean != null && waitListBean.task!=null) {
                        for (int i = 0; i < waitListBean.task.size(); i++) {
                            // Each task is tagged with lcortx "lc" before it is shown.
                            waitListBean.task.get(i).lcortx = "lc";
                        }
                        // An empty first page shows the empty-state view and returns before the
                        // list and adapter are touched. Most callers have already cleared the
                        // adapter.
                        if (page == 1 && waitListBean.task.size() == 0) {
                            view.findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
                            return;
                        }else{
                            view.findViewById(R.id.ll_empty).setVisibility(View.GONE);
                        }
                        // Page 1 replaces the gathered list, and later pages add to it.
                        if (page == 1) {
                            list.clear();
                        }
                        list.addAll(waitListBean.task);
                        // An empty later page sets the footer to "加载完成" and steps page back, so
                        // the next scroll asks for the same page again. With size 10, a page of 10
                        // tasks sets "加载中...", and a first page of 7 clears the footer text.
                        if(page !=1 && waitListBean.task.size() == 0){
                            Utils.showShort(mContext, "没有更多数据");
                            messageMyTodoAdapter.setHASMORE("加载完成");
                            page--;
                        }else if (waitListBean.task.size() == size) {
                            messageMyTodoAdapter.setHASMORE("加载中...");
                        } else if(page == 1 && waitListBean.task.size() < size){
                            messageMyTodoAdapter.setHASMORE("");
                        }
                        // The adapter is rebuilt from the whole gathered list on every successful
                        // reply, not just from the new page.
                        messageMyTodoAdapter.clearALL();
                        messageMyTodoAdapter.addAll(list);
                        messageMyTodoAdapter.notifyDataSetChanged();
                    } else {
                        // A successful reply with no task array only changes the footer to "加载失败".
                        messageMyTodoAdapter.setHASMORE("加载失败");
                    }
                } else {
                    // When the reply reports failure, the server's msg is shown as a toast.
                    Utils.showShort(mContext, waitListBean.msg);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                srl.setRefreshing(false);
                ISREFRESH = false;
                ISLOADING = false;
                // On failure, page is rolled back only if this request is still current and is
                // past page 1, so the next scroll retries it. For example, a failed page 3 sets
                // page to 2, and scrolling asks for page 3 again.
                messageMyTodoAdapter.setHASMORE("加载失败");
                KLog.i(TAG, e.toString());
                Utils.dismissProgressDialog();
                if (reqPage == page && page > 1) {
                    page--;
                }
            }
        });
    }

    /**
     * 向adapter的list集合中添加数据
     */
    public void refreshKinds() {
        // Does nothing before onAttach has created the manager.
        if (daiBanKindsManager == null) {
            return;
        }
        daiBanKindsManager.getKindsByType(DaiBanKindsManager.TYPE_ALLREADYSEND, new DaiBanKindsManager.OnKindsByTypeListener() {
            @Override
            public void onTypeListResult(List<DaiBanItemKindBean> itemKindBeans) {
                // Remembers the checked kind before the list is replaced. If several are checked,
                // the last one wins.
                DaiBanItemKindBean oldCheck = null;
                for (int i = 0; i < kinsList.size(); i++) {
                    if (kinsList.get(i).getIsChecked()) {
                        oldCheck = kinsList.get(i);
                    }
                }
                // Refilled in place, because the search adapter holds this same list instance.
                kinsList.clear();
                kinsList.addAll(itemKindBeans);
                if (kinsList != null) {
                    // Restores the earlier choice. If it was "全部", or nothing was checked before,
                    // the first entry is checked and both keys are cleared. Otherwise the entry
                    // with the same name and key is checked and KEY and PROCESSKEY are set from
                    // it. If no entry matches, none is checked and both keys keep their earlier
                    // values.
                    for (int i = 0; i < kinsList.size(); i++) {
                        if(oldCheck!=null){
                            if(oldCheck.getProcessName().equals("全部")){
                                if(i == 0){
                                    kinsList.get(i).setIsChecked(true);
                                    KEY = "";
                                    PROCESSKEY = "";
                                }else{
                                    kinsList.get(i).setIsChecked(false);
                                }
                            }else{
                                if(kinsList.get(i).getProcessName().equals(oldCheck.getProcessName())&&kinsList.get(i).getProcessKey().equals(oldCheck.getProcessKey())){
                                    kinsList.get(i).setIsChecked(true);
                                    KEY = kinsList.get(i).getProcessName();
                                    PROCESSKEY = kinsList.get(i).getProcessKey();
                                }else{
                                    kinsList.get(i).setIsChecked(false);
                                }
                            }
                        }else{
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
                // Redraws the search header with the new kinds and check marks.
                myToDoSearchAdapter.notifyDataSetChanged();
            }
        });
    }

    public void refreshKindsFromDb() {
        if (daiBanKindsManager == null) {
            return;
        }
        // Asks the manager to update the kinds stored for TYPE_ALLREADYSEND. The completion
        // ignores the counts it receives and only rereads the kinds through refreshKinds.
        daiBanKindsManager.getNewsWaitTypeFromDb(DaiBanKindsManager.TYPE_ALLREADYSEND, new DaiBanKindsManager.OnCompleteListener() {
            @Override
            public void onCompleteResult(int daiBanCount, int yiBanCount, int yiFaCount) {
                refreshKinds();
            }
        });
    }

}
