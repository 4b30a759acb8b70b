/*
 * Lets the user pick extra members from a department list for a group, counts them together with
 * members already chosen elsewhere, and then starts a group call, creates a group, or adds the
 * picks to an existing group. Picks are shared through static lists in QunZuBean. This screen
 * reads and counts a base list, and loads an add list on create and resume and writes it back on
 * pause, back and confirm. The department list comes from a POST request and is shown through
 * QunZuAddCompanyAdapter, whose selection changes arrive through onChangeCompanySelect. For a
 * call, confirm asks AliRtcLoginPresenter for auth data, and showAuthInfo then opens the chat
 * screen with the chosen ids.
 */
package com.ralvolix.pm.modle_chat.qunzu.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;
import com.ralvolix.pm.aliyun_rtc.activity.AliRtcChatActivity;
import com.ralvolix.pm.aliyun_rtc.bean.RTCAuthInfo;
import com.ralvolix.pm.aliyun_rtc.contract.AliRtcLoginContract;
import com.ralvolix.pm.aliyun_rtc.presenter.AliRtcLoginPresenter;
import com.ralvolix.pm.bean.TXDepartmentBean;
import com.ralvolix.pm.dialog.DialogAlert;
import com.ralvolix.pm.modle_chat.qunzu.adapter.QunZuAddCompanyAdapter;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuBean;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuChengYuan;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, the adapter's selection listener and the view for the RTC login
 * presenter, so all three work on the same selection fields below.
 */
public class QunZuAddCompanyActivity extends BasicActivity implements View.OnClickListener,QunZuAddCompanyAdapter.OnChangeCompanyNumListener, AliRtcLoginContract.view {

