/*
 * Shows the home news screen as a swipeable pager with one tab per news channel. On view creation
 * it first reads the cached channel list from the local database on a pool thread and builds tabs
 * and child pages from it on the main thread. It then posts a request to the server; a non-empty
 * reply replaces the channel list, rebuilds the pages and overwrites the cache. A static handler
 * lets other code toggle per-tab red dots and ask the sibling pages to reload, while the calendar
 * and search buttons forward date filters and keywords to the first page.
 */
package com.ralvolix.pm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.R;
import com.ralvolix.pm.dialog.CalendarDialog;
import com.ralvolix.pm.modle_chat.dao.helper.GreenDaoHelper;
import com.ralvolix.pm.modle_page_news.activity.NewsSearchActivity;
import com.ralvolix.pm.modle_page_news.bean.DataBean;
import com.ralvolix.pm.modle_page_news.bean.News3;
import com.ralvolix.pm.modle_page_news.fragment.FragmentNewsTzggNew3;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.ScreenUtils;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.utils.async.ThreadPoolManager;
import com.ralvolix.pm.view.tablayout.SlidingTabLayout;
import com.ralvolix.pm.view.tablayout.listener.OnTabSelectListener;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 首页新闻资讯界面
 */
public class MainFragmentNews extends FragmentBase implements OnTabSelectListener, View.OnClickListener {
    private String TAG = "MainFragmentNews";
    private ViewPager vp_fragment_msg;
    private SlidingTabLayout tabLayout_10;
    private ImageView im_search, im_calendar;
    private Context mContext;
    private List<DataBean> listContainer;
    private ArrayList<Fragment> mFragments;
    private MyPagerAdapter myPagerAdapter;
    private View view = null;
    //日历选择器
    private CalendarDialog calendarDialog;
    //开始时间
    private String startTime = "";
    //结束时间
    private String endTime = "";

    /**
     * 是否创建成功
     */
    private boolean isPrepared;
    /**
     * 是否已经加载过
     */
    private boolean mHasLoadedOnce;

    /**
     * 懒加载方法，可执行耗时操作
     */
    @Override
    protected void lazyLoad() {
        // Proceeds only when isPrepared is true, the inherited isVisible flag is true and
        // mHasLoadedOnce is false; any other combination returns without loading.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        initData();
    }

    /**
     * FragmentPagerAdapterFragment工厂方法
     *
     * @param position
     * @return
     */
    public static MainFragmentNews instantiation(int position) {
        // Stores the page index in the arguments bundle under "position" so it is kept when the
        // fragment is recreated.
        MainFragmentNews fragment = new MainFragmentNews();
        Bundle b = new Bundle();
        b.putInt("position", position);
        fragment.setArguments(b);
        return fragment;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for later use as the context for the calendar dialog, the search intent, tab
        // dimensions and screen width.
        mContext = activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before initData, because loadDataFromDb posts its result through this handler
        // and would fail if it were still null.
        initHandler();
        view = inflater.inflate(R.layout.layout_fragment_news, container, false);
        tabLayout_10 = (SlidingTabLayout) view.findViewById(R.id.tl_10);
        im_search = (ImageView) view.findViewById(R.id.im_search);
        im_calendar = (ImageView) view.findViewById(R.id.im_calendar);
        vp_fragment_msg = (ViewPager) view.findViewById(R.id.vp_fragment_msg);
        // Keeps up to 10 pages on each side of the current one alive, so channel pages keep their
        // loaded lists while the user swipes.
        vp_fragment_msg.setOffscreenPageLimit(10);
        im_search.setOnClickListener(this);
        im_calendar.setOnClickListener(this);
        initData();
        //是否创建成功
        isPrepared = false;
        return view;
    }

    /**
     * 显示未读消息
     */
    public static Handler handler;

