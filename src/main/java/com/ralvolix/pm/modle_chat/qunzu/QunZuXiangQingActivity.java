/*
 * Lets the user create a chat group or view, edit, leave or dissolve an existing one; the "id"
 * intent extra picks the mode, with "0" meaning create. For an existing group, onResume calls
 * getData2, which reloads the members into qunChengYuanList (the grid adapter shares this list)
 * and rebuilds the comma-terminated select string of non-creator ids that later requests reuse.
 * The finish button posts either a create (czlx "01") or an edit ("02") to the QUNZU endpoint, and
 * the bottom button posts a leave ("03") or a dissolve ("04"). After a successful post, a send
 * method RSA-encrypts a JSON notice, pushes it over the application's chat websocket and closes
 * the screen; in the create case it opens the new group's chat first.
 */
package com.ralvolix.pm.modle_chat.qunzu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.TongXuLuBean;
import com.ralvolix.pm.modle_chat.ChatActivity;
import com.ralvolix.pm.modle_chat.bean.CreateBean;
import com.ralvolix.pm.modle_chat.bean.Message;
import com.ralvolix.pm.modle_chat.bean.QunXiangQing;
import com.ralvolix.pm.modle_chat.dao.MessageDao;
import com.ralvolix.pm.modle_chat.dao.helper.GreenDaoHelper;
import com.ralvolix.pm.modle_chat.qunzu.activity.QunZuSelectActivity;
import com.ralvolix.pm.modle_chat.qunzu.adapter.QunZuXiangQingAdapter;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuChengYuan;
import com.ralvolix.pm.modle_chat.qunzu.dao.QunZuItemInfoDaoManager;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.websocket.Base64Utils;
import com.ralvolix.pm.websocket.RSAUtils;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so the back, finish and group-action views all go
 * through the single onClick below, which dispatches on the view id.
 */
public class QunZuXiangQingActivity extends BasicActivity implements View.OnClickListener {
    private TextView tv_title;
    private ImageView abc_title_back;
    private Context mContext;
    private TextView tv_finish;
    private EditText et_qmc, et_qbz;
    private GridView gv_chengyuan;
    private String TAG = "QunZuXiangQingActivity";
    private QunZuXiangQingAdapter qunZuXiangQingAdapter;
    /**
     * Member rows shown in the grid. The adapter holds this same list object, so getData2 and
     * setData change it in place and then refresh the adapter instead of handing it a new list.
     */
    private List<QunZuChengYuan> qunChengYuanList = new ArrayList<>();
    /**
     * Group id taken from the intent. "0" selects create mode. Any other value is sent to the
     * server via Double.parseDouble and used locally via Long.parseLong, so it must be numeric.
     */
    private String id = "";
    /**
     * Member ids, each followed by a comma, e.g. "12,15,". getData2 rebuilds it without the
     * creator, and createQunZu appends the current user id to it in place.
     */
    private String select = "";
    private TextView tv_qunzu, tv_groupname;
    /**
     * Removes the locally stored group entry after a leave or dissolve succeeds.
     */
    private QunZuItemInfoDaoManager qunZuItemInfoDaoManager;

    /**
     * Sets the layout before initView so that findViewById resolves. initView must also run before
     * initData, because initData branches on the id that initView reads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qun_zu_xiang_qing);
        mContext = this;
        initView();
        initData();

    }

    /**
     * Binds the views and registers this activity as the click listener for back, finish and the
     * leave/dissolve view. Every later mode decision depends on the id read here.
     */
    private void initView() {
        tv_title = findViewById(R.id.tv_news_title_name);
        abc_title_back = findViewById(R.id.abc_title_back);
        abc_title_back.setOnClickListener(this);
        tv_finish = findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(this);
        et_qmc = findViewById(R.id.et_qmc);
        et_qbz = findViewById(R.id.et_qbz);
        gv_chengyuan = findViewById(R.id.gv_chengyuan);
        tv_groupname = findViewById(R.id.tv_groupname);
        tv_qunzu = findViewById(R.id.tv_qunzu);
        tv_qunzu.setOnClickListener(this);
        // Every later id.equals call relies on this extra being present.
        id = getIntent().getStringExtra("id");
    }

