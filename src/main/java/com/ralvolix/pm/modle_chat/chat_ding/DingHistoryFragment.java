/*
 * Loads DING history for one tab from the chat server and shows it through DingHistoryAdapter; the
 * tab is received unread, received read or sent, chosen by the TYPE argument. onCreateView runs
 * initView and then initData, which picks the endpoint, wires the shared list into the adapter,
 * and sets up scroll-to-load-more and pull-to-refresh. Each onResume starts a full refresh.
 * loadDingHistory is the single loader. Refreshes restart at page 1 and replace the list,
 * load-more requests append the next page, and loadGeneration drops answers that a later refresh
 * has overtaken.
 */
package com.ralvolix.pm.modle_chat.chat_ding;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.ralvolix.pm.R;
import com.ralvolix.pm.fragment.FragmentBase;
import com.ralvolix.pm.modle_chat.chat_ding.bean.DingHistoryBean;
import com.ralvolix.pm.modle_chat.chat_ding.bean.DingHistoryItem;
import com.ralvolix.pm.modle_chat.utiles.ServerLogUtil;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.websocket.Base64Utils;
import com.ralvolix.pm.websocket.RSAUtils;
import com.socks.library.KLog;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class DingHistoryFragment extends FragmentBase  {
    private View view;
    private Context context;
    private String TAG = "DingHistoryFragment";
    private RecyclerView rc_item;
    private DingHistoryAdapter dingHistoryAdapter;
    private int type;
    /**
     * Shared by reference with the adapter. Only loadDingHistory's success callback changes it,
     * and it then calls notifyDataSetChanged.
     */
    private List<DingHistoryItem> list = new ArrayList<>();
    private String URL = "";
    /**
     * PAGE is 1-based. It is advanced before a load-more request and rolled back if that request
     * fails. PAGESIZE is sent as pageNum.
     */
    private int PAGE = 1, PAGESIZE = 20;
    private SwipeRefreshLayout refresh;
    /**
     * True while a load-more request is outstanding. It blocks further scroll-triggered loads but
     * not refreshes.
     */
    private boolean ISLOADING = false;
    /**
     * Bumped on every refresh; responses to requests started before the latest refresh are
     * ignored.
     */
    private int loadGeneration = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_ding_history_page_item, null, false);
        context = view.getContext();
        initView();
        // initView must come first because initData uses rc_item and refresh.
        initData();

        return view;
    }

    @Override
    protected void lazyLoad() throws JSONException {

    }

    public void initView() {
        rc_item = view.findViewById(R.id.rc_item);
        refresh = view.findViewById(R.id.refresh);
    }

    public void initData() {
        // The TYPE argument must be set, as DingHistoryActivity does. A Bundle without it yields
        // 0, which leaves URL empty and sends the query through the sent-page dFromId branch.
        type = getArguments().getInt("TYPE");
        if (type == 1) {
            // The unread and read pages share the read-list endpoint and differ only by the dState
            // sent in the query.
            URL = OkGoNetManager.CHAT_URL_FILE + OkGoNetManager.GET_DING_READLIST;
        } else if (type == 2) {
            URL = OkGoNetManager.CHAT_URL_FILE + OkGoNetManager.GET_DING_READLIST;
        } else if (type == 3) {
            URL = OkGoNetManager.CHAT_URL_FILE + OkGoNetManager.GET_DING_HAS_SEND;
        }
        //设置RecyclerView的布局为线性布局，使用线性布局管理器。
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        //创建一个适配器实例dingHistoryAdapter，并将数据集list传递给它。
        dingHistoryAdapter = new DingHistoryAdapter(list, context, type);
        //将适配器设置给RecyclerView，使用setAdapter方法。
        rc_item.setLayoutManager(linearLayoutManager);
        rc_item.setAdapter(dingHistoryAdapter);
        rc_item.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //获取最后一个可见的ItemPosition
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 20 items loaded, scrolling down until position 17 is the last
                // visible one satisfies 17 >= 20 - 3 and requests page 2, unless a load-more is
                // already running.
                boolean loadMore = lastVisibleItem >= list.size() - 3;//接近末尾时自动加载下一页
                if (!ISLOADING && loadMore && dy > 0/*判定是向下滑动的*/) {
                    loadDingHistory(false);
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        //刷新控件
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDingHistory(true);
            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();
        loadDingHistory(true);
    }

    /**
     * A refresh resets PAGE to 1, clears ISLOADING and bumps loadGeneration; a load-more sets
     * ISLOADING and advances PAGE before the request. The query fields are encrypted as in
     * DingHistoryAdapter.sendMsg and sent as the sign parameter of a GET request.
     */
    private void loadDingHistory(final boolean isRefresh) {
        if (isRefresh) {
            ISLOADING = false;
            PAGE = 1;
            loadGeneration++;
            //刷新状态
            refresh.setRefreshing(true);
        } else {
            ISLOADING = true;
            PAGE++;
        }
        // Captured per request. Example: a load-more started at generation 3 that answers after a
        // refresh moved it to 4 returns early, so its page is not appended to the freshly cleared
        // list.
        final int generation = loadGeneration;
        try {
            HashMap<String, Object> data = new HashMap<>();
            //type== 1 收到未读   2收到已读   3已发
            if (type == 1) {
                data.put("dToIds", Utils.getMsg(context, "userid"));
                data.put("dState", 1);
            } else if (type == 2) {
                data.put("dToIds", Utils.getMsg(context, "userid"));
                data.put("dState", 2);
            } else {
                data.put("dFromId", Utils.getMsg(context, "userid"));
            }
            data.put("page", PAGE);
            data.put("pageNum", PAGESIZE);
            String contents = JSONObject.toJSON(data).toString();
            KLog.d(TAG, contents);
            byte[] b2 = contents.getBytes(StandardCharsets.UTF_8.name());
            final String newContent = URLEncoder.encode(URLEncoder.encode(Base64Utils.encode(
                    RSAUtils.encryptByPublicKey(b2, com.ralvolix.pm.modle_chat_new.ChatServiceNew.PUBLIC_KEY)),
                    StandardCharsets.UTF_8.name()), StandardCharsets.UTF_8.name());
            ServerLogUtil.getIns().print("加密入参" + newContent);
            KLog.d(TAG, newContent);
            OkGo.<String>get(URL + "?systemName=APM&sign=" + newContent)
                    .tag(this)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String json, Call call, Response response) {
                            KLog.d(TAG, json);
                            if (generation != loadGeneration) {
                                return;
                            }
                            //关闭刷新状态
                            refresh.setRefreshing(false);
                            ISLOADING = false;
                            try {
                                DingHistoryBean dingHistoryBean = new Gson().fromJson(json, DingHistoryBean.class);
                                if (dingHistoryBean.getCode() == 0) {
                                    if (dingHistoryBean.getData() != null) {
                                        // A refresh replaces the list only when its answer arrives
                                        // with data, so the old rows stay visible until then; a
                                        // load-more appends. A successful answer with null data
                                        // changes neither the list nor PAGE.
                                        if (isRefresh) {
                                            list.clear();
                                        }
                                        list.addAll(dingHistoryBean.getData());
                                        dingHistoryAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // A rejected load-more gives its page number back, so the next
                                    // scroll asks for the same page again. A refresh needs no
                                    // rollback because PAGE is already 1.
                                    if (!isRefresh) {
                                        PAGE--;
                                    }
                                    Utils.showShort(context, dingHistoryBean.getMsg() + "");
                                }
                            } catch (Exception e) {
                                // A response that Gson cannot map ends up here. It is only logged,
                                // after the spinner and ISLOADING were already reset above.
                                e.printStackTrace();
                                KLog.e(e.getMessage());
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            if (generation != loadGeneration) {
                                return;
                            }
                            //关闭刷新状态
                            refresh.setRefreshing(false);
                            ISLOADING = false;
                            if (!isRefresh) {
                                PAGE--;
                            }
                            e.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