    private Context mContext=this;
    private String TAG = QunZuAddCompanyActivity.class.getSimpleName();
    private RecyclerView activity_center_news_rv;
    private DialogAlert dialog;
    /**
     * Total picked, base plus added, as shown in the count label.
     */
    private int number;
    /**
     * Size of the base list, set once in initData and reused by onResume to recompute the total.
     */
    private int number_basic;
    private int number_add;
    /**
     * All-select flag handed to the adapter each time one is built.
     */
    private String isSelectAll = "0";
    QunZuAddCompanyAdapter txAdapter;
    private TXDepartmentBean txDepartmentBean;
    private TextView tv_num_select;
    private TextView tv_sure_select;
    private RelativeLayout rl_select_all;
    private ImageView iv_all_select;
    private ImageView abc_title_back;
    private ImageView abc_title_change;
    /**
     * Combined list with base members first and picks after; the confirm branches check its size
     * and showAuthInfo turns it into ids.
     */
    private List<QunZuChengYuan> mList_select = new ArrayList<>();
    /**
     * Copy of QunZuBean's base list, filled in initData and not changed by the selection callback.
     */
    private List<QunZuChengYuan> mList_select_basic = new ArrayList<>();
    /**
     * Members picked on this screen, replaced by the adapter callback and reloaded from QunZuBean
     * on each resume.
     */
    private List<QunZuChengYuan> mList_select_add = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qunchat_company);
        Utils.addActivity(this);
        initView();
        // initData must run after initView because it writes to the count label found there.
        initData();
    }

    private void initView() {

        abc_title_back = (ImageView)findViewById(R.id.abc_title_back);
        abc_title_back.setOnClickListener(this);
        abc_title_change = (ImageView)findViewById(R.id.abc_title_change);
        abc_title_change.setOnClickListener(this);
        activity_center_news_rv = (RecyclerView) findViewById(R.id.rv_department);
        rl_select_all = (RelativeLayout) findViewById(R.id.rl_select_all);
        rl_select_all.setOnClickListener(this);
        iv_all_select = (ImageView) findViewById(R.id.iv_all_select);
        tv_num_select = (TextView) findViewById(R.id.tv_num_select);
        tv_sure_select = (TextView) findViewById(R.id.tv_sure_select);
        tv_sure_select.setOnClickListener(this);
    }

    private void initData() {

        mList_select_basic.clear();
        mList_select_basic.addAll(QunZuBean.getmList_select_base());

        mList_select_add.clear();
        mList_select_add.addAll(QunZuBean.mList_selectAdd);

        mList_select.clear();
        // Base members are added first, so ids built later list them before the picks.
        mList_select.addAll(mList_select_basic);
        mList_select.addAll(mList_select_add);

        number_basic = mList_select_basic.size();
        number_add = mList_select_add.size();
        number = mList_select.size();

        // For example, 2 base members and 3 picks show 已选择:5人.
        tv_num_select.setText("已选择:"+number+"人");
        tv_sure_select.setText("确定");

        // The presenter is attached here and detached in onDestroy; call-mode confirm uses it.
        mLoginPresenter = new AliRtcLoginPresenter();
        mLoginPresenter.attachView(this);
        // A non-empty value makes confirm take the call branch; showAuthInfo clears it again.
        qunzuselectType = Utils.getMsg(mContext, "qunzuselectType");
        initCompanyData();
    }

    private void initCompanyData() {

        HashMap map = new HashMap();
        try {
            // The body is built from the stored user JSON; if parsing fails, the map keeps only
            // the keys put before the failure and the request is still sent.
            JSONObject jsonObject = new JSONObject(Utils.getMsg(QunZuAddCompanyActivity.this, "UserXx"));
            map.put("zxbm", jsonObject.get("zxjgbm").toString());
            map.put("jgbm", jsonObject.get("jgbm").toString());
            map.put("ywfl", "00");
            map.put("ywlb", "00");
            map.put("khbh", jsonObject.get("grbh").toString());
            map.put("zhbh", "");
            map.put("blqd", "app_02");
            map.put("ffbm", "03");
            // userid and deptid are sent as numbers, the other fields as strings.
            map.put("userid", Integer.parseInt(jsonObject.get("userid").toString()));
            map.put("deptlevel", "1");
            map.put("deptid", Integer.parseInt(jsonObject.get("deptid").toString()));
            Log.d("tongxun",jsonObject.get("zxjgbm").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JSONObject jsonObject = new JSONObject(map);
        KLog.d(TAG, jsonObject.toString());

        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.TX)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            KLog.d(TAG, s);
                            // A reply Gson cannot parse ends in the catch and is shown as a toast;
                            // a reply without data leaves the list as it was.
                            txDepartmentBean = new Gson().fromJson(s, TXDepartmentBean.class);
                            if (txDepartmentBean != null && txDepartmentBean.data != null) {
                                // The current all-select flag goes to the new adapter, so a reload
                                // after resume keeps the last all-select choice.
                                txAdapter = new QunZuAddCompanyAdapter(txDepartmentBean.data, mContext, isSelectAll);
                                LinearLayoutManager manager = new LinearLayoutManager(mContext);
                                manager.setOrientation(LinearLayoutManager.VERTICAL);
                                activity_center_news_rv.setLayoutManager(manager);
                                activity_center_news_rv.setAdapter(txAdapter);
                            }
                        } catch (Exception e) {
                            Utils.showShort(mContext, "服务器数据异常:" + e.getLocalizedMessage());
                            KLog.e(TAG, e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.d(TAG, e.toString());
                        Utils.CustomToast(mContext, "网络错误", "error");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.abc_title_back:
                // Picks are handed back to QunZuBean before leaving, so the screen below can read
                // them.
                QunZuBean.setmList_selectAdd(mList_select_add);
                Utils.delActivity(this);
                finish();
                break;
            //全选
            case R.id.rl_select_all:
                // Traced: the first tap turns the initial "0" into "1", and later taps swap "1"
                // and "-1"; the icon follows the flag.
                if (isSelectAll.equals("1")) {
                    isSelectAll = "-1";
                    iv_all_select.setImageResource(R.mipmap.select_no);
                } else if (isSelectAll.equals("-1")) {
                    isSelectAll = "1";
                    iv_all_select.setImageResource(R.mipmap.select_yes);
                } else {
                    isSelectAll = "1";
                    iv_all_select.setImageResource(R.mipmap.select_yes);
                }
                // department data may not be loaded yet
                if (txDepartmentBean == null || txDepartmentBean.data == null) {
                    break;
                }
                txAdapter = new QunZuAddCompanyAdapter(txDepartmentBean.data, mContext, isSelectAll);
                LinearLayoutManager manager = new LinearLayoutManager(mContext);
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                activity_center_news_rv.setLayoutManager(manager);
                activity_center_news_rv.setAdapter(txAdapter);
                break;
            //确定选择
            case R.id.tv_sure_select:
                // Three modes: a stored qunzuselectType means a call, no stored xgqz means
                // creating a group, and otherwise members are added to an existing group.
                if (Utils.haveValue(qunzuselectType)){
                    // In call mode one person is enough, and base members count.
                    if (mList_select.size() < 1) {
                        Utils.showShort(mContext, "最少选择1人");
                    } else {
                        // The list is rebuilt from QunZuBean, with this screen's picks pushed to
                        // it first, before its static lists are cleared, because showAuthInfo
                        // reads mList_select later to build the user id string.
                        QunZuBean.setmList_selectAdd(mList_select_add);
                        mList_select.clear();
                        mList_select.addAll(QunZuBean.getmList_select_base());
                        mList_select.addAll(QunZuBean.getmList_selectAdd());

                        // Both static lists are emptied once copied, so a later visit starts
                        // without these picks.
                        QunZuBean.mList_selectAdd.clear();
                        QunZuBean.mList_select_base.clear();

                        KLog.i(TAG,mList_select.size()+"");
                        String username = Utils.getMsg(mContext,"name");
                        String channel_id = Utils.getMsg(mContext,"userid");
                        // The username and userid come from stored values; showAuthInfo reads the
                        // same pair again for the chat screen extras.
                        mLoginPresenter.getAuthInfo(username, channel_id, "https://www.fund-center.example/");
                    }

                }else {
                    if (!Utils.haveValue(Utils.getMsg(mContext,"xgqz"))){
                        // Creating a group needs at least two people in total, base members
                        // included; for example, one base member plus one pick passes.
                        if (mList_select.size() < 2) {
                            Utils.showShort(mContext, "最少选择2人");
                        } else {
                            mList_select.clear();
                            QunZuBean.setmList_selectAdd(mList_select_add);
                            mList_select.addAll(QunZuBean.getmList_select_base());
                            mList_select.addAll(QunZuBean.getmList_selectAdd());
                            // The combined list is stored as QunZuBean's selected list for the
                            // create screen before the base and add lists are emptied.
                            QunZuBean.setmList_select(mList_select);

                            QunZuBean.mList_selectAdd.clear();
                            QunZuBean.mList_select_base.clear();

                            startActivity(new Intent(this, QunZuCreateActivity2.class));
                            Utils.finishActivity();
                            Utils.saveMsg(mContext,"add","");
                        }
                    }else {
                        // Adding to an existing group counts only the picks made here, so base
                        // members alone do not pass.
                        if (mList_select_add.size() < 1) {
                            Utils.showShort(mContext, "最少选择1人");
                        } else {
                            // The picks stay in QunZuBean's add list, while the base and selected
                            // lists are emptied after the screens are closed.
                            QunZuBean.setmList_selectAdd(mList_select_add);
                            KLog.i(TAG,QunZuBean.getmList_select().size()+"");
                            Utils.saveMsg(mContext,"add","");
                            Utils.finishActivity();
                            QunZuBean.mList_select_base.clear();
                            QunZuBean.mList_select.clear();
                        }
                    }
                }

                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so count messages are handled only while the
        // screen is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Picks are reloaded from QunZuBean on every return to the screen, and the total is
        // rebuilt from number_basic; for example, 2 base members plus 1 stored pick show 3.
        mList_select_add.clear();
        mList_select_add.addAll(QunZuBean.getmList_selectAdd());
        mList_select.clear();
        mList_select.addAll(mList_select_basic);
        mList_select.addAll(mList_select_add);
        number_add = mList_select_add.size();
        number = number_basic+number_add;
        tv_num_select.setText("已选择:"+number+"人");
        tv_sure_select.setText("确定");

        // The department list is fetched again on every resume, so on first start it is requested
        // both here and from initData.
        initCompanyData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The picks made here are kept in QunZuBean (a copy, which onResume's clear leaves
        // alone), so that onResume and any screen opened from here start from them.
        QunZuBean.setmList_selectAdd(new ArrayList<>(mList_select_add));
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in initData.
        mLoginPresenter.detachView();
    }

    /**
     * Only this message refreshes the label, using number as last set by onChangeCompanySelect or
     * onResume.
     */
    public void onEventMainThread(Notify.Message msg) {

        if (msg.code == Notify.SELECT_COMPANY_NUM) {
            tv_num_select.setText("已选择:"+number+"人");
            tv_sure_select.setText("确定");
        }
    }

    @Override
    public void onChangeCompanySelect(List<QunZuChengYuan> mList_select_add) {

        // The field now points to the list passed in rather than a copy, so onResume's clear
        // empties that same list before refilling it.
        this.mList_select_add = mList_select_add;
        mList_select.clear();
        mList_select.addAll(mList_select_basic);
        mList_select.addAll(this.mList_select_add);
        // Only number changes here; the label waits for a SELECT_COMPANY_NUM message.
        number = mList_select.size();
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back button, so both ways out save the picks.
        QunZuBean.setmList_selectAdd(mList_select_add);
        Utils.delActivity(this);
        finish();
    }

    /**
     * Read in initData from stored values and tested in onClick to choose call mode.
     */
    private String qunzuselectType;


    //-------------------------阿里开始----------------------------------

    private ProgressDialog mProgressDialog;   //登陆加载
    private AliRtcLoginPresenter mLoginPresenter;   //数据处理类

    @Override
    public void showAuthInfo(RTCAuthInfo rtcAuthInfo) {

        Intent in = new Intent(mContext, AliRtcChatActivity.class);
        Bundle bundle = new Bundle();
        String username = Utils.getMsg(mContext,"name");
        String channel_id = Utils.getMsg(mContext,"userid");
        bundle.putString("username", username);
        bundle.putString("channel", channel_id);
        bundle.putSerializable("rtcAuthInfo", rtcAuthInfo);
        // Ids are joined with a trailing comma; for example, ids 3 and 7 give "3,7,".
        String userids = "";
        for (int i = 0;i<mList_select.size();i++){
            userids  = userids+mList_select.get(i).getId()+",";
        }
        bundle.putString("userids",userids);
        in.putExtras(bundle);
        // Clearing the mode and both lists means the next visit no longer takes the call branch
        // and starts with no selection.
        Utils.saveMsg(mContext,"qunzuselectType","");
        QunZuBean.mList_select.clear();
        mList_select.clear();
        startActivity(in);
        Utils.finishActivity();
    }

    @Override
    public void showProgressDialog(boolean isOpen) {
        // A hidden dialog that already exists is shown again rather than rebuilt.
        if (isOpen && mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
            return;
        }
        // The dialog is created only once and cannot be closed by touch or back. A request to open
        // while it is showing, or to close when none exists, does nothing.
        if (isOpen && mProgressDialog == null ) {
            mProgressDialog = new ProgressDialog(this);
            //禁止点击屏幕外和返回键消失
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("登陆中...");
            mProgressDialog.show();
        } else if (!isOpen && mProgressDialog != null) {
            mProgressDialog.dismiss();
            return;
        }
    }

    //-------------------------阿里结束----------------------------------------------

}
