/*
 * Shows the DING history screen as three DingHistoryFragment pages in a ViewPager, with tabs from
 * a SlidingTabLayout. The pages are created with the TYPE arguments 1, 2 and 3. initView must run
 * before initData, because initData sets the adapter on the pager that initView found and then
 * binds the tab strip to that pager. The title-bar back button finishes the activity.
 */
package com.ralvolix.pm.modle_chat.chat_ding;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;
import com.ralvolix.pm.utils.ScreenUtils;
import com.ralvolix.pm.view.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class DingHistoryActivity extends BasicActivity implements View.OnClickListener {
    private ImageView abc_title_back;
    private Context mContext = this;
    private ViewPager vp_fragment_msg;
    private SlidingTabLayout tabLayout_10;
    private List<DingHistoryFragment> dingHistoryFragmentList = new ArrayList<>();
    private DingHistoryFragment dingHistoryFragment;
    /**
     * getPageTitle reads these titles by position, so they must stay in the same order as the
     * fragments added in initData. The array must also be at least as long as
     * dingHistoryFragmentList: a fourth page without a fourth title would throw
     * ArrayIndexOutOfBoundsException.
     */
    private String[] titles = new String[]{"未读", "已读", "已发"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_ding_history);
        initView();
        initData();
    }

    private void initView() {
        abc_title_back = findViewById(R.id.abc_title_back);
        abc_title_back.setOnClickListener(this);
        tabLayout_10 = findViewById(R.id.tl_10);
        // Each tab gets a third of the screen width, one per page; for example, a 1080-pixel-wide
        // screen gives 360-pixel tabs.
        tabLayout_10.setTabWidth(ScreenUtils.getScreenWidth(mContext) / 3);
        tabLayout_10.setIndicatorWidthEqualTitle(true);
        vp_fragment_msg = findViewById(R.id.vp_fragment_msg);
    }

    public void initData() {
        //3个页面
        dingHistoryFragment = new DingHistoryFragment();
        Bundle b=new Bundle();
        // The fragment reads TYPE in its initData to choose its endpoint and query: 1 is received
        // unread, 2 is received read and 3 is sent.
        b.putInt("TYPE",1);
        dingHistoryFragment.setArguments(b);
        dingHistoryFragmentList.add(dingHistoryFragment);

        dingHistoryFragment = new DingHistoryFragment();
        b=new Bundle();
        b.putInt("TYPE",2);
        dingHistoryFragment.setArguments(b);
        dingHistoryFragmentList.add(dingHistoryFragment);

        dingHistoryFragment = new DingHistoryFragment();
        b=new Bundle();
        b.putInt("TYPE",3);
        dingHistoryFragment.setArguments(b);
        dingHistoryFragmentList.add(dingHistoryFragment);

        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        vp_fragment_msg.setAdapter(adapter);

        tabLayout_10.setViewPager(vp_fragment_msg);
        vp_fragment_msg.setCurrentItem(0);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.abc_title_back) {
            finish();
        }
    }

    /**
     * Pages come straight from dingHistoryFragmentList, so the page count is the list size and
     * position N shows the Nth fragment created in initData.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return dingHistoryFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return dingHistoryFragmentList.get(position);
        }
    }
}
