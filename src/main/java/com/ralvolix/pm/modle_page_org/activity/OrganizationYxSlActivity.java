/*
 * Shows one of two tabbed person lists for the user's organization, chosen by the ywfl value "yx"
 * or "sl", as a three-column grouped grid whose cells open a person page. initView binds both tab
 * views and records them in textViews for setSelect. It then marks the "yx" tab and starts its
 * load. Each tab tap calls yxsl again, which shows a progress dialog and posts a request;
 * requestSeq lets only the newest reply rebuild the grid. A reply's data holds an array of arrays,
 * and only its first inner array is turned into groups.
 */
package com.ralvolix.pm.modle_page_org.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.donkingliang.groupedadapter.layoutmanger.GroupedGridLayoutManager;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_org.adapter.OrganizationYxsl2Adapter;
import com.ralvolix.pm.modle_page_org.bean.OrganizationYxslBean;
import com.ralvolix.pm.modle_page_org.bean.OrganizationYxslChildBean;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationYxSlActivity extends BasicActivity implements View.OnClickListener {
    private Context mContext = this;
    private String TAG = "OrganizationYxSlActivity";
    //控件
    private ImageView abc_title_back; //返回键
    private TextView tv_yx, tv_sl; //有效注册，实名认证人数
    private RecyclerView rv_zgg_arr;
    private OrganizationYxslBean txDepartmentBean;
    /**
     * Overwritten for every parsed group, so after a load it holds the last group of that reply.
     */
    private OrganizationYxslChildBean txPersonBean;
    /**
     * The tab views whose selected state setSelect keeps exclusive; filled in initView.
     */
    private List<TextView> textViews = new ArrayList<>();
    /**
     * Counts the requests sent by yxsl, so only the answer to the latest one is shown.
     */
    private int requestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_yxsl);
        // No separate load step here, because initView itself starts the first request.
        initView();
    }


    /**
     * 初始化控件
     */
    private void initView() {
        //表头
        abc_title_back = (ImageView) findViewById(R.id.abc_title_back); //获取返回键控件
        abc_title_back.setOnClickListener(this); //点击事件
        tv_yx = (TextView) findViewById(R.id.main_message); //有效人数
        tv_yx.setOnClickListener(this);
        tv_sl = (TextView) findViewById(R.id.main_work); //实名人数
        tv_sl.setOnClickListener(this);
        rv_zgg_arr = findViewById(R.id.rv_zgg_arr);


        // Cleared before adding so the list holds exactly the two tabs.
        textViews.clear();
        textViews.add(tv_yx);
        textViews.add(tv_sl);
        // Marked before the reply arrives so the tab state already shows which list is loading.
        setSelect(tv_yx); //有效注册
        yxsl("yx");
    }

    /**
     * Posts the query for one tab, with s being "yx" or "sl" as onClick passes it. A usable reply
     * replaces the grid contents or clears them.
     */
    private void yxsl(final String s) {

        Map<String, Object> params = new HashMap<>();
        // Only JSONException is caught. A missing key leaves params partly filled, and the request
        // is still sent and still counted in requestSeq.
        try {
            JSONObject jsonObject = new JSONObject(Utils.getMsg(mContext, "UserXx"));
            params.put("ffbm", "43");
            params.put("zxbm", jsonObject.get("zxjgbm").toString());
            params.put("jgbm", jsonObject.get("jgbm").toString());
            params.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
            params.put("ywfl", s);  //yx有效 sl实名

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JSONObject jsonObject = new JSONObject(params);
        // Taken before sending, e.g. the initial load gets 1, then tapping sl and yx gives 2 and
        // 3, and only the reply carrying 3 passes the check below.
        final int seq = ++requestSeq;

        KLog.d(TAG, jsonObject.toString());
        // Shown for every request; only the newest request's success, or any request's error,
        // dismisses it.
        Utils.showProgressDialog(this, "加载中...", true);
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.KHZJCX)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A stale reply returns before dismissing the dialog, leaving that to the
                        // newest request's callback.
                        if (seq != requestSeq) {
                            return;
                        }
                        Utils.dismissProgressDialog();
                        KLog.json(TAG, s);
                        try {
                            // Expects data to hold arrays; an empty data array makes
                            // getJSONArray(0) throw, which lands in the catch and leaves the grid
                            // as it was.
                            JSONArray jsonArray = new JSONObject(s).getJSONArray("data");
                            JSONArray jsonArray2 = jsonArray.getJSONArray(0);

                            final List<OrganizationYxslChildBean> mList = new ArrayList<>();

                            // When the inner array is empty, the grid is cleared.
                            if (jsonArray2.length() >= 1) {
                                for (int i = 0; i < jsonArray2.length(); i++) {
                                    // Each element is parsed on its own into a group bean whose ub
                                    // list holds that group's members.
                                    txPersonBean = new Gson().fromJson(jsonArray2.getJSONObject(i).toString(), OrganizationYxslChildBean.class);
                                    mList.add(txPersonBean);
                                }
                                // mList is final and local, so each listener reads the groups of
                                // the reply that built its adapter, not a later one.
                                OrganizationYxsl2Adapter adapter = new OrganizationYxsl2Adapter(mContext, mList);
                                // Three columns per row; the manager is given the adapter so it
                                // can tell group items from child cells when assigning spans.
                                GroupedGridLayoutManager layoutManager = new GroupedGridLayoutManager(mContext, 3, adapter);
                                rv_zgg_arr.setLayoutManager(layoutManager);

                                adapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {

                                    @Override
                                    public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {

                                        // groupPosition picks the group in mList and childPosition
                                        // the member in that group's ub list.
                                        String grbh = mList.get(groupPosition).ub.get(childPosition).grbh;
                                        String username = mList.get(groupPosition).ub.get(childPosition).username;
                                        String type = mList.get(groupPosition).ub.get(childPosition).type;
                                        String sjhm = mList.get(groupPosition).ub.get(childPosition).sjhm;
                                        String xingbie = mList.get(groupPosition).ub.get(childPosition).xingbie;
                                        int userid = mList.get(groupPosition).ub.get(childPosition).userid;
                                        String bmmc = mList.get(groupPosition).ub.get(childPosition).bmmc;


                                        KLog.d(TAG, "grbh=" + grbh);
                                        KLog.d(TAG, "username=" + username);
                                        KLog.d(TAG, "type=" + type);
                                        KLog.d(TAG, "sjhm=" + sjhm);
                                        KLog.d(TAG, "xingbie=" + xingbie);
                                        KLog.d(TAG, "bmmc=" + bmmc);
                                        KLog.d(TAG, "userid=" + userid);


                                        //去个人记录
                                        Intent intent = new Intent(mContext, TongXunPersonActivityNew.class);
                                        intent.putExtra("grbh", grbh);
                                        intent.putExtra("username", username);
                                        intent.putExtra("type", type);
                                        intent.putExtra("sjhm", sjhm);
                                        intent.putExtra("xingbie", xingbie);
                                        intent.putExtra("toUser", userid + "");
                                        // Unlike the organization grid screen, dpt here carries
                                        // the member's bmmc rather than type.
                                        intent.putExtra("dpt", bmmc);
                                        mContext.startActivity(intent);
                                    }
                                });
                                //设置数据
                                rv_zgg_arr.setAdapter(adapter);


                            } else {
                                rv_zgg_arr.setAdapter(null);
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged; the dialog was already dismissed
                            // above and the grid keeps its earlier contents.
                            KLog.e(e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // There is no sequence check here, so a failing older request also
                        // dismisses the dialog and shows the toast, even while a newer one is
                        // still pending.
                        super.onError(call, response, e);
                        KLog.d(TAG, e.toString());
                        Utils.dismissProgressDialog();
                        Utils.CustomToast(mContext, "网络错误", "error");
                    }
                });
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.abc_title_back: //返回
                finish();
                break;
            case R.id.main_message: //有效注册
                // Tapping the tab that is already selected still sends a fresh request and bumps
                // requestSeq.
                yxsl("yx");
                setSelect(tv_yx);
                break;
            case R.id.main_work: //实名认证
                yxsl("sl");
                setSelect(tv_sl);
                break;
        }
    }

    /**
     * Compares by view id and marks only the matching tab selected, clearing the rest. A view not
     * in textViews leaves every tab unselected.
     */
    private void setSelect(TextView view) {
        int id = view.getId();
        for (int i = 0; i < textViews.size(); i++) {
            if (textViews.get(i).getId() == id) {
                textViews.get(i).setSelected(true);
            } else {
                textViews.get(i).setSelected(false);
            }
        }
    }

}
