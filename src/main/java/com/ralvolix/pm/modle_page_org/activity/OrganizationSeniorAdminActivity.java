/*
 * Fetches the same organization staff data as the grouped grid screen, with the same endpoint and
 * request body, but shows it as a plain vertical list with no item click handling. onCreate binds
 * the views before posting the request because the success callback writes to rv_zgg_arr. A reply
 * is parsed into osaBean, and the list is only filled when its data is non-empty; otherwise the
 * screen stays blank.
 */
package com.ralvolix.pm.modle_page_org.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_org.adapter.OrganizationSeriorAdminAdapter;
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

public class OrganizationSeniorAdminActivity extends BasicActivity implements View.OnClickListener {
    private Context mContext = this;
    private String TAG = "OrganizationSeniorAdminActivity";
    //控件
    private ImageView abc_title_back; //返回键
    private RecyclerView rv_zgg_arr;

    /**
     * Set from each successful reply; the adapter receives its data list.
     */
    private OrganizationQyzggBean osaBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_senior_admin);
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
            // Only JSONException is caught, so a missing key leaves params partly filled and the
            // request goes out anyway. The int parse of userid is outside that catch.
            JSONObject jsonObject = new JSONObject(Utils.getMsg(mContext, "UserXx"));
            params.put("ffbm", "40");
            params.put("zxbm", jsonObject.get("zxjgbm").toString());
            params.put("jgbm", jsonObject.get("jgbm").toString());
            params.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JSONObject jsonObject = new JSONObject(params);

        KLog.d(TAG, jsonObject.toString());

        // Sent as a JSON POST body and tagged with the activity so OkGo can cancel it by tag.
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.KHZJCX)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.json(TAG, s);
                        osaBean = new Gson().fromJson(s, OrganizationQyzggBean.class);
                        if (osaBean.data != null && osaBean.data.size() > 0) {

                            // This adapter takes the list before the Context, the reverse of the
                            // grouped grid adapter's argument order.
                            OrganizationSeriorAdminAdapter adapter = new OrganizationSeriorAdminAdapter(osaBean.data, mContext);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                            //设置为竖向
                            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            // Layout manager and adapter are only set inside this branch, so an
                            // empty reply leaves the RecyclerView with neither and nothing is
                            // drawn.
                            rv_zgg_arr.setLayoutManager(layoutManager);
                            rv_zgg_arr.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.d(TAG, e.toString());
                        // Dismisses any open progress dialog and shows a network error toast;
                        // nothing else changes.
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
