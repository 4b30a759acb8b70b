/*
 * Shows a three-column grid of departments for the signed-in user's organisation and links to a
 * web statistics page. onCreate inflates the layout and calls initView, which wires the two
 * title-bar buttons and then calls initData. initData builds a JSON request from the user record
 * stored under "UserXx" and posts it with OkGo. On success it parses the reply into
 * TXDepartmentBean and attaches an OrganizationCompanyAdapter. The progress dialog shown before
 * the request is dismissed in both the success and the error callback.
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

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.TXDepartmentBean;
import com.ralvolix.pm.modle_page_org.adapter.OrganizationCompanyAdapter;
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

/**
 * 组织架构的公司级活动
 */
public class OrganizationCompanyActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Holds the activity itself so the anonymous network callback can pass it as a Context. It is
     * only used from onCreate onward, after the activity has been attached.
     */
    private Context mContext;
    private String TAG = "OrganizationCompanyActivity";
    /**
     * Set from the parsed server reply in onSuccess, and null until the first successful response.
     */
    private TXDepartmentBean txDepartmentBean;
    private RecyclerView activity_center_news_rv;
    private ImageView abc_title_back;
    private ImageView abc_title_change;
    private String type = "new";

    public OrganizationCompanyActivity() {
        this.mContext = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_company);
        initView();
    }

    private void initView() {
        abc_title_back = findViewById(R.id.abc_title_back);
        abc_title_back.setOnClickListener(this);
        abc_title_change = findViewById(R.id.abc_title_change);
        abc_title_change.setOnClickListener(this);
        activity_center_news_rv = findViewById(R.id.rv_department);
        initData();
    }

    private void initData() {
        HashMap<String, Object> root = new HashMap<>();
        try {
            // Every value here is read from the stored user JSON. If a key is missing, get throws
            // JSONException, which the catch below only logs. The request is still sent with
            // whatever entries were put before the failure; for example, a missing jgbm leaves
            // only zxbm in the map.
            JSONObject jsonObject2 = new JSONObject(Utils.getMsg(this, "UserXx"));
            root.put("zxbm", jsonObject2.get("zxjgbm").toString());
            root.put("jgbm", jsonObject2.get("jgbm").toString());
            root.put("ywfl", "00");
            root.put("ywlb", "00");
            root.put("khbh", jsonObject2.get("grbh").toString());
            root.put("zhbh", "");
            root.put("blqd", "app_02");
            root.put("ffbm", "03");
            // userid and deptid are sent as numbers, not strings: the stored text is parsed, so
            // "15" becomes 15. A non-numeric value raises NumberFormatException, which the
            // JSONException catch does not intercept.
            root.put("userid", Integer.parseInt(jsonObject2.get("userid").toString()));
            root.put("deptlevel", "1");
            root.put("deptid", Integer.parseInt(jsonObject2.get("deptid").toString()));
            Log.d("tongxun", jsonObject2.get("zxjgbm").toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The map is turned into JSON even when the try block stopped partway, so the post below
        // goes out in every case that reaches this line.
        JSONObject jsonObject = new JSONObject(root);
        KLog.d(TAG, jsonObject.toString());
        Utils.showProgressDialog(mContext, "加载中...", true);
        // The return value is not used here.
        // Tagging with this activity lets OkGo identify this request by tag.
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.TX)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String response, Call call, Response response1) {
                        Utils.dismissProgressDialog();
                        KLog.d(TAG, response);
                        Gson gson = new Gson();
                        txDepartmentBean = gson.fromJson(response, TXDepartmentBean.class);
                        // When data is null, no layout manager or adapter is set. The grid then
                        // stays empty, and the dialog has already been closed.
                        if (txDepartmentBean.data != null) {
                            OrganizationCompanyAdapter adapter = new OrganizationCompanyAdapter(txDepartmentBean.data, mContext);
                            // Three columns, so for example seven departments fill rows of three,
                            // three and one.
                            GridLayoutManager manager = new GridLayoutManager(mContext, 3);
                            activity_center_news_rv.setLayoutManager(manager);
                            activity_center_news_rv.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The base callback runs first; then the dialog is closed and a
                        // network-error toast is shown, and the grid is left as it was.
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
                    JSONObject jsonObject2 = new JSONObject(Utils.getMsg(mContext, "UserXx"));
                    // The statistics URL carries only the code from Utils.getQyCode as its
                    // organizationcode query parameter. The deptid and deptdw extras are sent as
                    // empty strings.
                    String org_type = Utils.getQyCode();
                    Intent intent = new Intent(v.getContext(), WebActivity.class);
                    intent.putExtra("web_url", OkGoNetManager.WEB_URL + OkGoNetManager.TONGJI + "?organizationcode=" + org_type);
                    intent.putExtra("web_title", "统计信息");
                    intent.putExtra("type", "0007");
                    intent.putExtra("deptid", "");
                    intent.putExtra("deptdw", "");
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }
}
