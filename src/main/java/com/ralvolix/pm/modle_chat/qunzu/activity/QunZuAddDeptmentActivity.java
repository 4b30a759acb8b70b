/*
 * Lets the user pick group members from one contact-directory department. It requests the
 * department's people and then its sub-departments from the same endpoint, and shows each in its
 * own list with a running count. The selection is split into a base list, read once from
 * QunZuBean, and an added list. The two adapters replace the added list through their callbacks,
 * and it is pushed back to QunZuBean. Confirming takes one of three paths chosen by stored
 * preferences: fetch RTC auth info and start a call, open group creation, or return to an existing
 * group with the additions. The presenter lives from initData to onDestroy, and EventBus
 * registration from onStart to onStop.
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
import com.ralvolix.pm.bean.TXPersonBean;
import com.ralvolix.pm.dialog.DialogAlert;
import com.ralvolix.pm.modle_chat.qunzu.adapter.QunZuAddDepartmentAdapter;
import com.ralvolix.pm.modle_chat.qunzu.adapter.QunZuAddStaffAdapter;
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
 * Serves as its own click listener, as the callback target for both adapters' selection changes,
 * and as the view for the RTC login presenter.
 */
public class QunZuAddDeptmentActivity extends BasicActivity implements View.OnClickListener, QunZuAddStaffAdapter.OnChangeStaffNumListener, QunZuAddDepartmentAdapter.OnChangeDepartmentistener, AliRtcLoginContract.view {

    private DialogAlert dialog;

    private ImageView abc_title_back;
    private TextView tv_tx;
    private View v_pesson_padding;
    //通讯录部门选人
    private RecyclerView rv_person;
    private View v_department_padding;
    //通讯录部门选部门
    private RecyclerView rv_department;
    private RelativeLayout rl_select_all;
    private ImageView iv_all_select;
    private TextView tv_num_select;
    private TextView tv_sure_select;

    private Context mContext = this;
    private String TAG = QunZuAddDeptmentActivity.class.getSimpleName();

    //数据
    private String deptid;
    private String deptname;
    /**
     * Starts at 0 and becomes 1 on the first select-all tap, then flips between 1 and -1 on each
     * later tap; each adapter receives the value current when it is built.
     */
    private String isSelectAll = "0";//0全未选，1全选

    QunZuAddStaffAdapter txPersonAdapter;
    QunZuAddDepartmentAdapter txDeptrtmentAdapter;

    /**
     * Outside the call path of the confirm button, this is rebuilt as base followed by added, and
     * only the added part is changed by the adapters.
     */
    private List<QunZuChengYuan> mList_select = new ArrayList<>();//群组选中的
    private List<QunZuChengYuan> mList_select_basic = new ArrayList<>();//群组选中的(基础)
    private List<QunZuChengYuan> mList_select_add = new ArrayList<>();//群组选中的(新增)
    /**
     * Set only in initData, so the base count stays as it was when the screen was created.
     */
    private int number_basic;//数据(基础)
    private int number_add;//数据(新增)
    /**
     * The count shown in the label; several paths update it without redrawing the label.
     */
    private int number;//数据

    /**
     * Read from stored preferences in initData; a non-empty value sends the confirm button down
     * the call path, and showAuthInfo clears it.
     */
    private String qunzuselectType;//传递标识

    private AliRtcLoginPresenter mLoginPresenter;
    private ProgressDialog mProgressDialog;

