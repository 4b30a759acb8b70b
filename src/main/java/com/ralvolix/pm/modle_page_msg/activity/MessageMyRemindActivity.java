/*
 * Shows a paged list of reminder messages and reports a read state back to the server. onCreate
 * binds an adapter to the shared list and loads page 1 through getData. Pull-to-refresh resets the
 * page and reloads, and scrolling past the last item loads the next page until the list reaches
 * the server's total. Each successful load appends to the list, updates the total, and then calls
 * read("1"). The delete button calls read("0"). The loading flag blocks overlapping page requests
 * from the scroll listener.
 */
package com.ralvolix.pm.modle_page_msg.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_msg.adapter.MessageMyRemindAdapter;
import com.ralvolix.pm.modle_page_msg.bean.MessageMeBean;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class MessageMyRemindActivity extends BasicActivity implements View.OnClickListener {

    private ImageView abc_title_back;
    private Context mContext = this;
    private String TAG = "MessageMyRemindActivity";
    /**
     * One-based page number: reset to 1 on refresh, raised by the scroll listener, and sent as a
     * string.
     */
    private int page = 1;
    private int size = 20;
    /**
     * Starts at 100 until the first response replaces it with totalcount; the scroll listener
     * compares list.size() against it.
     */
    private int count = 100;
    /**
     * True from sending a page request until its callback runs, so repeated scroll events at the
     * bottom do not fire duplicate requests.
     */
    private boolean loading = false;
    private RecyclerView activity_center_news_rv;
    /**
     * The adapter holds this same list, so every change is made in place and followed by
     * notifyDataSetChanged.
     */
    private List<MessageMeBean.DataBean> list = new ArrayList();
    private MessageMyRemindAdapter messageMyRemindAdapter;
    private TextView tv_delete;
    private SwipeRefreshLayout srl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_remind);
        mContext = this;
        initView();
        messageMyRemindAdapter = new MessageMyRemindAdapter(list, mContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        activity_center_news_rv.setLayoutManager(layoutManager);
        activity_center_news_rv.setAdapter(messageMyRemindAdapter);
        getData();
    }

    private void initView() {
        abc_title_back = findViewById(R.id.abc_title_back);
        abc_title_back.setOnClickListener(this);
        activity_center_news_rv = findViewById(R.id.rv_department);
        tv_delete = findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        srl = findViewById(R.id.swipeRefreshLayout);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared and page reset before getData, so the reply refills from the
                // first page; the spinner stops at once, and the progress dialog shows the loading
                // state instead.
                list.clear();
                messageMyRemindAdapter.notifyDataSetChanged();
                page = 1;
                getData();
                if (srl.isRefreshing()) {
                    srl.setRefreshing(false);
                }
            }
        });

        activity_center_news_rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // A fully visible last row triggers loading: with 20 items, position 19 meets 19
                // >= 20 - 1.
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                int childCount = layoutManager.getItemCount();
                if (lastVisibleItemPosition >= childCount - 1 && !loading) {
                    // Only a downward drag loads more; upward scrolls or layout passes at the
                    // bottom are ignored.
                    if (dy > 0) {//向下滚动
                        // Stops once the loaded item count reaches the server's total.
                        if (list.size() >= count) {
                            Utils.showShort(mContext, "没有更多数据");
                        } else {
                            // Incremented before getData so the request asks for the next page:
                            // after 20 items with a total of 45, page 2 is requested.
                            page++;
                            getData();
                        }
                    }
                }
            }
        });

    }

    private void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("zxbm", Utils.getMsg(this, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(this, "jgbm"));
        map.put("ywfl", "00");
        map.put("ywlb", "00");
        map.put("blqd", "app_02");
        // The stored user id is parsed so the JSON carries a number, while page and size go as
        // strings.
        map.put("userid", Integer.parseInt(Utils.getMsg(this, "userid")));
        map.put("grbh", Utils.getMsg(this, "khbh"));
        map.put("ywmc","");
        map.put("page", page + "");
        map.put("size",size+"");
        JSONObject jsonObject = new JSONObject(map);
        KLog.d(TAG, jsonObject + "");
        // The dialog and the loading flag are set before the request so both callbacks can clear
        // them.
        Utils.showProgressDialog(mContext, "加载中...", true);
        loading = true;
        PostRequest stringPostRequest = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.XIAOXI)
                .tag(this)
                .upJson(jsonObject.toString());
        stringPostRequest.execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Utils.dismissProgressDialog();
                loading = false;
                KLog.d(TAG, s);
                Gson gson = new Gson();
                MessageMeBean bean = gson.fromJson(s, MessageMeBean.class);
                // An empty first page hides the delete button and shows the empty view.
                if (bean.data != null) {
                    // Refreshed from every response, so the end-of-list check follows the server's
                    // latest total.
                    count = bean.totalcount;
                    if (bean.data.size() == 0 && page == 1) {
                        tv_delete.setVisibility(View.GONE);
                        findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
                    } else {
                        tv_delete.setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_empty).setVisibility(View.GONE);
                    }
                    // A page-1 reply always replaces the list rather than appending, which covers
                    // both the first load and a refresh.
                    if (page == 1) {
                        list.clear();
                        messageMyRemindAdapter.notifyDataSetChanged();
                    }
                    list.addAll(bean.data);
                    messageMyRemindAdapter.notifyDataSetChanged();
                } else {
                    // Null data hides the delete button but leaves the list and the empty view as
                    // they were.
                    tv_delete.setVisibility(View.GONE);
                }
                // Sent after every successful load, including when data is null.
                read("1");
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                KLog.d(TAG, e.toString());
                Utils.dismissProgressDialog();
                // Clearing the flag lets a later scroll send another request after a failure.
                loading = false;
                Utils.CustomToast(mContext, "网络错误", "error");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.abc_title_back:
                finish();
                break;
            case R.id.tv_delete:

                // Only notifies the server; the local list is not cleared, and the response is
                // just logged.
                read("0");
                break;
        }
    }


    /**
     * Posts the user identifiers with czlx set to type to the READ endpoint; both callbacks only
     * log, so the caller never learns the outcome.
     */
    private void read(String type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        map.put("ywfl", "00");
        map.put("ywlb", "00");
        map.put("blqd", "app_02");
        map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        map.put("czlx", type);
        JSONObject jsonObject = new JSONObject(map);
        KLog.d(TAG, jsonObject.toString());
        PostRequest stringPostRequest = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.READ)
                .tag(this)
                .upJson(jsonObject.toString());
        stringPostRequest.execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                KLog.d(TAG, s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                KLog.d(TAG, e.toString());
            }
        });
    }
}
