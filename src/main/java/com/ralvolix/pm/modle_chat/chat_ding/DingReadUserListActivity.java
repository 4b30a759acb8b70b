/*
 * Lists who has read one DING, one page of PAGESIZE users per request. onCreate sets up the list
 * and loads page 1; scrolling down to the row after the last user loads the next page. The
 * isLoading and hasMore flags keep scroll events from starting overlapping or useless requests.
 * Each reply is appended to the shared list, and the adapter's footer text reports loading, the
 * end of the list, no readers or a failure.
 */
package com.ralvolix.pm.modle_chat.chat_ding;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_chat.ChatActivity;
import com.ralvolix.pm.modle_chat.chat_ding.bean.DingHistoryBean;
import com.ralvolix.pm.modle_chat.chat_ding.bean.DingHistoryItem;
import com.ralvolix.pm.network.OkGoNetManager;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 已读某条 DING（extra "DINGID"）的人员列表，滑到底部加载下一页
 */
public class DingReadUserListActivity extends BasicActivity {

    private static final String TAG = "DingReadUserListActivity";
    /**
     * Page size sent to the server, and the threshold used to decide whether another page may
     * exist.
     */
    private static final int PAGESIZE = 20;

    private String dingId;
    /**
     * The server page number, starting at 1; it is raised before each next-page load and lowered
     * again if that load fails.
     */
    private int page = 1;
    /**
     * Set while a request is in flight, so further scroll events do not start a second request for
     * the same page.
     */
    private boolean isLoading;
    private boolean hasMore = true;
    private List<DingHistoryItem> list = new ArrayList<>();
    private DingUserReadStateAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ding_read_user_list);
        dingId = getIntent().getStringExtra("DINGID");
        ((TextView) findViewById(R.id.tv_ding_read_title)).setText("已读人员");
        findViewById(R.id.abc_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_ding_read_users);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);
        adapter = new DingUserReadStateAdapter(list, this);
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Position list.size() lies just past the last user row, so this fires only on a
                // downward scroll once the footer row is on screen. With 20 users loaded, position
                // 20 is the footer.
                if (dy > 0 && hasMore && !isLoading && layoutManager.findLastVisibleItemPosition() >= list.size()) {
                    page++;
                    loadUsers();
                }
            }
        });
        // The first load runs with page still at 1.
        loadUsers();
    }

    private void loadUsers() {
        isLoading = true;
        adapter.setHASMORE("加载中...");
        Map<String, Object> data = new HashMap<>();
        data.put("dId", dingId);
        data.put("page", page);
        data.put("pageNum", PAGESIZE);
        try {
            // The tag lets requests started here be found and cancelled by this activity; the
            // map's values are used only to compute the sign parameter.
            OkGo.get(OkGoNetManager.CHAT_URL_FILE + OkGoNetManager.GET_DING_READ_LIST + "?systemName=APM&sign=" + ChatActivity.sign(data))
                    .tag(this)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String json, Call call, Response response) {
                            KLog.d(TAG, json);
                            isLoading = false;
                            DingHistoryBean bean = new Gson().fromJson(json, DingHistoryBean.class);
                            List<DingHistoryItem> items = bean == null ? null : bean.getData();
                            if (items != null) {
                                list.addAll(items);
                            }
                            // A full page means more may follow: 20 items keep hasMore true and 7
                            // end it. If the last page holds exactly 20 items, one more request
                            // returns fewer and ends the list.
                            hasMore = items != null && items.size() >= PAGESIZE;
                            // The footer is blank while more pages may exist, shows the no-readers
                            // text when nothing came back at all, and shows the end-of-list text
                            // otherwise.
                            adapter.setHASMORE(hasMore ? "" : list.size() == 0 ? "暂无已读人员" : "没有更多了");
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            isLoading = false;
                            // Stepping back means the next scroll asks for the same failed page
                            // again; page 1 is never lowered, so a retry still asks for page 1.
                            if (page > 1) {
                                page--;
                            }
                            adapter.setHASMORE("加载失败");
                            adapter.notifyDataSetChanged();
                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown while building the request, such as from signing, are only logged
            // here.
            KLog.e(TAG, e.getMessage());
        }
    }
}
