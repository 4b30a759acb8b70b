/*
 * Displays departments grouped under headings in a three-column grid and opens a detail screen for
 * a tapped department. onCreate inflates the layout and calls initView, which binds the title-bar
 * views and then calls initdata. initdata reads the title, ffbm and deptdw extras from the
 * launching Intent, shows the title and calls khzj. khzj posts a JSON query with OkGo and parses
 * the reply into OrganizationNewDeptBean. When the reply holds at least one group, khzj builds an
 * adapter whose click listener reads from that same parsed bean.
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
import com.ralvolix.pm.modle_page_org.adapter.OrganizationDepartment2Adapter;
import com.ralvolix.pm.modle_page_org.bean.OrganizationNewDeptBean;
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

public class OrganizationCustomerDirector2Activity extends BasicActivity implements View.OnClickListener {
    /**
     * Holds the activity itself so the anonymous callbacks can pass it as a Context. It is only
     * used from onCreate onward, after the activity has been attached.
     */
    private Context mContext;
    private String TAG = "OrganizationCustomerDirectorActivity";
    private RecyclerView rv_zgg_arr;
    /**
     * Kept as a field because the child-click listener indexes into its data list long after
     * onSuccess has returned.
     */
    private OrganizationNewDeptBean txDepartmentBean;
    private ImageView abc_title_back;
    private ImageView abc_title_change;
    private TextView tv_title;
    private String title;
    /**
     * ffbm and deptdw come from the launching Intent and are null when those extras are absent.
     * Both go into the request, and deptdw is also handed to the adapter and to the statistics
     * page.
     */
    private String ffbm;
    private String deptdw;

    public OrganizationCustomerDirector2Activity() {
        this.mContext = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_customer_director2);
        initView();
    }

    private void initView() {
        abc_title_back = findViewById(R.id.abc_title_back);
        abc_title_back.setOnClickListener(this);

        tv_title = findViewById(R.id.tv_title);

        abc_title_change = findViewById(R.id.abc_title_change);
        abc_title_change.setOnClickListener(this);

        rv_zgg_arr = findViewById(R.id.rv_zgg_arr);
        initdata();
    }

    private void initdata() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        ffbm = intent.getStringExtra("ffbm");
        deptdw = intent.getStringExtra("deptdw");
        tv_title.setText(title);
        khzj();
    }

    /**
     * 请求分组的部门数据并显示
     */
    private void khzj() {
        HashMap<String, Object> root = new HashMap<>();
        try {
            JSONObject jsonObject2 = new JSONObject(Utils.getMsg(mContext, "UserXx"));
            // ffbm is put first, so if zxjgbm is missing, get throws JSONException and the map
            // holds only ffbm; the request below is still sent. Unlike the company screen, userid
            // comes from the separate stored entry "userid" and deptlevel is fixed at "99".
            root.put("ffbm",ffbm);
            root.put("zxbm",jsonObject2.get("zxjgbm").toString());
            root.put("jgbm",jsonObject2.get("jgbm").toString());
            // A non-numeric stored userid raises NumberFormatException, which the JSONException
            // catch does not intercept.
            root.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
            root.put("deptlevel", "99");
            root.put("deptdw", deptdw);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject(root);
        KLog.d(TAG, jsonObject.toString());
        OkGoNetManager okGoNetManager = OkGoNetManager.getInstance();
        Utils.showProgressDialog(this, "加载中...", true);
        // APP_URL is read through the instance fetched above, but it is the same static field the
        // company screen reads directly.
        OkGo.<String>post(okGoNetManager.APP_URL + OkGoNetManager.KHZJCX)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String response, Call call, Response response1) {
                        Utils.dismissProgressDialog();
                        KLog.json(TAG, response);
                        Gson gson = new Gson();
                        txDepartmentBean = gson.fromJson(response, OrganizationNewDeptBean.class);
                        // Needs a non-null, non-empty group list. With zero groups nothing is
                        // attached, and the list stays blank after the dialog closes.
                        if (txDepartmentBean.data != null && txDepartmentBean.data.size()>0) {
                            OrganizationDepartment2Adapter adapter = new OrganizationDepartment2Adapter(mContext, txDepartmentBean.data,deptdw);
                            // The grid has three columns. The grouped manager takes the adapter as
                            // a constructor argument, so the adapter must be created first.
                            final GroupedGridLayoutManager manager = new GroupedGridLayoutManager(mContext, 3, adapter);
                            rv_zgg_arr.setLayoutManager(manager);
                            // The listener is registered before the adapter is attached, so it is
                            // already in place for the first rows shown.
                            adapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
                                @Override
                                public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                                    // groupPosition selects the group in data and childPosition
                                    // the entry in that group's cb list; for example, group 1,
                                    // child 2 reads data.get(1).cb.get(2). The field is read at
                                    // click time, so the listener sees whichever reply was parsed
                                    // last.
                                    int deptid = txDepartmentBean.data.get(groupPosition).cb.get(childPosition).deptid;
                                    String deptname = txDepartmentBean.data.get(groupPosition).cb.get(childPosition).deptname;
                                    String deptzz = txDepartmentBean.data.get(groupPosition).cb.get(childPosition).deptzz;
                                    Intent intent = new Intent(mContext, OrganizationDetailActivity.class);
                                    // deptid is an int in the bean and is passed as a String
                                    // extra, so 42 becomes "42".
                                    intent.putExtra("deptid",""+deptid);
                                    intent.putExtra("deptname",deptname);
                                    intent.putExtra("deptzz",deptzz);
                                    intent.putExtra("depttitle","部门职责");
                                    mContext.startActivity(intent);
                                }
                            });
                            rv_zgg_arr.setAdapter(adapter);

                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The base callback runs first; then the dialog is closed and a
                        // network-error toast is shown.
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
            case R.id.abc_title_back:
                finish();
                break;
            case R.id.abc_title_change:
                try {
                    JSONObject jsonObject = new JSONObject(Utils.getMsg(mContext, "UserXx"));
                    String org_type = Utils.getQyCode();
                    Intent intent = new Intent(v.getContext(), WebActivity.class);
                    intent.putExtra("web_url", OkGoNetManager.WEB_URL + OkGoNetManager.TONGJI + "?organizationcode=" + org_type);
                    intent.putExtra("web_title", "统计信息");
                    intent.putExtra("type", "0007");
                    intent.putExtra("deptid", "");
                    // Opens the same statistics page as the company screen, but forwards the
                    // deptdw received from the Intent instead of an empty string.
                    intent.putExtra("deptdw", deptdw);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }
}
