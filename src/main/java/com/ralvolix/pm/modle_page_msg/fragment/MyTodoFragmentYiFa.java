/*
 * Shows a paged task list fetched from the FAQI endpoint: getData posts the stored organisation,
 * customer and user codes with page and size, then merges each response into list and copies the
 * whole list into the adapter. Page 1 is requested when the view is created, on pull-to-refresh,
 * on onResume and on lazyLoad. Scrolling near the bottom requests the next page. The inherited
 * ISREFRESH and ISLOADING flags are set before each request and cleared in both callbacks; they
 * gate the onResume, lazyLoad and scroll triggers. Tapping a row either opens a URL the task
 * already carries or goes through goToWeb, which asks the server for the form URL before starting
 * WebActivity.
 */
package com.ralvolix.pm.modle_page_msg.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.DaiBanBean;
import com.ralvolix.pm.fragment.FragmentBase;
import com.ralvolix.pm.modle_page_msg.adapter.MessageMyTodoAdapter;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTodoFragmentYiFa extends FragmentBase {
    private String TAG = "MyTodoFragmentYiFa";
    private View view;
    private RecyclerView rv;
    private MessageMyTodoAdapter messageMyTodoAdapter;
    private SwipeRefreshLayout srl;
    private Context mContext;
    /**
     * 1-based page number of the latest request; it is sent as a string and stepped back when a
     * next-page request fails or comes back empty.
     */
    private int page = 1;
    /**
     * Rows requested per page; a response with exactly this many rows is taken to mean more may
     * follow.
     */
    private int size = 10;
    /**
     * All rows loaded so far across pages; a page-1 response clears it, and after each successful
     * response it is handed whole to the adapter.
     */
    private List<DaiBanBean.TaskBean> list = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Used for the layout manager, intents and toasts; it is set here, before onCreateView, so
        // the views built there have a context.
        mContext = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the reload while a page-1 request is in flight, such as the one initView starts
        // during onCreateView, so resuming right after view creation does not send the same
        // request twice.
        if (!ISREFRESH) {
            if (srl != null) {
                srl.setRefreshing(true);
            }
            page = 1;
            getData();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_my_todo_daiban, null);
        // initView sends the first page-1 request, and its callbacks use the adapter created
        // below.
        initView();
        list = new ArrayList<>();
        // The adapter is built once per fragment instance, so a recreated view reuses it.
        if (messageMyTodoAdapter == null) {
            messageMyTodoAdapter = new MessageMyTodoAdapter(list, mContext,true,false);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager
                .setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(messageMyTodoAdapter);
        messageMyTodoAdapter.addAll(list);
        messageMyTodoAdapter.notifyDataSetChanged();
        list.clear();
        messageMyTodoAdapter.setOnclick(new MessageMyTodoAdapter.OnClick() {
            @Override
            public void click(DaiBanBean.TaskBean taskBean) {
                // A task whose sfywlc is "1" carries its own URL in tzurl and opens it directly
                // with type "0099"; any other value, including null, goes through goToWeb to fetch
                // the form URL first.
                if (taskBean.sfywlc != null && taskBean.sfywlc.equals("1")) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("web_url", taskBean.tzurl);
                    intent.putExtra("web_title", "");
                    intent.putExtra("type", "0099");
                    startActivity(intent);
                } else {
                    goToWeb(taskBean);
                }
                KLog.i(TAG, taskBean.toString());
            }
        });
        return view;
    }


    private void initView() {
        srl = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        rv = (RecyclerView) view.findViewById(R.id.rv_department);
        // The spinner is shown and page 1 is fetched as soon as the views are found, before the
        // refresh and scroll listeners are attached.
        srl.setRefreshing(true);
        getData();
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 1 without checking the flags; the spinner is
                // hidden straight after the request is sent, and onSuccess hides it again.
                list.clear();
                page = 1;
                getData();
                srl.setRefreshing(false);
            }
        });
        rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                int lastVisibleItem = layoutManager
                        .findLastCompletelyVisibleItemPosition();
                // Paging starts once the last fully visible position reaches the second-to-last
                // item. With 10 items that is position 8 or later. dy > 0 limits this to downward
                // scrolls, ISLOADING blocks a second next-page request while one is loading, and
                // ISREFRESH blocks paging while a page-1 request is in flight.
                if (lastVisibleItem >= layoutManager.getItemCount() - 2) {
                    if (dy > 0 && !ISLOADING && !ISREFRESH) {
                        // page is advanced before the request is sent; onError or an empty page
                        // moves it back.
                        page++;
                        getData();
                    }
                }
            }
        });
    }
    /**
     * 去处理页面
     *
     * @param dataBean
     */
    private void goToWeb(final DaiBanBean.TaskBean dataBean) {
        // The dialog is shown on the application context and is dismissed in both callbacks.
        Utils.showProgressDialog(OaApplication.application, "加载中...", true);

        // The body repeats the codes sent by getData, with ffbm "01", bljd "app_android" and the
        // task's formKey as bdid.
        HashMap map = new HashMap<>();
        map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));// 中心机构编码
        map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));// 机构编码
        map.put("ywfl", "");// ywfl
        map.put("ywlb", "");// 业务类别
        map.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));// 客户编号
        map.put("zhbh", "");// 账户编号
        map.put("blqd", "app_02");// 办理渠道
        map.put("ffbm", "01");
        // Integer.parseInt throws NumberFormatException if the stored userid is not a decimal
        // integer, and then no request is sent.
        map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        map.put("bljd", "app_android");
        map.put("bdid", dataBean.formKey);
        KLog.i(TAG,dataBean.formKey+"--------------------");
        JSONObject jObject = new JSONObject(map);
        KLog.i(TAG, jObject);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.GOTOWEB)
                .tag(this)
                .upJson(jObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                        // The dialog is closed before the body is parsed, so a parse failure
                        // leaves neither a dialog nor a message on screen.
                        Utils.dismissProgressDialog();
                        try {
                            JSONObject object = new JSONObject(s);
                            // The msg field holds the form URL; getString throws JSONException if
                            // it is absent, and that exception is only printed.
                            String url = object.getString("msg");
                            // The server path prefix is removed so a relative URL can be joined to
                            // WEB_URL, for example "/app-web/pages/html/form/x.html" becomes
                            // "form/x.html".
                            if (url.indexOf("/app-web/pages/html/") > -1) {
                                url = url.replace("/app-web/pages/html/", "");
                            }
                            KLog.d(TAG, OkGoNetManager.WEB_URL + url);
                            Intent intent = new Intent(mContext, WebActivity.class);
                            // A URL containing "http" is treated as absolute and gets the task ids
                            // and flowtype=yf appended, each with a leading "&"; otherwise the
                            // path is only prefixed with WEB_URL.
                            if (url.contains("http")) {
                                intent.putExtra("web_url", url + "&taskid=" + dataBean.taskId + "&bpmid=" + dataBean.businessKey
                                        + "&processInstanceId=" + dataBean.processInstanceId + "&flowtype=yf");
                            } else {
                                intent.putExtra("web_url", OkGoNetManager.WEB_URL + url);
                            }
                            intent.putExtra("web_title", "");
                            // The same ids also travel as extras, with flowtype "yf" and type
                            // "0011".
                            intent.putExtra("bpmid", dataBean.businessKey);
                            intent.putExtra("taskid", dataBean.taskId);
                            intent.putExtra("taskDefinitionKey", dataBean.taskDefinitionKey);
                            intent.putExtra("flowtype", "yf");
                            intent.putExtra("processInstanceId", dataBean.processInstanceId);
                            intent.putExtra("taskName", dataBean.taskName);
                            intent.putExtra("type", "0011");
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());
                        Utils.dismissProgressDialog();
                        Utils.CustomToast(mContext,
                                "网络错误", "error");
                    }
                });
    }

    @Override
    protected void lazyLoad() {
        // Same guard as onResume: a page-1 load starts only when none is already in flight.
        if (!ISREFRESH) {
            if (srl != null) {
                srl.setRefreshing(true);
            }
            page = 1;
            getData();
        }
    }
    /**
     * 获取已发数据
     */
    private void getData() {
        // Records which kind of request is in flight: page 1 sets ISREFRESH and any later page
        // sets ISLOADING; both callbacks clear them again.
        if (page == 1) {
            ISREFRESH = true;
            ISLOADING = false;
        } else {
            ISREFRESH = false;
            ISLOADING = true;
        }
        HashMap map = new HashMap<>();
        map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));// 中心机构编码
        map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));// 机构编码
        map.put("ywfl", "");// ywfl
        map.put("ywlb", "");// 业务类别
        map.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));// 客户编号
        map.put("zhbh", "");// 账户编号
        map.put("blqd", "app_02");// 办理渠道
        map.put("ffbm", "");
        map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        map.put("page", page + "");
        map.put("size", size + "");
        String s = Utils.getMsg(OaApplication.application, "UserXx");
        try {
            JSONObject j = new JSONObject(s);
            // khbh starts as the stored value and is replaced by grbh from the stored UserXx JSON
            // when that JSON parses and has the key; otherwise the JSONException is printed and
            // the stored khbh is sent.
            map.put("khbh", j.get("grbh").toString());// 个人编号
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("zjbzxbm", Utils.getMsg(OaApplication.application, "qycode"));
        map.put("jgjgbm", Utils.getMsg(OaApplication.application, "jgjgbm"));
        map.put("jggrbh", Utils.getMsg(OaApplication.application, "jggrbh"));
        String zxcode = Utils.getMsg(OaApplication.application, "zxjgbm");
        String isconnect = Utils.getMsg(OaApplication.application, "isconnect");
        // isjgyh is "1" only when zxjgbm starts with "09" and isconnect is not "2"; every other
        // case sends "0". For example, "0912" with isconnect "1" gives "1", "0912" with "2" gives
        // "0", and a one-character code gives "0".
        if (zxcode.length() >= 2) {
            String zxcodetwo = zxcode.substring(0, 2);
            if (zxcodetwo.equals("09")) {
                if (isconnect.equals("2")) {
                    map.put("isjgyh", "0");
                } else {
                    map.put("isjgyh", "1");
                }
            } else if (zxcodetwo.equals("01")) {
                map.put("isjgyh", "0");
            } else {
                map.put("isjgyh", "0");
            }
        } else {
            map.put("isjgyh", "0");
        }
        map.put("isconnect", Utils.getMsg(OaApplication.application, "isconnect"));
        JSONObject jObject = new JSONObject(map);
        KLog.i(TAG, jObject);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.FAQI)
                .tag(this)
                .upJson(jObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The flags are cleared before parsing, so a failed or empty body does not
                        // hold back later loads.
                        srl.setRefreshing(false);
                        ISREFRESH = false;
                        ISLOADING = false;
                        KLog.json(TAG, s);
                        Gson gson = new Gson();
                        DaiBanBean mesBean = gson.fromJson(s,
                                DaiBanBean.class);
                        // A body without a task array marks the footer as failed and leaves list,
                        // page and the empty view as they were.
                        if (mesBean == null || mesBean.task == null) {
                            messageMyTodoAdapter.setHASMORE("加载失败");
                            return;
                        }
                        // An empty first page clears list and the adapter, shows ll_empty and
                        // returns.
                        if (page == 1 && mesBean.task.size() == 0) {
                            list.clear();
                            messageMyTodoAdapter.clearALL();
                            messageMyTodoAdapter.notifyDataSetChanged();
                            view.findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
                            return;
                        }
                        view.findViewById(R.id.ll_empty).setVisibility(View.GONE);
                        // Page 1 replaces the earlier rows, and later pages append to them.
                        if (page == 1) {
                            list.clear();
                        }
                        list.addAll(mesBean.task);
                        // Footer rules: an empty later page shows "加载完成"; exactly size items (a full
                        // page) shows "加载中..."; a short first page clears the footer. A
                        // later page with 1 to 9 items leaves the footer as it was.
                        if (page != 1 && mesBean.task.size() == 0) {
                            Utils.showShort(mContext,
                                    "没有更多数据");
                            messageMyTodoAdapter.setHASMORE("加载完成");
                            // For example, if page 3 returns nothing, page goes back to 2, so the
                            // next downward scroll at the bottom requests page 3 again.
                            page--;
                        }else if (mesBean.task.size() == size) {
                            messageMyTodoAdapter.setHASMORE("加载中...");
                        }else if (page == 1 && mesBean.task.size() < size) {
                            messageMyTodoAdapter.setHASMORE("");
                        }

                        // The adapter is emptied and refilled with the whole accumulated list, not
                        // just the new rows.
                        messageMyTodoAdapter.clearALL();
                        messageMyTodoAdapter.addAll(list);
                        messageMyTodoAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        srl.setRefreshing(false);
                        // Only a next-page failure is stepped back; a failed page-1 request leaves
                        // page at 1.
                        if (page > 1) {
                            page--;
                        }
                        ISREFRESH = false;
                        ISLOADING = false;
                        messageMyTodoAdapter.setHASMORE("加载失败");
                        KLog.i(TAG, e.toString());
                    }
                });
    }

}
