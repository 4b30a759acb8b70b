/*
 * Shows one department's details in up to three grid sections (staff, sub-departments and
 * customers), each filled by its own POST request. initView binds the views and makes each
 * section's spacer and title invisible. initData then reads the intent extras, shows the optional
 * description and starts the request chain. The requests run strictly one after another: the staff
 * callback, on success or error, starts the department request, and its callbacks start the
 * customer request, so each step sees the state the earlier ones left. A section becomes visible
 * only when its response holds at least one entry; the title-bar button opens a statistics web
 * page.
 */
package com.ralvolix.pm.modle_page_org.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.TXCostomerBean;
import com.ralvolix.pm.bean.TXDepartmentBean;
import com.ralvolix.pm.bean.TXPersonBean;
import com.ralvolix.pm.modle_page_org.adapter.OrganizationCustomerAdapter;
import com.ralvolix.pm.modle_page_org.adapter.OrganizationDepartmentAdapter;
import com.ralvolix.pm.modle_page_org.adapter.OrganizationStaffAdapter;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationDetailActivity extends BasicActivity implements View.OnClickListener {

    private Context mContext = this;
    private ImageView abc_title_back;
    private ImageView abc_title_change;
    private TextView tv_tx;
    private TextView tv_zzjg_job_title;
    private TextView tv_zzjg_job_info;
    private TextView tv_person_title;
    private TextView tv_department_title;
    private TextView tv_customer_title;
    private RecyclerView rv_person;
    private RecyclerView rv_department;
    private RecyclerView rv_customer;
    private String TAG = "QunZuAddDeptmentActivity";
    private TXCostomerBean txCostomerBean;
    private TXDepartmentBean txDepartmentBean;
    private TXPersonBean txPersonBean;
    private View v_pesson_padding;
    private View v_department_padding;
    private View v_customer_padding;
    private LinearLayout ll_zzjg_job_info;
    private String deptid;
    private String deptname;
    private String deptzz;
    private String depttitle;
    /**
     * These are the default section titles. initData replaces them with the "staff_title" and
     * "department_title" extras when Utils.haveValue accepts those, and initDepartmentData may
     * replace staffTitle again.
     */
    private String staffTitle = "高管人员";
    private String departmentTitle = "部门信息";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_detail);
        initView();

    }

    //控件初始化
    private void initView() {

        abc_title_back = (ImageView) findViewById(R.id.abc_title_back);
        abc_title_back.setOnClickListener(this);
        tv_tx = (TextView) findViewById(R.id.tv_tx);
        abc_title_change = (ImageView) findViewById(R.id.abc_title_change);
        abc_title_change.setOnClickListener(this);
        ll_zzjg_job_info = (LinearLayout) findViewById(R.id.ll_zzjg_job_info);
        tv_zzjg_job_title = (TextView) findViewById(R.id.tv_zzjg_job_title);
        tv_zzjg_job_info = (TextView) findViewById(R.id.tv_zzjg_job_info);

        v_pesson_padding = findViewById(R.id.v_person_padding);
        // Each section's spacer and title start INVISIBLE, keeping their layout space until a
        // callback switches them to VISIBLE, or the title to GONE.
        v_pesson_padding.setVisibility(View.INVISIBLE);
        tv_person_title = (TextView) findViewById(R.id.tv_person_title);
        tv_person_title.setVisibility(View.INVISIBLE);
        rv_person = (RecyclerView) findViewById(R.id.rv_person);
        rv_person.setNestedScrollingEnabled(false);

        v_department_padding = findViewById(R.id.v_department_padding);
        v_department_padding.setVisibility(View.INVISIBLE);
        tv_department_title = (TextView) findViewById(R.id.tv_department_title);
        tv_department_title.setVisibility(View.INVISIBLE);
        rv_department = (RecyclerView) findViewById(R.id.rv_department);
        rv_department.setNestedScrollingEnabled(false);

        v_customer_padding = findViewById(R.id.v_customer_padding);
        v_customer_padding.setVisibility(View.INVISIBLE);
        tv_customer_title = (TextView) findViewById(R.id.tv_customer_title);
        tv_customer_title.setVisibility(View.INVISIBLE);
        rv_customer = (RecyclerView) findViewById(R.id.rv_customer);
        rv_customer.setNestedScrollingEnabled(false);

        initData();
    }

    //数据加载
    private void initData() {

        // deptid must hold a decimal integer string, because all three requests pass it to
        // Integer.parseInt.
        Intent intent = this.getIntent();
        deptid = intent.getStringExtra("deptid");
        deptname = intent.getStringExtra("deptname");
        deptzz = intent.getStringExtra("deptzz");
        depttitle = intent.getStringExtra("depttitle");
        String staffTitleExtra = intent.getStringExtra("staff_title");
        if (Utils.haveValue(staffTitleExtra)) {
            // Reads the same extra again; the value equals staffTitleExtra.
            staffTitle = intent.getStringExtra("staff_title");
        }
        String departmentTitleExtra = intent.getStringExtra("department_title");
        if (Utils.haveValue(departmentTitleExtra)) {
            departmentTitle = intent.getStringExtra("department_title");
        }

        // The description block shows only when "deptzz" has a value; it is headed by the
        // "depttitle" extra and indented with eight spaces.
        if (Utils.haveValue(deptzz)) {
            ll_zzjg_job_info.setVisibility(View.VISIBLE);
            tv_zzjg_job_title.setText(depttitle);
            tv_zzjg_job_info.setText("        " + deptzz);
        } else {
            ll_zzjg_job_info.setVisibility(View.GONE);
        }

        tv_tx.setText(deptname);

        KLog.d(TAG, deptid);
        // Starts the request chain, which loads the staff, department and customer sections in
        // that order.
        initPresonData();
    }

    /**
     * Requests the staff list (ffbm "04") for deptid. It takes the organisation codes, the person
     * number sent as khbh and the user id from the "UserXx" JSON.
     */
    private void initPresonData() {
        HashMap hashMap = new HashMap<>();
        try {
            // A JSONException from parsing UserXx or from reading any of its keys skips the
            // remaining puts, including deptid, and the request is still sent with whatever was
            // already added.
            JSONObject jsonUserXx = new JSONObject(Utils.getMsg(this, "UserXx"));
            hashMap.put("zxbm", jsonUserXx.get("zxjgbm").toString());
            hashMap.put("jgbm", jsonUserXx.get("jgbm").toString());
            hashMap.put("ywfl", "00");
            hashMap.put("ywlb", "00");
            hashMap.put("khbh", jsonUserXx.get("grbh").toString());
            hashMap.put("zhbh", "");
            hashMap.put("blqd", "app_02");
            hashMap.put("ffbm", "04");
            // Unlike the other two requests, userid here comes from the UserXx JSON rather than
            // from the separately stored "userid" value.
            hashMap.put("userid", Integer.parseInt(jsonUserXx.get("userid").toString()));
            hashMap.put("deptid", Integer.parseInt(deptid));
            Log.d("tongxun", jsonUserXx.get("zxjgbm").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject json = new JSONObject(hashMap);
        KLog.d(TAG, json.toString());


        // The staff and department requests both go to the TX endpoint and differ only in their
        // parameters.
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.TX)
                .tag(this)
                .upJson(json.toString())
                .execute(new MyArrayCallBack() {
                             @Override
                             public void onSuccess(String string, Call call, Response response) {
                                 KLog.json(TAG, string);
                                 // Gson maps the response into TXPersonBean; the size logged next
                                 // treats a null list as 0.
                                 txPersonBean = new Gson().fromJson(string, TXPersonBean.class);
                                 KLog.json(TAG, "txPersonBean.data.size:" + (txPersonBean.data != null ? txPersonBean.data.size() : 0));
                                 // An empty or missing list keeps the spacer INVISIBLE, so it
                                 // still takes space, while the title is removed from the layout
                                 // with GONE.
                                 if (txPersonBean.data != null && txPersonBean.data.size() > 0) {
                                     KLog.d(TAG, "15423452136721876");
                                     // The adapter also receives deptname, the department named in
                                     // the header.
                                     OrganizationStaffAdapter txPersonAdapter = new OrganizationStaffAdapter(txPersonBean.data, mContext, deptname);
                                     GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 3);
                                     rv_person.setLayoutManager(mLayoutManager);
                                     rv_person.setAdapter(txPersonAdapter);
                                     v_pesson_padding.setVisibility(View.VISIBLE);
                                     tv_person_title.setVisibility(View.VISIBLE);
                                     tv_person_title.setText(staffTitle);//设置模块名称
                                 } else {
                                     v_pesson_padding.setVisibility(View.INVISIBLE);
                                     tv_person_title.setVisibility(View.GONE);
                                 }

                                 // Both callbacks start the department request, so a staff failure
                                 // still loads the remaining sections.
                                 initDepartmentData();
                             }

                             @Override
                             public void onError(Call call, Response response, Exception e) {
                                 super.onError(call, response, e);
                                 KLog.d(TAG, e.toString());
                                 initDepartmentData();

                             }
                         }
                );
    }

    /**
     * Requests sub-departments (ffbm "03", deptlevel "0"). Unlike the staff request, it reads
     * zxjgbm, jgbm, khbh and userid as separate stored values rather than from the UserXx JSON,
     * and it has no try block.
     */
    private void initDepartmentData() {
        HashMap hashMap = new HashMap<>();
        hashMap.put("zxbm", Utils.getMsg(this, "zxjgbm"));
        hashMap.put("jgbm", Utils.getMsg(this, "jgbm"));
        hashMap.put("ywfl", "00");
        hashMap.put("ywlb", "00");
        hashMap.put("khbh", Utils.getMsg(this, "khbh"));
        hashMap.put("zhbh", "");
        hashMap.put("blqd", "app_02");
        hashMap.put("ffbm", "03");
        hashMap.put("userid", Integer.parseInt(Utils.getMsg(this, "userid")));
        hashMap.put("deptlevel", "0");
        hashMap.put("deptid", Integer.parseInt(deptid));

        JSONObject json = new JSONObject(hashMap);
        KLog.d(TAG, json.toString());


        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.TX)
                .tag(this)
                .upJson(json.toString())
                .execute(new MyArrayCallBack() {
                             @Override
                             public void onSuccess(String string, Call call, Response response) {
                                 KLog.json(TAG, string);
                                 // The response is mapped into TXDepartmentBean, and the section
                                 // shows only when its list has at least one entry.
                                 txDepartmentBean = new Gson().fromJson(string, TXDepartmentBean.class);
                                 if (txDepartmentBean.data != null && txDepartmentBean.data.size() > 0) {
                                     OrganizationDepartmentAdapter departmentAdapter = new OrganizationDepartmentAdapter(txDepartmentBean.data, mContext);
                                     GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 3);
                                     rv_department.setLayoutManager(mLayoutManager);
                                     rv_department.setAdapter(departmentAdapter);
                                     v_department_padding.setVisibility(View.VISIBLE);
                                     tv_department_title.setVisibility(View.VISIBLE);
                                     tv_department_title.setText(departmentTitle);//设置模块名称
                                 } else {
                                     v_department_padding.setVisibility(View.INVISIBLE);
                                     tv_department_title.setVisibility(View.GONE);
                                     // With no sub-departments, the staff heading is renamed to
                                     // "人员信息", overriding the default or the extra. The chain
                                     // guarantees the staff callback has already run, so this text
                                     // is final. If the staff list was empty, its title is GONE
                                     // and the new text stays hidden.
                                     staffTitle = "人员信息";
                                     tv_person_title.setText(staffTitle);//设置模块名称
                                 }

                                 // Customers load after departments on both the success and the
                                 // error path.
                                 initCenterData();
                             }

                             @Override
                             public void onError(Call call, Response response, Exception e) {
                                 super.onError(call, response, e);
                                 KLog.d(TAG, e.toString());
                                 initCenterData();

                             }
                         }
                );
    }

    /**
     * Requests customer entries (ffbm "44") for deptid from the same KHZJCX endpoint that
     * OrganizationCustomerDirectorActivity uses; this is the last step of the chain.
     */
    private void initCenterData() {
        HashMap hashMap = new HashMap<>();
        try {
            JSONObject jsonUserXx = new JSONObject(Utils.getMsg(mContext, "UserXx"));
            hashMap.put("ffbm", "44");
            hashMap.put("zxbm", jsonUserXx.get("zxjgbm").toString());
            hashMap.put("jgbm", jsonUserXx.get("jgbm").toString());
            hashMap.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
            hashMap.put("deptid", Integer.parseInt(deptid));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject json = new JSONObject(hashMap);
        KLog.d(TAG, json.toString());

        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.KHZJCX)
                .tag(this)
                .upJson(json.toString())
                .execute(new MyArrayCallBack() {
                             @Override
                             public void onSuccess(String string, Call call, Response response) {
                                 Utils.dismissProgressDialog();
                                 KLog.json(TAG, string);
                                 txCostomerBean = new Gson().fromJson(string, TXCostomerBean.class);
                                 // The same rule as the other sections applies: at least one entry
                                 // shows the grid with the fixed "客户信息" title.
                                 if (txCostomerBean.data != null && txCostomerBean.data.size() > 0) {

                                     OrganizationCustomerAdapter txCustomerAdapter = new OrganizationCustomerAdapter(txCostomerBean.data, mContext);
                                     GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 3);
                                     rv_customer.setLayoutManager(mLayoutManager);
                                     rv_customer.setAdapter(txCustomerAdapter);
                                     v_customer_padding.setVisibility(View.VISIBLE);
                                     tv_customer_title.setVisibility(View.VISIBLE);
                                     tv_customer_title.setText("客户信息");
                                 } else {
                                     v_customer_padding.setVisibility(View.INVISIBLE);
                                     tv_customer_title.setVisibility(View.GONE);
                                 }
                             }

                             @Override
                             public void onError(Call call, Response response, Exception e) {
                                 super.onError(call, response, e);
                                 KLog.d(TAG, e.toString());
                                 Utils.dismissProgressDialog();
                                 // Only this last step shows a toast for a network error; failures
                                 // in the two earlier requests are only logged.
                                 Utils.CustomToast(mContext, "网络错误", "error");

                             }
                         }
                );
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.abc_title_back:
                this.finish();
                break;

            case R.id.abc_title_change:
                try {
                    // The parsed object is discarded; its only effect is that a JSONException here
                    // skips opening the page.
                    new JSONObject(Utils.getMsg(mContext, "UserXx"));
                    String zxjgbm = Utils.getQyCode();
                    Intent intentPerson = new Intent(v.getContext(), WebActivity.class);
                    // The statistics URL is WEB_URL + TONGJI, with the code from Utils.getQyCode
                    // appended as the organizationcode query parameter.
                    intentPerson.putExtra("web_url", OkGoNetManager.WEB_URL + OkGoNetManager.TONGJI + "?organizationcode=" + zxjgbm);
                    intentPerson.putExtra("web_title", "统计信息");
                    intentPerson.putExtra("type", "0007");
                    // deptid is forwarded as received, and deptdw is sent as an empty string.
                    intentPerson.putExtra("deptid", deptid);
                    intentPerson.putExtra("deptdw", "");
                    startActivity(intentPerson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