    /**
     * Kept after parsing so the select-all toggle and onChangeStaffSelect can rebuild adapters
     * without another request.
     */
    private TXPersonBean txPersonBean;
    private TXDepartmentBean txDepartmentBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qunchat_deptment);

        // Paired with Utils.delActivity in both back paths.
        Utils.addActivity(this);
        initView();
        initData();
    }

    private void initView() {
        abc_title_back = findViewById(R.id.abc_title_back);
        abc_title_back.setOnClickListener(this);
        tv_tx = findViewById(R.id.tv_tx);
        v_pesson_padding = findViewById(R.id.v_person_padding);
        // The padding views start INVISIBLE, keeping their space until a response sets them
        // VISIBLE or GONE.
        v_pesson_padding.setVisibility(View.INVISIBLE);
        rv_person = findViewById(R.id.rv_person);
        rv_person.setNestedScrollingEnabled(false);
        v_department_padding = findViewById(R.id.v_department_padding);
        v_department_padding.setVisibility(View.INVISIBLE);
        rv_department = findViewById(R.id.rv_department);
        rv_department.setNestedScrollingEnabled(false);
        rl_select_all = findViewById(R.id.rl_select_all);
        rl_select_all.setOnClickListener(this);
        iv_all_select = findViewById(R.id.iv_all_select);
        tv_num_select = findViewById(R.id.tv_num_select);
        tv_sure_select = findViewById(R.id.tv_sure_select);
        tv_sure_select.setOnClickListener(this);
    }

    private void initData() {

        mList_select_basic.clear();
        // Snapshot of the shared base list; onResume does not reload it.
        mList_select_basic.addAll(QunZuBean.getmList_select_base());

        mList_select_add.clear();
        mList_select_add.addAll(QunZuBean.mList_selectAdd);

        mList_select.clear();
        mList_select.addAll(mList_select_basic);
        mList_select.addAll(mList_select_add);

        number_basic = mList_select_basic.size();
        KLog.e(TAG, "number_basic==" + number_basic);
        number_add = mList_select_add.size();
        KLog.e(TAG, "number_add==" + number_add);
        number = mList_select.size();
        KLog.e(TAG, "Number==" + number);
        // With 3 base and 2 added members, number is 5 and the label reads 已选择:5人.
        tv_num_select.setText("已选择:" + number + "人");
        tv_sure_select.setText("确定");

        Intent intent = getIntent();
        deptid = intent.getStringExtra("deptid");//部门id
        deptname = intent.getStringExtra("deptname");//部门名称

        //根据id请求该部门成员
        tv_tx.setText(deptname);
        KLog.d(TAG, "deptid==" + deptid);

        // Attached here and detached in onDestroy; showAuthInfo receives the auth result that
        // opens the chat screen.
        mLoginPresenter = new AliRtcLoginPresenter();
        mLoginPresenter.attachView(this);

        qunzuselectType = Utils.getMsg(mContext, "qunzuselectType");

        // The department request is chained from this request's callbacks, so people load before
        // sub-departments.
        initPresonData();
    }

    //通讯录部门的人
    private void initPresonData() {
        HashMap param = new HashMap();
        try {
            // User fields come from the JSON stored under UserXx here, while initDepartmentData
            // reads separate stored keys.
            JSONObject jsonObject = new JSONObject(Utils.getMsg(this, "UserXx"));
            param.put("zxbm", jsonObject.get("zxjgbm").toString());
            param.put("jgbm", jsonObject.get("jgbm").toString());
            param.put("ywfl", "00");
            param.put("ywlb", "00");
            param.put("khbh", jsonObject.get("grbh").toString());
            param.put("zhbh", "");
            param.put("blqd", "app_02");
            param.put("ffbm", "04");
            param.put("userid", Integer.parseInt(jsonObject.get("userid").toString()));
            // deptid must be a decimal integer string; parseInt otherwise throws
            // NumberFormatException, which the JSONException catch does not handle.
            param.put("deptid", Integer.parseInt(deptid));
            Log.d("tongxun", jsonObject.get("zxjgbm").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JSONObject json = new JSONObject(param);
        KLog.d(TAG, json.toString());

        // Same endpoint as the department request; the two bodies differ in ffbm, and the
        // department body also carries deptlevel.
        OkGo.post(OkGoNetManager.getInstance().APP_URL + OkGoNetManager.TX)
                .tag(this)
                .upJson(json.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);

                        try {
                            txPersonBean = new Gson().fromJson(s, TXPersonBean.class);
                            KLog.json(TAG, "txPersonBean.data.size:" + (txPersonBean != null && txPersonBean.data != null ? txPersonBean.data.size() : 0));
                            // An empty or missing data list only hides the padding view and leaves
                            // any earlier adapter on the list.
                            if (txPersonBean != null && txPersonBean.data != null && txPersonBean.data.size() > 0) {
                                txPersonAdapter = new QunZuAddStaffAdapter(txPersonBean.data, mContext, deptname, isSelectAll);
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                rv_person.setLayoutManager(linearLayoutManager);
                                rv_person.setAdapter(txPersonAdapter);
                                v_pesson_padding.setVisibility(View.VISIBLE);
                            } else {
                                v_pesson_padding.setVisibility(View.GONE);
                            }
                            // Reached only when parsing and adapter setup succeed; if anything
                            // above throws, the catch skips the department request.
                            initDepartmentData();
                        } catch (Exception e) {
                            e.getLocalizedMessage();
                            KLog.e(TAG, e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.d(TAG, e.toString());
                        // A failed person request still goes on to load sub-departments.
                        initDepartmentData();
                    }
                });
    }

    //通讯录部门的部门
    private void initDepartmentData() {
        HashMap param = new HashMap();
        // Each user field here is a separate stored preference; the userid value must parse as an
        // integer.
        param.put("zxbm", Utils.getMsg(this, "zxjgbm"));
        param.put("jgbm", Utils.getMsg(this, "jgbm"));
        param.put("ywfl", "00");
        param.put("ywlb", "00");
        param.put("khbh", Utils.getMsg(this, "khbh"));
        param.put("zhbh", "");
        param.put("blqd", "app_02");
        param.put("ffbm", "03");
        param.put("userid", Integer.parseInt(Utils.getMsg(this, "userid")));
        param.put("deptlevel", "0");
        param.put("deptid", Integer.parseInt(deptid));
        final JSONObject json = new JSONObject(param);
        KLog.d(TAG, json.toString());

        OkGo.post(OkGoNetManager.getInstance().APP_URL + OkGoNetManager.TX)
                .tag(this)
                .upJson(json.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);

                        try {
                            txDepartmentBean = new Gson().fromJson(s, TXDepartmentBean.class);
                            if (txDepartmentBean != null && txDepartmentBean.data != null && txDepartmentBean.data.size() > 0) {
                                txDeptrtmentAdapter = new QunZuAddDepartmentAdapter(txDepartmentBean.data, mContext, isSelectAll);
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                rv_department.setLayoutManager(linearLayoutManager);
                                rv_department.setAdapter(txDeptrtmentAdapter);
                                v_department_padding.setVisibility(View.VISIBLE);
                            } else {
                                v_department_padding.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.getLocalizedMessage();
                            KLog.e(TAG, e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.d(TAG, e.toString());
                    }
                });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.abc_title_back://返回
                // Pushes the current additions back to QunZuBean before leaving, so the screen
                // returned to sees them.
                QunZuBean.setmList_selectAdd(mList_select_add);
                Utils.delActivity(this);
                finish();
                break;

            case R.id.rl_select_all://选中全部
                // From the initial 0, the first tap gives 1; later taps flip between 1 and -1,
                // swapping the icon each time.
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

                // Only the person list is rebuilt with the new flag; the department adapter keeps
                // the value it was built with until it is rebuilt.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                if (txPersonBean != null && txPersonBean.data != null && txPersonBean.data.size() > 0) {
                    txPersonAdapter = new QunZuAddStaffAdapter(txPersonBean.data, mContext, deptname, isSelectAll);
                    rv_person.setLayoutManager(linearLayoutManager);
                    rv_person.setAdapter(txPersonAdapter);
                }
                break;

            case R.id.tv_sure_select://确定（开启页面）

                // A non-empty qunzuselectType means a call is being set up; at least one member in
                // total, base plus added, is required.
                if (Utils.haveValue(qunzuselectType)) {
                    if (mList_select.size() < 1) {
                        Utils.showShort(mContext, "最少选择1人");
                        return;
                    }

                    // Rebuilt from the shared QunZuBean lists and copied before those are cleared,
                    // so this order matters; showAuthInfo later reads this list for the ids.
                    mList_select.clear();
                    mList_select.addAll(QunZuBean.getmList_select_base());
                    mList_select.addAll(QunZuBean.getmList_selectAdd());

                    QunZuBean.mList_selectAdd.clear();
                    QunZuBean.mList_select_base.clear();
                    KLog.i(TAG, mList_select.size() + "");
                    String username = Utils.getMsg(mContext, "name");
                    String channel = Utils.getMsg(mContext, "userid");
                    String baseUrl = "https://service.example/";
                    mLoginPresenter.getAuthInfo(username, channel, baseUrl);

                } else if (!Utils.haveValue(Utils.getMsg(mContext, "xgqz"))) {
                    if (mList_select.size() < 2) {
                        Utils.showShort(mContext, "最少选择2人");
                        return;
                    }

                    mList_select.clear();
                    // The local additions are pushed first so that the merge below reads the
                    // current selection.
                    QunZuBean.setmList_selectAdd(mList_select_add);
                    mList_select.addAll(QunZuBean.getmList_select_base());
                    mList_select.addAll(QunZuBean.getmList_selectAdd());
                    // The merged list is handed to QunZuBean as the new group's members before the
                    // shared working lists are cleared.
                    QunZuBean.setmList_select(mList_select);

                    QunZuBean.mList_selectAdd.clear();
                    QunZuBean.mList_select_base.clear();

                    startActivity(new Intent(mContext, QunZuCreateActivity2.class));
                    Utils.finishActivity();
                    Utils.saveMsg(mContext, "add", "");
                } else {
                    if (mList_select_add.size() < 1) {
                        Utils.showShort(mContext, "最少选择1人");
                        return;
                    }
                    QunZuBean.setmList_selectAdd(mList_select_add);
                    KLog.i(TAG, QunZuBean.getmList_select().size() + "");
                    Utils.saveMsg(mContext, "add", "");
                    Utils.finishActivity();

                    QunZuBean.mList_select.clear();
                    QunZuBean.mList_select_base.clear();
                }
                break;
        }
    }

    @Override
    public void onChangeStaffSelect(List<QunZuChengYuan> list_selecet, boolean isRefresh) {
        KLog.e(TAG, "list_select==" + list_selecet.size());
        // The adapter's list replaces the added part as a whole, is pushed to QunZuBean, and the
        // department list is redrawn to match.
        mList_select_add.clear();
        mList_select_add.addAll(list_selecet);
        KLog.e(TAG, "mList_select_add==" + mList_select_add.size());
        QunZuBean.setmList_selectAdd(mList_select_add);
        if (txDeptrtmentAdapter != null)
            txDeptrtmentAdapter.notifyDataSetChanged();

        mList_select.clear();
        mList_select.addAll(mList_select_basic);
        KLog.e(TAG, "mList_select==" + mList_select.size());
        mList_select.addAll(mList_select_add);
        KLog.e(TAG, "mList_select==" + mList_select.size());

        // If isRefresh is false, number is updated. If it is true and sub-departments exist, the
        // department adapter is rebuilt with isSelectAll and number keeps its old value. If it is
        // true and there are none, number is updated.
        if (!isRefresh) {//false
            number = mList_select.size();
        } else { //true
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            if (txDepartmentBean != null && txDepartmentBean.data != null && txDepartmentBean.data.size() > 0) {
                txDeptrtmentAdapter = new QunZuAddDepartmentAdapter(txDepartmentBean.data, mContext, isSelectAll);
                rv_department.setLayoutManager(linearLayoutManager);
                rv_department.setAdapter(txDeptrtmentAdapter);
            } else {
                number = mList_select.size();
            }
        }
    }

    @Override
    public void onChangeDepartmentSelect(List<QunZuChengYuan> list_selecet) {
        // Mirrors onChangeStaffSelect: the department adapter's list becomes the added part and
        // the person list is redrawn.
        mList_select_add.clear();
        mList_select_add.addAll(list_selecet);
        QunZuBean.setmList_selectAdd(mList_select_add);

        if (txPersonAdapter != null)
            txPersonAdapter.notifyDataSetChanged();

        mList_select.clear();
        mList_select.addAll(mList_select_basic);
        mList_select.addAll(mList_select_add);
        // For example, 2 base members and 4 picked through departments give 6.
        number = mList_select.size();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events arrive only between onStart and onStop; this EventBus runs onEventMainThread
        // handlers on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Other screens may change QunZuBean.mList_selectAdd while this one is hidden, so the
        // added list is reloaded on every resume, as a copy: the shared list may be this screen's
        // own. number_basic is set once in initData.
        mList_select_add = new ArrayList<>(QunZuBean.mList_selectAdd);
        mList_select.clear();
        mList_select.addAll(mList_select_basic);
        mList_select.addAll(mList_select_add);
        number_add = mList_select_add.size();
        KLog.e(TAG, "number_add++++" + number_add);
        // Derived from the two counts: number_basic 3 and 2 reloaded additions give 5.
        number = number_basic + number_add;
        tv_num_select.setText("已选择:" + number + "人");
        tv_sure_select.setText("确定");

        // Both lists are requested again on every resume; initPresonData also chains to
        // initDepartmentData when it completes.
        initDepartmentData();
        initPresonData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter attached in initData.
        mLoginPresenter.detachView();
    }

    /**
     * The counter label is only rewritten in onResume and when Notify.SELECT_DEPTATMENT_NUM arrives, so changes to
     * number appear only then.
     */
    public void onEventMainThread(Notify.Message msg) {
        switch (msg.code) {
            case Notify.SELECT_DEPTATMENT_NUM:
                tv_num_select.setText("已选择:" + number + "人");
                tv_sure_select.setText("确定");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same steps as the title back button, so the additions survive either way of leaving.
        QunZuBean.setmList_selectAdd(mList_select_add);
        Utils.delActivity(this);
        finish();
    }


    @Override
    public void showAuthInfo(RTCAuthInfo info) {
        Intent intent = new Intent(mContext, AliRtcChatActivity.class);
        Bundle b = new Bundle();
        String username = Utils.getMsg(mContext, "name");
        String channel = Utils.getMsg(mContext, "userid");
        b.putString("username", username);
        b.putString("channel", channel);
        b.putSerializable("rtcAuthInfo", info);

        // Each id is followed by a comma, so ids 7 and 9 give "7,9," with a trailing comma; an
        // empty list gives an empty string.
        String userids = "";
        for (int i = 0; i < mList_select.size(); i++) {
            userids += mList_select.get(i).getId() + ",";
        }

        b.putString("userids", userids);
        intent.putExtras(b);

        // Clearing qunzuselectType stops the next confirm on these screens from taking the call
        // path.
        Utils.saveMsg(mContext, "qunzuselectType", "");
        // userids is already in the bundle, so clearing the lists here does not change the extras.
        QunZuBean.mList_select.clear();
        mList_select.clear();
        startActivity(intent);
        Utils.finishActivity();
    }

    @Override
    public void showProgressDialog(boolean showDialog) {
        // Covers three cases: show an existing hidden dialog, create and show one on first use, or
        // dismiss it when hiding. A show request while it is already showing does nothing.
        if (showDialog && mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
            return;
        }

        if (showDialog && mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(QunZuAddDeptmentActivity.this);
            // Neither back nor an outside touch cancels it, so it stays until
            // showProgressDialog(false) dismisses it.
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("登陆中...");
            mProgressDialog.show();
        } else {
            if (!showDialog && mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
    }

}
