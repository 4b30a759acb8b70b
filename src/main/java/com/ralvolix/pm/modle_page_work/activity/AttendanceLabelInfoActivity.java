/*
 * Shows one attendance label's records in a vertical RecyclerView. initView sets the screen title
 * from the Intent's "title" extra. initData then reads bs, kqrq and deptid from the Intent, and
 * getData posts one request with them. The success handler parses the reply and builds the adapter
 * and layout manager only when the list has entries.
 */
package com.ralvolix.pm.modle_page_work.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_work.adapter.AntendanceCountInfoAdapter;
import com.ralvolix.pm.modle_page_work.bean.AntendanceInfoBean;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 考勤标签信息列表
 */
public class AttendanceLabelInfoActivity extends BasicActivity implements View.OnClickListener {
    private Context mContext;
    private String TAG;
    private RecyclerView rv;
    public AntendanceCountInfoAdapter adapter;
    public LinearLayoutManager llLayoutManager;
    private ImageView abc_title_back;//返回键
    private TextView tv_title;
    private String bs;
    private String time;
    private String deptid;
    public AttendanceLabelInfoActivity() {
        mContext = this;
        TAG = "AttendanceLabelInfoActivity";
    }
    AntendanceInfoBean antendanceInfoBean = new AntendanceInfoBean();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_antendance_label_info);
        initView();

    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        abc_title_back = findViewById(R.id.abc_title_back);
        abc_title_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title_name);
        tv_title.setText(getIntent().getStringExtra("title"));
        rv = findViewById(R.id.rv_homepage);

        initData();
    }

    private void initData() {
        // bs is passed through from the launching screen, unlike the detail screen, which fixes it
        // per request; kqrq is kept as time and sent as shijian.
        bs = getIntent().getStringExtra("bs");
        time = getIntent().getStringExtra("kqrq");
        deptid = getIntent().getStringExtra("deptid");
        getData();
    }

    //获取列表
    private void getData() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("ffbm", "34");
        map.put("jgbm", Utils.getMsg(mContext,"jgbm"));//机构
        map.put("zxbh", "");
        map.put("deptid", deptid);
        map.put("bs", bs);
        // The stored userid must parse as a decimal integer, or Integer.parseInt throws before the
        // request is built.
        map.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
        map.put("ywlb", "99");//业务类别
        map.put("shijian", time);
        map.put("blqd", "app_02");
        map.put("khbh", Utils.getMsg(mContext,"khbh"));
        map.put("grbh", Utils.getMsg(mContext, "khbh"));
        map.put("ywfl", "09");
        map.put("zxbm", Utils.getMsg(mContext,"zxjgbm"));

        JSONObject json = new JSONObject(map);
        KLog.d(TAG, json.toString());
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.RLZYGL)
                .tag(this)
                .upJson(json.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.d(TAG, s);
                        antendanceInfoBean =  new Gson().fromJson(s, AntendanceInfoBean.class);
                        // A null or empty data list leaves the RecyclerView without an adapter or
                        // layout manager, so nothing is drawn; with one or more entries the list
                        // is laid out top to bottom.
                        if(antendanceInfoBean.data!=null && antendanceInfoBean.data.size()>=1) {
                            adapter = new AntendanceCountInfoAdapter(antendanceInfoBean.data, mContext);
                            llLayoutManager = new LinearLayoutManager(mContext);
                            llLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            rv.setLayoutManager(llLayoutManager);
                            rv.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Errors are only logged, so the screen keeps its title over an empty list
                        // and shows no message.
                        super.onError(call, response, e);
                        KLog.d(TAG, e.toString());
                    }
                });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.abc_title_back:
                finish();
                break;
            default:
                break;
        }
    }
}
