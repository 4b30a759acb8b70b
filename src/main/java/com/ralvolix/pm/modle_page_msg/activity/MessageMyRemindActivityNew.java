package com.ralvolix.pm.modle_page_msg.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_msg.dao.DaiBanKindsManager;
import com.ralvolix.pm.modle_page_msg.fragment.MyRemindFragmentItem;
import com.ralvolix.pm.utils.ScreenUtils;
import com.ralvolix.pm.view.tablayout.SlidingTabLayout;

import java.util.ArrayList;

/**
 * 提醒: the reminder messages in two tabs, unread and read, each a MyRemindFragmentItem that lists
 * its messages by the read flag (sxbz "0" or "1"). tv_delete marks every unread reminder read.
 */
public class MessageMyRemindActivityNew extends BasicActivity implements View.OnClickListener {

    private Context mContext = this;
    private String TAG = "MessageMyRemindActivityNew";
    private SlidingTabLayout tabLayout_10;
    private ViewPager vp_fragment_msg;
    private TextView tv_delete;

    private String[] title = {"未读", "已读"};
    /**
     * The read flag each tab lists, by position.
     */
    private String[] sxbz = {"0", "1"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private MyRemindFragmentItem unreadFragment;
    private MyRemindFragmentItem readFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_my_remind_new);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initView();
    }

    private void initView() {
        findViewById(R.id.abc_title_back).setOnClickListener(this);
        tv_delete = findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        tabLayout_10 = findViewById(R.id.tl_10);
        tabLayout_10.setTabWidth(ScreenUtils.getScreenWidth(mContext) / 2);
        tabLayout_10.setIndicatorWidthEqualTitle(true);
        vp_fragment_msg = findViewById(R.id.vp_fragment_msg);

        unreadFragment = new MyRemindFragmentItem(title[0], DaiBanKindsManager.TYPE_UNREAD);
        readFragment = new MyRemindFragmentItem(title[1], DaiBanKindsManager.TYPE_READ);
        mFragments.add(unreadFragment);
        mFragments.add(readFragment);

        // A fragment learns its read flag through startData, which also loads its first page; it
        // is called once the fragment's views exist, before its own onResume would load.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                int index = mFragments.indexOf(f);
                if (index >= 0) {
                    ((MyRemindFragmentItem) f).startData(sxbz[index]);
                }
            }
        }, false);

        vp_fragment_msg.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        vp_fragment_msg.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Marking all read is offered on the unread tab only; each tab reloads when shown.
                tv_delete.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                ((MyRemindFragmentItem) mFragments.get(position)).startData(sxbz[position]);
            }
        });
        tabLayout_10.setViewPager(vp_fragment_msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.abc_title_back:
                finish();
                break;
            case R.id.tv_delete:
                // czlx "1": mark every unread reminder read; the fragment reloads on success.
                unreadFragment.setYd("1");
                break;
        }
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
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
