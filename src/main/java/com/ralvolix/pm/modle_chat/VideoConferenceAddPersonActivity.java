/*
 * Shows a paged list of a group's members so the user can pick up to seven people for a video
 * meeting, then either starts a new meeting or adds the newly picked people to an existing one.
 * onCreate reads the launch extras and the shared selection in QunZuBean.mList_select, wires the
 * adapter and the scroll-driven paging, and requests the first page through getData2. Each scroll
 * near the bottom asks for the next page until the reported member count is reached or a short
 * page arrives. The confirm button writes the final selection back into QunZuBean.mList_select and
 * sends an invitation through sendVideoConferenceMsg over the chat service's websocket. The flags
 * ISLOADING and LOADINGCONPLETE and the counters page and qzrs are shared between the scroll
 * listener and the request callbacks.
 */
package com.ralvolix.pm.modle_chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.agora_rtc.activities.VideoConferenceActivity;
import com.ralvolix.pm.jpush.AliasAndTags;
import com.ralvolix.pm.modle_chat.bean.QunXiangQing;
import com.ralvolix.pm.modle_chat.qunzu.activity.GroupPeopleSearchAdapter;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuBean;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuChengYuan;
import com.ralvolix.pm.modle_chat.qunzu.utils.QunZuUtils;
import com.ralvolix.pm.modle_chat_new.ChatServiceNew;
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
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

/**
 * 视频会议，邀请人
 */

public class VideoConferenceAddPersonActivity extends BasicActivity implements View.OnClickListener {


    private String TAG = VideoConferenceAddPersonActivity.class.getSimpleName();
    private Context mContext = VideoConferenceAddPersonActivity.this;
    private ImageView abc_title_back;
    private RecyclerView rv_chengyuan;
    private GroupPeopleSearchAdapter groupPeopleSearchAdapter;
    private List<QunZuChengYuan> qunChengYuanList = new ArrayList<>();
    private static Handler handler;
    private String toUser = "";
    private String toName = "";
    private String type;
    private String mType;// "create" 创建会议，其他 增加成员到会议
    private TextView tv_num_select;
    private TextView tv_sure_select;
    /**
     * One-based page number sent with each member request; the scroll listener raises it before a
     * request and onError lowers it again so the same page is retried.
     */
    private int page = 1;
    /**
     * Set by the scroll listener before it asks for a page and cleared by getData2's early return
     * and by both request callbacks, so at most one page request is started at a time.
     */
    private boolean ISLOADING;
    /**
     * Once true, getData2 returns without sending a request; only a full page of 60 members sets
     * it back to false.
     */
    private boolean LOADINGCONPLETE;
    /**
     * Total member count reported by the server, -1 until the first page arrives. While it is -1,
     * the size check in the scroll listener is false, so scrolling to the bottom marks loading
     * complete instead of requesting another page.
     */
    private int qzrs = -1;
    /**
     * Selection the screen opened with. It is handed to the adapter, and in the add path it is
     * used to keep only the members picked on this screen.
     */
    private List<QunZuChengYuan> basicList = new ArrayList<>();
    /**
     * Starts as the selection the screen opens with and is then refreshed by the adapter's
     * selection callback.
     */
    private List<QunZuChengYuan> allList = new ArrayList<>();
    private TextView tv_title;
    private String mettingId;////会议ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_conference_add_person);
        // initView must run before initData because initData writes to the views it finds, and
        // getData2 comes last because its callbacks update the adapter that initData creates.
        initView();
        initData();
        getData2();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void initView() {
        tv_num_select = findViewById(R.id.tv_num_select);
        tv_sure_select = findViewById(R.id.tv_sure_select);
        tv_title = findViewById(R.id.tv_news_title_name);
        abc_title_back = findViewById(R.id.abc_title_back);
        abc_title_back.setOnClickListener(this);
        rv_chengyuan = findViewById(R.id.rv_chengyuan);
    }

