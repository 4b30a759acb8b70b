/*
 * Shows two attendance lists for one date and department as swipeable tabs, with the checked-in
 * list first and the expected-but-not-checked-in list second. initView reads the counts, date and
 * department from the launching Intent, puts the counts into the tab titles, shows a progress
 * dialog and starts the first request. That request's success handler builds the first fragment
 * and starts the second request. The second request's success handler builds the second fragment,
 * and only then attaches the pager adapter and the tab strip. Both handlers add to mFragments,
 * whose order must match title.
 */
package com.ralvolix.pm.modle_page_work.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_work.bean.AntendanceInfoBean;
import com.ralvolix.pm.modle_page_work.bean.AntendanceLabelBean;
import com.ralvolix.pm.modle_page_work.fragment.AttendanceFragmentWeiDaKa;
import com.ralvolix.pm.modle_page_work.fragment.AttendanceFragmentYiDaKa;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.view.tablayout.SlidingTabLayout;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class AttendanceDetalActivity extends BasicActivity implements View.OnClickListener{
    private Context mContext;
    private String TAG;
    private ImageView abc_title_back;//返回键


    private SlidingTabLayout tabLayout_10;//可以滑动的tablaout
    private ViewPager vp_fragment_msg;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Tab labels, indexed like mFragments; initView appends the counts, so with dkrs "12" the
     * first label becomes "已打卡(12)".
     */
    private String title[] = {"已打卡", "应到但未打卡"};



    private String dkrs;
    private String wdkrs;
    private String kqrq;
    private String deptid;

    /**
     * Runs before onCreate, so mContext only refers to this activity object and TAG is a fixed log
     * tag.
     */
    public AttendanceDetalActivity(){
        mContext = this;
        TAG = "AttendanceDetalActivity";
    }

    /**
     * Replaced in the first request's success handler by the Serializable extra "dkmx_obj", then
     * handed to the checked-in fragment.
     */
    private AntendanceLabelBean antendanceLabelBean = new AntendanceLabelBean();
    /**
     * Each bean holds the parsed reply of one request and is reassigned by Gson in that request's
     * success handler.
     */
    AntendanceInfoBean antendanceInfoBeanYi = new AntendanceInfoBean();
    AntendanceInfoBean antendanceInfoBeanWei = new AntendanceInfoBean();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_antendance_detal);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        abc_title_back = findViewById(R.id.abc_title_back);
        abc_title_back.setOnClickListener(this);
        tabLayout_10 = (SlidingTabLayout) findViewById(R.id.tl_10);

        tabLayout_10.setTabSpaceEqual(true);
        tabLayout_10.setUnderlineColor(Color.parseColor("#f2f2f2"));
        tabLayout_10.setUnderlineHeight(2);

        vp_fragment_msg = (ViewPager) findViewById(R.id.vp_fragment_msg);
        vp_fragment_msg.setOffscreenPageLimit(0);
        // getStringExtra returns null for a missing key, and string concatenation then yields a
        // label such as "已打卡(null)".
        dkrs = getIntent().getStringExtra("dkrs");
        wdkrs = getIntent().getStringExtra("wdkrs");
        title[0] = title[0]+"("+dkrs+")";
        title[1] = title[1]+"("+wdkrs+")";
        kqrq = getIntent().getStringExtra("kqrq");//考勤日期
        deptid = getIntent().getStringExtra("deptid");

        // The dialog stays up across both chained requests; it is closed in the second request's
        // success handler or in either error handler.
        Utils.showProgressDialog(mContext, "加载中...", false);
        getYiDakKaData();
    }

    //获取已打卡数据
    private void getYiDakKaData() {
        // Requests the checked-in list; this body differs from the second request's only in bs,
        // "2" here and "6" there, and both post to the same endpoint.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("ffbm", "34");
        map.put("jgbm", Utils.getMsg(mContext,"jgbm"));//机构
        map.put("zxbh", "");
        map.put("deptid", deptid);
        map.put("bs", "2");
        // userid must be stored as a decimal integer string, since Integer.parseInt throws
        // NumberFormatException otherwise, before any request is sent.
        map.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
        map.put("ywlb", "99");//业务类别
        map.put("shijian", kqrq);
        map.put("blqd", "app_02");
        map.put("khbh", Utils.getMsg(mContext,"khbh"));
        // grbh is filled from the same stored key as khbh.
        map.put("grbh", Utils.getMsg(mContext, "khbh"));
        map.put("ywfl", "09");
        map.put("zxbm", Utils.getMsg(mContext,"zxjgbm"));

        // The map is turned into JSON text and sent as the raw request body.
        JSONObject json = new JSONObject(map);
        KLog.d(TAG, json.toString());
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.RLZYGL)
                .tag(this)
                .upJson(json.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.d(TAG, s);
                        antendanceInfoBeanYi =  new Gson().fromJson(s, AntendanceInfoBean.class);
                        antendanceLabelBean = (AntendanceLabelBean) getIntent().getSerializableExtra("dkmx_obj");
                        AttendanceFragmentYiDaKa fragment = new AttendanceFragmentYiDaKa("2", kqrq, deptid,antendanceLabelBean,antendanceInfoBeanYi);
                        mFragments.add(fragment);
                        // Starting the second request here, rather than from initView, keeps the
                        // checked-in fragment at index 0 so it lines up with title[0].
                        getWeiDakKaData();

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On failure the chain stops: the dialog is closed, the second request is
                        // never sent and no adapter is set, so the pager stays empty.
                        super.onError(call, response, e);
                        KLog.d(TAG, e.toString());
                        Utils.dismissProgressDialog();
                    }
                });
    }

    //获取未打卡数据
    private void getWeiDakKaData() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("ffbm", "34");
        map.put("jgbm", Utils.getMsg(mContext,"jgbm"));//机构
        map.put("zxbh", "");
        map.put("deptid", deptid);
        map.put("bs", "6");
        map.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
        map.put("ywlb", "99");//业务类别
        map.put("shijian", kqrq);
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
                        Utils.dismissProgressDialog();
                        KLog.d(TAG, s);
                        antendanceInfoBeanWei =  new Gson().fromJson(s, AntendanceInfoBean.class);

                        AttendanceFragmentWeiDaKa fragment = new AttendanceFragmentWeiDaKa(antendanceInfoBeanWei);
                        mFragments.add(fragment);
                        // The adapter is created only after both fragments are in mFragments, so
                        // getCount reports 2 from the start.
                        adapter = new MyPagerAdapter(getSupportFragmentManager());
                        vp_fragment_msg.setAdapter(adapter);

                        // The tab strip is attached after the adapter is set, so the pager it
                        // receives already has both pages and their titles.
                        tabLayout_10.setViewPager(vp_fragment_msg);
                        vp_fragment_msg.setCurrentItem(0);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // If only this request fails, the first fragment stays in mFragments but
                        // no adapter is ever set, so no tab is shown.
                        super.onError(call, response, e);
                        KLog.d(TAG, e.toString());
                        Utils.dismissProgressDialog();
                    }
                });
    }

    // ViewPager适配器
    private MyPagerAdapter adapter;

    /**
     * Serves pages straight from mFragments and labels from title; getPageTitle indexes title by
     * position, so title needs at least as many entries as mFragments holds.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm){
            super(fm);
        }
        // getPageTitle显示出标签的空间
        public CharSequence getPageTitle(int position){
            return title[position];
        }
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
        @Override
        public int getCount() {
            return mFragments.size();
        }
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
