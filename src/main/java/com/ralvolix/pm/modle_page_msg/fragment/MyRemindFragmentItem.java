/*
 * Shows a list of message tasks with pull-to-refresh and paging, ten rows per page, and a search
 * header for kind, date range and text. Header and refresh events set KEY, startTime, createtime
 * or xxfl, then call refreshData to reset page to 1, then getData. getData posts these filters as
 * JSON and merges the parsed reply into MessageMyTodoAdapter. Scrolling near the end and the
 * adapter's OnData callback call loadMore. loadMore asks for the next page only while no request
 * is running and the adapter holds fewer rows than totalcount. On resume, kinds are loaded through
 * DaiBanKindsManager into kinsList, which the search adapter shares, and setYd marks messages read
 * on the server and then reloads.
 */
package com.ralvolix.pm.modle_page_msg.fragment;

import android.app.Activity;
import android.content.Context;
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
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.DateUtils;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class MyRemindFragmentItem extends FragmentBase {

    private SwipeRefreshLayout srl;
    private String TAG = "MyRemindFragmentItem";
    private RecyclerView rv;
    private LinearLayout ll;
    /**
     * Replaced by a fresh list in initData and cleared before each first-page reload. Rows that
     * are shown are counted through the adapter's own list.
     */
    private List<DaiBanBean.TaskBean> list = new ArrayList<DaiBanBean.TaskBean>();
    private MessageMyTodoAdapter messageMyRemindAdapter;
    /**
     * The next page to request, starting at 1. refreshData resets it, loadMore increments it, and
     * onError steps it back when a later page fails.
     */
    private int page = 1;
    private int size = 10;

    private boolean isRefresh = false;
    private boolean isdelete = false;
    private View view;
    private int type;
    private String title;
    private Context mContext;
    private MyToDoSearchAdapter myToDoSearchAdapter;
    private List<DaiBanItemKindBean> kinsList = new ArrayList<>();
    /**
     * Filter sent as "ywmc". It holds either the typed search text or the selected kind's process
     * name, and an empty string means no filter.
     */
    private String KEY = "";
    /**
     * Range bounds sent as "kssj" and "jssj". createtime is always set by refreshData before a
     * first-page request, so it is never left empty when sent.
     */
    private String startTime = "";
    private String createtime = "";
    private LinearLayout ll_container;
    private RecyclerView rc_waittodo;
    /**
     * Set once a later page comes back empty. Cleared on every first-page request and on
     * pull-to-refresh, and it stops the adapter's OnData callback from auto-loading.
     */
    private boolean LOADING_CONPLETE = false;
    /**
     * Server-reported total row count, compared with the adapter's row count to decide whether
     * more pages exist.
     */
    private int totalcount = 0;
    private DaiBanKindsManager daiBanKindsManager;
    /**
     * End date last picked in the header. refreshData reuses it instead of the current date, so
     * later reloads keep the chosen range.
     */
    private String selectEndDate;
    private String xxfl;

    /**
     * Entry point for loading a given category. It stores xxfl, which is sent as "sxbz" and also
     * used by setYd, and reloads from page 1. setYd calls it again after a successful mark-read.
     */
    public void startData(String xxfl) {
        this.xxfl = xxfl;
        list.clear();
        refreshData();
        getData(false);
    }

    public MyRemindFragmentItem() {
    }

    /**
     * title decides read or unread kinds in refreshKindsFromDb, and type picks the kind list in
     * refreshKinds.
     */
    public MyRemindFragmentItem(String title, int type) {
        super();
        this.title = title;
        this.type = type;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
        // Created here, so refreshKinds and refreshKindsFromDb return early if called before the
        // fragment is attached.
        daiBanKindsManager = new DaiBanKindsManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of the three init calls matters. initData needs rv from initView, and
        // initSearch needs ll_container and the list adapter that the earlier calls create.
        view = inflater.inflate(R.layout.fragment_my_todo_daiban_v1, null);
        initView();
        initData();
        initSearch();
        return view;
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {
        isRefresh = true;
        srl = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        rv = (RecyclerView) view.findViewById(R.id.rv_department);
        ll = (LinearLayout) view.findViewById(R.id.ll_empty);
        ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
        // A manual pull also clears LOADING_CONPLETE, so auto-loading can start again after a list
        // that had ended.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                list.clear();
                LOADING_CONPLETE = false;
                refreshData();
                getData(false);
            }
        });
        rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                int itemCount = linearLayoutManager.getItemCount();
                // Fires only while scrolling down, once the last fully visible row is within two
                // of the end. For example, with 10 items it fires when position 8 is fully shown,
                // since 8 >= 10 - 2.
                if (lastVisibleItemPosition >= itemCount - 2 && dy > 0) {
                    loadMore(false);
                }
            }
        });

    }

    /**
     * isAuto is true when the adapter callback triggers the load rather than a scroll. In that
     * case the "加载完成" footer is not set when all rows are already loaded.
     */
    private void loadMore(boolean isAuto) {
        // Skips entirely while any request is running, so fast scrolling cannot send two requests
        // for the same page.
        if (!ISLOADING && !ISREFRESH) {
            KLog.i(TAG, "listsize:" + messageMyRemindAdapter.list.size() + "   totalcount:" + totalcount);
            if (messageMyRemindAdapter.list.size() >= totalcount) {
                if (!isAuto) {
                    messageMyRemindAdapter.setHASMORE("加载完成");
                    messageMyRemindAdapter.notifyDataSetChanged();
                }
            } else {
                // page is raised before the request, and onError lowers it again if the request
                // fails.
                page++;
                getData(isAuto);
            }
        }
    }


    private void initData() {
        list = new ArrayList<>();

        if (messageMyRemindAdapter == null) {
            messageMyRemindAdapter = new MessageMyTodoAdapter(list, mContext, false, false);
        }
        LinearLayoutManager linearLayoutManager
                = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(messageMyRemindAdapter);
        // Each time the adapter reports data, it asks for the next page if fewer rows are shown
        // than the pages requested so far. For example, on page 1 with 7 rows, 7 < 1 * 10, so
        // loadMore(true) runs. It then stops quietly if 7 already reaches totalcount.
        messageMyRemindAdapter.updata(new MessageMyTodoAdapter.OnData() {
            @Override
            public void onData() {
                if (messageMyRemindAdapter.getItemCount() < page * size && !LOADING_CONPLETE) {
                    loadMore(true);
                }
            }
        });
        messageMyRemindAdapter.notifyDataSetChanged();
        list.clear();
        page = 1;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The kind list is reloaded on every resume. The page-1 request is skipped if one is
        // already running, but the spinner is still shown.
        refreshKindsFromDb();
        if (srl != null) {
            srl.setRefreshing(true);
        }

        if (!ISREFRESH) {
            refreshData();
            getData(false);
        }
    }

    private void getData(final boolean isAutoLoad) {

        // Page 1 counts as a refresh and later pages count as load-more. The two flags guard
        // loadMore and onResume, and onError uses them to decide whether to step page back.
        if (page == 1) {
            ISREFRESH = true;
            ISLOADING = false;
            LOADING_CONPLETE = false;

        } else {
            ISREFRESH = false;
            ISLOADING = true;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        map.put("blqd", "app_02");
        // Integer.parseInt throws NumberFormatException if the stored userid is not a decimal
        // integer.
        map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        map.put("grbh", Utils.getMsg(OaApplication.application, "khbh"));
        map.put("ywmc", KEY);
        map.put("page", page);
        map.put("size", size + "");
        map.put("sxbz", xxfl);
        map.put("kssj", startTime);
        map.put("jssj", createtime);
        JSONObject json = new JSONObject(map);
        KLog.e(TAG, json);
        // The request is tagged with this fragment, so OkGo can cancel it by tag.
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.WDXXNRCXBYFL)
                .tag(this)
                .upJson(json.toString())
                .execute(new MyArrayCallBack() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                        try {
                            // Any exception from stopping the spinner is ignored, so the reply is
                            // still processed.
                            srl.setRefreshing(false);
                        } catch (Exception ignored) {

                        }
                        // Both flags are cleared before parsing, so a following scroll can request
                        // again even if parsing then fails.
                        ISREFRESH = false;
                        ISLOADING = false;
                        Utils.dismissProgressDialog();
                        Gson gson = new Gson();
                        DaiBanBean cationBean = gson.fromJson(s, DaiBanBean.class);
                        if (cationBean != null) {
                            // totalcount is taken even when data is null, so loadMore compares
                            // against the newest total the server sent.
                            totalcount = cationBean.totalcount;
                        }
                        if (cationBean != null && cationBean.data != null) {
                            // The reply's data list is copied into task, and each row is marked
                            // with lcortx "tx" before being handed to the adapter.
                            cationBean.task = cationBean.data;
                            for (int i = 0; i < cationBean.task.size(); i++) {
                                cationBean.task.get(i).lcortx = "tx";
                            }
                            // An empty first page clears the adapter, shows the empty view and
                            // returns before the footer is updated.
                            if (page == 1 && cationBean.task.size() == 0) {
                                list.clear();
                                messageMyRemindAdapter.clearALL();
                                messageMyRemindAdapter.notifyDataSetChanged();
                                view.findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
                                return;
                            } else {
                                view.findViewById(R.id.ll_empty).setVisibility(View.GONE);
                                if (page == 1) {
                                    list.clear();
                                    messageMyRemindAdapter.clearALL();
                                }
                                // A full page (exactly size rows) shows the loading
                                // footer, an empty later page marks loading as complete, and a
                                // short first page blanks the footer. A later page with 1 to 9
                                // rows leaves the footer as it was.
                                if (page != 1 && cationBean.task.size() == 0) {
                                    LOADING_CONPLETE = true;
                                    if (!isAutoLoad) {
                                        messageMyRemindAdapter.setHASMORE("加载完成");
                                    }
                                } else if (cationBean.task.size() == size) {
                                    messageMyRemindAdapter.setHASMORE("加载中...");
                                } else if (page == 1 && cationBean.task.size() < size) {
                                    messageMyRemindAdapter.setHASMORE("");
                                }

                                messageMyRemindAdapter.addAll(cationBean.task);
                                messageMyRemindAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A null reply or a reply without data keeps the rows already shown
                            // and shows the failure footer.
                            Utils.showShort(mContext, "加载数据失败");
                            messageMyRemindAdapter.setHASMORE("加载失败");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        try {
                            srl.setRefreshing(false);
                        } catch (Exception ignored) {

                        }
                        // Only a failed later page is stepped back. For example, if page 3 fails,
                        // page returns to 2, and the next loadMore asks for 3 again. A failed
                        // first page keeps page at 1.
                        if (ISLOADING && page > 1) {
                            page--;
                        }
                        ISREFRESH = false;
                        ISLOADING = false;
                        KLog.i(TAG, e.toString());
                        Utils.CustomToast(mContext, "网络错误", "error");
                        messageMyRemindAdapter.setHASMORE("加载失败");
                    }
                });
    }


    /**
     * czlx is sent as given, along with the current xxfl. The progress dialog opened here is
     * closed in both callbacks.
     */
    public void setYd(String czlx) {//消息标读
        Utils.showProgressDialog(mContext, "加载中...", true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        params.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        params.put("ywfl", "00");
        params.put("ywlb", "00");
        params.put("blqd", "app_02");
        params.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        params.put("czlx", czlx);
        params.put("ffbm", "06");
        params.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        params.put("xxfl", xxfl);
        JSONObject json = new JSONObject(params);
        KLog.i(TAG, json);
        // This request goes to a separate mark-read endpoint and does not change the paging flags.
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.XXYD_ALLREAD)
                .tag(this)
                .upJson(json.toString())
                .execute(new MyArrayCallBack() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Utils.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // A missing or non-boolean "success" throws and ends in the same
                            // failure toast. On success, the list reloads from page 1 and message
                            // NOTIFY_TIP_MESSAGE is posted.
                            if (jsonObject.getBoolean("success")) {
                                startData(xxfl);
                                EventBus.getDefault().post(new Notify.Message(Notify.NOTIFY_TIP_MESSAGE));
                            } else {
                                Utils.showShort(mContext, "标记失败");
                            }
                        } catch (Exception e) {
                            Utils.showShort(mContext, "标记失败");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Utils.dismissProgressDialog();
                        Utils.CustomToast(OaApplication.application, "网络错误", "error");
                        KLog.e(TAG, e.toString());
                        Utils.dismissProgressDialog();
                    }
                });
    }

    /**
     * Rebuilds kinsList from the kinds of this fragment's type and carries the previous selection
     * over by process name. KEY is set to match the selection.
     */
    public void refreshKinds() {
        if (daiBanKindsManager == null) {
            return;
        }
        daiBanKindsManager.getKindsByType(type, new DaiBanKindsManager.OnKindsByTypeListener() {
            @Override
            public void onTypeListResult(List<DaiBanItemKindBean> typeList) {

                // If several kinds were checked, the last one in the list is the one carried over.
                DaiBanItemKindBean checkedBean = null;
                for (int i = 0; i < kinsList.size(); i++) {
                    if (kinsList.get(i).getIsChecked()) {
                        checkedBean = kinsList.get(i);
                    }
                }
                // The list is cleared and refilled rather than replaced, because the search
                // adapter holds this same list object.
                kinsList.clear();
                kinsList.addAll(typeList);

                if (kinsList != null) {
                    for (int i = 0; i < kinsList.size(); i++) {
                        if (checkedBean != null) {
                            // If the previous selection is not "全部" and no new kind has its name,
                            // no kind ends up checked and KEY keeps its old value.
                            if (checkedBean.getProcessName().equals("全部")) {
                                if (i == 0) {
                                    kinsList.get(i).setIsChecked(true);
                                    KEY = "";
                                } else {
                                    kinsList.get(i).setIsChecked(false);
                                }
                            } else if (kinsList.get(i).getProcessName().equals(checkedBean.getProcessName())) {
                                kinsList.get(i).setIsChecked(true);
                                KEY = kinsList.get(i).getProcessName();
                            } else {
                                kinsList.get(i).setIsChecked(false);
                            }
                        } else {
                            // With nothing selected before, the first kind is checked and KEY is
                            // cleared.
                            if (i == 0) {
                                kinsList.get(i).setIsChecked(true);
                                KEY = "";
                            } else {
                                kinsList.get(i).setIsChecked(false);
                            }
                        }
                    }
                }
                // myToDoSearchAdapter must already exist. initSearch creates it before its own
                // call to refreshKinds.
                myToDoSearchAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initSearch() {
        rc_waittodo = (RecyclerView) view.findViewById(R.id.rc_waittodo);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return super.canScrollVertically();
            }
        };
        rc_waittodo.setLayoutManager(linearLayoutManager);

        // Holds the header's fixed entries, "title" and "more", given to the search adapter
        // together with the shared kinsList.
        List<String> list = new ArrayList<>();
        list.add("title");
        list.add("more");
        myToDoSearchAdapter = new MyToDoSearchAdapter(mContext, ll_container, list, kinsList, 1);
        rc_waittodo.setAdapter(myToDoSearchAdapter);
        ((SimpleItemAnimator) rc_waittodo.getItemAnimator()).setSupportsChangeAnimations(false);
        myToDoSearchAdapter.setOnDateSelectListener(new MyToDoSearchAdapter.OnDateSelectListener() {
            @Override
            public void onDateChange(Date startDate, Date endDate) {
                // Only the end date is required. A lone start date or a lone end date becomes
                // createtime with no start, and no dates at all means up to today. For example,
                // picking only a start date sets startTime to "" and createtime to that date.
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
                    createtime = DateUtils.getNowData();
                }
                // Remembered so that refreshData, which runs next and on later reloads, keeps this
                // end date instead of today.
                selectEndDate = createtime;
                // The old rows are cleared at once, so results from the previous range are not
                // shown while the new request is running.
                messageMyRemindAdapter.clearALL();
                messageMyRemindAdapter.notifyDataSetChanged();
                view.findViewById(R.id.ll_empty).setVisibility(View.GONE);
                refreshData();
                getData(false);
            }
        });
        myToDoSearchAdapter.setOnTypeChangeListener(new MyToDoSearchAdapter.OnTypeChangeListener() {
            @Override
            public void onTypeChange(DaiBanItemKindBean bean) {
                // Other listeners receive the selected process name through Notify.NOTIFY_DAIBAN_XXFL, or an
                // empty string for "全部". KEY then filters the reload.
                if (!bean.getProcessName().equals("全部")) {
                    EventBus.getDefault().post(new Notify.Message(Notify.NOTIFY_DAIBAN_XXFL, bean.getProcessName()));
                    KEY = bean.getProcessName();
                } else {
                    EventBus.getDefault().post(new Notify.Message(Notify.NOTIFY_DAIBAN_XXFL, ""));
                    KEY = "";
                }
                view.findViewById(R.id.ll_empty).setVisibility(View.GONE);
                refreshData();
                getData(false);
            }
        });
        myToDoSearchAdapter.setOnTextChangeListener(new MyToDoSearchAdapter.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                // Typing only updates the filter, and the list reloads when the search is
                // confirmed.
                KEY = text;
            }

            @Override
            public void onSearchConfirm() {
                refreshData();
                getData(false);
            }
        });


        rc_waittodo.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e != null) {
                    // Asks the touched header row and its parents not to intercept the gesture, so
                    // an inner scrolling view can take it. Returning false leaves rc_waittodo's
                    // own handling unchanged.
                    View childView = rv.findChildViewUnder(e.getX(), e.getY());
                    if (childView != null) {
                        ((ViewGroup) childView).requestDisallowInterceptTouchEvent(true);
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
        // Runs last, after myToDoSearchAdapter is assigned, because the kind callback notifies
        // that adapter.
        refreshKinds();
    }

    /**
     * Prepares a first-page load and must be followed by getData. It does not change startTime,
     * KEY or xxfl.
     */
    private void refreshData() {
        page = 1;
        // With no end date picked, each reload queries up to the current date.
        if (TextUtils.isEmpty(selectEndDate)) {
            createtime = DateUtils.getNowData();
        } else {
            createtime = selectEndDate;
        }

        if (srl != null) {
            try {
                srl.setRefreshing(true);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns without loading if called before onAttach has created the manager.
     */
    public void refreshKindsFromDb() {
        if (daiBanKindsManager == null) {
            return;
        }
        // The tab titled "已读" loads kinds with TYPE_READ and every other tab with TYPE_UNREAD. Both
        // then rebuild the kind list through refreshKinds.
        if (title != null && title.equals("已读")) {
            daiBanKindsManager.getNewsWaitTypeFromDb(DaiBanKindsManager.TYPE_READ, new DaiBanKindsManager.OnCompleteListener() {
                @Override
                public void onCompleteResult(int daiBanCount, int yiBanCount, int yiFaCount) {
                    refreshKinds();
                }
            });
        } else {
            daiBanKindsManager.getNewsWaitTypeFromDb(DaiBanKindsManager.TYPE_UNREAD, new DaiBanKindsManager.OnCompleteListener() {
                @Override
                public void onCompleteResult(int daiBanCount, int yiBanCount, int yiFaCount) {
                    refreshKinds();
                }
            });
        }

    }
}