    private void initData() {
        // toUser also serves as the group id in getData2 and as the recipient in the single-send
        // branch of sendVideoConferenceMsg.
        toUser = getIntent().getStringExtra("toUser");
        toName = getIntent().getStringExtra("toName");
        type = getIntent().getStringExtra("type");
        mType = getIntent().getStringExtra("mType");
        mettingId = getIntent().getStringExtra("mettingId");

        // Copies the shared static selection, so clearing QunZuBean.mList_select later does not
        // empty basicList.
        basicList.addAll(QunZuBean.mList_select);
        allList.addAll(basicList);
        tv_num_select.setText("已选择：" + basicList.size() + "人");
        // The "/7" matches the cap that the confirm button enforces.
        tv_sure_select.setText("确定(" + basicList.size() + "/7)");


        KLog.e(TAG, "onResume  ID==" + toUser);
        groupPeopleSearchAdapter = new GroupPeopleSearchAdapter(qunChengYuanList, basicList, true, mContext);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        rv_chengyuan.setLayoutManager(mLinearLayoutManager);
        rv_chengyuan.setAdapter(groupPeopleSearchAdapter);
        rv_chengyuan.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Fires only on downward scrolling once the last fully visible row is within two
                // of the end; with 61 items, that means position 59 or later.
                if (layoutManager.findLastCompletelyVisibleItemPosition() >= layoutManager.getItemCount() - 2 && dy > 0) {
                    if (!ISLOADING) {
                        ISLOADING = true;
                        // Compares the members held with the server's total, for example 60 of
                        // 130, which asks for page 2. Admin rows and duplicates are never added,
                        // so the held count can stay below qzrs.
                        if (qunChengYuanList.size() < qzrs) {
                            page++;
                            getData2();
                        } else {
                            LOADINGCONPLETE = true;
                        }
                    }
                }
            }
        });
        // The adapter hands over its current selection on each change, and allList is replaced by
        // it as a whole so it always mirrors the adapter.
        groupPeopleSearchAdapter.setOnClickCallBackListener(new GroupPeopleSearchAdapter.OnClickCallBack() {
            @Override
            public void onClick(List<QunZuChengYuan> mList_select) {
                tv_num_select.setText("已选择：" + mList_select.size() + "人");
                tv_sure_select.setText("确定(" + mList_select.size() + "/7)");
                allList.clear();
                allList.addAll(mList_select);
            }
        });
        tv_sure_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allList.size() > 7) {
                    Utils.showShort(mContext, "最多允许7人！");
                    return;
                }
                // Create path: opens the meeting screen as its creator, stores the selection in
                // the shared list and invites everyone picked with meeting type 2, then finishes
                // so Back does not return here.
                if (mType.equals("create")) {
                    Intent intent = new Intent(VideoConferenceAddPersonActivity.this, VideoConferenceActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("CLIENT_ROLE", 1);
                    intent.putExtra("toUser", toUser);
                    intent.putExtra("toName", toName);
                    intent.putExtra("mettingId", mettingId);
                    intent.putExtra("joinOrCreate", "create");
                    intent.putExtra("isCreate", true);

                    QunZuBean.mList_select.clear();
                    QunZuBean.mList_select.addAll(allList);

                    sendVideoConferenceMsg(allList, 2);

                    startActivity(intent);
                    finish();

                } else {
                    // Add path: returns result code 0x123 with the selection stored in the shared
                    // list, and invites only the members not present at launch.
                    Intent intent = new Intent();

                    QunZuBean.mList_select.clear();
                    QunZuBean.mList_select.addAll(allList);
                    setResult(0x123, intent);

                    List<QunZuChengYuan> list = new ArrayList<>();
                    KLog.i(TAG, "basicList :" + basicList.size());
                    KLog.i(TAG, "allList :" + allList.size());
                    for (int i = 0; i < allList.size(); i++) {
                        // Matches by member id, so a member already in the meeting is not invited
                        // again.
                        if (!QunZuUtils.isContain(basicList, allList.get(i).id)) {
                            list.add(allList.get(i));
                        }
                    }
                    KLog.i(TAG, "list:" + list.size());
                    // When nothing new was picked, no message is sent.
                    if (list.size() > 0) {
                        sendVideoConferenceMsg(list, 1);
                    }

                    finish();
                }
            }
        });
    }

    /**
     * Builds an invitation map, encrypts it and sends it over the chat websocket. Any meetingType
     * other than 1 is sent as 2.
     */
    private void sendVideoConferenceMsg(List<QunZuChengYuan> mList_select, int meetingType) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("mettingId", mettingId);
            map.put("lanchUserId", Utils.getMsg(mContext, "userid"));
            map.put("lanchUserName", Utils.getMsg(mContext, "name"));
            if (meetingType == 1) {
                map.put("meetingType", 1);//1:加入已存在会议，2创建会议
            } else {
                map.put("meetingType", 2);
            }
            // When mType is "3" or "6", the invitation goes to the toUser and toName from the
            // intent and the passed list is ignored. Otherwise the ids and names in the list are
            // joined with commas, for example ids 5, 8 and 9 become "5,8,9".
            if (mType.equals("3") || mType.equals("6")) {
                map.put("wType", 1);//：1单发， 2：群发
                map.put("invitedUserIds", toUser);//参加会议人员的ID串
                map.put("invitedUserNames", toName);//参加会议人员的name串
                map.put("toId", toUser);
                map.put("toName", toName);
            } else {
                map.put("wType", 2);//：1单发， 2：群发
                // These locals shadow the fields of the same name, which is why the lines below
                // use this.toUser and this.toName to send the intent values as toId and toName.
                String toUser = "";
                String toName = "";
                for (int i = 0; i < mList_select.size(); i++) {
                    if (i < mList_select.size() - 1) {
                        toUser = toUser + mList_select.get(i).id + ",";
                        toName = toName + mList_select.get(i).name + ",";
                    } else {
                        toUser = toUser + mList_select.get(i).id;
                        toName = toName + mList_select.get(i).name;
                    }
                }

                map.put("invitedUserIds", toUser);//参加会议人员的ID串
                map.put("invitedUserNames", toName);//参加会议人员的name串
                map.put("toId", this.toUser);
                map.put("toName", this.toName);
            }
            map.put("extraInfo", "");
            map.put("type", "23");
            String msg = JSONObject.toJSON(map).toString();
            KLog.i(TAG, "加密前数据" + msg.toString());
            // The JSON is turned into UTF-8 bytes, RSA-encrypted with ChatServiceNew.PUBLIC_KEY,
            // Base64-encoded, and then URL-encoded twice.
            msg = URLEncoder.encode(URLEncoder.encode(Base64Utils.encode(RSAUtils.encryptByPublicKey(msg.getBytes(StandardCharsets.UTF_8.name()), ChatServiceNew.PUBLIC_KEY)), StandardCharsets.UTF_8.name()), StandardCharsets.UTF_8.name());

            KLog.i(TAG, RSAUtils.getValue(msg, "YOUR_RSA_PRIVATE_KEY"));
            // The message is sent only while the websocket is open. Otherwise the chat service is
            // started and this message is not sent again by the code here.
            if (OaApplication.chatService != null && OaApplication.chatService.ws != null && OaApplication.chatService.ws.isOpen()) {
                KLog.i(TAG, "msg:" + map.toString());
                // The encrypted text travels as the sign field of a small JSON envelope that
                // carries a fixed systemName.
                OaApplication.chatService.ws.sendText("{\"systemName\":\"APM\",\"sign\":\"" + msg + "\"}");
                KLog.e(TAG, "{\"systemName\":\"APM\",\"sign\":\"" + msg + "\"}");
            } else {
                ChatServiceNew.startChatService(this);
            }
        } catch (Exception e) {
            KLog.i(TAG, e.toString());
        }
    }


    /**
     * 分页加载群组成员
     */
    public void getData2() {
        // After the last page this clears ISLOADING, so the scroll listener is not left blocked.
        if (LOADINGCONPLETE) {
            ISLOADING = false;
            return;
        }
        Utils.showProgressDialog(mContext, "加载中...", true);
        Map<String, Object> map = new HashMap<>();
        map.put("ffbm", "12");
        map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        // Integer.parseInt throws if the stored user id is missing or not numeric; this happens
        // outside any try.
        map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        map.put("khbh", "");
        map.put("blqd", "app_02");
        map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        map.put("ywfl", "00");
        map.put("ywlb", "00");
        map.put("zqqbh", "");
        map.put("page", page);
        // The page size of 60 must match the 60 that onSuccess uses to detect the last page.
        map.put("size", 60);

        // The group id goes out as a double, and as 0.0 when toUser has no value.
        map.put("id", Utils.haveValue(toUser) ? Double.parseDouble(toUser) : 0.0);

        org.json.JSONObject jsonObject = new org.json.JSONObject(map);
        KLog.i(TAG, jsonObject);

        PostRequest request = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.QUNZU)
                .tag(this)//
                .upJson(jsonObject.toString());
        request.execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                ISLOADING = false;
                Utils.dismissProgressDialog();
                KLog.i(TAG, s);
                try {
                    QunXiangQing qunXiangQing = new Gson().fromJson(s, QunXiangQing.class);
                    // An empty or incomplete response changes neither qzrs nor the loading flags;
                    // ISLOADING was already cleared above.
                    if (qunXiangQing == null ||
                            qunXiangQing.data == null || qunXiangQing.data.size() <= 0 ||
                            qunXiangQing.data.get(0).groupuser == null || qunXiangQing.data.get(0).groupuser.size() <= 0) {
                        return;
                    }
                    // The total drives both the title and the scroll listener's decision to ask
                    // for more.
                    qzrs = qunXiangQing.data.get(0).qzrs;
                    tv_title.setText("群组成员(" + qzrs + ")");
                    List<QunXiangQing.DataBean.GroupuserBean> mList = qunXiangQing.data.get(0).groupuser;
                    // A page with fewer than 60 members ends paging. "加载完成" is shown only if
                    // earlier pages were loaded.
                    if (mList.size() < 60) {
                        if (page > 1) {
                            groupPeopleSearchAdapter.setHASMORE("加载完成");
                        } else {
                            groupPeopleSearchAdapter.setHASMORE("");
                        }
                        LOADINGCONPLETE = true;
                    } else {
                        groupPeopleSearchAdapter.setHASMORE("加载中");
                        LOADINGCONPLETE = false;
                    }
                    // Rows whose id is already held are skipped, so overlapping pages do not add
                    // duplicates. Rows with a null name or the name "管理员" are dropped. A
                    // non-numeric groupuserid throws and ends up in the catch below as a toast.
                    for (int i = 0; i < mList.size(); i++) {
                        if (!QunZuUtils.isContain(qunChengYuanList, Integer.parseInt(mList.get(i).groupuserid))) {
                            QunZuChengYuan ChengYuan = new QunZuChengYuan();
                            ChengYuan.id = Integer.parseInt(mList.get(i).groupuserid);
                            ChengYuan.name = mList.get(i).username;
                            if (ChengYuan.name != null && !ChengYuan.name.equals("管理员")) {
                                qunChengYuanList.add(ChengYuan);
                            }
                        }
                    }
                    groupPeopleSearchAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    KLog.e(TAG, e.getLocalizedMessage());
                    Utils.showShort(mContext, "服务器数据异常：" + e.getLocalizedMessage());
                }
            }

            // Lowering page lets the next scroll ask for the failed page again; page never drops
            // below 1.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                KLog.i(TAG, e.toString());
                ISLOADING = false;
                if (page > 1) {
                    page--;
                }
                Utils.dismissProgressDialog();
            }
        });
    }

    /**
     * Only the title back button is handled here; the confirm button has its own listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.abc_title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AliasAndTags.getIns().setTags();
    }

    /**
     * Requests the image record for userid, using the values taken from the stored "UserXx" JSON.
     * If that JSON cannot be read, the error is printed and the request still goes out with
     * whatever keys were added before the failure.
     */
    public void getUserImage(final int userid) {
        org.json.JSONObject jsonObject = null;
        Map<String, Object> map = new HashMap<>();
        try {
            org.json.JSONObject jsonObject2 = new org.json.JSONObject(Utils.getMsg(mContext, "UserXx"));
            map.put("ffbm", "11");
            map.put("zxbm", jsonObject2.get("zxjgbm").toString());
            map.put("jgbm", jsonObject2.get("jgbm").toString());
            map.put("ywfl", "09");
            map.put("ywlb", "11");
            map.put("easywfl", "01");
            map.put("easywlb", "0301");
            map.put("khbh", jsonObject2.get("grbh").toString());
            map.put("ywlsh", jsonObject2.get("grbh").toString());
            map.put("zhbh", "");
            map.put("blqd", "app_02");
            map.put("materialcode", "01");
            map.put("pxfs", "asc");
            map.put("wjpt", "0");
            map.put("imagesize", "100,100");
            map.put("watermark", "");
            map.put("userId", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonObject = new org.json.JSONObject(map);
        KLog.i("ChatRvAdapter", jsonObject.toString());
        PostRequest request = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.OTHERIMAGE)
                .tag(this)//
                .upJson(jsonObject.toString());
        request.execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                KLog.e("ChatRvAdapter", s);
                try {
                    org.json.JSONObject jsonObject1 = new org.json.JSONObject(s);
                    // Only the first entry of data is read. Its path and ywlsh are stored under
                    // keys built from the user id, for example "url42" and "grbm42" for user 42.
                    org.json.JSONObject jsonObject2 = jsonObject1.getJSONArray("data").getJSONObject(0);
                    String path = jsonObject2.getString("path");
                    String ywlsh = jsonObject2.getString("ywlsh");
                    Utils.saveMsg(mContext, "url" + userid, path);
                    Utils.saveMsg(mContext, "grbm" + userid, ywlsh);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.showShort(mContext, "服务器数据异常：" + e.getLocalizedMessage());
                    KLog.e(TAG, e.getLocalizedMessage());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                KLog.i("ChatRvAdapter", e.toString());
                super.onError(call, response, e);
            }
        });
    }
}
