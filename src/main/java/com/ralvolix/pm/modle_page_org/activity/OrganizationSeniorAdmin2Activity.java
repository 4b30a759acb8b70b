/*
 * Loads the grouped staff list for the user's organization and shows it as a three-column grouped
 * grid. Tapping a member opens a person page. onCreate inflates the layout, binds the views, then
 * posts one request whose body is built from the stored "UserXx" JSON and "userid". The success
 * callback parses the reply into osaBean, which stays in the field because the click listener
 * reads members from it by group and child position. Nothing is drawn until a reply with a
 * non-empty data list arrives.
 */
package com.ralvolix.pm.modle_page_org.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.donkingliang.groupedadapter.layoutmanger.GroupedGridLayoutManager;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_org.adapter.OrganizationSeriorAdmin2Adapter;
import com.ralvolix.pm.modle_page_org.bean.OrganizationQyzggBean;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationSeniorAdmin2Activity extends BasicActivity implements View.OnClickListener {
    /**
     * Held so anonymous callbacks and listeners can use the activity as a Context without
     * qualifying this.
     */
    private Context mContext = this;
    private String TAG = "OrganizationSeniorAdmin2Activity";
    //控件
    private ImageView abc_title_back; //返回键
    private RecyclerView rv_zgg_arr;

    /**
     * Assigned on the successful reply and read later by the child click listener, so its
     * positions match the adapter built from the same data.
     */
    private OrganizationQyzggBean osaBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_senior_admin2);
        // initView must run first: the request callback writes to rv_zgg_arr, which is only bound
        // there.
        initView();

        initOrganizationData();
    }


    /**
     * 初始化控件
     */
    private void initView() {
        //表头
        abc_title_back = (ImageView) findViewById(R.id.iv_title_back); //获取返回键控件
        abc_title_back.setOnClickListener(this); //点击事件

        rv_zgg_arr = findViewById(R.id.rv_zgg_arr);
    }


    private void initOrganizationData() {

        Map<String, Object> params = new HashMap<>();
        try {
            // Only JSONException is caught. Malformed stored text or a missing key stops filling
            // at that point, and the request is still sent with whatever entries were already put,
            // e.g. only ffbm when zxjgbm is absent. The int parse of userid is outside that catch.
            JSONObject jsonObject = new JSONObject(Utils.getMsg(mContext, "UserXx"));
            params.put("ffbm", "40");
            params.put("zxbm", jsonObject.get("zxjgbm").toString());
            params.put("jgbm", jsonObject.get("jgbm").toString());
            params.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The map becomes the JSON body. userid goes as a number and the other three as strings;
        // key order in the text is not fixed because a HashMap is used.
        final JSONObject jsonObject = new JSONObject(params);

        KLog.d(TAG, jsonObject.toString());

        // Tagging with the activity lets OkGo cancel this request by tag; the JSON string is sent
        // as the POST body.
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.KHZJCX)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.json(TAG,s);
                        osaBean = new Gson().fromJson(s, OrganizationQyzggBean.class);
                        // An empty or absent data list leaves the RecyclerView with neither
                        // adapter nor layout manager, so the screen stays blank with no message.
                        if (osaBean.data != null && osaBean.data.size() > 0) {
                            OrganizationSeriorAdmin2Adapter adapter = new OrganizationSeriorAdmin2Adapter(mContext,
                                    osaBean.data);
                            // Three columns per row; the manager is given the adapter so it can
                            // tell group items from child cells when assigning spans.
                            GroupedGridLayoutManager layoutManager = new GroupedGridLayoutManager(mContext, 3, adapter);
                            rv_zgg_arr.setLayoutManager(layoutManager);


                            adapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
                                @Override
                                public void onChildClick(GroupedRecyclerViewAdapter adapter,BaseViewHolder holder, int groupPosition, int childPosition) {
                                    // groupPosition indexes osaBean.data and childPosition indexes
                                    // that group's ub list, as the grouped adapter reports them.
                                    String grbh = osaBean.data.get(groupPosition).ub.get(childPosition).grbh;
                                    String username = osaBean.data.get(groupPosition).ub.get(childPosition).username;
                                    String type = osaBean.data.get(groupPosition).ub.get(childPosition).type;
                                    String sjhm = osaBean.data.get(groupPosition).ub.get(childPosition).sjhm;
                                    String xingbie = osaBean.data.get(groupPosition).ub.get(childPosition).xingbie;
                                    int userid = osaBean.data.get(groupPosition).ub.get(childPosition).userid;
                                    Intent intent = new Intent(mContext, TongXunPersonActivityNew.class);
                                    intent.putExtra("grbh", grbh);
                                    intent.putExtra("username", username);
                                    intent.putExtra("type", type);
                                    intent.putExtra("sjhm", sjhm);
                                    intent.putExtra("xingbie", xingbie);
                                    // userid is passed as a string under toUser, and dpt carries
                                    // the same value as type.
                                    intent.putExtra("toUser", userid + "");
                                    intent.putExtra("dpt", type);
                                    mContext.startActivity(intent);
                                }
                            });
                            //设置数据
                            rv_zgg_arr.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.d(TAG, e.toString());
                        // Dismisses any open progress dialog and shows a network error toast; the
                        // list is left as it was.
                        Utils.dismissProgressDialog();
                        Utils.CustomToast(mContext, "网络错误", "error");
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
        }
    }
}
