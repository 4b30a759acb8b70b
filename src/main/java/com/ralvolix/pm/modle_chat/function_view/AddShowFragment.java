/*
 * Hosts the chat "+" panel: a ViewPager of child fragments above a row of dots that marks the
 * current page. onViewCreated finds the views, then setupData fills the page list with one
 * ChatAddFragmentItem, adds one dot per page, attaches the adapter and enables the first dot.
 * onPageSelected disables the dot at the index held in mNum and enables the new one, so dots and
 * pages must stay equal in count and order.
 */
package com.ralvolix.pm.modle_chat.function_view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralvolix.pm.R;

import java.util.ArrayList;

/**
 * Description: 聊天+里功能界面
 */
public class AddShowFragment extends Fragment implements ViewPager.OnPageChangeListener {
    private ViewPager vp_add;
    private LinearLayout ll_chat_dot;
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private MyPagerAdapter adapter;
    /**
     * Index of the dot now enabled; it starts at 0 to match the first dot that setupData enables.
     */
    int mNum;
    public AddShowFragment() {
    }


    public static AddShowFragment newInstance() {
        AddShowFragment fragment = new AddShowFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_chat_add, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setupData();
    }


    private void initView(View view) {
        vp_add = (ViewPager) view.findViewById(R.id.vp_chat_add);
        vp_add.addOnPageChangeListener(this);
        ll_chat_dot = (LinearLayout) view.findViewById(R.id.ll_chat_dot);
    }


    private void setupData() {
        // Clearing first keeps the page list from growing when the view is created again.
        mFragments.clear();
        ChatAddFragmentItem chatAddFragmentItem = new ChatAddFragmentItem();
        mFragments.add(chatAddFragmentItem);
        addXiaoYuanDian(0);
        vp_add.setOffscreenPageLimit(1);
        // The child fragment manager makes this fragment, not the activity, the owner of the
        // pages.
        adapter = new MyPagerAdapter(getChildFragmentManager());
        vp_add.setAdapter(adapter);
        vp_add.setCurrentItem(0, false);
        // Enables dot 0 to match the page made current just above; it needs addXiaoYuanDian to
        // have run first, or getChildAt returns null.
        ll_chat_dot.getChildAt(0).setEnabled(true);
    }

    /**
     * Adds one 20 by 20 pixel dot that starts disabled; every dot except index 0 gets a 10 pixel
     * left margin, so dot 1 sits 10 pixels to the right of dot 0.
     */
    public void addXiaoYuanDian(int i) {
        View view = new View(getActivity());
        view.setBackgroundResource(R.drawable.enable_and_disable);
        view.setEnabled(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
        if (i != 0)
            params.leftMargin = 10;
        ll_chat_dot.addView(view, params);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The old dot is switched off before the new one is switched on, so exactly one dot stays
        // enabled.
        ll_chat_dot.getChildAt(mNum).setEnabled(false);
        ll_chat_dot.getChildAt(position).setEnabled(true);
        mNum = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
