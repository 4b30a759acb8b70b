/*
 * Shows a list of attendance records passed in through the constructor, without making any request
 * of its own. The bean from the one-argument constructor is held until onActivityCreated. getData
 * then attaches an adapter to the RecyclerView that onCreateView found, and only does so when the
 * bean has at least one record. With the no-argument constructor the bean is empty and the list
 * gets no adapter.
 */
package com.ralvolix.pm.modle_page_work.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvolix.pm.R;
import com.ralvolix.pm.fragment.FragmentBase;
import com.ralvolix.pm.modle_page_work.adapter.AntendanceCountInfoAdapter;
import com.ralvolix.pm.modle_page_work.bean.AntendanceInfoBean;

/**
 * 人力资源管理-考勤-未打卡人员
 */
public class AttendanceFragmentWeiDaKa extends FragmentBase {
    private View view;
    private Context mContext;
    private RecyclerView rv;
    public LinearLayoutManager llLayoutManager;
    public AntendanceCountInfoAdapter adapter;
    /**
     * 标志位，View已经初始化完成
     */
    private boolean isPrepared;
    /**
     * 标志位，是否已被加载过一次，第二次就不再去请求数据了
     */
    private boolean mHasLoadedOnce;
    String TAG = "AttendanceFragmentWeiDaKa";
    /**
     * Starts as an empty bean so getData's null check works when the no-argument constructor is
     * used.
     */
    private AntendanceInfoBean antendanceInfoBeanWei = new AntendanceInfoBean();

    public AttendanceFragmentWeiDaKa() {
    }

    /**
     * When the system recreates this fragment it calls the no-argument constructor, so the records
     * passed here are not restored and the list comes up empty.
     */
    @SuppressLint("ValidFragment")
    public AttendanceFragmentWeiDaKa(AntendanceInfoBean weidaka) {
        this.antendanceInfoBeanWei = weidaka;
    }

    /**
     * 是否是刷新
     */
    private boolean isRefresh = false;

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        // 如果Fragment已经被加载过一次，就不再去请求数据了
        if (mHasLoadedOnce) {
            return;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The context is set on attach, before onActivityCreated uses it to build the adapter and
        // layout manager.
        mContext = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.layout_fragment_attendance_weidaka, null);
        rv = (RecyclerView) view.findViewById(R.id.rv_homepage);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This runs after onCreateView, so rv is already bound when getData uses it.
        super.onActivityCreated(savedInstanceState);
        //数据
        getData();
    }

    private void getData() {
        // A null or empty list returns without setting an adapter, so the RecyclerView shows
        // nothing.
        if (antendanceInfoBeanWei.data != null && antendanceInfoBeanWei.data.size() >= 1) {
            adapter = new AntendanceCountInfoAdapter(antendanceInfoBeanWei.data, mContext);
            llLayoutManager = new LinearLayoutManager(mContext);
            llLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置排列方向
            rv.setLayoutManager(llLayoutManager);
            rv.setAdapter(adapter);
        }
    }
}
