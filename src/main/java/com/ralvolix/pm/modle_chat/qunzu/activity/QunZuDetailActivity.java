/*
 * Shows one chat group's details and lets the user change them. The group id comes from the "id"
 * intent extra. onCreate binds the views, loads the local group record (which wires the receive
 * switch, member grid, paging and head image), then posts an ffbm "12" request whose reply fills
 * the name, sign, duration chips and member list. Adding or removing members goes through
 * QunZuSelectActivity or QunZuDelStaffActivity, using the static lists in QunZuBean and the "xgqz"
 * preference. onResume sees that flag and calls changeQunZu, which posts ffbm "06" and then send()
 * pushes an RSA-signed websocket notice before the screen either finishes or reloads. The editing
 * controls are enabled only when the stored userid matches the group's createuserid.
 */
package com.ralvolix.pm.modle_chat.qunzu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.NewsOperateBean;
import com.ralvolix.pm.dialog.DialogAlert;
import com.ralvolix.pm.jpush.AliasAndTags;
import com.ralvolix.pm.modle_chat.bean.ChatWindowItem;
import com.ralvolix.pm.modle_chat.bean.Message;
import com.ralvolix.pm.modle_chat.bean.QunXiangQing;
import com.ralvolix.pm.modle_chat.bean.QunZu;
import com.ralvolix.pm.modle_chat.bean.QunZuItemInfoBean;
import com.ralvolix.pm.modle_chat.dao.MessageDao;
import com.ralvolix.pm.modle_chat.dao.helper.GreenDaoHelper;
import com.ralvolix.pm.modle_chat.presenter.chat_window_list.ChatWindowListDaoManager;
import com.ralvolix.pm.modle_chat.presenter.chat_window_list.ChatWindowListPresenter;
import com.ralvolix.pm.modle_chat.presenter.chat_window_list.ChatWindowListView;
import com.ralvolix.pm.modle_chat.presenter.grouplist.GroupListPresenter;
import com.ralvolix.pm.modle_chat.presenter.grouplist.GroupListView;
import com.ralvolix.pm.modle_chat.qunzu.adapter.QunZuDetailAdapter;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuBean;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuChengYuan;
import com.ralvolix.pm.modle_chat.qunzu.dao.QunZuItemInfoDaoManager;
import com.ralvolix.pm.modle_chat.qunzu.utils.QunZuUtils;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.view.GroupHeadImageView;
import com.ralvolix.pm.view.MyScrollView;
import com.ralvolix.pm.websocket.Base64Utils;
import com.ralvolix.pm.websocket.RSAUtils;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组详情
 */
public class QunZuDetailActivity extends BasicActivity implements View.OnClickListener, ChatWindowListView, GroupListView {

    /**
     * Log tag used for every KLog call in this activity, including the network callbacks.
     */
    private String TAG = "QunZuDetailActivity";
    /**
     * Used after a successful leave or dissolve to delete the local chat windows stored under this
     * group id.
     */
    private ChatWindowListDaoManager chatWindowListDaoManager;
    private ChatWindowListPresenter chatWindowListPresenter;
    /**
     * Removes the local group record by id after a leave or dissolve, next to the chat window
     * deletion.
     */
    private GroupListPresenter groupListPresenter;
    private ImageView abc_title_back;
    private TextView tv_finish;

    /**
     * Scroll container; its bottom-reached callback (registered in setQunZuInfoBean) loads the
     * next member page. setMargins zeroes its margins for non-creators whose isyxtq is "1".
     */
    private MyScrollView sv;
    private GroupHeadImageView ghim_head;
    /**
     * Group name and sign fields, filled from groupname and groupsign. They stay untouchable until
     * getData2 finds that the current user created the group, and changeQunZu() sends their
     * trimmed text.
     */
    private EditText et_qmc, et_qbz;
    private TextView tv_groupname;
    private TextView tv_qunzu;
    private TextView tv_time1;
    private TextView tv_time2;
    private TextView tv_time3;
    /**
     * Divider and duration row; both are shown only while the group state is "02".
     */
    private View v_leixing;
    private LinearLayout ll_tianshu;
    //长期群
    private TextView tv_changqi;
    //临时群
    private TextView tv_linshi;
    /**
     * Title bar text, set once in initView.
     */
    private TextView tv_title;
    /**
     * Shows the qzrs total from the server followed by "人", not the number of members loaded so
     * far.
     */
    private TextView tv_num;
    private RecyclerView rv_chengyuan;
    /**
     * Row that opens QunZuDetail2Activity for the same group id.
     */
    private RelativeLayout rl_all;
    /**
     * Row holding the receive switch; initView makes it visible unconditionally.
     */
    private RelativeLayout rl_isReceive;
    // 是否接收本群消息
    private Switch s_is_receive;


    /**
     * Activity context, used for dialogs, preferences and adapters throughout.
     */
    private Context mContext = this;
    /**
     * Group id string from the intent. Other code parses it as a long or double, and uses 0 when
     * it is empty or null.
     */
    private String vid = "";
    /**
     * Comma-terminated ids of non-creator members collected while pages load, e.g. "7,8,".
     * changeQunZu() appends the current userid to it. onResume declares its own local select,
     * which hides this field there.
     */
    private String select = "";
    private QunZuDetailAdapter qunZuDetailAdapter;
    /**
     * Local group record delivered by the QunZuItemInfoDaoManager callback. It stays null until
     * that callback runs, and setGourpState needs it non-null to keep a switch change.
     */
    private QunZuItemInfoBean qunZuItemInfoBean;
    /**
     * Every member loaded so far. The creator is first, later pages are appended without duplicate
     * ids, and send() clears it before a reload. The adapter may show only its first four or five
     * entries.
     */
    private List<QunZuChengYuan> qunChengYuanList = new ArrayList<>();
    /**
     * Snapshot of the "xgqz" preference taken in onResume. A non-empty value means a member
     * add/remove screen was just used, and send() then reloads instead of finishing.
     */
    private String xgqz = "";
    private String userid;
    /**
     * Which member screen was opened last: false after the add button (showWhat 0), true after
     * remove (showWhat 1). onResume turns it into czlx "01" or "03"; it starts true.
     */
    private Boolean isDel = true;

