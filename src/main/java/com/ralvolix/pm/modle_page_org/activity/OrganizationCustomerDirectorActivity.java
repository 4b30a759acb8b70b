/*
 * Shows a department description and a three-column grid of department entries, both fetched by
 * one POST request. onCreate inflates the layout and calls initView, which binds the views and
 * hides the description block and section title, then calls initdata. initdata reads the "title",
 * "ffbm" and "deptdw" extras and fires khzj. khzj builds a JSON body from those extras plus stored
 * user data, shows a progress dialog and posts the body. Its callback dismisses the dialog, then
 * either fills the description and grid or, on a network error, shows a toast.
 */
package com.ralvolix.pm.modle_page_org.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.TXDepartmentBean;
import com.ralvolix.pm.modle_page_org.adapter.OrganizationDepartmentAdapter;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationCustomerDirectorActivity extends BasicActivity implements View.OnClickListener {

    /**
     * Holds the activity itself; the anonymous callbacks below use it as the Context for the
     * adapter, the layout manager and the toast.
     */
    private Context mContext = this;
    private ImageView abc_title_back;
    private String title;
    private String ffbm;
    private String deptdw;
    private TextView tv_tx;
    private TextView tv_khzj_job_info;
    private LinearLayout ll_khzj_job_info;
    private String TAG = "OrganizationCustomerDirectorActivity";
    private RecyclerView activity_center_dtl;
    private TXDepartmentBean txDepartmentBean;
    private TextView tv_khzj_staff_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_customer_director);
        initView();
    }

    private void initView() {
        abc_title_back = (ImageView) findViewById(R.id.abc_title_back);
        abc_title_back.setOnClickListener(this);
        tv_tx = (TextView) findViewById(R.id.tv_tx);
        ll_khzj_job_info = (LinearLayout) findViewById(R.id.ll_khzj_job_info);
        // The description block and the section title start hidden, and only the response handler
        // in khzj makes them visible, so neither shows if the request fails.
        ll_khzj_job_info.setVisibility(View.GONE);
        tv_khzj_job_info = (TextView) findViewById(R.id.tv_khzj_job_info);
        tv_khzj_staff_title = (TextView) findViewById(R.id.tv_khzj_staff_title);
        tv_khzj_staff_title.setVisibility(View.GONE);
        activity_center_dtl = (RecyclerView) findViewById(R.id.rv_person);
        activity_center_dtl.setNestedScrollingEnabled(false);

        initdata();

    }

    private void initdata() {

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        ffbm = intent.getStringExtra("ffbm");
        deptdw=intent.getStringExtra("deptdw");
        tv_tx.setText(title);
        khzj();

    }


    /**
     * Builds the request body, then posts it to APP_URL + KHZJCX; every UI update after the dialog
     * happens in the callbacks, which run after this method returns.
     */
    private void khzj() {

        HashMap hashMap = new HashMap<>();
        try {
            // User fields come from the "UserXx" JSON string returned by Utils.getMsg; if that is
            // not valid JSON, the JSONException skips every put below, including ffbm and deptdw,
            // and the request goes out with an empty body.
            JSONObject jsonUserXx = new JSONObject(Utils.getMsg(mContext, "UserXx"));
            hashMap.put("ffbm", ffbm);
            hashMap.put("zxbm", jsonUserXx.get("zxjgbm").toString());
            hashMap.put("jgbm", jsonUserXx.get("jgbm").toString());
            // The stored userid string is sent as a JSON number, so it must parse as a decimal
            // int.
            hashMap.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
            hashMap.put("deptlevel", "99");
            hashMap.put("deptdw",deptdw);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject json = new JSONObject(hashMap);
        KLog.d(TAG, json.toString());

        // The dialog is shown before posting and is dismissed first thing in both onSuccess and
        // onError.
        Utils.showProgressDialog(this, "加载中...", true);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.KHZJCX)
                .tag(this)
                .upJson(json.toString())
                .execute(new MyArrayCallBack() {
                             @Override
                             public void onSuccess(String string, Call call, Response response) {
                                 Utils.dismissProgressDialog();
                                 KLog.json(TAG, string);

                                 try {
                                     JSONObject responseJson = new JSONObject(string);
                                     // getJSONArray throws when the body has no "data" array, and
                                     // the catch below then skips both the description and the
                                     // grid.
                                     JSONArray dataArray = responseJson.getJSONArray("data");
                                     // Only the first element of "data" supplies the description.
                                     // An empty array or a missing key leaves the description
                                     // hidden, and the grid setup below still runs.
                                     JSONObject firstEntry = dataArray.optJSONObject(0);
                                     String deptdwText = firstEntry != null ? firstEntry.optString("deptdw") : "";
                                     if (Utils.haveValue(deptdwText)) {
                                         ll_khzj_job_info.setVisibility(View.VISIBLE);
                                         // The text is prefixed with eight spaces, the same indent
                                         // OrganizationDetailActivity uses for its description.
                                         tv_khzj_job_info.setText("        " + deptdwText);
                                     } else {
                                         ll_khzj_job_info.setVisibility(View.GONE);
                                     }

                                     // The same body is parsed a second time with Gson to get
                                     // typed entries; only a null list is rejected, so an empty
                                     // list still shows the title over an empty grid.
                                     txDepartmentBean = new Gson().fromJson(string, TXDepartmentBean.class);
                                     if (txDepartmentBean.data != null) {
                                         tv_khzj_staff_title.setVisibility(View.VISIBLE);
                                         tv_khzj_staff_title.setText("部门信息");
                                         OrganizationDepartmentAdapter departmentAdapter = new OrganizationDepartmentAdapter(txDepartmentBean.data, mContext);
                                         // Three columns per row; for example, five entries fill
                                         // one full row and two cells of a second row.
                                         GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 3);
                                         activity_center_dtl.setLayoutManager(mLayoutManager);
                                         activity_center_dtl.setAdapter(departmentAdapter);

                                     }

                                 } catch (JSONException e) {
                                     e.printStackTrace();
                                 }

                             }

                             @Override
                             public void onError(Call call, Response response, Exception e) {
                                 super.onError(call, response, e);
                                 KLog.d(TAG, e.toString());
                                 Utils.dismissProgressDialog();
                                 // After a network failure the description and grid stay hidden;
                                 // only the toast reports the error.
                                 Utils.CustomToast(mContext, "网络错误", "error");

                             }
                         }
                );
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.abc_title_back:
                finish();
                break;
        }
    }
}