    private void initHandler() {
        // The handler is static, so each new view replaces the one shared with any sender. Built
        // without an explicit Looper, it is bound to the thread running onCreateView, which is the
        // main thread, so its callbacks may touch views. msg.what is the tab index, arg1 the
        // unread count, and arg2 equal to 1 asks for the other pages to be refreshed.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    //下标
                    final int what = msg.what;
                    //数量
                    final int count = msg.arg1;
                    KLog.e(TAG, "下标:" + what);
                    KLog.e(TAG, "数量:" + count);
                    LinearLayout mTabsContainer = tabLayout_10.getmTabsContainer();
                    if (mTabsContainer != null) {
                        // Skips the dot update when the index has no tab yet, for example before
                        // the channel list has loaded.
                        if (mTabsContainer.getChildCount() > what) {
                            //设置某一项的角标
                            KLog.e(TAG, "设置角标数量:" + count);
                            //发出红点通知
                            if (count > 0) {
                                ImageView im_red = (ImageView) mTabsContainer.getChildAt(what).findViewById(R.id.iv_red);

                                if (im_red != null) {
                                    im_red.setVisibility(View.VISIBLE);
                                }
                                //通知用消息红点
                                if (what == 0) {
                                    Notify.Message m = new Notify.Message(Notify.NOTIFY_NEWS_COUNT);
                                    m.operation = 2;
                                    EventBus.getDefault().postSticky(m);
                                }
                            } else {
                                ImageView im_red = (ImageView) mTabsContainer.getChildAt(what).findViewById(R.id.iv_red);
                                if (im_red != null) {
                                    im_red.setVisibility(View.GONE);
                                }
                                //通知用消息红点
                                if (what == 0) {
                                    Notify.Message m = new Notify.Message(Notify.NOTIFY_NEWS_COUNT);
                                    m.operation = 1;
                                    EventBus.getDefault().postSticky(m);
                                }
                            }
                        }
                    }
                    //如果网络刷新了数据
                    if (msg.arg2 == 1) {

                        // Reloads every page except the one at index what. Example: with four
                        // pages and what=1, pages 0, 2 and 3 call reload.
                        for (int i = 0; i < mFragments.size(); i++) {
                            if (what != i) {
                                //刷新界面
                                if (mFragments.size() > what) {
                                    FragmentNewsTzggNew3 newsFragment = (FragmentNewsTzggNew3) mFragments.get(i);
                                    newsFragment.reload();
                                }


                            }
                        }
                    }

                } catch (Exception e) {
                    // A cast failure or missing view lands here and is only logged, so one bad
                    // message never reaches the looper.
                    KLog.e(TAG, e.getMessage());
                }
                return false;
            }
        });
    }

    /**
     * 根据菜单可见性显示或隐藏界面
     *
     * @param isVisibleToUser
     */
    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
        if (this.getView() != null) {
            // Hides the whole root view while the hosting menu marks this fragment as not visible,
            // and shows it again when it becomes visible.
            this.getView().setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void initData() {
        //fragments的数据集合
        mFragments = new ArrayList<Fragment>();
        loadDataFromDb();
    }

    private void getData() {

        Map<String, String> map = new HashMap<>();
        // The body is a JSON object with "ffbm" fixed to "01" and "zxbm" read from the app's
        // stored values under "zxjgbm".
        map.put("ffbm", "01");
        map.put("zxbm", Utils.getMsg(getActivity(), "zxjgbm"));
        JSONObject json = new JSONObject(map);
        KLog.i(TAG, "入参" + json.toString());
        String url = OkGoNetManager.APP_URL + OkGoNetManager.NEWSMODEL;

        // Tagging the request with this fragment lets OkGo cancel it by that tag.
        OkGo.post(url).tag(this).upJson(json.toString()).execute(new MyArrayCallBack() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    //如果当前Fragment还没有完全初始化,则退出!
                    if (!MainFragmentNews.this.isAdded()) {
                        return;
                    }
                    KLog.i(TAG, "返回结果" + s);
                    Gson gson = new Gson();
                    News3 data = gson.fromJson(s, News3.class);
                    //不是空数据刷新适配器
                    if (data != null && data.data != null && data.data.size() > 0) {
                        KLog.i(TAG, data.data.size());
                        // The list is cleared and refilled in place because the adapter holds this
                        // same reference for its titles, so it sees the new names without being
                        // rebuilt.
                        listContainer.clear();
                        listContainer.addAll(data.data);
                        //添加listFragment
                        addFragment(listContainer);
                        //存入数据库
                        clearAndinsertInToDb(data.data);

                        if (getActivity() == null) {
                            KLog.e(TAG, "java.lang.IllegalStateException: " +
                                    "Fragment has not been attached yet.");
                            return;
                        }
                        //刷新主页面新闻资讯的适配器
                        myPagerAdapter.notifyDataSetChanged();
                        //联动绑定
                        tabLayout_10.setViewPager(vp_fragment_msg);

                    }
                } catch (Exception e) {
                    KLog.e("解析新闻数据结果错误" + e.getMessage());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Network or server failures only log; the cached channels stay on screen.
                KLog.e("拉取新闻，网络或服务器原因调用接口失败");
                KLog.i(TAG, e.toString());
            }
        });
    }

    @Override
    public void onTabSelect(int position) {
    }

    @Override
    public void onTabReselect(int position) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_calendar:
                KLog.i(TAG, "点击:im_calendar");
                // The dialog is created once and reused; its date listener is attached only at
                // creation, so later clicks just show it again.
                if (calendarDialog != null) {
                    calendarDialog.show();
                } else {
                    calendarDialog = new CalendarDialog(mContext);
                    calendarDialog.show();
                    //日历监听
                    calendarDialog.setOnDateSelectListener(new CalendarDialog.OnDateSelectListener() {
                        @Override
                        public void onDateChange(String startDate, String endDate) {
                            //首尾都有
                            if (startDate != null && endDate != null) {
                                startTime = startDate;
                                endTime = endDate;
                            }
                            //单个只能为endTime
                            if (startDate != null && endDate == null) {
                                startTime = "";
                                endTime = startDate;
                            }
                            //单个只能为endTime
                            if (startDate == null && endDate != null) {
                                startTime = "";
                                endTime = endDate;
                            }
                            //清空,不带条件
                            if (startDate == null && endDate == null) {
                                startTime = "";
                                endTime = "";
                            }
                            KLog.i(TAG, "startTime:" + startTime + "------- endTime:" + endTime);
                            // The date filter always goes to the first page, and the pager is
                            // switched to it first so the filtered results are what the user sees.
                            if (mFragments.size() > 0) {
                                try {
                                    vp_fragment_msg.setCurrentItem(0);
                                    FragmentNewsTzggNew3 newsFragment = (FragmentNewsTzggNew3) mFragments.get(0);
                                    newsFragment.searchTime(startTime, endTime);
                                } catch (Exception e) {

                                }
                            }


                        }
                    });


                }
                break;
            //开始搜索
            case R.id.im_search:
                // Request code 1 is matched in onActivityResult, which expects result code 2 with
                // the keyword in the "Content" extra.
                startActivityForResult(new Intent(mContext, NewsSearchActivity.class), 1);
                break;
        }
    }

    public void addFragment(List<DataBean> listContainer) {
        // mFragments is cleared in place, since the adapter reads pages from this same list.
        mFragments.clear();
        for (int i = 0; i < listContainer.size(); i++) {
            // One page per channel, given the channel's xwid, its index and its name mc.
            mFragments.add(new FragmentNewsTzggNew3(listContainer.get(i).xwid, i, listContainer.get(i).mc));
        }

        try {
            // With fewer than 9 tabs the screen width is split evenly; with 9 or more each tab
            // gets one eighth of it and the rest scroll. Example: a 1080 px screen with 4 tabs
            // gives 270 px each, with 12 tabs 135 px each. The tablet and phone branches apply
            // identical settings.
            if (mFragments.size() < 9) {
                if (Utils.isPad(mContext)) {
                    tabLayout_10.setIndicatorWidth(mContext.getResources().getDimension(R.dimen.text_size_icon_title));
                    //padding为0
                    tabLayout_10.setTabPadding(0f);
                    tabLayout_10.setTabWidth(ScreenUtils.getScreenWidth(mContext) / mFragments.size());
                } else {
                    tabLayout_10.setIndicatorWidth(mContext.getResources().getDimension(R.dimen.text_size_icon_title));
                    //padding为0
                    tabLayout_10.setTabPadding(0f);
                    tabLayout_10.setTabWidth(ScreenUtils.getScreenWidth(mContext) / mFragments.size());
                }
            } else {
                tabLayout_10.setIndicatorWidth(mContext.getResources().getDimension(R.dimen.text_size_icon_title));
                //padding为0
                tabLayout_10.setTabPadding(0f);
                tabLayout_10.setTabWidth(ScreenUtils.getScreenWidth(mContext) / 8);
            }
        } catch (Exception e) {
            // Any failure while sizing tabs is logged and leaves the tab layout's earlier sizes in
            // place.
            KLog.e(TAG, "设置tab宽度失败" + e.getMessage());
        }


    }

    /**
     * 清除并插入
     *
     * @param listContainer
     */
    private void clearAndinsertInToDb(final List<DataBean> listContainer) {

        // Runs off the main thread so database writes never block the UI.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // All stored channels are removed before inserting the new list, so the table
                    // mirrors the latest server reply; an exception stops the loop and is only
                    // logged.
                    GreenDaoHelper.getDaoSession().getDataBeanDao().deleteAll();
                    for (DataBean list : listContainer) {
                        GreenDaoHelper.getDaoSession().insertOrReplace(list);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    KLog.e("数据库存储" + e.getMessage());
                }


            }
        });


    }


    /**
     * Pager adapter that reads pages and titles from the lists passed in, without copying them, so
     * in-place changes by the enclosing fragment show up on the next notifyDataSetChanged.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Fragment> listFragments;
        private List<DataBean> listTitles;

        public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> listFragments, List<DataBean> listTitles) {
            super(fm);
            this.listFragments = listFragments;
            this.listTitles = listTitles;
        }

        /**
         * 设置主页面新闻资讯tab标签的名称
         *
         * @param position
         * @return
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // Returns an empty title for positions beyond the title list, for example while the
            // title and page lists briefly differ in size.
            if (listTitles.size() > position) {
                return listTitles.get(position).mc;
            }
            return "";
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();


        }

        @Override
        public Fragment getItem(int position) {
            return listFragments.get(position);
        }

        @Override
        public int getCount() {
            return listFragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // Removes the page's own view from the container before the base class destroys
                // the fragment state; a failure here is logged and the base call still runs.
                container.removeView(listFragments.get(position).getView());
            } catch (Exception e) {
                KLog.e(TAG, "销毁ITEM失败" + e.getMessage());
            }


            super.destroyItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes each notifyDataSetChanged recreate all pages,
            // which is how the rebuilt fragment list replaces the old one.
            return POSITION_NONE;

        }


    }

    private void setAdapter() {
        // Refreshes only when the adapter exists and both the page and channel lists are
        // non-empty.
        if (myPagerAdapter != null && mFragments.size() > 0 && listContainer.size() > 0) {
            myPagerAdapter.notifyDataSetChanged();
        }
    }

    private void loadDataFromDb() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<DataBean> finalResult = null;
                try {
                    // Loads every cached channel row on a pool thread.
                    finalResult = GreenDaoHelper.getDaoSession().getDataBeanDao().queryBuilder().build().list();


                } catch (Exception e) {
                    e.printStackTrace();
                    KLog.e(TAG, "数据库加载" + e.getMessage());
                }
                //数据库读取失败时使用空列表，继续请求网络
                final List<DataBean> finalResult1 = finalResult != null ? finalResult : new ArrayList<DataBean>();
                // Switches to the main thread through the handler, since the views below may only
                // be changed there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // The loaded list becomes the shared channel list; getData later clears
                        // and refills this same object.
                        listContainer = finalResult1;

                        //添加listFragment
                        addFragment(listContainer);
                        //主页面新闻模块标题Adapter
                        myPagerAdapter = new MyPagerAdapter(getChildFragmentManager(), mFragments, listContainer);
                        vp_fragment_msg.setAdapter(myPagerAdapter);
                        tabLayout_10.setViewPager(vp_fragment_msg);
                        vp_fragment_msg.setCurrentItem(0);

                        //请求网络
                        getData();
                    }
                });
            }
        });

    }

    /**
     * 网络重新加载直接调用重新刷新新闻资讯栏目
     */
    public void reload() {
        // Fetches the channel list again; on a non-empty reply the tabs and pages are rebuilt as
        // in getData.
        getData();
    }

    /**
     * 刷新新闻资讯
     */
    public void refreshNews() {
        // Asks each page to fetch its first page of news with "1" and true; if any page is not a
        // FragmentNewsTzggNew3 the loop stops and the error is logged.
        if (mFragments != null && listContainer.size() > 0) {
            try {
                for (Fragment fragment : mFragments) {
                    FragmentNewsTzggNew3 newsFragment = (FragmentNewsTzggNew3) fragment;
                    newsFragment.getData("1", true);
                }
            } catch (Exception e) {
                KLog.e(TAG, e.getMessage());
            }

        }
    }

    /**
     * 重置日历时间
     */
    public void calendarResetTime() {
        if (calendarDialog != null) {
            // Does nothing until the dialog has been opened at least once.
            calendarDialog.calendarResetTime();
        }
    }

    /**
     * 搜索回传
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the search screen (request 1) that ended with code 2 and carries data
        // is handled; others are ignored.
        if (requestCode == 1) {
            if (resultCode == 2) {
                if (data != null) {
                    String searchKey = data.getStringExtra("Content");

                    if (mFragments.size() > 0) {
                        try {
                            // As with the date filter, the keyword search always runs on the first
                            // page, which is selected first; any exception here is silently
                            // dropped.
                            vp_fragment_msg.setCurrentItem(0);
                            FragmentNewsTzggNew3 newsFragment = (FragmentNewsTzggNew3) mFragments.get(0);
                            newsFragment.search(searchKey);

                        } catch (Exception e) {

                        }

                    }
                }
            }
        }
    }
}
