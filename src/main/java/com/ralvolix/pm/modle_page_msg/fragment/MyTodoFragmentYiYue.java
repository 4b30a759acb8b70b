/*
 * Shows a paged task list fetched from the DAIYUE endpoint: getData posts the stored codes with
 * marked "1", page and size, then merges each page into list and copies that list into the
 * adapter. Page 1 is fetched on every onResume and on pull-to-refresh. lazyLoad only resets page,
 * and initView sends nothing. Scrolling to the last row requests the next page only while hasMore
 * is true and the inherited ISREFRESH and ISLOADING flags are clear. Tapping a row always goes
 * through goToWeb, which fetches the form URL and opens it in WebActivity with flowtype "dy".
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

public class MyTodoFragmentYiYue extends FragmentBase {

    private String TAG = "MyTodoFragmentYiYue";
    private View view;
    private RecyclerView rv;
    private MessageMyTodoAdapter messageMyTodoAdapter;
    private SwipeRefreshLayout srl;
    private Context mContext;
    private int page = 1;
    private int size = 10;
    /**
     * True when the last response had at least size rows; it starts true and gates next-page
     * requests from the scroll listener.
     */
    private boolean hasMore = true;
    private List<DaiBanBean.TaskBean> list = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_my_todo_daiban, null);
        initView();
        list = new ArrayList<>();
        // Built once per fragment instance with the two-argument constructor, so a recreated view
        // reuses the same adapter.
        if (messageMyTodoAdapter == null) {
            messageMyTodoAdapter = new MessageMyTodoAdapter(list, mContext);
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
                // There is no direct-URL branch here: every tap asks the server for the form URL.
                goToWeb(taskBean);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts at page 1 with no ISREFRESH check, so each return to the fragment
        // reloads the list.
        page = 1;
        getData();
    }

    private void initView() {
        srl = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        rv = (RecyclerView) view.findViewById(R.id.rv_department);
        // No request is sent here; the first load comes from onResume, which runs after
        // onCreateView.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden right after the request is sent; neither callback in this
                // class touches it.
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
                // The threshold is the last item. A downward scroll event at the bottom advances
                // page only when no request is in flight and the last page was full.
                if (lastVisibleItem >= layoutManager.getItemCount() - 1) {
                    if (dy > 0 && !ISLOADING && !ISREFRESH && hasMore) {
                        page++;
                        getData();
                    }
                }
            }
        });
    }
    private void goToWeb(final DaiBanBean.TaskBean dataBean) {
        // The dialog uses the activity context and is dismissed once the response is handled,
        // including when parsing fails.
        Utils.showProgressDialog(mContext, "加载中...", true);

        HashMap map = new HashMap<>();
        map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));// 中心机构编码
        map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));// 机构编码
        map.put("ywfl", "");// ywfl
        map.put("ywlb", "");// 业务类别
        map.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));// 客户编号
        map.put("zhbh", "");// 账户编号
        map.put("blqd", "app_02");// 办理渠道
        map.put("ffbm", "01");
        map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        map.put("bljd", "app_android");
        // bdid comes from the task's fromkey field.
        map.put("bdid", dataBean.fromkey);
        JSONObject jObject = new JSONObject(map);
        KLog.i(TAG, jObject);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.GOTOWEB)
                .tag(this)
                .upJson(jObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                        try {
                            JSONObject object = new JSONObject(s);
                            String url = object.getString("msg");
                            // The path prefix is removed the same way as in the other list, so a
                            // relative path can be joined to WEB_URL.
                            if (url.indexOf("/app-web/pages/html/") > -1) {
                                url = url.replace("/app-web/pages/html/", "");
                            }

                            Intent intent = new Intent(mContext, WebActivity.class);
                            // Absolute URLs get the task ids and flowtype=dy appended; relative
                            // ones are only prefixed with WEB_URL.
                            if (url.contains("http")) {
                                intent.putExtra("web_url", url + "&taskid=" + dataBean.taskId + "&bpmid=" + dataBean.businessKey
                                        + "&processInstanceId=" + dataBean.processInstanceId + "&flowtype=dy");
                            } else {
                                intent.putExtra("web_url", OkGoNetManager.WEB_URL + url);
                            }
                            intent.putExtra("web_title", "");
                            intent.putExtra("bpmid", dataBean.businessKey);
                            intent.putExtra("taskid", dataBean.taskId);
                            intent.putExtra("taskDefinitionKey", dataBean.taskDefinitionKey);
                            intent.putExtra("flowtype", "dy");
                            intent.putExtra("processInstanceId", dataBean.processInstanceId);
                            intent.putExtra("taskName", dataBean.taskName);
                            intent.putExtra("type", "0011");
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body without a msg string shows the network-error toast instead of
                            // opening a page.
                            Utils.CustomToast(mContext,
                                    "网络错误", "error");
                        }
                        Utils.dismissProgressDialog();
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
        // Only the page number is reset; no request is sent here.
        page = 1;
    }

    /**
     * 获取已阅或待阅数据
     */
    private void getData() {
        // Sets the same shared flags as the other list; the callbacks below clear both.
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
        // marked "1" is sent along with page and size; this body has no khbh override and no
        // isjgyh field.
        map.put("marked", "1");
        map.put("page", page + "");
        map.put("size", size + "");
        JSONObject jObject = new JSONObject(map);
        KLog.i(TAG, jObject);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.DAIYUE)
                .tag(this)
                .upJson(jObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                        // Both flags are cleared before parsing, so this response does not hold
                        // back a later scroll or refresh.
                        ISREFRESH = false;
                        ISLOADING = false;
                        Gson gson = new Gson();
                        DaiBanBean mesBean = gson.fromJson(s,
                                DaiBanBean.class);
                        // For example, 10 rows keep hasMore true and 7 rows set it to false, which
                        // stops scroll paging until a later full response sets it back to true.
                        hasMore = mesBean.task.size() >= size;
                        // An empty later page only shows a toast; page is not stepped back, and
                        // hasMore is now false, so scrolling stops requesting.
                        if (page != 1 && mesBean.task.size() == 0) {
                            Utils.showShort(mContext,
                                    "没有更多数据");
                        }
                        // An empty first page clears the adapter, shows ll_empty and returns.
                        if (page == 1 && mesBean.task.size() == 0) {
                            list.clear();
                            messageMyTodoAdapter.clearALL();
                            messageMyTodoAdapter.setHASMORE("");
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
                        // The footer depends on the size of the last page. A page shorter than
                        // size clears it.
                        if (mesBean.task.size() < size) {
                            messageMyTodoAdapter.setHASMORE("");
                        } else {
                            messageMyTodoAdapter.setHASMORE("加载中...");
                        }
                        // The adapter is refilled with the whole accumulated list after every
                        // non-empty response.
                        messageMyTodoAdapter.clearALL();
                        messageMyTodoAdapter.addAll(list);
                        messageMyTodoAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());
                        // ISLOADING is still set here only when the latest request sent was a next
                        // page, and only then is page stepped back; the footer and spinner are
                        // left as they were.
                        if (ISLOADING && page > 1) {
                            page--;
                        }
                        ISREFRESH = false;
                        ISLOADING = false;
                    }
                });
    }

}