    /**
     * Group name as loaded. changeQunZu() compares it with the edited name to decide whether a
     * rename notice is sent.
     */
    private String title = "";
    /**
     * 1-based page sent to the ffbm "12" request. Scrolling to the bottom raises it, and a failed
     * load lowers it again.
     */
    private int page = 1;
    /**
     * Member total reported by the server. It stays -1 until the first load so the paging check
     * size < qzrs cannot fire early.
     */
    private int qzrs = -1;
    /**
     * Duration in days sent as qzts: 0 for state "01", otherwise 7, 15 or 30 from the chips.
     */
    private int dateTime = 0;
    /**
     * Group state sent as qzzt, kept as "01" or "02" by getData2 and the two type chips.
     */
    private String qzzt = "01";
    /**
     * Set only while setGourpState reverts the switch in code, so the change listener ignores that
     * change and does not send a second request.
     */
    private boolean isRollback = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qun_zu_xiang_qing);
        // Clears the flag first so the onResume that follows onCreate does not treat a leftover
        // value as a pending member change.
        Utils.saveMsg(mContext, "xgqz", "");
        groupListPresenter = new GroupListPresenter(this);
        chatWindowListPresenter = new ChatWindowListPresenter(this);
        chatWindowListDaoManager = new ChatWindowListDaoManager();
        // initView must run before initData, because the local-record callback uses s_is_receive,
        // rv_chengyuan, sv and ghim_head.
        initView();
        initData();
        // The reply handler writes into qunZuDetailAdapter, which is created in the
        // setQunZuInfoBean callback. If that adapter is still null, the resulting exception is
        // caught and shown as a data error toast.
        getData2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        KLog.i(TAG, "修改群组onResume");
        // AddClick stores the group id under "xgqz" before opening a member screen, so a non-empty
        // value here means the user is coming back from one.
        xgqz = Utils.getMsg(mContext, "xgqz");
        if (Utils.haveValue(xgqz)) {
            List<QunZuChengYuan> mList_selectAdd2 = new ArrayList<>();
            String select = "";
            String czlx = "";
            // Remove path: the ids picked on the remove screen go out with czlx "03", and both
            // static selection lists are cleared. Example: picked ids 5 and 9 give "5,9,", and
            // changeQunZu strips the trailing comma.
            if (isDel) {
                czlx = "03";
                mList_selectAdd2 = QunZuBean.getmList_selectAdd();
                for (int i = 0; i < mList_selectAdd2.size(); i++) {
                    select += mList_selectAdd2.get(i).getId() + ",";
                }
                QunZuBean.mList_select.clear();
                QunZuBean.mList_selectAdd.clear();
            } else {
                czlx = "01";
                mList_selectAdd2 = QunZuBean.getmList_selectAdd();
                KLog.i(TAG, mList_selectAdd2.size() + "");
                for (int i = 0; i < mList_selectAdd2.size(); i++) {
                    select += mList_selectAdd2.get(i).getId() + ",";
                }
                QunZuBean.mList_selectAdd.clear();
            }
            KLog.i(TAG, select);
            // The chat service must be connected because a successful change is followed by a
            // websocket notice. Otherwise only a toast appears and the preference flag stays set.
            if (OaApplication.chatService.isopen()) {
                changeQunZu(czlx, select);
            } else {
                Utils.showShort(mContext, "未连接");
            }
        }

    }


    private void initView() {
        v_leixing = findViewById(R.id.v_leixing);
        ll_tianshu = (LinearLayout) findViewById(R.id.ll_tianshu);
        tv_time1 = (TextView) findViewById(R.id.tv_time1);
        tv_time2 = (TextView) findViewById(R.id.tv_time2);
        tv_time3 = (TextView) findViewById(R.id.tv_time3);
        tv_changqi = (TextView) findViewById(R.id.tv_changqi);
        tv_linshi = (TextView) findViewById(R.id.tv_linshi);
        rl_all = (RelativeLayout) findViewById(R.id.rl_all);
        tv_num = (TextView) findViewById(R.id.tv_num);
        rl_isReceive = (RelativeLayout) findViewById(R.id.rl_isReceive);
        s_is_receive = (Switch) findViewById(R.id.s_is_receive);
        tv_title = (TextView) findViewById(R.id.tv_news_title_name);
        tv_title.setText("群组详情");
        abc_title_back = (ImageView) findViewById(R.id.abc_title_back);
        abc_title_back.setOnClickListener(this);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        ghim_head = (GroupHeadImageView) findViewById(R.id.ghim_head);
        tv_groupname = (TextView) findViewById(R.id.tv_groupname);
        tv_finish.setOnClickListener(this);
        et_qmc = (EditText) findViewById(R.id.et_qmc);
        et_qbz = (EditText) findViewById(R.id.et_qbz);
        // Name and sign stay read-only here; getData2 unlocks them only for the creator.
        et_qmc.setFocusableInTouchMode(false);
        et_qbz.setFocusableInTouchMode(false);
        sv = findViewById(R.id.sv);
        // Both rows are forced visible regardless of the layout defaults.
        rl_all.setVisibility(View.VISIBLE);
        rl_all.setOnClickListener(this);
        rl_isReceive.setVisibility(View.VISIBLE);
        rv_chengyuan = (RecyclerView) findViewById(R.id.rv_chengyuan);
        tv_qunzu = (TextView) findViewById(R.id.tv_qunzu);
        tv_qunzu.setOnClickListener(this);
    }

    private void initData() {
        userid = Utils.getMsg(mContext, "userid");
        // The id may be null when the extra is missing. getData2 and setQunZuInfoBean both check
        // for null or empty before parsing it.
        vid = getIntent().getStringExtra("id");
        KLog.e(TAG, "onResume  ID==" + vid);
        // Starts the local-record read, whose callback sets up the switch, adapter, paging
        // listener and head image.
        setQunZuInfoBean();
    }


    public void getData2() {
        // Opens a progress dialog; the error callback below dismisses it.
        Utils.showProgressDialog(mContext, "加载中...", true);
        Map<String, Object> params = new HashMap<>();
        params.put("ffbm", "12");
        params.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        // The stored userid is parsed to an int, so an empty or non-numeric value throws before
        // any request is sent.
        params.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        params.put("khbh", "");
        params.put("blqd", "app_02");
        params.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        params.put("ywfl", "00");
        params.put("ywlb", "00");
        params.put("zqqbh", "");
        params.put("page", page);
        params.put("size", "");
        // Sends the group id as a long, or 0 when vid is empty.
        params.put("id", Utils.haveValue(vid) ? Long.parseLong(vid) : 0L);


        JSONObject jsonObject = new JSONObject(params);
        KLog.i(TAG, jsonObject);
        // Posts the JSON body to APP_URL + QUNZU, tagged with this activity so OkGo can cancel the
        // request by tag.
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.QUNZU)
                .tag(this)                       // 请求的 tag, 主要用于取消对应的请求
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                        try {
                            QunXiangQing qunXiangQing = new Gson().fromJson(s, QunXiangQing.class);
                            // Nothing is changed unless the reply has at least one data entry
                            // whose groupuser list is non-empty.
                            if (qunXiangQing != null && qunXiangQing.data != null && qunXiangQing.data.size() > 0) {
                                if (qunXiangQing.data.get(0).groupuser != null && qunXiangQing.data.get(0).groupuser.size() > 0) {
                                    qzrs = qunXiangQing.data.get(0).qzrs;
                                    tv_num.setText(qzrs + "人");
                                    String qzlx = qunXiangQing.data.get(0).qzlx;
                                    // Saves a group-type label under "qzlx" + vid. Codes "01" to
                                    // "04" map to four labels, and anything else or null stores
                                    // "群组". Example: vid "42" with qzlx "02" stores "项目群" under
                                    // "qzlx42".
                                    if (qzlx != null) {
                                        if (qzlx.equals("01")) {
                                            Utils.saveMsg(mContext, "qzlx" + vid, "自建群");
                                        } else if (qzlx.equals("02")) {
                                            Utils.saveMsg(mContext, "qzlx" + vid, "项目群");
                                        } else if (qzlx.equals("03")) {
                                            Utils.saveMsg(mContext, "qzlx" + vid, "组织群");
                                        } else if (qzlx.equals("04")) {
                                            Utils.saveMsg(mContext, "qzlx" + vid, "客户群");
                                        } else {
                                            Utils.saveMsg(mContext, "qzlx" + vid, "群组");
                                        }
                                    } else {
                                        Utils.saveMsg(mContext, "qzlx" + vid, "群组");
                                    }
                                    //群组状态
                                    String qzzt = qunXiangQing.data.get(0).qzzt;
                                    int qzts = qunXiangQing.data.get(0).qzts;
                                    // "01" selects the long-term chip with duration 0. Any other
                                    // non-null state selects the temporary chip, shows the
                                    // duration row and matches qzts to 7, 15 or 30. Another value
                                    // such as 10 selects the 7-day chip and sets dateTime to 7. A
                                    // null state is treated as "01".
                                    if (qzzt != null) {
                                        if (qzzt.equals("01")) {
                                            tv_changqi.setSelected(true);
                                            tv_changqi.setTextColor(getResources().getColor(R.color.colorPrimary));
                                            QunZuDetailActivity.this.qzzt = "01";
                                            dateTime = 0;
                                        } else {
                                            ll_tianshu.setVisibility(View.VISIBLE);
                                            v_leixing.setVisibility(View.VISIBLE);
                                            tv_linshi.setSelected(true);
                                            tv_linshi.setTextColor(getResources().getColor(R.color.colorPrimary));
                                            QunZuDetailActivity.this.qzzt = "02";
                                            dateTime = qzts;
                                            if (qzts == 7) {
                                                tv_time1.setSelected(true);
                                                tv_time1.setTextColor(getResources().getColor(R.color.colorPrimary));
                                            } else if (qzts == 15) {
                                                tv_time2.setSelected(true);
                                                tv_time2.setTextColor(getResources().getColor(R.color.colorPrimary));
                                            } else if (qzts == 30) {
                                                tv_time3.setSelected(true);
                                                tv_time3.setTextColor(getResources().getColor(R.color.colorPrimary));
                                            } else {
                                                tv_time1.setSelected(true);
                                                tv_time1.setTextColor(getResources().getColor(R.color.colorPrimary));
                                                dateTime = 7;
                                            }
                                        }
                                    } else {
                                        tv_changqi.setSelected(true);
                                        tv_changqi.setTextColor(getResources().getColor(R.color.colorPrimary));
                                        QunZuDetailActivity.this.qzzt = "01";
                                        dateTime = 0;
                                    }

                                    List<QunXiangQing.DataBean.GroupuserBean> groupuser = qunXiangQing.data.get(0).groupuser;
                                    // The creator is added first only when the list is empty,
                                    // which happens on the first page and after send() clears it
                                    // for a reload.
                                    if (qunChengYuanList.size() == 0) {
                                        QunZuChengYuan qunItemGroupuser = new QunZuChengYuan();
                                        qunItemGroupuser.id = qunXiangQing.data.get(0).createuserid;
                                        qunItemGroupuser.name = qunXiangQing.data.get(0).createusername;
                                        qunChengYuanList.add(qunItemGroupuser);
                                    }
                                    for (int i = 0; i < groupuser.size(); i++) {
                                        // isContain is used to skip ids already loaded, so the
                                        // creator and overlapping pages are not added twice.
                                        // groupuserid is parsed as an int, and a bad value ends in
                                        // the catch below. Example: creator 3 with page ids 3, 7
                                        // and 8 gives the list [3, 7, 8] and select "7,8,".
                                        if (!QunZuUtils.isContain(qunChengYuanList, Integer.parseInt(groupuser.get(i).groupuserid))) {
                                            QunZuChengYuan qunItemGroupuser = new QunZuChengYuan();
                                            qunItemGroupuser.id = Integer.parseInt(groupuser.get(i).groupuserid);
                                            qunItemGroupuser.name = groupuser.get(i).username;
                                            qunChengYuanList.add(qunItemGroupuser);
                                            if (!(qunXiangQing.data.get(0).createuserid + "").equals(qunItemGroupuser.id + "")) {
                                                select += (qunItemGroupuser.id + ",");
                                            }
                                        }

                                    }
                                    // The joined names are only logged.
                                    String names = "";
                                    for (int i = 0; i < qunChengYuanList.size(); i++) {
                                        names += qunChengYuanList.get(i).name + ",";
                                    }
                                    KLog.i(TAG, names);
                                    title = qunXiangQing.data.get(0).groupname;
                                    et_qmc.setText(qunXiangQing.data.get(0).groupname);
                                    tv_groupname.setText(qunXiangQing.data.get(0).groupname);
                                    tv_groupname.setVisibility(View.VISIBLE);
                                    et_qbz.setText(qunXiangQing.data.get(0).groupsign);
                                    // Merges the static mList_select when it holds more than one
                                    // entry. Members not yet listed are appended and their ids go
                                    // into select.
                                    List<QunZuChengYuan> list = new ArrayList<>();
                                    list.addAll(QunZuBean.getmList_select());
                                    KLog.i(TAG, QunZuBean.getmList_select().size() + "");
                                    if (list.size() > 1) {
                                        for (int i = 0; i < list.size(); i++) {
                                            if (!QunZuUtils.isContain(qunChengYuanList, list.get(i).getId())) {
                                                qunChengYuanList.add(list.get(i));
                                                select += (list.get(i).id + ",");
                                            }
                                        }
                                    }
                                    List<QunZuChengYuan> list2 = new ArrayList<>();
                                    // The grid shows at most the first five members; more than
                                    // five gives a five-item sublist.
                                    if (qunChengYuanList.size() > 5) {
                                        for (int i = 0; i < 5; i++) {
                                            list2.add(qunChengYuanList.get(i));
                                        }
                                        qunZuDetailAdapter.list = list2;
                                        qunZuDetailAdapter.notifyDataSetChanged();
                                    } else {
                                        qunZuDetailAdapter.list = qunChengYuanList;
                                        qunZuDetailAdapter.notifyDataSetChanged();
                                    }


                                    // Creator check: createuserid is compared as a string with the
                                    // stored userid. Only the creator gets editable fields, a
                                    // fresh adapter showing at most four members, the add/remove
                                    // handler, the "解散群" label, the finish button and the
                                    // type/duration chip listeners.
                                    if ((qunXiangQing.data.get(0).createuserid + "").equals(Utils.getMsg(OaApplication.application, "userid"))) {
                                        et_qmc.setFocusableInTouchMode(true);
                                        et_qbz.setFocusableInTouchMode(true);
                                        if (qunChengYuanList.size() > 4) {
                                            list2.clear();
                                            for (int i = 0; i < 4; i++) {
                                                list2.add(qunChengYuanList.get(i));
                                            }
                                            // This replaces the adapter built in setQunZuInfoBean,
                                            // which is why the add/remove handler is registered
                                            // again below.
                                            qunZuDetailAdapter = new QunZuDetailAdapter(mContext, list2, true, true);
                                        } else {
                                            qunZuDetailAdapter = new QunZuDetailAdapter(mContext, qunChengYuanList, true, true);
                                        }

                                        qunZuDetailAdapter.setAddClick(new QunZuDetailAdapter.AddClick() {
                                            @Override
                                            public void onClick(int showWhat) {
                                                // Add: the current members become the base
                                                // selection, "xgqz" is set to vid and "add" to
                                                // "add", then the picker opens. onResume handles the
                                                // result when the user returns.
                                                if (showWhat == 0) {
                                                    isDel = false;
                                                    QunZuBean.setmList_select_base(qunChengYuanList);
                                                    KLog.i(QunZuDetailActivity.this.TAG, QunZuBean.getmList_select_base().size() + "");
                                                    Intent intent = new Intent(mContext, QunZuSelectActivity.class);
                                                    Utils.saveMsg(mContext, "xgqz", vid + "");
                                                    Utils.saveMsg(mContext, "add", "add");
                                                    startActivity(intent);
                                                } else if (showWhat == 1) {
                                                    isDel = true;
                                                    QunZuBean.setmList_select(qunChengYuanList);
                                                    KLog.i(QunZuDetailActivity.this.TAG, QunZuBean.getmList_select().size() + "");
                                                    Intent intent = new Intent(mContext, QunZuDelStaffActivity.class);
                                                    Utils.saveMsg(mContext, "xgqz", vid + "");
                                                    startActivity(intent);
                                                }

                                            }
                                        });
                                        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 6);
                                        rv_chengyuan.setLayoutManager(gridLayoutManager);
                                        rv_chengyuan.setAdapter(qunZuDetailAdapter);
                                        // onClick reads this label text to choose between
                                        // dissolving and leaving the group.
                                        tv_qunzu.setText("解散群");
                                        tv_qunzu.setVisibility(View.VISIBLE);
                                        tv_finish.setVisibility(View.VISIBLE);
                                        tv_time1.setOnClickListener(QunZuDetailActivity.this);
                                        tv_time2.setOnClickListener(QunZuDetailActivity.this);
                                        tv_time3.setOnClickListener(QunZuDetailActivity.this);
                                        tv_changqi.setOnClickListener(QunZuDetailActivity.this);
                                        tv_linshi.setOnClickListener(QunZuDetailActivity.this);
                                    } else {
                                        KLog.i(TAG, "111");
                                        qunZuDetailAdapter.notifyDataSetChanged();
                                        tv_qunzu.setText("退出群");
                                        tv_qunzu.setVisibility(View.GONE);
                                        tv_finish.setVisibility(View.GONE);
                                        // When isyxtq is "1" the fields are kept read-only and the
                                        // scroll view's margins are set to zero.
                                        if (qunXiangQing.data.get(0).isyxtq != null && qunXiangQing.data.get(0).isyxtq.equals("1")) {
                                            tv_qunzu.setVisibility(View.GONE);
                                            et_qmc.setFocusableInTouchMode(false);
                                            et_qbz.setFocusableInTouchMode(false);
                                            setMargins(sv, 0, 0, 0, 0);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            KLog.e(TAG, e.getLocalizedMessage());
                            Utils.showShort(mContext, "服务器数据异常：" + e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());
                        // Undoes the page increment from scrolling, so the next bottom scroll asks
                        // for the same page again.
                        if (page > 1) page--;
                        Utils.dismissProgressDialog();
                    }
                });
    }

    private void cacheList() {
        int size = qunChengYuanList.size();
        int lastSize = size / 100;
        listFlush(0, lastSize);
    }

    private void listFlush(int startIndex, int lastSize) {
        List<QunZuChengYuan> listTemp = qunZuDetailAdapter.list;
        if (startIndex < lastSize) {
            for (int i = startIndex * 100; i < startIndex * 100 + 100; i++) {
                listTemp.add(qunChengYuanList.get(i));
            }
            qunZuDetailAdapter.list = listTemp;
            qunZuDetailAdapter.notifyDataSetChanged();
            SystemClock.sleep(1000);
            listFlush(startIndex + 1, lastSize);
        } else if (startIndex == lastSize) {
            for (int i = startIndex * 100; i < qunChengYuanList.size(); i++) {
                listTemp.add(qunChengYuanList.get(i));
            }
            qunZuDetailAdapter.list = listTemp;
            qunZuDetailAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.abc_title_back:
                // The QunZuBean lists are static, so they are cleared before finishing to keep
                // this group's selections out of the next screen; onBackPressed does the same.
                QunZuBean.mList_select.clear();
                QunZuBean.mList_select_base.clear();
                QunZuBean.mList_selectAdd.clear();
                finish();
                break;

            case R.id.rl_all:
                // Opens QunZuDetail2Activity with the same group id.
                Intent intent = new Intent(mContext, QunZuDetail2Activity.class);
                intent.putExtra("id", vid);
                startActivity(intent);
                break;

            // Does nothing if already selected. Otherwise it switches to long-term: state "01",
            // duration 0, and the duration row and divider hidden.
            case R.id.tv_changqi:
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
            case R.id.tv_finish:
                // Saves the name, sign, type and duration through the ffbm "06" request with czlx
                // "02".
                changeQunZu();

                break;
            case R.id.tv_linshi:
                // Switching to temporary keeps the duration chip already selected, or selects 7
                // days if none is, then sets state "02".
                if (!tv_linshi.isSelected()) {
                    tv_linshi.setSelected(true);
                    tv_changqi.setTextColor(getResources().getColor(R.color.font_text_work));
                    tv_linshi.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tv_changqi.setSelected(false);
                    ll_tianshu.setVisibility(View.VISIBLE);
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
            case R.id.tv_qunzu:
                // The label was set in getData2: the creator gets a confirm dialog before czlx
                // "04", and anyone else leaves straight away with czlx "03" and their own userid.
                if (tv_qunzu.getText().toString().equals("解散群")) {
                    final DialogAlert dialog = new DialogAlert(mContext);
                    dialog.show();
                    dialog.setTitle("是否解散此群？");
                    dialog.setOnDialogOnclickListener(new DialogAlert.dialogOnclickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.tv_cancle:
                                    dialog.dismiss();
                                    break;
                                case R.id.tv_sure:
                                    // On confirm, dissolving sends an empty id list and needs the
                                    // chat service to be connected.
                                    if (OaApplication.chatService.isopen()) {
                                        changeQunZu("04", "");
                                    } else {
                                        Utils.showShort(mContext, "未连接");
                                    }
                                    break;
                            }
                        }
                    });


                } else {
                    //退出群
                    if (OaApplication.chatService.isopen()) {
                        // Sending only the current userid makes changeQunZu's success handler
                        // recognise the leave and delete the local chat windows and group record.
                        changeQunZu("03", Utils.getMsg(OaApplication.application, "userid"));
                    } else {
                        Utils.showShort(mContext, "未连接");
                    }

                }
                // The ChatFinish event is posted as soon as this click is handled, before the
                // dialog is answered and before any request returns.
                EventBus.getDefault().post(new Notify.Message(Notify.ChatFinish));
                break;
            case R.id.tv_time1:
                // Each duration chip selects itself, clears the other two and sets dateTime to 7,
                // 15 or 30; tapping an already selected chip does nothing.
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
            case R.id.tv_time2:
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
            case R.id.tv_time3:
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


        }
    }

    /**
     * @param czlx   01添加成员   02修改群   03移除成员或退群 04解散群
     * @param select 群组人员数组（id）
     */
    private void changeQunZu(final String czlx, final String select) {

        // The progress dialog uses the application context; the error callback below dismisses it.
        Utils.showProgressDialog(OaApplication.application, "加载中...", true);
        Map<String, Object> params = new HashMap<>();
        // The id is parsed as a double here, while getData2 uses a long.
        params.put("id", Utils.haveValue(vid) ? Double.parseDouble(vid) : 0D);
        // Strips one trailing comma, e.g. "5,9," becomes "5,9". An empty list stays empty.
        params.put("groupuserid", select.endsWith(",") ? select.substring(0, select.length() - 1) : select);
        params.put("czlx", czlx);
        params.put("ffbm", "06");
        params.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        params.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        params.put("khbh", "");
        params.put("blqd", "app_02");
        params.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        params.put("ywfl", "00");
        params.put("ywlb", "00");
        params.put("zhbh", "");
        // The current duration and state go with every operation, not only with the group edit.
        params.put("qzts", dateTime);
        params.put("qzzt", qzzt);

        JSONObject jsonObject = new JSONObject(params);
        KLog.i(TAG, jsonObject);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.QUNZU)
                .tag(this)                       // 请求的 tag, 主要用于取消对应的请求
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                        try {
                            // The reply body is only logged. Any successful response triggers the
                            // websocket notice: czlx "01" maps to operation "1", "03" to "2" and
                            // "04" to "3".
                            if (czlx.equals("01")) {
                                send(vid, "", "1", select);
                            } else if (czlx.equals("03")) {
                                send(vid, "", "2", select);
                                // This runs only when the 03 request removed the current user, and
                                // deletes the local chat window and group record for vid. A failure
                                // here is ignored so the handler still completes.
                                if (select.equals(Utils.getMsg(OaApplication.application, "userid"))) {
                                    try {
                                        chatWindowListDaoManager.deleteChatWindows(Long.parseLong(vid));
                                        groupListPresenter.deleteGroupById(Long.parseLong(vid));
                                    } catch (Exception e) {
                                        // 本地清理失败时忽略
                                    }
                                }
                            } else if (czlx.equals("04")) {
                                // Dissolving always removes the local chat windows and group
                                // record for vid; a failure there is swallowed.
                                send(vid, "", "3", select);
                                try {
                                    chatWindowListDaoManager.deleteChatWindows(Long.parseLong(vid));
                                    groupListPresenter.deleteGroupById(Long.parseLong(vid));
                                } catch (Exception e) {
                                    // 本地清理失败时忽略
                                }
                            }
                        } catch (Exception e) {
                            KLog.e(TAG, e.getMessage());
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());
                        // Only the dialog is dismissed; nothing is sent and the screen stays as it
                        // is.
                        Utils.dismissProgressDialog();
                    }
                });

    }


    /**
     * Notifies chat members of a membership change over the chat service websocket. The group
     * parameter is the group id and userIds the comma-separated ids; a fresh UUID and the current
     * millisecond time are added to each notice.
     */
    private void send(String group, String type, String operation, String userIds) {
        //发送信息
        try {
            long date = System.currentTimeMillis();
            Map<String, Object> param = new HashMap<>();
            //operationType = 1拉人  operationType = 2 退群  operationType = 3为解散
            param.put("uqIdentNo", UUID.randomUUID().toString());
            param.put("group", group);
            param.put("type", "2");
            param.put("operationType", operation);
            param.put("time", date + "");
            param.put("userIds", userIds);

            // The map is serialized with fastjson before encryption.
            String json = com.alibaba.fastjson.JSONObject.toJSON(param).toString();

            String systemName = "APM";
            // The JSON is RSA-encrypted with ChatServiceNew.PUBLIC_KEY, Base64-encoded and then
            // URL-encoded twice. The second pass also escapes the percent signs from the first,
            // e.g. "+" becomes "%2B" and then "%252B".
            String encryptSign = Base64Utils.encode(RSAUtils.encryptByPublicKey(json.getBytes(StandardCharsets.UTF_8.name()), com.ralvolix.pm.modle_chat_new.ChatServiceNew.PUBLIC_KEY));
            encryptSign = URLEncoder.encode(encryptSign, StandardCharsets.UTF_8.name());
            encryptSign = URLEncoder.encode(encryptSign, StandardCharsets.UTF_8.name());
            KLog.i(TAG, json);
            String value = RSAUtils.getValue(encryptSign, "YOUR_RSA_PRIVATE_KEY");
            System.out.println(value);
            // Nothing is sent unless the websocket reports open; otherwise a toast appears and the
            // screen is not closed.
            if (OaApplication.chatService.ws.isOpen()) {
                KLog.i(TAG, operation);
                // Quit and dissolve (operation 2 and 3) post Notify.SYNC_CHATWINDOW_COMPLETE before the websocket
                // message goes out.
                if (operation.equals("2") || operation.equals("3")) {
                    KLog.i(TAG, Utils.getMsg(OaApplication.application, "userid") + " " + group);
                    EventBus.getDefault().post(new Notify.Message(Notify.SYNC_CHATWINDOW_COMPLETE));
                }

                // The frame is built by string concatenation. This works because URL-encoded
                // output holds no quote characters.
                OaApplication.chatService.ws.sendText("{\"systemName\":\"" + systemName + "\",\"sign\":\"" + encryptSign + "\"}");
                // With no member-edit flag (leave or dissolve) the screen closes. After a member
                // add or remove, the flag, member list, select string and page are reset and the
                // group is reloaded from page 1.
                if (!Utils.haveValue(xgqz)) {
                    finish();
                } else {

                    Utils.saveMsg(mContext, "xgqz", "");
                    qunChengYuanList.clear();
                    select = "";
                    page = 1;
                    getData2();
                }
            } else {
                Utils.showShort(mContext, "未连接");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the creator's edits of name, sign, type and duration through czlx "02".
     */
    private void changeQunZu() {
        Utils.showProgressDialog(OaApplication.application, "加载中...", true);
        Map<String, Object> params = new HashMap<>();
        // Name and sign are both required; the dialog opened above is dismissed before the toast
        // and the method returns early.
        if (TextUtils.isEmpty(et_qmc.getText().toString().trim())) {
            Utils.dismissProgressDialog();
            Utils.showShort(mContext, "请输入群名称");
            return;
        }
        if (TextUtils.isEmpty(et_qbz.getText().toString().trim())) {
            Utils.dismissProgressDialog();
            Utils.showShort(mContext, "请输入建群目的");
            return;
        }
        // The stored member ids plus the current userid form the full member list, e.g. select
        // "7,8," with userid "3" gives "7,8,3".
        String groupuserid = select + Utils.getMsg(OaApplication.application, "userid");
        params.put("id", Utils.haveValue(vid) ? Double.parseDouble(vid) : 0D);
        params.put("groupname", et_qmc.getText().toString().trim());
        params.put("groupsign", et_qbz.getText().toString().trim());

        params.put("groupuserid", groupuserid.endsWith(",") ? groupuserid.substring(0, groupuserid.length() - 1) : groupuserid);
        params.put("czlx", "02");
        params.put("ffbm", "06");
        params.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        params.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        params.put("khbh", "");
        params.put("blqd", "app_02");
        params.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        params.put("ywfl", "00");
        params.put("ywlb", "00");
        params.put("zhbh", "");
        params.put("qzts", dateTime);
        params.put("qzzt", qzzt);

        JSONObject jsonObject = new JSONObject(params);
        KLog.i(TAG, jsonObject);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.QUNZU)
                .tag(this)                       // 请求的 tag, 主要用于取消对应的请求
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                        try {
                            Utils.showShort(mContext, "修改成功");

                            // Loads the local messages addressed to this group id. The last entry
                            // of the query result has its toUserName set to the new name and is
                            // saved.
                            List<Message> list = GreenDaoHelper.getDaoSession().getMessageDao().queryBuilder()
                                    .where(MessageDao.Properties.ToUserId.eq(vid))
                                    .build()
                                    .list();


                            if (list.size() != 0) {
                                list.get(list.size() - 1).toUserName = et_qmc.getText().toString().trim();
                                GreenDaoHelper.getDaoSession().getMessageDao().update(list.get(list.size() - 1));
                            }

                            // A rename notice and SYNC_CHATWINDOW_COMPLETE are sent only when the
                            // name differs from the loaded title.
                            if (!title.equals(et_qmc.getText().toString().trim())) {
                                OaApplication.chatService.sendNullMsgQun(vid, et_qmc.getText().toString().trim());
                                EventBus.getDefault().post(new Notify.Message(Notify.SYNC_CHATWINDOW_COMPLETE));
                            }

                            // The screen closes after any successful edit, whether or not the name
                            // changed.
                            finish();
                        } catch (Exception e) {
                            KLog.e(TAG, e.getLocalizedMessage());
                            Utils.showShort(mContext, "服务器数据异常：" + e.getLocalizedMessage());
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
     * Adds nothing beyond the superclass; no result codes are handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Empty: this activity does not use chat window list results.
     */
    @Override
    public void onChatWindowListResult(List<ChatWindowItem> list) {

    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes the activity, but the static lists are still cleared in
        // this same call.
        super.onBackPressed();
        QunZuBean.mList_select.clear();
        QunZuBean.mList_select_base.clear();
        QunZuBean.mList_selectAdd.clear();
    }

    //删除会话
    private void deleteChatWindows(String fromUserId, String toUserId, String chatType) {
        String systemName = "APM";
        String encryptSign = "";
        Map<String, Object> param = new HashMap<>();
        param.put("fromUserId", fromUserId);
        param.put("toUserId", toUserId);
        param.put("type", chatType);
        String json = com.alibaba.fastjson.JSONObject.toJSON(param).toString();
        try {
            encryptSign = Base64Utils.encode(RSAUtils.encryptByPublicKey(json.getBytes(StandardCharsets.UTF_8.name()), com.ralvolix.pm.modle_chat_new.ChatServiceNew.PUBLIC_KEY));
            encryptSign = URLEncoder.encode(encryptSign, StandardCharsets.UTF_8.name());
            encryptSign = URLEncoder.encode(encryptSign, StandardCharsets.UTF_8.name());
            KLog.d(TAG, RSAUtils.getValue(encryptSign, "YOUR_RSA_PRIVATE_KEY"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkGo.<String>post(OkGoNetManager.CHAT_URL_FILE + OkGoNetManager.CHATDELETEWINDOW + "?systemName=" + systemName + "&sign=" + encryptSign)
                .tag(this)                       // 请求的 tag, 主要用于取消对应的请求
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());
                        e.toString();
                    }
                });
    }

    private boolean isHaveChatId(String chatId) {

        // Splits the "chatId" preference on commas and looks for an exact match. Example: "12,15"
        // gives true for "15" and false for "1".
        String[] chatIds = Utils.getMsg(OaApplication.application, "chatId").split(",");
        boolean isHave = false;
        for (int i = 0; i < chatIds.length; i++) {
            if (chatIds[i].equals(chatId)) {
                isHave = true;
            }
        }
        return isHave;

    }

    /**
     * Requests one user's image using fields from the "UserXx" preference JSON. JSONObject.get
     * throws on a missing key, so a bad or partial profile leaves later fields out but the request
     * is still sent.
     */
    public void getUserImage(final int userid) {

        Map<String, Object> params = new HashMap<>();
        try {
            JSONObject object = new JSONObject(Utils.getMsg(mContext, "UserXx"));
            params.put("ffbm", "11");
            params.put("zxbm", object.get("zxjgbm").toString());
            params.put("jgbm", object.get("jgbm").toString());
            params.put("ywfl", "09");
            params.put("ywlb", "11");
            params.put("easywfl", "01");
            params.put("easywlb", "0301");

            params.put("khbh", object.get("grbh").toString());
            params.put("ywlsh", object.get("grbh").toString());
            params.put("zhbh", "");
            params.put("blqd", "app_02");
            params.put("materialcode", "01");
            params.put("pxfs", "asc");
            params.put("wjpt", "0");
            params.put("imagesize", "100,100");
            params.put("watermark", "");

            params.put("userId", userid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject(params);
        KLog.i("ChatRvAdapter", jsonObject.toString());
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.OTHERIMAGE)
                .tag(this)                       // 请求的 tag, 主要用于取消对应的请求
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.e("ChatRvAdapter", s);
                        try {
                            // Only the first data entry is read. Its path is stored under "url" +
                            // userid and its ywlsh under "grbm" + userid, e.g. "url7" and "grbm7"
                            // for user 7.
                            JSONObject object = new JSONObject(s);
                            JSONArray jsonArray = object.getJSONArray("data");
                            JSONObject jsonObjectItem = jsonArray.getJSONObject(0);
                            String path = jsonObjectItem.getString("path");
                            String grbm = jsonObjectItem.getString("ywlsh");

                            Utils.saveMsg(mContext, "url" + String.valueOf(userid), path);
                            Utils.saveMsg(mContext, "grbm" + String.valueOf(userid), grbm);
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

    /**
     * Only changes views whose layout params support margins; other views are left as they are.
     * requestLayout makes the new margins apply.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Empty: the group count refresh callback needs no handling here.
     */
    @Override
    public void onGroupItemNumRefresh() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls setTags on the shared AliasAndTags instance after the activity is torn down.
        AliasAndTags.getIns().setTags();
    }

    /**
     * Empty: group list results are not used on this screen.
     */
    @Override
    public void onGroupListResult(QunZu beanList) {

    }

    /**
     * Sends the receive switch state: mark 1 when switched on, 0 when off, as the string sfpb with
     * ffbm "10". A parse failure in id or userid is only printed, and the request still goes with
     * the fields set so far.
     */
    public void setGourpState(int mark){
        JSONObject params = new JSONObject();
        try {
            params.put("sfpb", mark + "");
            params.put("id", Long.parseLong(vid));
            params.put("userid", Integer.parseInt(userid));
            params.put("ffbm", "10");
        } catch (Exception e) {
            e.printStackTrace();
        }
        KLog.i(TAG, params.toString());
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.QUNZUSTATE)
                .tag(this)                       // 请求的 tag, 主要用于取消对应的请求
                .upJson(params.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                        String msg = "";
                        if (!TextUtils.isEmpty(s)) {
                            NewsOperateBean newsOperateBean = new Gson().fromJson(s, NewsOperateBean.class);
                            // The change is kept only when the reply reports success and the local
                            // record exists. Then sfpb is stored locally and the push tag for vid
                            // is added for 0 or removed for 1.
                            if (newsOperateBean != null && newsOperateBean.success && qunZuItemInfoBean != null) {
                                //如果返回正确，更新本地群组信息
                                qunZuItemInfoBean.setSfpb(mark + "");
                                updateQunZuInfoBean(qunZuItemInfoBean);
                                if (mark == 0) {
                                    //则将群id添加到 tag
                                    AliasAndTags.getIns().addTag(vid);
                                } else {
                                    //则将群id从 tag 中删除
                                    AliasAndTags.getIns().deleteTag(vid);
                                }
                                return;
                            }
                            msg = newsOperateBean.msg;
                        } else {
                            msg = "当前服务器繁忙，请稍后重试";
                        }
                        //默认回滚
                        isRollback = true;
                        if(mark == 0){
                            s_is_receive.setChecked(true);
                        }else {
                            s_is_receive.setChecked(false);
                        }
                        isRollback = false;

                        Utils.showShort(mContext, msg);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        KLog.i("ChatRvAdapter", e.toString());
                        super.onError(call, response, e);
                    }
                });
    }

    /**
     * 从本地读取群组信息
     */
    private void setQunZuInfoBean() {
        try {
            QunZuItemInfoDaoManager qunZuItemInfoDaoManager = new QunZuItemInfoDaoManager();
            // With an empty or null id nothing below runs, so the switch listener, member adapter,
            // paging listener and head image are never set up.
            if(!TextUtils.isEmpty(vid)){
                qunZuItemInfoDaoManager.getGroupInfoById(Long.parseLong(vid), new QunZuItemInfoDaoManager.OnGroupItemResultListener() {
                    @Override
                    public void onGroupItemResult(QunZuItemInfoBean newQunZuInfoBean) {
                        qunZuItemInfoBean = newQunZuInfoBean;
                        if(qunZuItemInfoBean!=null){
                            //设置switchbuttom的状态
                            if(qunZuItemInfoBean.sfpb.equals("1")){
                                s_is_receive.setChecked(true);
                            }
                        }
                        s_is_receive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                // Ignores changes made by setGourpState's rollback.
                                if (isRollback) {
                                    return;
                                }
                                if(b){
                                    //设置为不接收  1
                                    setGourpState(1);
                                }else{
                                    //设置为接收  0
                                    setGourpState(0);
                                }
                            }
                        });

                        // The first adapter shows the full member list; getData2's reply may later
                        // swap in a creator adapter.
                        qunZuDetailAdapter = new QunZuDetailAdapter(mContext, qunChengYuanList, false, true);
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 6);
                        rv_chengyuan.setLayoutManager(gridLayoutManager);
                        rv_chengyuan.setAdapter(qunZuDetailAdapter);
                        qunZuDetailAdapter.setAddClick(new QunZuDetailAdapter.AddClick() {
                            @Override
                            public void onClick(int showWhat) {
                                if (showWhat == 0) {
                                    isDel = false;
                                    QunZuBean.setmList_select_base(qunChengYuanList);
                                    KLog.i(QunZuDetailActivity.this.TAG, QunZuBean.getmList_select_base().size() + "");
                                    Intent intent = new Intent(mContext, QunZuSelectActivity.class);
                                    Utils.saveMsg(mContext, "xgqz", vid + "");
                                    Utils.saveMsg(mContext, "add", "add");
                                    startActivity(intent);
                                } else if (showWhat == 1) {
                                    isDel = true;
                                    QunZuBean.setmList_select(qunChengYuanList);
                                    KLog.i(QunZuDetailActivity.this.TAG, QunZuBean.getmList_select().size() + "");
                                    Intent intent = new Intent(mContext, QunZuDelStaffActivity.class);
                                    Utils.saveMsg(mContext, "xgqz", vid + "");
                                    startActivity(intent);
                                }

                            }
                        });

                        sv.addOnScrollListner(new MyScrollView.OnMyScrollListener() {
                            @Override
                            public void onScrollToBottom() {
                                // Loads another page only while fewer members are held than the
                                // server total. Example: qzrs 30 with 21 loaded asks for page 2.
                                // While qzrs is still -1 nothing happens.
                                if (qunChengYuanList.size() < qzrs) {
                                    page = page + 1;
                                    getData2();
                                }
                            }

                            @Override
                            public void onScrollToTop() {

                            }

                            @Override
                            public void onScroll(MyScrollView scrollView, int y) {

                            }

                            @Override
                            public void onScrollStateChanged(MyScrollView scrollView, int newState) {

                            }
                        });
                        //自定义头像
                        setHeadImage();
                    }
                });
            }
        }catch (Exception e){
            // Failures, including a non-numeric id, are only logged.
            KLog.e(TAG, "读取群组信息失败");
        }
    }

    /**
     * 更新群组信息
     *
     * @param qunZuItemInfoBean 群组信息
     */
    private void updateQunZuInfoBean(QunZuItemInfoBean qunZuItemInfoBean) {
        // A null record is skipped, and DAO errors are only logged.
        try {
            QunZuItemInfoDaoManager qunZuItemInfoDaoManager = new QunZuItemInfoDaoManager();
            if(qunZuItemInfoBean!=null){
                qunZuItemInfoDaoManager.updateGroupInfo(qunZuItemInfoBean);
            }
        }catch (Exception e){
            KLog.e(TAG, "读取群组信息失败");
        }
    }
    /**
     * 设置头像
     */
    private void setHeadImage() {
        // Splits the record's comma-separated filepath into image urls, e.g. "a.jpg,b.jpg" gives
        // two. Without a record or path, a one-element list holding "." is passed, so setImages
        // never gets an empty list.
        List<String> urls = new ArrayList<>();
        if(qunZuItemInfoBean!=null && qunZuItemInfoBean.filepath!=null){
            urls = Arrays.asList(qunZuItemInfoBean.filepath.split(","));
        }else{
            urls.add(".");
        }
        ghim_head.setImages(urls);
    }
}
