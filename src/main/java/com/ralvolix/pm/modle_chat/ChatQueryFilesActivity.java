/*
 * Shows a paged list of files exchanged in a chat, either with one user or within a group, chosen
 * by the "type" intent extra ("0" means group). onCreate binds the views, reads the extras, wires
 * the adapter and fetches page 1. Pull-to-refresh resets to page 1, and scrolling near the bottom
 * asks for the next page. Both fetchers encrypt a JSON query into a sign parameter, post it, and
 * parse the reply into Message items appended to mList, which the adapter displays. The page,
 * isLoading and requestSeq fields are shared by every callback so that paging stays consistent and
 * late replies are dropped.
 */
package com.ralvolix.pm.modle_chat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_chat.adapter.ChatQueryFilesAdapter;
import com.ralvolix.pm.modle_chat.bean.Message;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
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

import org.json.JSONArray;
import org.json.JSONException;

public class ChatQueryFilesActivity extends BasicActivity {

    private Context mContext = this;
    private String TAG = "ChatQueryFilesActivity";
    private ImageView iv_back;
    private LinearLayout ll_chat_title_back;
    private RecyclerView rv_files;
    private SwipeRefreshLayout sv_msg;
    /**
     * One-based page number sent to the server; it is raised before a request and lowered again
     * when that request yields nothing or fails.
     */
    private int page = 1;
    /**
     * The same list instance is handed to the adapter, so callbacks change it in place and then
     * notify the adapter.
     */
    private List<Message> mList = new ArrayList<>();
    private LinearLayoutManager llLayoutManager;
    private String toUser;
    private String type;
    private ChatQueryFilesAdapter chatQueryFilesAdapter;
    /**
     * Guards the scroll listener against firing a second next-page request while one is still
     * pending.
     */
    private boolean isLoading = false;
    /**
     * Counter bumped by every fetch; a callback acts only if its captured value still equals this,
     * so only the newest request updates the screen.
     */
    private int requestSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_query_files);
        // Order matters: initData uses rv_files from initView, and loadFile needs the type and
        // toUser that initData reads.
        initView();
        initData();
        loadFile();
    }

    private void initView() {
        iv_back = (ImageView) this.findViewById(R.id.iv_back);
        ll_chat_title_back = (LinearLayout) this.findViewById(R.id.ll_chat_title_back);
        rv_files = (RecyclerView) this.findViewById(R.id.rv_files);
        sv_msg = (SwipeRefreshLayout) this.findViewById(R.id.sv_chat_body_msg_content);
        sv_msg.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (type != null) {
                    // Resetting to page 1 makes the success handler clear mList before adding, so
                    // a refresh replaces the list instead of appending to it.
                    page = 1;
                    sv_msg.setRefreshing(true);
                    // Any type other than "0" goes to the one-to-one query here, whereas loadFile
                    // needs exactly "1".
                    if (type.equals("0")){
                        getGroupFile();
                    } else {
                        getP2pFile();
                    }

                }
            }
        });
        rv_files.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(llLayoutManager != null){
                    // Fires when the last visible row is within two of the end while scrolling
                    // down, e.g. with 20 items reaching position 18; it is skipped during a
                    // refresh or a pending load.
                    if ((llLayoutManager.findLastVisibleItemPosition() >= (mList.size() - 2))
                            && dy > 0 && !sv_msg.isRefreshing() && !isLoading) {
                        isLoading = true;
                        // The page is advanced before the call; the callbacks step it back if the
                        // server returns an empty array or an error.
                        page = page + 1;
                        if(type != null){
                            if (type.equals("0")){
                                getGroupFile();
                            } else {
                                getP2pFile();
                            }
                        }

                    }
                }

            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData() {
        toUser = getIntent().getStringExtra("toUser");
        type = getIntent().getStringExtra("type");
        // The adapter receives type as well, along with the shared mList.
        chatQueryFilesAdapter = new ChatQueryFilesAdapter(mList,mContext,type);
        llLayoutManager = new LinearLayoutManager(mContext);
        llLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_files.setLayoutManager(llLayoutManager);
        rv_files.setAdapter(chatQueryFilesAdapter);
    }

    private void loadFile(){
        // The first load happens only for type "0" or "1"; a missing or other value starts no
        // request.
        if (type != null && type.equals("0")) {
            getGroupFile();
        } else if (type != null && type.equals("1")) {
            getP2pFile();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 加载文件
     */
    private void getP2pFile() {
        // Stays empty if encoding throws, in which case the request is still sent with an empty
        // sign.
        String data = "";
        HashMap<String, Object> map = new HashMap<>();
        map.put("fromUserId",Utils.getMsg(OaApplication.application, "userid"));
        map.put("toUserId",toUser);
        map.put("page",page);
        // Captured after incrementing, so this request's callbacks can tell whether a newer fetch
        // has started since.
        final int seq = ++requestSeq;
        // Page size of 20 records per request.
        map.put("num", 20);
        String json = JSONObject.toJSON(map).toString();
        // If any encoding step throws, the exception is only printed and the method carries on
        // with whatever data holds.
        try {
            // RSA-encrypted, Base64-encoded and URL-encoded twice
            data = Base64Utils.encode(
                    RSAUtils.encryptByPublicKey(
                            json.getBytes(StandardCharsets.UTF_8.name()),
                            com.ralvolix.pm.modle_chat_new.ChatServiceNew.PUBLIC_KEY));
            // Base64 output can contain '+', '/' and '='; the first pass turns '+' into "%2B" and
            // the second turns that into "%252B".
            data = URLEncoder.encode(data, StandardCharsets.UTF_8.name());
            data = URLEncoder.encode(data, StandardCharsets.UTF_8.name());
            KLog.d(TAG,RSAUtils.getValue(data,"YOUR_RSA_PRIVATE_KEY"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String sign = data;
        KLog.i(TAG,OkGoNetManager.CHAT_URL_FILE + OkGoNetManager.QUERYPTOPFILES + "?systemName=APM&sign="+sign);
        OkGo.post(OkGoNetManager.CHAT_URL_FILE + OkGoNetManager.QUERYPTOPFILES + "?systemName=APM&sign="+sign).tag(this)
                .execute(new MyArrayCallBack() {

                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        KLog.d(TAG, result);
                        // A stale reply (e.g. page 2 arriving after a refresh has started) is
                        // ignored entirely, including the spinner and isLoading resets.
                        if (seq != requestSeq) {
                            return;
                        }
                        sv_msg.setRefreshing(false);
                        // Only a first-page reply clears the list, so later pages append.
                        if (page == 1) {
                            mList.clear();
                        }
                        isLoading = false;
                        List<Message> messageList = new ArrayList<>();
                        try {
                            org.json.JSONObject object = new org.json.JSONObject(result);
                            // One-to-one results sit under p2pMap, keyed by the current user's id;
                            // a missing key throws a JSONException, which leaves the list as it
                            // was and does not roll back page.
                            JSONArray mArray = object.getJSONObject("p2pMap").getJSONArray(Utils.getMsg(mContext,"userid"));
                            if(mArray != null && mArray.length() > 0){
                                for(int i = 0; i < mArray.length(); i++){
                                    org.json.JSONObject mObject = mArray.getJSONObject(i);
                                    // Entries whose JSON text lacks "fromUserId" are skipped; the
                                    // rest have their "content" object mapped to a Message by
                                    // Gson.
                                    if(mObject.toString().contains("fromUserId")){
                                        org.json.JSONObject conJson = mObject.getJSONObject("content");
                                        Gson gson = new Gson();
                                        Message message = gson.fromJson(conJson.toString(),Message.class);
                                        messageList.add(message);
                                    }
                                }
                                mList.addAll(messageList);
                                chatQueryFilesAdapter.list = mList;
                                chatQueryFilesAdapter.notifyDataSetChanged();
                            } else {
                                // An empty page past the first rolls page back, so the next scroll
                                // asks for the same page again, and a toast is shown; an empty
                                // first page just leaves the cleared list.
                                if(page != 1){
                                    page = page - 1;
                                    Utils.showShort(mContext,"暂无更多数据！");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs even after a parse failure, showing the empty view whenever the
                        // list has no items.
                        if(mList != null && mList.size() == 0){
                            findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.ll_empty).setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (seq != requestSeq) {
                            return;
                        }
                        sv_msg.setRefreshing(false);
                        isLoading = false;
                        // Rolls back the page advanced by the scroll listener, never dropping
                        // below 1; a failed refresh keeps the previous list.
                        if (page > 1) {
                            page = page - 1;
                        }
                        Utils.showShort(mContext,"加载失败！");
                        KLog.d(TAG, e.toString());
                    }

                });
    }

    /**
     * 加载群文件
     */
    private void getGroupFile() {
        String data = "";
        HashMap<String, Object> map = new HashMap<>();
        // Group query carries the group id instead of the two user ids; otherwise the request is
        // built and encoded as in getP2pFile.
        map.put("group",toUser);
        map.put("page",page);
        // Shares requestSeq with the one-to-one fetch, so either kind of request makes earlier
        // ones stale.
        final int seq = ++requestSeq;
        map.put("num", 20);
        String json = JSONObject.toJSON(map).toString();
        try {
            // RSA-encrypted, Base64-encoded and URL-encoded twice
            data = Base64Utils.encode(
                    RSAUtils.encryptByPublicKey(
                            json.getBytes(StandardCharsets.UTF_8.name()),
                            com.ralvolix.pm.modle_chat_new.ChatServiceNew.PUBLIC_KEY));
            data = URLEncoder.encode(data, StandardCharsets.UTF_8.name());
            data = URLEncoder.encode(data, StandardCharsets.UTF_8.name());
            KLog.d(TAG,RSAUtils.getValue(data,"YOUR_RSA_PRIVATE_KEY"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String sign = data;
        KLog.i(TAG,OkGoNetManager.CHAT_URL_FILE + OkGoNetManager.QUERYGROUPFILES + "?systemName=APM&sign="+sign);
        OkGo.post(OkGoNetManager.CHAT_URL_FILE + OkGoNetManager.QUERYGROUPFILES + "?systemName=APM&sign="+sign).tag(this)
                .execute(new MyArrayCallBack() {

                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        KLog.d(TAG, result);
                        // Same stale-reply check as the one-to-one callback.
                        if (seq != requestSeq) {
                            return;
                        }
                        sv_msg.setRefreshing(false);
                        if (page == 1) {
                            mList.clear();
                        }
                        isLoading = false;
                        List<Message> messageList = new ArrayList<>();
                        try {
                            org.json.JSONObject object = new org.json.JSONObject(result);
                            // Group results sit under groupMap, keyed by the group id in toUser
                            // rather than by the current user.
                            JSONArray mArray = object.getJSONObject("groupMap").getJSONArray(toUser);
                            if(mArray != null && mArray.length() > 0){
                                for(int i = 0; i < mArray.length(); i++){
                                    org.json.JSONObject mObject = mArray.getJSONObject(i);
                                    // As in getP2pFile, entries without "fromUserId" are dropped
                                    // and the rest are parsed from "content".
                                    if(mObject.toString().contains("fromUserId")){
                                        org.json.JSONObject conJson = mObject.getJSONObject("content");
                                        Gson gson = new Gson();
                                        Message message = gson.fromJson(conJson.toString(),Message.class);
                                        messageList.add(message);
                                    }
                                }
                                mList.addAll(messageList);
                                chatQueryFilesAdapter.list = mList;
                                chatQueryFilesAdapter.notifyDataSetChanged();
                            } else {
                                // An empty later page is undone so the same page can be requested
                                // on the next scroll.
                                if(page != 1){
                                    page = page - 1;
                                    Utils.showShort(mContext,"暂无更多数据！");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Toggles the empty view from the final list size, whether or not parsing
                        // succeeded.
                        if(mList != null && mList.size() == 0){
                            findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.ll_empty).setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (seq != requestSeq) {
                            return;
                        }
                        sv_msg.setRefreshing(false);
                        isLoading = false;
                        // Same rollback as in getP2pFile: only pages above 1 are stepped back
                        // after a failure.
                        if (page > 1) {
                            page = page - 1;
                        }
                        Utils.showShort(mContext,"加载失败！");
                        KLog.d(TAG, e.toString());
                    }

                });
    }

}
