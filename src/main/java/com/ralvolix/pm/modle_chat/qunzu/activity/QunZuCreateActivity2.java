/*
 * Lets the user create a chat group: members come from the shared static lists in QunZuBean and
 * are shown in a six-column grid. The user also enters a name and a purpose and chooses a
 * permanent group or a temporary one of 7, 15 or 30 days. On finish the inputs are checked and the
 * group is posted as JSON to the app server through OkGo. If the reply carries a group id, a
 * notice is RSA-encrypted, Base64-encoded and URL-encoded twice, sent over the chat service's
 * websocket, and the new group's chat opens. onResume and onNewIntent reload members from
 * QunZuBean and rebuild the adapter, and the add and remove screens get their data only through
 * those lists and a saved "add" flag.
 */
package com.ralvolix.pm.modle_chat.qunzu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.dialog.DialogAlert;
import com.ralvolix.pm.modle_chat.ChatActivity;
import com.ralvolix.pm.modle_chat.bean.CreateBean;
import com.ralvolix.pm.modle_chat.qunzu.adapter.QunZuDetailAdapter;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuBean;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuChengYuan;
import com.ralvolix.pm.modle_chat.qunzu.utils.QunZuUtils;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.view.GroupHeadImageView;
import com.ralvolix.pm.websocket.Base64Utils;
import com.ralvolix.pm.websocket.RSAUtils;
import com.socks.library.KLog;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class QunZuCreateActivity2 extends BasicActivity implements View.OnClickListener {
    private String TAG = "QunZuCreateActivity2";
    private Context mContext = this;//上下文对象
    /**
     * Comma-separated member id string filled by createQunZu and read again by send for "userIds";
     * send uses it as it stands, while the request trims one trailing comma.
     */
    private String select = "";//选中的成员（不带用户名）
    private GroupHeadImageView ghim_head;
    private TextView tv_title, tv_finish, tv_time1, tv_time2, tv_time3, tv_changqi, tv_linshi, tv_fzr;
    private View v_leixing;
    private EditText et_qmc, et_qbz;
    private LinearLayout ll_tianshu;
    private ImageView abc_title_back;
    private RecyclerView rv_chengyuan, rv_chose_fzr;
    private DialogAlert dialog;
    private QunZuDetailAdapter qunZuDetailAdapter;
    /**
     * Replaced by the list from QunZuBean.getmList_select() on every resume or new intent, so
     * edits made here act on whatever list that call returns.
     */
    private List<QunZuChengYuan> mList_select = new ArrayList<>();
    /**
     * Stays 0 while the group is permanent; the day buttons set it to 7, 15 or 30 only while
     * temporary is chosen, and it is sent as qzts.
     */
    private int dateTime = 0;//群组存续天数  0，7天，15天，30天
    /**
     * Toggled between "01" and "02" by the permanent and temporary buttons and sent as qzzt.
     */
    private String qzzt = "01";//群组状态  01永久群组    02临时群组

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qun_zu_xiang_qing);
        initView();
    }

    /**
     * 初始化所有控件
     */
    private void initView() {
        v_leixing = findViewById(R.id.v_leixing);
        ll_tianshu = (LinearLayout) findViewById(R.id.ll_tianshu);
        tv_time1 = (TextView) findViewById(R.id.tv_time1);
        tv_time2 = (TextView) findViewById(R.id.tv_time2);
        tv_time3 = (TextView) findViewById(R.id.tv_time3);
        tv_changqi = (TextView) findViewById(R.id.tv_changqi);
        tv_linshi = (TextView) findViewById(R.id.tv_linshi);
        tv_title = (TextView) findViewById(R.id.tv_news_title_name);
        tv_title.setText("创建群组");
        abc_title_back = (ImageView) findViewById(R.id.abc_title_back);
        abc_title_back.setOnClickListener(this);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        ghim_head = (GroupHeadImageView) findViewById(R.id.ghim_head);
        tv_finish.setOnClickListener(this);
        et_qmc = (EditText) findViewById(R.id.et_qmc);
        et_qbz = (EditText) findViewById(R.id.et_qbz);
        tv_fzr = (TextView) findViewById(R.id.tv_fzr);
        rv_chose_fzr = (RecyclerView) findViewById(R.id.rv_chose_fzr);
        tv_fzr.setOnClickListener(this);
        rv_chengyuan = (RecyclerView) findViewById(R.id.rv_chengyuan);
        // The permanent option starts selected, matching the defaults qzzt "01" and dateTime 0.
        tv_changqi.setSelected(true);
        tv_changqi.setTextColor(getResources().getColor(R.color.colorPrimary));
        tv_time1.setOnClickListener(this);
        tv_time2.setOnClickListener(this);
        tv_time3.setOnClickListener(this);
        tv_changqi.setOnClickListener(this);
        tv_linshi.setOnClickListener(this);
    }

    boolean first=true;
    @Override
    protected void onResume() {
        super.onResume();
        // The creator is put at index 0 if missing, so the member count always includes them.
        // Integer.parseInt throws if the saved "userid" is absent or not numeric.
        mList_select = QunZuBean.getmList_select();//每次回来，都获取最新的列表
        if(!QunZuUtils.isContain(mList_select
                ,Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")))){
            QunZuChengYuan q = new QunZuChengYuan();
            q.setName(Utils.getMsg(OaApplication.application, "name"));
            q.setId(Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
            mList_select.add(0,q);
        }
        KLog.e(TAG,mList_select.size());
        KLog.e(TAG,QunZuBean.getmList_select().size());
        first=false;
        // Each call builds a new adapter and click handler over the current list, so the grid
        // always shows the latest selection.
        initData();//初始化数据
    }

    private void resume(){
        qunZuDetailAdapter.list = QunZuBean.getmList_select();//每次回来，都获取最新的列表
        qunZuDetailAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mList_select = QunZuBean.getmList_select();//每次回来，都获取最新的列表
        KLog.e(TAG,mList_select.size());
        for(QunZuChengYuan qunZuChengYuan :mList_select){
            KLog.e(TAG,"id"+qunZuChengYuan.getId());
        }
        initData();//初始化数据
    }

    private void initData() {
        qunZuDetailAdapter = new QunZuDetailAdapter(mContext,mList_select,true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,6);
        rv_chengyuan.setLayoutManager(gridLayoutManager);
        rv_chengyuan.setAdapter(qunZuDetailAdapter);
        setHeadImage();


        // The adapter reports position 0 as the add action and 1 as the remove action; any other
        // position does nothing here.
        qunZuDetailAdapter.setAddClick(new QunZuDetailAdapter.AddClick() {
            @Override
            public void onClick(int position) {
                if (position == 0) {//添加成员
                    // The loop keeps the last index matching the creator's id and removes only
                    // that one. The picker's base list therefore leaves out the creator, and
                    // onResume adds them back at index 0 on return.
                    int index = -1;
                    for(int i =0;i<mList_select.size();i++){
                        if(mList_select.get(i).getId()==Integer.parseInt(Utils.getMsg(OaApplication.application,"userid"))){
                            index = i;
                        }
                    }
                    if(index!=-1){
                        mList_select.remove(index);
                    }

                    // The picker started next reads this base list from QunZuBean, so it must be
                    // stored before startActivity.
                    QunZuBean.setmList_select_base(mList_select);//重新往基准表里塞入一份
                    KLog.i(TAG, QunZuBean.getmList_select_base().size() + "");
                    Intent intent = new Intent(mContext, QunZuSelectActivity.class);
                    Utils.saveMsg(mContext, "add", "add");//传值标识
                    startActivity(intent);
                } else if (position == 1) {//移除成员
                    KLog.i(TAG, QunZuBean.getmList_select().size() + "");
                    Intent intent = new Intent(mContext, QunZuDelStaffActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 界面上的点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button and onBackPressed share one DialogAlert field. It is built and wired
            // on first use and only shown again afterwards.
            case R.id.abc_title_back://返回
                if (dialog != null) {
                    dialog.show();
                } else {
                    dialog = new DialogAlert(mContext);
                    dialog.show();
                    dialog.setTitle("确定退出此次操作？");
                    dialog.setOnDialogOnclickListener(new DialogAlert.dialogOnclickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.tv_cancle:
                                    dialog.dismiss();
                                    break;
                                case R.id.tv_sure:
                                    // Confirming exit empties all three shared lists so the next
                                    // group creation starts with no members.
                                    QunZuBean.mList_select.clear();
                                    QunZuBean.mList_selectAdd.clear();
                                    QunZuBean.mList_select_base.clear();
                                    finish();
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    });
                }
                break;
            case R.id.tv_changqi://保存群组存续状态
                // The guard makes a second tap on an already selected option do nothing.
                if (!tv_changqi.isSelected()) {
                    tv_linshi.setSelected(false);
                    tv_changqi.setSelected(true);
                    tv_linshi.setTextColor(getResources().getColor(R.color.font_text_work));
                    tv_changqi.setTextColor(getResources().getColor(R.color.colorPrimary));
                    ll_tianshu.setVisibility(View.GONE);
                    dateTime = 0;
                    qzzt = "01";
                    v_leixing.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_linshi://保存群组存续状态
                if (!tv_linshi.isSelected()) {
                    tv_linshi.setSelected(true);
                    tv_changqi.setTextColor(getResources().getColor(R.color.font_text_work));
                    tv_linshi.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tv_changqi.setSelected(false);
                    ll_tianshu.setVisibility(View.VISIBLE);
                    // Switching to temporary keeps the earlier day choice, because the permanent
                    // button never deselects the day buttons. For example, pick 15, then permanent
                    // (dateTime 0), then temporary: tv_time2 is still selected, so dateTime
                    // becomes 15 again. If no day button is selected, 7 days is chosen.
                    if (tv_time1.isSelected()) {
                        dateTime = 7;
                    } else if (tv_time2.isSelected()) {
                        dateTime = 15;
                    } else if (tv_time3.isSelected()) {
                        dateTime = 30;
                    } else {
                        tv_time1.setTextColor(getResources().getColor(R.color.colorPrimary));
                        tv_time1.setSelected(true);
                        dateTime = 7;
                    }
                    qzzt = "02";
                    v_leixing.setVisibility(View.VISIBLE);
                }
                break;
            // The three day buttons act as a radio group: the tapped one is selected and coloured
            // colorPrimary, and the other two are deselected and reset to font_text_work.
            case R.id.tv_time1://7天
                if (!tv_time1.isSelected()) {
                    tv_time1.setSelected(true);
                    tv_time2.setSelected(false);
                    tv_time3.setSelected(false);
                    tv_time2.setTextColor(getResources().getColor(R.color.font_text_work));
                    tv_time1.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tv_time3.setTextColor(getResources().getColor(R.color.font_text_work));
                    dateTime = 7;
                }
                break;
            case R.id.tv_time2://15天
                if (!tv_time2.isSelected()) {
                    tv_time1.setSelected(false);
                    tv_time2.setSelected(true);
                    tv_time3.setSelected(false);
                    tv_time1.setTextColor(getResources().getColor(R.color.font_text_work));
                    tv_time2.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tv_time3.setTextColor(getResources().getColor(R.color.font_text_work));
                    dateTime = 15;
                }
                break;
            case R.id.tv_time3://30天
                if (!tv_time3.isSelected()) {
                    tv_time1.setSelected(false);
                    tv_time2.setSelected(false);
                    tv_time3.setSelected(true);
                    tv_time1.setTextColor(getResources().getColor(R.color.font_text_work));
                    tv_time3.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tv_time2.setTextColor(getResources().getColor(R.color.font_text_work));
                    dateTime = 30;
                }
                break;
            case R.id.tv_fzr:
                rv_chose_fzr.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_finish://完成创建
                KLog.i(TAG, mList_select.size());
                // The count includes the creator, so at least two other members are needed. For
                // example, creator plus one other gives size 2, which is rejected with the "at
                // least 2 people" message.
                if (mList_select.size() < 3) {
                    Utils.showShort(mContext, "最少选择2人");
                    return;
                }
                // The websocket must be open before the server call because send() needs it once
                // the group exists; send() checks it again.
                if (OaApplication.chatService.isopen()) {
                    createQunZu();//创建群组
                } else {
                    Utils.showShort(mContext, "未连接");
                }
                break;
        }
    }

    /**
     * 创建群
     */
    private void createQunZu() {
        Map<String, Object> params = new HashMap<>();

        // Validation runs before the progress dialog is shown, so a rejected input leaves no
        // spinner. The 20-character limit is checked on the untrimmed text, so trailing spaces
        // count toward it.
        if (TextUtils.isEmpty(et_qmc.getText().toString().trim())) {
            Utils.showShort(mContext, "请输入群名称");
            return;
        }
        if (et_qmc.getText().toString().length() > 20) {
            Utils.showShort(mContext, "名称长度不能超过20");
            return;
        }
        if (TextUtils.isEmpty(et_qbz.getText().toString().trim())) {
            Utils.showShort(mContext, "请输入建群目的");
            return;
        }
        Utils.showProgressDialog(mContext, "加载中...", true);

        KLog.e(TAG, "userid==" + Utils.getMsg(OaApplication.application, "userid"));
        // The creator is checked again because the add-member handler removes them from this same
        // list before opening the picker.
        if(!QunZuUtils.isContain(mList_select
                ,Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")))){
            QunZuChengYuan q = new QunZuChengYuan();
            q.setName(Utils.getMsg(OaApplication.application, "name"));
            q.setId(Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
            mList_select.add(0,q);
        }
        // The string built here is reused later by send(), which is why it is kept in a field.
        select = QunZuUtils.getSelect(mList_select);//成员ID

        KLog.e(TAG, "SELECT==" + select);
        params.put("id", 0);//群组ID
        params.put("groupname", et_qmc.getText().toString().trim());//群组名称
        params.put("groupsign", et_qbz.getText().toString().trim());//建群目的

        // Only one trailing comma is dropped; for example "5,8,12," becomes "5,8,12", and a string
        // without a trailing comma is sent unchanged.
        params.put("groupuserid", select.endsWith(",") ? select.substring(0, select.length() - 1) : select);//群组用户id


        params.put("czlx", "01");//操作类型
        params.put("ffbm", "06");//分省份编码
        params.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));//机构编码
        params.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));//用户id
        params.put("khbh", "");//客户编号
        params.put("blqd", "app_02");//办理渠道 app_02
        params.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));//中心机构编码
        params.put("ywfl", "00");//业务分类
        params.put("ywlb", "00");//业务类别
        params.put("zhbh", "");//账户编号
        //保存群组存续信息
        params.put("qzlx", "01");//群组类型
        // A permanent group sends 0 here, because choosing permanent resets dateTime.
        params.put("qzts", dateTime);//群组天数
        params.put("qzzt", qzzt);//群组状态


        JSONObject jsonObject = new JSONObject(params);
        KLog.i(TAG, jsonObject);

        OkGoNetManager okGoNetManager =  OkGoNetManager.getInstance();
        // The request is tagged with this activity, so OkGo can cancel it by that tag.
        OkGo.post(okGoNetManager.APP_URL + okGoNetManager.QUNZU)//创建群ID
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    /**
                     * 链接成功
                     *
                     * @param s        返回数据
                     * @param call
                     * @param response
                     */
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The spinner is dismissed before parsing so it closes whatever the parse
                        // result; onError dismisses it as well.
                        Utils.dismissProgressDialog();
                        KLog.i(TAG, s);
                        try {
                            CreateBean createBean = new Gson().fromJson(s, CreateBean.class);
                            // A reply without data or gid throws here; the catch below shows it to
                            // the user as a server data error.
                            String gid = createBean.data.gid.trim();
                            String groupname = createBean.data.groupname;
                            // The websocket notice is sent only when the returned gid passes
                            // Utils.haveValue; otherwise the user sees an add-failed message.
                            if (Utils.haveValue(gid)) {
                                send(gid, groupname);
                            } else {
                                Utils.showShort(mContext, "添加失败");
                            }
                        } catch (Exception e) {
                            Utils.showShort(mContext, "服务器数据异常：" + e.getLocalizedMessage());
                            KLog.e(TAG, e.getLocalizedMessage());
                        }
                    }

                    /**
                     * 链接异常
                     *
                     * @param call
                     * @param response
                     * @param e
                     */
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());
                        Utils.dismissProgressDialog();
                    }
                });
    }

    /**
     * @param groupId 群组id
     * @param groupName 群组名称
     */
    private void send(String groupId,String groupName) {
        try {
            long time = System.currentTimeMillis();
            Map map = new HashMap();
            // A random UUID gives each notice its own identity, and time is the send moment in
            // milliseconds as a string.
            map.put("uqIdentNo", UUID.randomUUID().toString());
            map.put("group", groupId);
            map.put("groupName", groupName);
            map.put("type", "2");
            map.put("operationType", "1");
            map.put("time", time + "");
            // The member ids go in as built in createQunZu, so this value may still end with a
            // comma.
            map.put("userIds", select);//用户ID号
            String content = com.alibaba.fastjson.JSONObject.toJSON(map).toString();
            byte[] data = content.getBytes(StandardCharsets.UTF_8.name());
            byte[] encrypted = RSAUtils.encryptByPublicKey(data, com.ralvolix.pm.modle_chat_new.ChatServiceNew.PUBLIC_KEY);
            String base64Content = Base64Utils.encode(encrypted);
            KLog.i(TAG, content);
            // Because of the double encoding, a Base64 "+" becomes "%2B" and then "%252B", and "/"
            // becomes "%252F".
            String sign = URLEncoder.encode(URLEncoder.encode(base64Content, StandardCharsets.UTF_8.name()), StandardCharsets.UTF_8.name());
            String privateKey = "YOUR_RSA_PRIVATE_KEY";
            String value = RSAUtils.getValue(sign, privateKey);
            System.out.println(value);
            // If the socket has closed by now, the group already exists on the server. The shared
            // lists are then left as they are and the screen stays open.
            if (OaApplication.chatService.ws.isOpen()) {
                OaApplication.chatService.ws.sendText(("{" + "\"systemName\"" + ":" + "\"APM\"" + "," + "\"sign\"" + ":" + "\"" + sign + "\"" + "}"));

                //选中的群组成员不保留
                QunZuBean.mList_select.clear();
                QunZuBean.mList_selectAdd.clear();
                QunZuBean.mList_select_base.clear();

                Intent intent = new Intent(mContext, ChatActivity.class);
                // The new group's id and name are passed as the chat target, so the chat screen
                // opens on the group just created.
                intent.putExtra("toUser", groupId + "");
                intent.putExtra("toUserName",groupName);
                intent.putExtra("type", "4");
                mContext.startActivity(intent);
                finish();
            } else {
                Utils.showShort(mContext, "未连接");
            }
        } catch (Exception e) {
                e.printStackTrace();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is never called, so Back closes the screen only when the dialog's confirm button
        // is tapped; that path also clears the shared lists.
        if (dialog != null) {
            dialog.show();
        } else {
            dialog = new DialogAlert(mContext);
            dialog.show();
            dialog.setTitle("确定退出此次操作？");
            dialog.setOnDialogOnclickListener(new DialogAlert.dialogOnclickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.tv_cancle:
                            dialog.dismiss();
                            break;
                        case R.id.tv_sure:
                            QunZuBean.mList_select.clear();
                            QunZuBean.mList_selectAdd.clear();
                            QunZuBean.mList_select_base.clear();
                            finish();
                            dialog.dismiss();
                            break;
                    }
                }
            });
        }
    }


    //设置头像
    private void setHeadImage() {
        // The head view gets a one-element list holding "." instead of member images, and it is
        // set again on every initData call.
        List<String> icons = new ArrayList<String>();
        icons.add(".");
        ghim_head.setImages(icons);
    }



}
