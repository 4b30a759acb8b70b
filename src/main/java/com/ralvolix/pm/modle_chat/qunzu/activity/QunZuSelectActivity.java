/*
 * Lets the user pick people for a group or a multi-person video call, keeping the running
 * selection in the shared static lists of QunZuBean: a base list, an added list and a separate
 * entry for the user. The screen copies those lists into mList_select to count them and show the
 * count. Typing in the search box queries the local mail list through MailPresenter and swaps the
 * two entry rows for a result list. The two entry rows ask the server for department data and open
 * other selection screens. The confirm button either requests RTC auth and starts
 * AliRtcChatActivity, opens QunZuCreateActivity2, or just finishes when adding members. This
 * depends on the stored "qunzuselectType" and "xgqz" values. Notify.SELECT events refresh the
 * labels from the current count.
 */
package com.ralvolix.pm.modle_chat.qunzu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.aliyun_rtc.activity.AliRtcChatActivity;
import com.ralvolix.pm.aliyun_rtc.bean.RTCAuthInfo;
import com.ralvolix.pm.aliyun_rtc.contract.AliRtcLoginContract;
import com.ralvolix.pm.aliyun_rtc.presenter.AliRtcLoginPresenter;
import com.ralvolix.pm.bean.TXDepartmentBean;
import com.ralvolix.pm.bean.TongXuLuBean;
import com.ralvolix.pm.dialog.DialogAlert;
import com.ralvolix.pm.modle_chat.qunzu.adapter.NewTXLSelectAdapter;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuBean;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuChengYuan;
import com.ralvolix.pm.modle_maillist.dao.MailListDaoManager;
import com.ralvolix.pm.modle_maillist.dao.bean.MailItem;
import com.ralvolix.pm.modle_maillist.presenter.MailPresenter;
import com.ralvolix.pm.modle_maillist.presenter.MailView;
import com.ralvolix.pm.modle_page_work.bean.SJJGdeptBean;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.ACache;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//选择群组人员
public class QunZuSelectActivity extends BasicActivity implements View.OnClickListener, NewTXLSelectAdapter.OnChangeNumListener, AliRtcLoginContract.view, MailView {
    private ImageView abc_title_back;
    private Context mContext = this;
    /**
     * tv_num_select shows "已选择:n人" and tv_sure_select shows "确定(n/999)", both built from number.
     */
    private TextView tv_title,tv_zzjg_select,tv_num_select,tv_sure_select;
    private TXDepartmentBean txDepartmentBean;
    RelativeLayout rl_zzjg,rl_wdbm;
    private ACache mCache;
    private RecyclerView rv_tx;
    private DialogAlert dialog;
    private EditText et_search;//搜索框
    private ImageView iv_search_clear;
    private TongXuLuBean tongXuLuBean;//通讯录
    private NewTXLSelectAdapter txlSelectAdapter;//通讯录适配器
    private String TAG = "QunZuSelectActivity";
    /**
     * Backing list handed to txlSelectAdapter; it is refilled from the database search callback on
     * every non-empty text change.
     */
    private List<MailItem> list_search = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * True while the search box holds text; the title back button and the system back key use it
     * to collapse the search instead of showing the exit dialog.
     */
    private boolean isShow = false;
    /**
     * Base members followed by added members; its size feeds number and the minimum checks, and
     * after a video-call confirm it is the list showAuthInfo turns into the comma-separated id
     * string.
     */
    private List<QunZuChengYuan> mList_select = new ArrayList<>();
    private List<QunZuChengYuan> mList_select_basic = new ArrayList<>();
    private List<QunZuChengYuan> mList_select_add = new ArrayList<>();
    /**
     * isAdd compared with "add" decides whether leaving the screen clears the shared QunZuBean
     * lists; userid is used to drop the user's own entry from search results.
     */
    private String isAdd,userid;
    /**
     * Count of base plus added members, excluding the user's own entry, which is stored
     * separately.
     */
    private int number;
    /**
     * While false, the search TextWatcher ignores changes, so a programmatic clear does not alter
     * isShow or the visibility of the result list and entry rows.
     */
    private boolean canTextChange = true;
    private AliRtcLoginPresenter mLoginPresenter;
    private ProgressDialog mProgressDialog;
    /**
     * Any value (Utils.haveValue) puts the confirm button into video-call mode.
     */
    private String qunzuselectType;
    private MailPresenter mailPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tong_xu_lu_new);
        Utils.addActivity(this);
        // Read before initView, since the exit dialog later compares isAdd with "add".
        isAdd = Utils.getMsg(mContext,"add");
        userid = Utils.getMsg(mContext,"userid");
        mCache = OaApplication.mACache;
        mList_select_basic.clear();
        mList_select_basic.addAll(QunZuBean.getmList_select_base());
        KLog.i(TAG,""+mList_select_basic.size());
        mList_select_add.clear();
        mList_select_add.addAll(QunZuBean.mList_selectAdd);
        mList_select.clear();
        // The count must be ready before initView, which writes it into both labels; for example 3
        // base and 2 added members give number 5, "已选择:5人" and "确定(5/999)".
        mList_select.addAll(mList_select_basic);
        mList_select.addAll(mList_select_add);
        number = mList_select.size();
        //自己是默认创建人
        List<QunZuChengYuan> list_self = new ArrayList<>();
        QunZuChengYuan qunZuChengYuan_self = new QunZuChengYuan();
        // The stored userid must be a decimal integer string, or Integer.parseInt throws a
        // NumberFormatException here.
        qunZuChengYuan_self.setId(Integer.parseInt(Utils.getMsg(mContext,"userid")));
        qunZuChengYuan_self.setName(Utils.getMsg(mContext,"userName"));
        list_self.add(qunZuChengYuan_self);
        // The user is kept in its own list and never added to mList_select, so the minimum checks
        // count only other people.
        QunZuBean.setmList_selectSelf(list_self);

        //通讯录
        mailPresenter = new MailPresenter(this);
        mailPresenter.isNeedRefreshMailList();
        //阿里云
        mLoginPresenter = new AliRtcLoginPresenter();
        // Attaching lets the presenter call back into showAuthInfo and showProgressDialog;
        // onDestroy detaches it.
        mLoginPresenter.attachView(this);
        qunzuselectType = Utils.getMsg(mContext,"qunzuselectType");
        // initView must run first because loadData writes into tv_zzjg_select.
        initView();
        loadData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so Notify.SELECT is only handled while
        // this screen is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mList_select.clear();
        // Rebuilt from the shared lists so the count reflects changes made to QunZuBean while this
        // screen was paused, then both labels are rewritten with it.
        mList_select.addAll(QunZuBean.getmList_select_base());
        mList_select.addAll(QunZuBean.getmList_selectAdd());
        number = mList_select.size();
        tv_num_select.setText("已选择:"+number+"人");
        tv_sure_select.setText("确定("+number+"/999)");
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in onCreate.
        mLoginPresenter.detachView();
        if (mailPresenter!=null){
            mailPresenter.destory();
        }
    }

    @Override
    public void onChangeSelect(List<QunZuChengYuan> mList_select_base) {
        //数量变化，人员变化，再修改
        mList_select.clear();
        // Only the size is used here, so add-before-base order does not matter. The labels are not
        // updated here; onResume and Notify.SELECT refresh them.
        mList_select.addAll(QunZuBean.getmList_selectAdd());
        mList_select.addAll(QunZuBean.getmList_select_base());
        number = mList_select.size();
    }

    private void initView() {

        abc_title_back = findViewById(R.id.abc_title_back);
        abc_title_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_news_title_name);
        tv_zzjg_select = findViewById(R.id.tv_zzjg_select);
        tv_num_select = findViewById(R.id.tv_num_select);
        tv_sure_select = findViewById(R.id.tv_sure_select);
        tv_sure_select.setOnClickListener(this);
        tv_num_select.setOnClickListener(this);
        // number was already computed in onCreate, so the labels start with the inherited
        // selection.
        tv_num_select.setText("已选择:"+number+"人");
        tv_sure_select.setText("确定("+number+"/999)");
        rl_zzjg = findViewById(R.id.rl_zzjg_select);
        rl_zzjg.setOnClickListener(this);
        rl_wdbm = findViewById(R.id.rl_wdbm_select);
        rl_wdbm.setOnClickListener(this);
        rv_tx = findViewById(R.id.rv_tx_select);
        et_search = findViewById(R.id.et_search);
        iv_search_clear = findViewById(R.id.iv_search_clear);
        iv_search_clear.setOnClickListener(this);

        //通讯录搜索结果列表
        txlSelectAdapter = new NewTXLSelectAdapter(list_search,mContext,"1");
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv_tx.setLayoutManager(llm);
        rv_tx.setAdapter(txlSelectAdapter);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //搜索----通讯录
                if (canTextChange){
                    // Non-empty text enters search mode by showing the result list and hiding both
                    // entry rows; empty text reverses this and resets isShow.
                    if (et_search.getText().toString().length() > 0) {
                        isShow = true;
                        iv_search_clear.setVisibility(View.VISIBLE);
                        rv_tx.setVisibility(View.VISIBLE);
                        rl_zzjg.setVisibility(View.GONE);
                        rl_wdbm.setVisibility(View.GONE);
                        KLog.i(TAG,et_search.getText().toString());
                        list_search.clear();
                        String key = et_search.getText().toString();
                        // Searches the local mail list by name; the callback replaces the
                        // adapter's rows with the matches.
                        mailPresenter.getMailListFromDbByName(key, new MailListDaoManager.OnMailListResult() {
                            @Override
                            public void onMailListResult(List<MailItem> mailItems) {

                                if (mailItems !=null){
                                    // 从结果中去掉自己
                                    for (int i = 0; i < mailItems.size(); i++) {
                                        // An entry whose userid, as text, equals the stored userid
                                        // is the user; entries with userid 0 are never treated as
                                        // the user.
                                        if (mailItems.get(i).userid!=0&&userid.equals(mailItems.get(i).userid+"")){
                                            mailItems.remove(i);
                                        }
                                    }
                                    // Cleared again inside the callback so only this result set is
                                    // shown, even though the list was already cleared before the
                                    // query.
                                    list_search.clear();
                                    list_search.addAll(mailItems);
                                    txlSelectAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                        // Shows the emptied list right away, so stale rows from the previous query
                        // are not left on screen while the callback is pending.
                        txlSelectAdapter.list = list_search;
                        txlSelectAdapter.notifyDataSetChanged();

                    } else {
                        isShow = false;
                        iv_search_clear.setVisibility(View.GONE);
                        rv_tx.setVisibility(View.GONE);
                        rl_zzjg.setVisibility(View.VISIBLE);
                        rl_wdbm.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    /**
     * Fills the organisation label from the cached "sjjgdept" JSON; a missing or empty cache, or
     * one with no data entries, leaves the label as the layout set it.
     */
    private void loadData() {
        String sjjgdept = mCache.getAsString("sjjgdept");

        List<SJJGdeptBean.DataBean> sjjg = new ArrayList<>();
        if (sjjgdept != null&&!sjjgdept.equals("")) {
            Gson gson_sjjg = new Gson();
            SJJGdeptBean sjjgDeptBean_cache = gson_sjjg.fromJson(sjjgdept, SJJGdeptBean.class);
            if (sjjgDeptBean_cache!=null&&sjjgDeptBean_cache.getData()!=null){
                sjjg = sjjgDeptBean_cache.getData();
            }
        }

        if (sjjg != null && sjjg.size() != 0) {
            // Only the first department's name is shown.
            tv_zzjg_select.setText(sjjg.get(0).getDeptname());
        }
    }

    /**
     * Parses address-book JSON on a background thread and gives each entry a pinyin key.
     */
    public void setData(final String data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Gson gson = new Gson();
                    tongXuLuBean = gson.fromJson(data, TongXuLuBean.class);
                    if (tongXuLuBean.success && tongXuLuBean.data != null) {
                        for (int i = 0; i < tongXuLuBean.data.size(); i++) {
                            String PinyinTemp;
                            try {
                                // Toneless pinyin, upper-cased; for example a converter result of
                                // "zhang san" becomes "ZHANG SAN" and then "ZHANGSAN" after the
                                // space removal below.
                                PinyinTemp = PinyinHelper.convertToPinyinString(tongXuLuBean.data.get(i).xingming, "", PinyinFormat.WITHOUT_TONE).toUpperCase();
                            } catch (Exception e) {
                                // A name that cannot be converted gets the "#" key.
                                PinyinTemp = "#";
                            }

                            tongXuLuBean.data.get(i).pinyin = PinyinTemp.replace(" ", "");
                        }

                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                } catch (Exception e) {
                    // Any parse failure, including a null tongXuLuBean, ends up here as a toast
                    // and a log line.
                    Utils.showShort(mContext, "服务器数据异常：" + e.getLocalizedMessage());
                    KLog.e(TAG,e.getLocalizedMessage());

                }

            }
        }).start();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.abc_title_back:
                // Collapses the search; setText("") also runs the TextWatcher's empty branch,
                // which is what sets isShow back to false.
                if (isShow){
                    iv_search_clear.setVisibility(View.GONE);
                    rv_tx.setVisibility(View.GONE);
                    rl_zzjg.setVisibility(View.VISIBLE);
                    rl_wdbm.setVisibility(View.VISIBLE);
                    et_search.setText("");
                    et_search.clearFocus();

                }else {
                    // The exit dialog is built once and reused; its listener is attached only on
                    // first creation.
                    if (dialog!=null){
                        dialog.show();
                    }else {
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
                                        //退出此次操作
                                        if (!isAdd.equals("add")) {
                                            QunZuBean.mList_select.clear();
                                            QunZuBean.mList_selectAdd.clear();
                                            QunZuBean.mList_select_base.clear();
                                        }
                                        Utils.delActivity(QunZuSelectActivity.this);
                                        // Resets the stored mode flags so the next entry to this
                                        // screen starts in plain create mode.
                                        Utils.saveMsg(mContext,"add","");
                                        Utils.saveMsg(mContext,"xgqz","");
                                        Utils.saveMsg(mContext,"qunzuselectType","");
                                        finish();
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        });

                    }

                }
                break;
            case R.id.rl_zzjg_select:
                //组织架构
                initCompanyData();
                break;
            case R.id.rl_wdbm_select:
                //我的部门
                bumen();
                break;
            case R.id.tv_sure_select:
                //点击确定
                if (Utils.haveValue(qunzuselectType)){
                    //视频
                    if (mList_select.size() < 1) {
                        Utils.showShort(mContext, "最少选择1人");
                        return;
                    }
                    // Snapshots the shared lists into mList_select before clearing them, because
                    // showAuthInfo later reads mList_select to build the invitee ids.
                    mList_select.clear();
                    mList_select.addAll(QunZuBean.getmList_select_base());
                    mList_select.addAll(QunZuBean.getmList_selectAdd());
                    QunZuBean.mList_selectAdd.clear();
                    QunZuBean.mList_select_base.clear();
                    KLog.i(TAG,""+mList_select.size());
                    String name = Utils.getMsg(mContext,"name");
                    String userid = Utils.getMsg(mContext,"userid");
                    // The auth result comes back through showAuthInfo, with showProgressDialog
                    // covering the wait.
                    mLoginPresenter.getAuthInfo(name,userid,"https://rtc.example/");

                }else {
                    // With no "xgqz" value this is group creation, which needs at least two people
                    // besides the user.
                    if (!Utils.haveValue(Utils.getMsg(mContext, "xgqz"))) {
                        if (mList_select.size() < 2) {
                            Utils.showShort(mContext, "最少选择2人");
                            return;
                        }
                        mList_select.clear();
                        mList_select.addAll(QunZuBean.getmList_select_base());
                        mList_select.addAll(QunZuBean.getmList_selectAdd());
                        // The combined list is handed to QunZuBean before the base and added lists
                        // are cleared, so the creation screen receives the full selection.
                        QunZuBean.setmList_select(mList_select);
                        QunZuBean.mList_selectAdd.clear();
                        QunZuBean.mList_select_base.clear();
                        KLog.i(TAG,""+mList_select.size());
                        startActivity(new Intent(this, QunZuCreateActivity2.class));
                        Utils.finishActivity();
                        Utils.saveMsg(mContext, "add", "");
                    } else {
                        //新增人员
                        if (QunZuBean.getmList_selectAdd().size() < 1) {
                            Utils.showShort(mContext, "最少选择1人");
                            return;
                        }
                        KLog.i(TAG,""+QunZuBean.getmList_selectAdd().size());
                        Utils.saveMsg(mContext, "add", "");
                        Utils.finishActivity();
                        // The added list is kept while the base and combined lists are cleared.
                        QunZuBean.mList_select_base.clear();
                        QunZuBean.mList_select.clear();

                    }
                }


                break;
            case R.id.iv_search_clear:
                // Clearing the text goes through the TextWatcher's empty branch, which restores
                // the entry rows.
                et_search.setText("");
                break;

        }
    }

    /**
     * Asks the server for the user's department and opens QunZuAddDeptmentActivity for the first
     * department returned.
     */
    private void bumen() {

        Map<String, Object> map = new HashMap<>();
        map.put("ywfl", "01");
        map.put("ywlb", "01");
        map.put("zhbh","");
        map.put("blqd", "app_02");
        map.put("ffbm", "24");
        // Sent as a number, parsed from the stored userid string.
        map.put("userid",Integer.parseInt(Utils.getMsg(mContext,"userid")));
        JSONObject jsonobject = new JSONObject(map);
        KLog.i(TAG,jsonobject);
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.BUMEN).
                tag(this).
                upJson(jsonobject.toString()).
                execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG,s);
                        try {
                            JSONObject bumen = new JSONObject(s);
                            JSONArray array = bumen.getJSONArray("data");
                            // Only index 0 is used; an empty or missing data array throws
                            // JSONException and ends in the catch below with a toast.
                            JSONObject objectGet = array.getJSONObject(0);
                            String deptid = objectGet.getString("deptid");
                            String deptname = objectGet.getString("deptname");
                            Intent intent = new Intent(mContext,QunZuAddDeptmentActivity.class);
                            intent.putExtra("deptid",deptid);
                            intent.putExtra("deptname",deptname);
                            mContext.startActivity(intent);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.showShort(mContext, "服务器数据异常：" + e.getLocalizedMessage());
                            KLog.e(TAG, e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG,e.toString());
                        // Network failures only show a toast; no screen is opened.
                        Utils.CustomToast(mContext,"网络错误","error");
                    }
                });
    }

    /**
     * Requests the top-level department list using fields from the stored "UserXx" JSON, then
     * picks which selection screen to open.
     */
    private void initCompanyData() {
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(Utils.getMsg(this, "UserXx"));
            map.put("zxbm", jsonObject.get("zxjgbm").toString());
            map.put("jgbm", jsonObject.get("jgbm").toString());
            map.put("ywfl", "00");
            map.put("ywlb", "00");
            map.put("khbh", jsonObject.get("grbh").toString());
            map.put("zhbh", "");
            map.put("blqd", "app_02");
            map.put("ffbm", "03");
            map.put("userid", Integer.parseInt(jsonObject.get("userid").toString()));
            map.put("deptlevel", "1");
            map.put("deptid", Integer.parseInt(jsonObject.get("deptid").toString()));
            Log.d("tongxun", jsonObject.get("zxjgbm").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonobject = new JSONObject(map);
        KLog.d(TAG, jsonobject.toString());
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.TX).
                tag(this).
                upJson(jsonobject.toString()).
                execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            KLog.d(TAG,s);
                            Gson gson = new Gson();
                            txDepartmentBean = gson.fromJson(s, TXDepartmentBean.class);
                            // A null body or null data opens the company-wide picker.
                            if (txDepartmentBean==null||txDepartmentBean.data==null){

                                startActivity(new Intent(mContext, QunZuAddCompanyActivity.class));

                            }else {

                                // A stored "zxjgbm" of six or more characters with exactly one
                                // department jumps straight into that department; for example
                                // "123456" with one entry opens the department screen, while two
                                // entries open the company picker.
                                if (Utils.getMsg(mContext,"zxjgbm").length()>=6){
                                    if (txDepartmentBean.data.size()==1){
                                        Intent intent = new Intent(mContext,QunZuAddDeptmentActivity.class);
                                        intent.putExtra("deptid",txDepartmentBean.data.get(0).deptid);
                                        intent.putExtra("deptname",txDepartmentBean.data.get(0).deptname);
                                        intent.putExtra("deptzz",txDepartmentBean.data.get(0).deptzz);
                                        intent.putExtra("depttitle","公司定位");
                                        mContext.startActivity(intent);

                                    }else {
                                        startActivity(new Intent(mContext,QunZuAddCompanyActivity.class));
                                    }
                                }else {
                                    startActivity(new Intent(mContext,QunZuAddCompanyActivity.class));
                                }
                            }

                        } catch (Exception e) {
                            // Any exception, including a missing "zxjgbm" value failing the length
                            // check, falls back to the company picker.
                            KLog.e(TAG,e.getLocalizedMessage());
                            startActivity(new Intent(mContext,QunZuAddCompanyActivity.class));
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.d(TAG,e.toString());

                        // Network errors also fall back to the company picker rather than showing
                        // an error.
                        startActivity(new Intent(mContext,QunZuAddCompanyActivity.class));
                    }
                });
    }

    /**
     * The onEventMainThread name makes this EventBus delivery run on the main thread, so the views
     * can be touched directly.
     */
    public void onEventMainThread(Notify.Message msg) {
        if (msg.code == Notify.SELECT) {
            // The guard stops the TextWatcher from reacting to this clear, so the result list and
            // isShow keep their state while the text empties.
            canTextChange = false;
            et_search.setText("");
            canTextChange = true;
            // Uses number as last set by onResume or onChangeSelect; this handler does not recount
            // it.
            tv_num_select.setText("已选择:"+number+"人");
            tv_sure_select.setText("确定("+number+"/999)");

        }
    }

    /**
     * super.onBackPressed is not called, so the system back key either collapses the search or
     * asks for confirmation, matching the title back button.
     */
    @Override
    public void onBackPressed() {
        if (isShow){
            iv_search_clear.setVisibility(View.GONE);
            rv_tx.setVisibility(View.GONE);
            rl_zzjg.setVisibility(View.VISIBLE);
            rl_wdbm.setVisibility(View.VISIBLE);
            et_search.setText("");
            et_search.clearFocus();

        }else {
            if (dialog!=null){
                dialog.show();
            }else {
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
                                //退出此次操作
                                if (!isAdd.equals("add")) {
                                    QunZuBean.mList_select.clear();
                                    QunZuBean.mList_selectAdd.clear();
                                    QunZuBean.mList_select_base.clear();
                                }
                                Utils.delActivity(QunZuSelectActivity.this);
                                Utils.saveMsg(mContext,"add","");
                                Utils.saveMsg(mContext,"xgqz","");
                                Utils.saveMsg(mContext,"qunzuselectType","");
                                finish();
                                dialog.dismiss();
                                break;
                        }
                    }
                });

            }
        }

    }

    /**
     * Starts the call screen once the auth info arrives; the user's own userid is used as the
     * channel.
     */
    @Override
    public void showAuthInfo(RTCAuthInfo authInfo) {
        Intent intent = new Intent(mContext, AliRtcChatActivity.class);
        Bundle mbundle = new Bundle();
        String name = Utils.getMsg(mContext,"name");
        String channel = Utils.getMsg(mContext,"userid");
        mbundle.putString("username",name);
        mbundle.putString("channel",channel);
        mbundle.putSerializable("rtcAuthInfo",authInfo);
        String userids = "";
        for (int i = 0; i < mList_select.size(); i++) {
            // Produces ids with a trailing comma, for example members 12 and 34 give "12,34,".
            userids = userids + mList_select.get(i).getId()+",";
        }
        mbundle.putString("userids",userids);
        intent.putExtras(mbundle);
        // Clears the video mode flag and the selection before leaving, so reopening the picker
        // starts fresh.
        Utils.saveMsg(mContext,"qunzuselectType","");
        QunZuBean.mList_select.clear();
        mList_select.clear();
        startActivity(intent);
        finish();

    }

    @Override
    public void showProgressDialog(boolean visible) {
        // Reuses an existing dialog if it is hidden; when it is already showing, a second visible
        // request does nothing.
        if (visible && mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
            return;
        }
        if (visible && mProgressDialog == null) {
            // Created lazily on the first visible request and made non-cancelable, so only a later
            // showProgressDialog(false) removes it.
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("登陆中...");
            mProgressDialog.show();
        } else if (!visible) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void onMailResult(boolean success, List<MailItem> items) {
        // Only a failed load triggers a UI refresh of the result list; on success the items are
        // not used here.
        if (!success){
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    txlSelectAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