    /**
     * Reloads the group from the server each time the screen comes back to the front, for example
     * after returning from QunZuSelectActivity. Create mode skips this because there is no server
     * group to read yet.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!id.equals("0")) {
            getData2();
        }
    }


    /**
     * Attaches the adapter and sets the title and grid click behaviour for the mode. The
     * listeners' own id parameter shadows the id field inside onItemClick, but neither listener
     * uses either one.
     */
    private void initData() {
        qunZuXiangQingAdapter = new QunZuXiangQingAdapter(mContext, qunChengYuanList);
        qunZuItemInfoDaoManager = new QunZuItemInfoDaoManager();
        gv_chengyuan.setAdapter(qunZuXiangQingAdapter);
        if (id.equals("0")) {
            tv_title.setText("创建群组");
            gv_chengyuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // In create mode only a click whose position is at or past the current member
                    // count opens the member picker, so taps on existing member cells do nothing.
                    // With 2 members, position 2 opens it and positions 0 and 1 do not.
                    if (position >= qunZuXiangQingAdapter.list.size()) {
                        Intent intent = new Intent(mContext, QunZuSelectActivity.class);
                        startActivity(intent);
                    }
                }
            });
        } else {
            tv_title.setText("群组详情");
            gv_chengyuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // In detail mode a tap on any grid cell opens the member picker.
                    Intent intent = new Intent(mContext, QunZuSelectActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // The finish view creates a group when id is "0" and otherwise saves the edited name and
        // purpose.
        switch (view.getId()) {
            case R.id.abc_title_back:
                finish();
                break;
            case R.id.tv_finish:
                if (id.equals("0")) {
                    createQunZu();
                } else {
                    changeQunZu();
                }
                break;
            case R.id.tv_qunzu:
                // getData2 sets this text: "解散群" (dissolve group) for the creator and "退出群" (leave
                // group) for anyone else. Dissolve sends czlx "04" with no member ids; leave sends
                // "03" with the current user's own id.
                if (tv_qunzu.getText().toString().equals("解散群")) {
                    changeQunZu("04", "");
                } else {
                    changeQunZu("03", Utils.getMsg(OaApplication.application, "userid"));
                }
                break;
        }
    }


    /**
     * Posts a membership change for the current group. The select parameter shadows the field, so
     * callers choose which ids are sent, and the trimmed form of those ids decides whether the
     * local group entry is deleted on success.
     */
    private void changeQunZu(String czlx, String select) {
        Utils.showProgressDialog(OaApplication.application, "加载中...", true);
        String backGroup;
        // Strips one trailing comma so that "12,15," is sent as "12,15". A string with no trailing
        // comma, including the empty one used for dissolve, passes through unchanged.
        if (select.endsWith(",")) {
            backGroup = select.substring(0, select.length() - 1);
        } else {
            backGroup = select;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("id", Double.parseDouble(id));
        params.put("groupuserid", backGroup);
        params.put("czlx", czlx);
        params.put("ffbm", "02");
        params.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        // The stored "userid" must parse as an int. Otherwise Integer.parseInt throws here, before
        // any request is made.
        params.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        params.put("khbh", "");
        params.put("blqd", "app_02");
        params.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        params.put("ywfl", "00");
        params.put("ywlb", "00");
        params.put("zhbh", "");
        JSONObject paramsObject = new JSONObject(params);
        KLog.i(TAG, paramsObject);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.QUNZU)//
                .tag(this)//
                .upJson(paramsObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                        // Maps the request code to the websocket operationType: "01" to "1", "03"
                        // to "2" and "04" to "3". Any other code sends no notice and does not
                        // close the screen.
                        if (czlx.equals("01")) {
                            send(id, "", "1", select);
                        } else if (czlx.equals("03")) {
                            send(id, "", "2", select);
                            // On a leave, the local group entry is removed only when the sole id
                            // sent is the current user's own, i.e. when the user leaves the group
                            // themselves.
                            if (backGroup.equals(Utils.getMsg(mContext, "userid"))) {
                                try {
                                    // This runs after send has already called finish(). finish()
                                    // only schedules closing, so the deletion still runs, and a
                                    // failure here is logged without undoing the notice.
                                    qunZuItemInfoDaoManager.deleteGroupItemInfo(Long.parseLong(id));
                                } catch (Exception ex) {
                                    KLog.e(TAG, ex.getMessage());
                                }
                            }
                        } else if (czlx.equals("04")) {
                            send(id, "", "3", select);
                            try {
                                qunZuItemInfoDaoManager.deleteGroupItemInfo(Long.parseLong(id));
                            } catch (Exception ex) {
                                KLog.e(TAG, ex.getMessage());
                            }
                        }
                    }

                    // Dismisses the progress dialog only on error. On success the screen closes
                    // through send instead.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());
                        Utils.dismissProgressDialog();
                    }

                });
    }

    // 通过聊天 websocket 发送经 RSA 加密的群组变更通知
    private void send(String gid, String groupname, String operationType, String usserIds) {

        // Builds the notice payload. A fresh UUID makes each notice distinct even when group, type
        // and time repeat. Time is the current epoch milliseconds, sent as a string.
        try {
            long time = System.currentTimeMillis();
            Map<String, Object> map = new HashMap<>();
            map.put("uqIdentNo", UUID.randomUUID().toString());
            map.put("group", gid);
            map.put("type", "2");
            map.put("operationType", operationType);
            map.put("time", time + "");
            map.put("userIds", usserIds);

            // fastjson serialises the map into the plaintext that is then encrypted.
            com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSONObject.toJSON(map);
            String content = jsonObject.toString();

            // Encrypts the UTF-8 bytes with ChatServiceNew.PUBLIC_KEY, then Base64-encodes the
            // ciphertext so it can travel as text.
            String base64Content = Base64Utils.encode(RSAUtils.encryptByPublicKey(content.getBytes(StandardCharsets.UTF_8.name()), com.ralvolix.pm.modle_chat_new.ChatServiceNew.PUBLIC_KEY));
            KLog.i(TAG, content);
            // URL-encodes twice. A Base64 '+' first becomes "%2B" and then "%252B", and '/' ends
            // up as "%252F", so the result contains only letters, digits and the characters
            // URLEncoder leaves alone.
            String sign = URLEncoder.encode(URLEncoder.encode(base64Content, StandardCharsets.UTF_8.name()), StandardCharsets.UTF_8.name());

            System.out.println(RSAUtils.getValue(sign, "YOUR_RSA_PRIVATE_KEY"));
            // If the chat socket is closed, the user sees "未连接" (not connected) and the screen
            // stays open. The REST change has already succeeded by this point; only the notice and
            // the local cleanup are skipped.
            if (!OaApplication.chatService.ws.isOpen()) {
                Utils.showShort(mContext, "未连接");
                return;
            }
            KLog.i(TAG, operationType);
            // Leave ("2") and dissolve ("3") delete, in one transaction, all local messages the
            // current user holds for this group. The sync event then lets listeners redraw their
            // chat windows. A create ("1") keeps local messages.
            if (operationType.equals("2") || operationType.equals("3")) {
                KLog.i(TAG, Utils.getMsg(OaApplication.application, "userid") + " " + gid);
                List<Message> messageList = GreenDaoHelper.getDaoSession().getMessageDao().queryBuilder().where(MessageDao.Properties.MyId.eq(Utils.getMsg(OaApplication.application, "userid"))).where(MessageDao.Properties.ToUserId.eq(gid)).build().list();
                KLog.i(TAG, messageList.size());
                GreenDaoHelper.getDaoSession().getMessageDao().deleteInTx(messageList);
                EventBus.getDefault().post(new Notify.Message(Notify.SYNC_CHATWINDOW_COMPLETE));
            }
            // The envelope can be built by plain concatenation because the doubly URL-encoded sign
            // never contains a quote or a backslash.
            OaApplication.chatService.ws.sendText("{\"systemName\":\"APM\",\"sign\":\"" + sign + "\"}");

            // Closes the screen only after the text has been handed to the socket. Any exception
            // earlier in the try block (encoding, encryption, database) is printed, and the
            // activity stays open.
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Saves the edited group name and purpose with czlx "02". Both fields must be non-blank after
     * trimming, and the checks run before the progress dialog appears, so an early return leaves
     * no dialog showing.
     */
    private void changeQunZu() {
        Map<String, Object> params = new HashMap<>();
        if (TextUtils.isEmpty(et_qmc.getText().toString().trim())) {
            Utils.showShort(mContext, "请输入群名称");
            return;
        }
        if (TextUtils.isEmpty(et_qbz.getText().toString().trim())) {
            Utils.showShort(mContext, "请输入建群目的");
            return;
        }
        Utils.showProgressDialog(OaApplication.application, "加载中...", true);
        // Works on a local copy, so the select field is not changed here. With the field "12,15,"
        // and the user id "7", the member list sent is "12,15,7". With an empty field, it is just
        // "7".
        String select = this.select.concat(Utils.getMsg(OaApplication.application, "userid"));
        params.put("id", Double.parseDouble(id));
        params.put("groupname", et_qmc.getText().toString().trim());
        params.put("groupsign", et_qbz.getText().toString().trim());
        String backGroup = "";
        if (select.endsWith(",")) {
            backGroup = select.substring(0, select.length() - 1);
        } else {
            backGroup = select;
        }
        params.put("groupuserid", backGroup);
        params.put("czlx", "02");
        params.put("ffbm", "02");
        params.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        params.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        params.put("khbh", "");
        params.put("blqd", "app_02");
        params.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        params.put("ywfl", "00");
        params.put("ywlb", "00");
        params.put("zhbh", "");
        JSONObject paramsObject = new JSONObject(params);
        KLog.i(TAG, paramsObject);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.QUNZU)//
                .tag(this)//
                .upJson(paramsObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                        Utils.showShort(mContext, "修改成功");

                        // Finds every local message addressed to this group id, so that the chat
                        // list entry can pick up the new name.
                        List<Message> messageList = GreenDaoHelper.getDaoSession().getMessageDao().queryBuilder().where(MessageDao.Properties.ToUserId.eq(id)).build().list();
                        if (messageList.size() != 0) {
                            // Only the last message in the query's result order is renamed and
                            // saved. When no message exists, nothing is renamed, but the sync
                            // event and the close still happen.
                            messageList.get(messageList.size() - 1).toUserName = et_qmc.getText().toString().trim();
                            GreenDaoHelper.getDaoSession().getMessageDao().update(messageList.get(messageList.size() - 1));

                        }
                        EventBus.getDefault().post(new Notify.Message(Notify.SYNC_CHATWINDOW_COMPLETE));
                        finish();

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());
                        Utils.dismissProgressDialog();
                    }

                });

    }

    /**
     * Creates a group with id 0 and czlx "01". The member string is built by appending the current
     * user to the select field itself, because send(gid, groupname) later reads that field as the
     * notice's userIds.
     */
    private void createQunZu() {
        Map<String, Object> params = new HashMap<>();

        if (TextUtils.isEmpty(et_qmc.getText().toString().trim())) {
            Utils.showShort(mContext, "请输入群名称");
            return;
        }
        if (TextUtils.isEmpty(et_qbz.getText().toString().trim())) {
            Utils.showShort(mContext, "请输入建群目的");
            return;
        }
        Utils.showProgressDialog(OaApplication.application, "加载中...", true);
        //建群者id

        KLog.e(TAG, "userid==" + Utils.getMsg(OaApplication.application, "userid"));
        // The user id is appended only when select does not already contain it. Otherwise the
        // group is sent with the selected members alone.
        if (!select.contains(Utils.getMsg(OaApplication.application, "userid"))) {
            select = select.concat(Utils.getMsg(OaApplication.application, "userid"));
        }


        // The server assigns the real group id and returns it in the response as data.gid.
        params.put("id", 0);
        params.put("groupname", et_qmc.getText().toString().trim());
        params.put("groupsign", et_qbz.getText().toString().trim());
        String backGroup = "";
        if (select.endsWith(",")) {
            backGroup = select.substring(0, select.length() - 1);
        } else {
            backGroup = select;
        }
        params.put("groupuserid", backGroup);
        params.put("czlx", "01");
        params.put("ffbm", "02");
        params.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        params.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        params.put("khbh", "");
        params.put("blqd", "app_02");
        params.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        params.put("ywfl", "00");
        params.put("ywlb", "00");
        params.put("zhbh", "");
        JSONObject paramsObject = new JSONObject(params);
        KLog.i(TAG, paramsObject);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.QUNZU)//
                .tag(this)//
                .upJson(paramsObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                        // Reads the new group id and name from the response. An empty gid shows
                        // "添加失败" (add failed), and the screen stays open with the dialog still
                        // shown.
                        CreateBean createBean = new Gson().fromJson(s, CreateBean.class);
                        String gid = createBean.data.gid;
                        String groupname = createBean.data.groupname;
                        if (!gid.equals("")) {
                            send(gid, groupname);
                        } else {
                            Utils.showShort(mContext, "添加失败");
                        }


                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());
                        Utils.dismissProgressDialog();
                    }

                });
    }

    /**
     * Create-only notice. Encryption and envelope are the same as in the four-argument send, with
     * operationType fixed at "1" and no local message deletion. On success it opens the new
     * group's chat and closes this screen.
     */
    private void send(String gid, String groupname) {
        try {
            long time = System.currentTimeMillis();
            Map<String, Object> map = new HashMap<>();
            map.put("uqIdentNo", UUID.randomUUID().toString());
            map.put("group", gid);
            map.put("type", "2");
            map.put("operationType", "1");
            map.put("time", time + "");
            // Reads the select field as it was left by createQunZu, which already includes the
            // creator's id.
            map.put("userIds", select);

            com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSONObject.toJSON(map);
            String content = jsonObject.toString();

            String base64Content = Base64Utils.encode(RSAUtils.encryptByPublicKey(content.getBytes(StandardCharsets.UTF_8.name()), com.ralvolix.pm.modle_chat_new.ChatServiceNew.PUBLIC_KEY));
            KLog.i(TAG, content);
            String sign = URLEncoder.encode(URLEncoder.encode(base64Content, StandardCharsets.UTF_8.name()), StandardCharsets.UTF_8.name());

            System.out.println(RSAUtils.getValue(sign, "YOUR_RSA_PRIVATE_KEY"));
            if (!OaApplication.chatService.ws.isOpen()) {
                Utils.showShort(mContext, "未连接");
                return;
            }
            // The chat screen is started only after a successful hand-off to an open socket. It
            // receives the new gid as "toUser", the returned name as "toUserName" and type "4".
            OaApplication.chatService.ws.sendText("{\"systemName\":\"APM\",\"sign\":\"" + sign + "\"}");
            Intent intent = new Intent(mContext, ChatActivity.class);
            intent.putExtra("toUser", "" + gid);
            intent.putExtra("toUserName", groupname);
            intent.putExtra("type", "" + "4");
            mContext.startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the TX_NUM endpoint (ffbm "26") for a contact count, and uses it to decide whether the
     * cached contact list can be reused.
     */
    private void getData() {
        Utils.showProgressDialog(mContext, "加载中...", true);
        Map<String, Object> params = new HashMap<>();
        params.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));
        params.put("jgbm", Utils.getMsg(mContext, "jgbm"));
        params.put("ywfl", "01");
        params.put("ywlb", "01");
        params.put("zhbh", "");
        params.put("blqd", "app_02");
        params.put("ffbm", "26");
        params.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
        JSONObject JsonObject = new JSONObject(params);
        KLog.i(TAG, JsonObject);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.TX_NUM)//
                .tag(this)//
                .upJson(JsonObject.toString())
                .execute(new MyArrayCallBack() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.e(TAG, s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONArray msg = jsonObject.getJSONArray("data");
                            String count = msg.getJSONObject(0).getString("count");
                            // The cached "txl" JSON is reused only when a cached count exists,
                            // equals the new count and a cached list exists. Otherwise tongxunlu
                            // fetches the list again.
                            if (Utils.haveValue(Utils.getMsg(mContext, "txcount")) && Utils.getMsg(mContext, "txcount").equals(count) && Utils.haveValue(Utils.getMsg(mContext, "txl"))) {
                                KLog.e(TAG, "txcount--" + Utils.getMsg(mContext, "txcount"));
                                KLog.e(TAG, "txl--" + Utils.getMsg(mContext, "txcount"));
                                setData(Utils.getMsg(mContext, "txl"));
                            } else {
                                tongxunlu();
                            }
                            // The new count is cached on every successful parse, whichever branch
                            // ran. A parse failure skips this and is only printed.
                            Utils.saveMsg(mContext, "txcount", count);
                        } catch (Exception e) {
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


    /**
     * Fetches the contact list from the TXL endpoint (ffbm "24") and hands the raw response to
     * setData, which also dismisses the dialog that getData showed.
     */
    private void tongxunlu() {
        Map<String, Object> params = new HashMap<>();
        params.put("zxbm", Utils.getMsg(this, "zxjgbm"));
        params.put("jgbm", Utils.getMsg(this, "jgbm"));
        params.put("ywfl", "01");
        params.put("ywlb", "01");
        params.put("zhbh", "");
        params.put("blqd", "app_02");
        params.put("ffbm", "24");
        params.put("userid", Integer.parseInt(Utils.getMsg(this, "userid")));
        JSONObject JsonObject = new JSONObject(params);
        KLog.i(TAG, JsonObject);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.TXL)//
                .tag(this)//
                .upJson(JsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.e(TAG, s);
                        setData(s);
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

    /**
     * Turns contact JSON into member rows. It appends to qunChengYuanList without clearing it
     * first, then refreshes the adapter.
     */
    private void setData(String s) {
        KLog.e(TAG, "s==" + s);
        Utils.dismissProgressDialog();
        TongXuLuBean tongXuLuBean = new Gson().fromJson(s, TongXuLuBean.class);

        for (int i = 0; i < tongXuLuBean.data.size(); i++) {
            KLog.e(TAG, "select==" + select);
            // A contact is kept only when its id is at least 4 and "id," occurs in select. With
            // select "12,15,", contacts 12 and 15 match through "12," and "15,".
            if (0 + tongXuLuBean.data.get(i).id >= 4 && select.contains(tongXuLuBean.data.get(i).id + ",")) {
                KLog.e(TAG, "i==" + tongXuLuBean.data.get(i).id);

                QunZuChengYuan qunZuChengYuan = new QunZuChengYuan();
                qunZuChengYuan.id = tongXuLuBean.data.get(i).id;
                qunZuChengYuan.name = tongXuLuBean.data.get(i).xingming + "";
                qunChengYuanList.add(qunZuChengYuan);

            }
        }
        qunZuXiangQingAdapter.list = qunChengYuanList;
        qunZuXiangQingAdapter.notifyDataSetChanged();


    }

    /**
     * Loads the group detail (ffbm "03") for the current id. The response rebuilds the member list
     * and select, fills in the name and purpose fields, and decides whether the bottom button
     * dissolves or leaves the group.
     */
    public void getData2() {
        Utils.showProgressDialog(OaApplication.application, "加载中...", true);
        Map<String, Object> params = new HashMap<>();
        params.put("ffbm", "03");
        params.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        params.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        params.put("khbh", "");
        params.put("blqd", "app_02");
        params.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        params.put("ywfl", "00");
        params.put("ywlb", "00");
        params.put("zhbh", "");
        params.put("id", Double.parseDouble(id));
        JSONObject paramsObject = new JSONObject(params);
        KLog.i(TAG, paramsObject);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.QUNZU)//
                .tag(this)//
                .upJson(paramsObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                        // Clears the list and select before parsing, so repeated onResume calls do
                        // not duplicate rows or ids. They stay cleared even if the response has no
                        // members.
                        qunChengYuanList.clear();
                        select = "";
                        QunXiangQing qunXiangQing = new Gson().fromJson(s, QunXiangQing.class);
                        if (qunXiangQing.data != null && qunXiangQing.data.size() > 0) {
                            Log.e("TTT", "群组名称1" + qunXiangQing.data.get(0).groupname);
                        }
                        // The form and buttons are filled only when the first data entry has at
                        // least one member. Every groupuserid must parse as an int.
                        if (qunXiangQing.data != null && qunXiangQing.data.size() > 0 && qunXiangQing.data.get(0).groupuser != null && qunXiangQing.data.get(0).groupuser.size() > 0) {
                            List<QunXiangQing.DataBean.GroupuserBean> groupBeans = qunXiangQing.data.get(0).groupuser;
                            for (int i = 0; i < groupBeans.size(); i++) {
                                QunZuChengYuan qunZuChengYuan = new QunZuChengYuan();
                                qunZuChengYuan.id = Integer.parseInt(groupBeans.get(i).groupuserid);
                                qunZuChengYuan.name = groupBeans.get(i).username;
                                qunChengYuanList.add(qunZuChengYuan);
                                // Compares the ids as strings and leaves out the creator. With
                                // creator 7 and members 7, 12 and 15, select becomes "12,15,", and
                                // changeQunZu then adds the current user back.
                                if (!(qunXiangQing.data.get(0).createuserid + "").equals(qunZuChengYuan.id + "")) {
                                    select = select.concat(qunZuChengYuan.id + ",");
                                }
                            }
                            Log.e("TTT", "群组名称" + qunXiangQing.data.get(0).groupname);
                            et_qmc.setText(qunXiangQing.data.get(0).groupname);
                            et_qbz.setText(qunXiangQing.data.get(0).groupsign);
                            Log.e("TTT", "群组名称" + qunXiangQing.data.get(0).groupname);
                            if (!TextUtils.isEmpty(qunXiangQing.data.get(0).groupname)) {
                                tv_groupname.setText(qunXiangQing.data.get(0).groupname);
                                tv_groupname.setVisibility(View.VISIBLE);
                            }
                            qunZuXiangQingAdapter.list = qunChengYuanList;
                            // For the creator, a new adapter built with the true flag replaces the
                            // old one on the grid, and the button offers dissolve. Others keep the
                            // existing adapter, which is only refreshed, and get leave.
                            if ((qunXiangQing.data.get(0).createuserid + "").equals(Utils.getMsg(OaApplication.application, "userid"))) {
                                qunZuXiangQingAdapter = new QunZuXiangQingAdapter(mContext, qunChengYuanList, true);
                                gv_chengyuan.setAdapter(qunZuXiangQingAdapter);
                                tv_qunzu.setText("解散群");
                                tv_qunzu.setVisibility(View.VISIBLE);
                            } else {

                                if (qunZuXiangQingAdapter != null) {
                                    qunZuXiangQingAdapter.notifyDataSetChanged();
                                }
                                tv_qunzu.setText("退出群");
                                tv_qunzu.setVisibility(View.VISIBLE);
                            }

                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());
                        Utils.dismissProgressDialog();
                    }

                });
    }


}
