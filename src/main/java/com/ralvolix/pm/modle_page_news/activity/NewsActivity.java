/*
 * Shows a tabbed news screen whose tabs come from a server response. initView wires the back
 * button, then posts a JSON body with a fixed "ffbm" and a "zxbm" value read through Utils.getMsg.
 * The success callback parses the reply into News3, builds one fragment per data entry, and only
 * then attaches MyPagerAdapter and links the tab strip. The adapter reads mFragments and news3,
 * which the callback fills, so a page and its title share the same list index.
 */
package com.ralvolix.pm.modle_page_news.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_news.bean.News3;
import com.ralvolix.pm.modle_page_news.fragment.FragmentNewsTzggNew3;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.view.tablayout.SlidingTabLayout;
import com.ralvolix.pm.view.tablayout.listener.OnTabSelectListener;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class NewsActivity extends BasicActivity implements OnTabSelectListener {
    private String TAG = "NewsActivity";
    private ViewPager vp_fragment_msg;
    /**
     * Filled only by the success callback, so it stays empty and the pager has no adapter until a
     * reply arrives.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private SlidingTabLayout tabLayout_10;
    /**
     * Set in the callback before the adapter exists, which lets getPageTitle read it without a
     * null check.
     */
    private News3 news3;
    private ImageView imageView_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_my);
        initView();
    }

    private void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabLayout_10 = (SlidingTabLayout) findViewById(R.id.tl_10);
        vp_fragment_msg = (ViewPager) findViewById(R.id.vp_fragment_msg);
        // Keeps up to ten pages on each side of the current one alive rather than recreating them
        // when swiping.
        vp_fragment_msg.setOffscreenPageLimit(10);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ffbm", "01");
        map.put("zxbm", Utils.getMsg(this, "zxjgbm"));
        JSONObject jsonObject = new JSONObject(map);
        PostRequest post = OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.NEWSMODEL).tag(this)
                .upJson(jsonObject.toString());
        post.execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String response, Call call, Response response1) {
                KLog.i(TAG, response);
                news3 = new Gson().fromJson(response, News3.class);
                // When data is null, no adapter is set and the screen shows no tabs or pages.
                if (news3.data != null) {

                    for (int i = 0; i < news3.data.size(); i++) {
                        // Each fragment gets its entry's xwid, its position and its mc; three
                        // entries give fragments 0, 1 and 2 in reply order.
                        mFragments.add(new FragmentNewsTzggNew3(news3.data.get(i).xwid, i, news3.data.get(i).mc));
                    }
                    //初始化适配器
                    vp_fragment_msg.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
                    // Linked after setAdapter so the tabs are built from the already filled pager.
                    tabLayout_10.setViewPager(vp_fragment_msg);
                    vp_fragment_msg.setCurrentItem(0);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                KLog.i(TAG, e.toString());
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * Page count and pages come from mFragments, and titles come from news3.data at the same
     * position, which line up because fragments were added in data order.
     */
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
            return news3.data.get(position).mc;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

    }
}
