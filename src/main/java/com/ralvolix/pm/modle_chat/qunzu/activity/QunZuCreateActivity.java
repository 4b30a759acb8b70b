/*
 * Lets the user name a new chat group, give its purpose and view the chosen members in a grid,
 * then creates the group on the server and announces it over the chat websocket. The member
 * selection lives in the static list QunZuBean.mList_select, which is filled elsewhere. It is read
 * into mList_select on the first onResume and again on every onNewIntent, and initData turns it
 * into qunChengYuanList for the grid adapter. Tapping finish runs createQunZu, which adds the
 * current user, builds the comma-joined id string in select and posts the request. On a non-empty
 * gid, send reuses that same select string in an RSA-encrypted, Base64 and URL-encoded websocket
 * message, then opens ChatActivity for the group. Leaving through back or the title arrow clears
 * the shared selection.
 */
package com.ralvolix.pm.modle_chat.qunzu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.ralvolix.pm.modle_chat.qunzu.adapter.QunZuXiangQingAdapter;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuBean;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuChengYuan;
import com.ralvolix.pm.modle_chat.qunzu.utils.QunZuUtils;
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
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks itself for the back arrow and the finish button, which both register this
 * activity as their listener in initView.
 */
public class QunZuCreateActivity extends BasicActivity implements View.OnClickListener {
    private String TAG = "QunZuCreateActivity";
    private Context mContext = this;
    private TextView tv_title;
    private ImageView abc_title_back;
    private TextView tv_finish;
    private EditText et_qmc;
    private EditText et_qbz;
    private GridView gv_chengyuan;
    private QunZuXiangQingAdapter qunZuXiangQingAdapter;
    /**
     * Comma-joined member ids, filled only by createQunZu; send and setData read it, so they see
     * an empty string until a create has been attempted.
     */
    private String select = "";
    /**
     * Starts as an empty list but is replaced by the shared selection from QunZuBean in onResume
     * and onNewIntent.
     */
    private List<QunZuChengYuan> mList_select = new ArrayList<>();
    /**
     * Backing list for the grid; the adapter is built over this list in initData, so it is cleared
     * and refilled in place rather than replaced.
     */
    private List<QunZuChengYuan> qunChengYuanList = new ArrayList<>();
    /**
     * Makes onResume load the selection only once, so coming back from another screen does not
     * rebuild the grid; later reloads arrive through onNewIntent.
     */
    boolean first = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qun_zu_xiang_qing);
        initView();
    }
    private void initView() {
        tv_title = findViewById(R.id.tv_news_title_name);
        tv_title.setText("创建群组");
        abc_title_back = findViewById(R.id.abc_title_back);
        abc_title_back.setOnClickListener(this);
        tv_finish = findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(this);
        et_qmc = findViewById(R.id.et_qmc);
        et_qbz = findViewById(R.id.et_qbz);
        gv_chengyuan = findViewById(R.id.gv_chengyuan);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (first){
            // Rebuilding here rather than in onCreate means the grid reflects whatever the
            // selection screen left in QunZuBean before this activity became visible.
            mList_select = QunZuBean.getmList_select();
            initData();
            first = false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each intent delivered to this running instance re-reads the shared selection and redraws
        // the grid from scratch.
        mList_select = QunZuBean.getmList_select();
        initData();
    }

    /**
     * qunChengYuanList is cleared here and rebuilt from the current selection. A
     * new adapter is also bound over that same list each time.
     */
    private void initData() {
        qunChengYuanList.clear();
        qunZuXiangQingAdapter = new QunZuXiangQingAdapter(mContext,qunChengYuanList);
        gv_chengyuan.setAdapter(qunZuXiangQingAdapter);
        // Copies only entries whose id is 4 or more into the grid list. For example, a selection
        // with ids 2, 7 and 15 yields grid entries for 7 and 15 only.
        for (int i=0;i<mList_select.size();i++){
            if (mList_select.get(i).id +0>=4){   //先取出部门，在筛选人员
                if (QunZuUtils.isContain(mList_select,mList_select.get(i).id)){
                    KLog.e(TAG,"id=="+mList_select.get(i).id);
                    QunZuChengYuan bean = new QunZuChengYuan();
                    bean.id = mList_select.get(i).id;
                    bean.name = mList_select.get(i).name+"";
                    qunChengYuanList.add(bean);
                }
            }
        }
        // Assigning the same list object back to the adapter keeps its reference in step even if
        // the adapter had swapped it.
        qunZuXiangQingAdapter.list = qunChengYuanList;
        qunZuXiangQingAdapter.notifyDataSetChanged();

        gv_chengyuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only a position at or past the member count opens QunZuSelectActivity, so taps
                // on member cells do nothing. With three members, position 3 opens the selection
                // screen.
                if (i >= qunZuXiangQingAdapter.list.size()){
                    Intent intent = new Intent(mContext,QunZuSelectActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Emptying the shared selection on the way out keeps the next group-creation screen from
        // starting with these members preselected.
        QunZuBean.mList_select.clear();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.abc_title_back:
                // The title arrow clears the same shared selection as the system back key before
                // closing.
                QunZuBean.mList_select.clear();
                finish();
                break;
            case R.id.tv_finish:
                createQunZu();
                break;
        }
    }

    private void createQunZu() {
        // The progress dialog is shown before validation, so each early return below must dismiss
        // it again.
        Utils.showProgressDialog(OaApplication.application, "加载中...", true);
        HashMap map = new HashMap<String, Object>();
        if (TextUtils.isEmpty(et_qmc.getText().toString().trim())){
            Utils.dismissProgressDialog();
            Utils.showShort(mContext,"请输入群名称");
            return;
        }
        if (TextUtils.isEmpty(et_qbz.getText().toString().trim())){
            Utils.dismissProgressDialog();
            Utils.showShort(mContext,"请输入建群目的");
            return;
        }
        KLog.e(TAG,"userid=="+Utils.getMsg(OaApplication.application, "userid"));
        //  在群组中加入自己
        if (!QunZuUtils.isContain(mList_select,Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")))){
            QunZuChengYuan qunZuChengYuan = new QunZuChengYuan();
            qunZuChengYuan.setName(Utils.getMsg(OaApplication.application, "name"));
            qunZuChengYuan.setId(Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
            mList_select.add(qunZuChengYuan);
        }
        // The selection must be final before this line, because select is built once and sent both
        // to the server here and later in the websocket message.
        select = QunZuUtils.getSelect(mList_select);  //  select 是群成员的id
        map.put("id",0);
        map.put("groupname",et_qmc.getText().toString().trim());
        map.put("groupsign",et_qbz.getText().toString().trim());
        String s;
        // Strips a single trailing comma for the server field. For example "12,34," becomes
        // "12,34", while "12,34" is passed on unchanged.
        if (select.endsWith(",")){
            s = select.substring(0, select.length() - 1);
        }else {
            s =  select;
        }
        map.put("groupuserid",s);
        map.put("czlx", "01");
        map.put("ffbm", "02");
        map.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        map.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        map.put("khbh", "");
        map.put("blqd", "app_02");
        map.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        map.put("ywfl", "00");
        map.put("ywlb", "00");
        map.put("zhbh", "");
        // The HashMap is converted to an org.json object so upJson can post it as the request
        // body.
        JSONObject obj = new JSONObject(map);
        KLog.i(TAG, obj);
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.QUNZU)
                .tag(this)
                .upJson(obj.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG,s);
                        Utils.dismissProgressDialog();
                        try {
                            // Any parse failure lands in the catch below and shows the failure
                            // toast. So does a null data or gid, because gid.equals then throws
                            // NullPointerException.
                            CreateBean bean = new Gson().fromJson(s, CreateBean.class);
                            String gid = bean.data.gid;
                            String groupname = bean.data.groupname;  //  groupname 是群组的名称
                            // A non-empty gid is the only path that reaches send; an empty gid
                            // shows the same failure message as a parse error.
                            if (!gid.equals("")){
                                send(gid,groupname);
                            }else {
                                Utils.showShort(mContext,"添加失败");
                            }

                        }catch (Exception e){
                            Utils.showShort(mContext,"添加失败");
                            KLog.e(TAG,e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());
                        // On a network error the dialog is closed but no message is shown here
                        // beyond what the parent callback does.
                        Utils.dismissProgressDialog();
                    }
                });
    }
    private void send(String gid, String groupname) {
        try {
            // The message carries a random UUID as its unique id plus the send time in
            // milliseconds, both as strings.
            long time = System.currentTimeMillis();
            HashMap hashMap = new HashMap();
            hashMap.put("uqIdentNo", UUID.randomUUID().toString());
            hashMap.put("group", gid);
            hashMap.put("groupName", groupname);
            hashMap.put("type", "2");
            hashMap.put("operationType", "1");
            hashMap.put("time", time+"");
            // Uses the raw select string, which may still end with a comma, unlike the trimmed
            // value sent to the server.
            hashMap.put("userIds", select);
            String json = com.alibaba.fastjson.JSONObject.toJSON(hashMap).toString();
            // The JSON is encrypted with the chat service public key and the bytes are
            // Base64-encoded. The result is then URL-encoded twice, and that double-encoded string
            // is what goes into the sign field.
            byte[] data = json.getBytes(StandardCharsets.UTF_8.name());
            byte[] encryptByPublicKey = RSAUtils.encryptByPublicKey(
                    data,
                    com.ralvolix.pm.modle_chat_new.ChatServiceNew.PUBLIC_KEY
            );
            String encode = Base64Utils.encode(encryptByPublicKey);
            KLog.i(TAG, json);

            String s = URLEncoder.encode(encode, StandardCharsets.UTF_8.name());
            String sign = URLEncoder.encode(s, StandardCharsets.UTF_8.name());
            String mSiYue = "RSA_PRIVATE_KEY_PLACEHOLDER";
            String value = RSAUtils.getValue(sign, mSiYue);
            System.out.println(value);
            // The group announcement, the selection reset and the move to the chat screen all
            // happen only while the socket is open. Otherwise the user just sees a not-connected
            // toast and stays here with the selection intact.
            if (OaApplication.chatService.ws.isOpen()){
                OaApplication.chatService.ws.sendText("{\"systemName\":\"APM\",\"sign\":\"" + sign + "\"}");
                QunZuBean.mList_select.clear();
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("toUser",gid + "");
                intent.putExtra("toUserName",groupname);  //  置toUserName 为 群组的名字
                // Opens ChatActivity with the group id as toUser and type "4"; finish then removes
                // this screen so back returns past it.
                intent.putExtra("type","4");
                mContext.startActivity(intent);
                finish();
            }else {
                Utils.showShort(mContext,"未连接");
            }
        } catch (Exception e) {
            // Any encoding, encryption or socket failure is only printed; the user gets no toast
            // and the screen stays open.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Asks the server for a contact count and compares it with the cached "txcount". It uses the
     * cached "txl" list when the counts match and a list is stored, otherwise it fetches a fresh
     * list through tongxunlu.
     */
    private void getData() {
        Utils.showProgressDialog(mContext, "加载中...", true);
        HashMap map = new HashMap<String, Object>();
        map.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(mContext, "jgbm"));
        map.put("ywfl", "01");
        map.put("ywlb", "01");
        map.put("zhbh", "");
        map.put("blqd", "app_02");
        map.put("ffbm", "26");
        map.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));

        JSONObject obj = new JSONObject(map);
        KLog.i(TAG, obj);
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.TX_NUM)
                .tag(this)
                .upJson(obj.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.e(TAG, s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONArray array = jsonObject.getJSONArray("data");
                            JSONObject object = array.getJSONObject(0);
                            String count = object.getString("count");
                            // Example: cached count "120" and server count "120" with a stored txl
                            // reuse the cache, while a server count of "121" or an empty cache
                            // triggers a fetch.
                            if (Utils.haveValue(Utils.getMsg(mContext,"txcount"))){
                                if (Utils.getMsg(mContext,"txcount").equals(count)){
                                    // 相同，取出本地数据
                                    if (Utils.haveValue(Utils.getMsg(mContext,"txl"))){
                                        KLog.e(TAG,"txcount--"+ Utils.getMsg(mContext,"txcount"));
                                        KLog.e(TAG,"txl--"+ Utils.getMsg(mContext,"txcount"));
                                        setData(Utils.getMsg(mContext,"txl"));
                                    }else {
                                        // 本地无数据 获取网络资源
                                        tongxunlu();
                                    }
                                }else {
                                    // 不同 获取网络资源
                                    tongxunlu();
                                }
                            }else {
                                // 空 获取网络资源
                                tongxunlu();
                            }
                            // The new count is saved after the branch, so the next call compares
                            // against this response. A fetch started above may still be in flight
                            // at that point.
                            Utils.saveMsg(mContext,"txcount",count);
                        }catch (Exception e){
                            KLog.e(TAG,e.getLocalizedMessage());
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
     * Posts the contact-list request and hands the raw response straight to setData; errors close
     * the dialog and show a network-error toast.
     */
    private void tongxunlu() {
        HashMap map = new HashMap<String, Object>();
        map.put("zxbm", Utils.getMsg(QunZuCreateActivity.this, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(QunZuCreateActivity.this, "jgbm"));
        map.put("ywfl", "01");
        map.put("ywlb", "01");
        map.put("zhbh", "");
        map.put("blqd", "app_02");
        map.put("ffbm", "24");
        map.put("userid", Integer.parseInt(Utils.getMsg(QunZuCreateActivity.this, "userid")));

        JSONObject obj = new JSONObject(map);
        KLog.i(TAG, obj);
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.TXL)
                .tag(QunZuCreateActivity.this)
                .upJson(obj.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.e(TAG,s);
                        setData(s);
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());
                        Utils.dismissProgressDialog();
                        Utils.CustomToast(QunZuCreateActivity.this, "网络错误", "error");
                    }
                });
    }
    /**
     * Appends contacts from a TongXuLuBean response to the grid list without clearing it first. It
     * keeps ids of 4 or more whose id followed by a comma occurs in select; for example, with
     * select "12,34," the id 34 matches "34,". A parse failure shows a data-error toast.
     */
    private void setData(String s) {
        // The dialog is closed before parsing so it goes away whether or not the data is valid.
        Utils.dismissProgressDialog();
        try{
            TongXuLuBean bean = new Gson().fromJson(s,TongXuLuBean.class);
            for (int i=0;i<bean.data.size();i++){
                if (bean.data.get(i).id +0>=4&&select.contains(bean.data.get(i).id+",")){   //先取出部门，在筛选人员
                    KLog.e(TAG,"id=="+bean.data.get(i).id);
                    QunZuChengYuan qunZuChengYuan = new QunZuChengYuan();
                    qunZuChengYuan.id = bean.data.get(i).id;
                    qunZuChengYuan.name = bean.data.get(i).xingming+"";
                    qunChengYuanList.add(qunZuChengYuan);
                }
            }
            qunZuXiangQingAdapter.list = qunChengYuanList;
            qunZuXiangQingAdapter.notifyDataSetChanged();
        }catch (Exception e){
            KLog.e(TAG,e.getLocalizedMessage());
            Utils.showShort(mContext,"数据异常");
        }
    }

}
