/*
 * Shows a three-tab pager of to-do, handled and sent message fragments, and keeps the tab labels
 * showing counts read from the local kinds table. initView builds the fragments and the pager,
 * then getNewsAllWaitTypeNew queries DaiBanKindsManager once per type and rebinds the tab layout
 * so the rewritten labels appear. The title array is shared state: the count callbacks and
 * updateNum write entries 0 to 2, and the adapter and the page listener read them. EventBus events
 * and a successful mark-read request both lead back to updateNum and a fresh count query. The sort
 * toggle only forwards its state to the to-do fragment.
 */
package com.ralvolix.pm.modle_page_msg.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_msg.bean.DaiBanItemKindBean;
import com.ralvolix.pm.modle_page_msg.dao.DaiBanKindsManager;
import com.ralvolix.pm.modle_page_msg.fragment.MyTodoFragmentDaiBanV1;
import com.ralvolix.pm.modle_page_msg.fragment.MyTodoFragmentYiBanV1;
import com.ralvolix.pm.modle_page_msg.fragment.MyTodoFragmentYiFaV1;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.ScreenUtils;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.view.tablayout.SlidingTabLayout;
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
 * 消息
 */

public class MessageMyTodoActivity extends BasicActivity implements View.OnClickListener{



    private ImageView abc_title_back;
    private SlidingTabLayout tabLayout_10;
    private ViewPager vp_fragment_msg;

    private Context mContext = this;
    private String TAG = "MessageMyTodoActivity";
    /**
     * Filled once in initView with the three fragments. Its size is the page count, so the pager
     * has exactly three pages.
     */
    private ArrayList<Fragment> mFragments=new ArrayList<>();
    private MyPagerAdapter adapter;

    private MyTodoFragmentDaiBanV1 myTodoFragmentDaiBan;
    private MyTodoFragmentYiBanV1 myTodoFragmentYiBan;
    private MyTodoFragmentYiFaV1 myTodoFragmentYiFa;

    /**
     * Tab labels by page index. Only entries 0 to 2 are shown, because the adapter reports three
     * pages. Those entries are rewritten with counts, so "待办" becomes "待办(4)" when four items are
     * waiting.
     */
    private String[] title = {"待办", "已办", "已发", "待阅", "已阅"};
    /**
     * MESSAGENUM and WAITMESSAGENUM are read and changed only by updateNum here, and both start at
     * 0.
     */
    private int MESSAGENUM = 0;
    private int SENDMESSAGE = 0;
    private int HASSEND = 0;
    private int WAITMESSAGENUM = 0;
    /**
     * Created in onCreate before initView, which uses it at once through getNewsAllWaitTypeNew.
     */
    private DaiBanKindsManager daiBanKindsManager;

    private TextView tv_delete;
    /**
     * Set from Notify.NOTIFY_DAIBAN_XXFL and sent as xxfl in the next mark-read request.
     */
    private String xxfl = "";//消息分类


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_todo);
        // Must exist before initView runs, because initView ends by querying counts through this
        // manager.
        daiBanKindsManager = new DaiBanKindsManager();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives events for
        // the whole life of the activity.
        EventBus.getDefault().register(this);
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, and after onCreate on the first start.
        getData();
    }

    private void initView() {

        abc_title_back = (ImageView) findViewById(R.id.abc_title_back);
        abc_title_back.setOnClickListener(this);
        tabLayout_10 = (SlidingTabLayout) findViewById(R.id.tl_10);
        // Three equal tabs fill the screen width. On a screen 1080 pixels wide, each tab is 360
        // pixels.
        tabLayout_10.setTabWidth(ScreenUtils.getScreenWidth(mContext) / 3);
        tabLayout_10.setIndicatorWidthEqualTitle(true);

        vp_fragment_msg = (ViewPager) findViewById(R.id.vp_fragment_msg);
        // Keeps one page on each side of the current one alive, so from the middle page both
        // neighbours stay created.
        vp_fragment_msg.setOffscreenPageLimit(1);
        tv_delete = (TextView) findViewById(R.id.tv_delete);

        vp_fragment_msg.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Uses contains rather than equals because title[0] may carry a count such as
                // "待办(3)". The sort button is visible only on the to-do page.
                if(title[position].contains("待办")){
                    tv_delete.setVisibility(View.VISIBLE);
                }else{
                    tv_delete.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        myTodoFragmentDaiBan = new MyTodoFragmentDaiBanV1();
        myTodoFragmentYiBan = new MyTodoFragmentYiBanV1();
        myTodoFragmentYiFa = new MyTodoFragmentYiFaV1();
        mFragments.add(myTodoFragmentDaiBan);
        mFragments.add(myTodoFragmentYiBan);
        mFragments.add(myTodoFragmentYiFa);
        // FragmentPagerAdapter calls getItem only for pages it has not created yet. getItem hands
        // back the prebuilt instances from mFragments, so the fragment fields above refer to the
        // fragments the pager shows.
        adapter=new MyPagerAdapter(getSupportFragmentManager());
        vp_fragment_msg.setAdapter(adapter);

        // The tab layout reads page titles when it is bound. The count callbacks bind it again
        // after they change title.
        tabLayout_10.setViewPager(vp_fragment_msg);
        vp_fragment_msg.setCurrentItem(0);
        tv_delete.setOnClickListener(this);

        // Labels first show the plain titles and gain counts once the database queries answer.
        getNewsAllWaitTypeNew();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.abc_title_back:
                finish();
                break;
            case R.id.tv_delete:
                sorting();
                break;
        }
    }

    /**
     * Sort state passed to the to-do fragment. It is false at start and flips on each click.
     */
    private boolean paixu = false;

    /**
     * 点击排序
     */
    private void sorting() {
        // The first click sets paixu to true and labels the button "正序"; the next click sets it
        // back to false and shows "倒序". Nothing changes if the to-do fragment is null.
        if(myTodoFragmentDaiBan != null){
            if(paixu){
                paixu = false;
                tv_delete.setText("倒序");
            }else{
                paixu = true;
                tv_delete.setText("正序");
            }
            myTodoFragmentDaiBan.sorting(paixu);
        }
    }

    private void readAll() {//全部已阅
        setYd("1");
    }

    /**
     * Posts a mark-read request. czlx is the operation type, and xxfl is the category from the
     * last NOTIFY_DAIBAN_XXFL event. A progress dialog stays up until either callback closes it.
     */
    public void setYd(String czlx) {
        // The dialog stays up until onSuccess or onError closes it.
        Utils.showProgressDialog(mContext, "加载中...", true);
        Map<String, Object> httpMap = new HashMap<>();
        httpMap.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        httpMap.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        httpMap.put("ywfl", "00");
        httpMap.put("ywlb", "00");
        httpMap.put("blqd", "app_02");
        // The stored userid must parse as a decimal integer, or Integer.parseInt throws before the
        // request is sent.
        httpMap.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        httpMap.put("czlx", czlx);
        httpMap.put("ffbm", "06");
        httpMap.put("khbh", Utils.getMsg(OaApplication.application, "khbh"));
        // Sent as an empty string if no NOTIFY_DAIBAN_XXFL event has arrived yet.
        httpMap.put("xxfl", xxfl);
        JSONObject jsonObject= new JSONObject(httpMap);
        KLog.i(TAG,jsonObject);

        OkGo.post(OkGoNetManager.APP_URL+OkGoNetManager.XXYD_ALLREAD)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Utils.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // getBoolean throws if "success" is missing or can't be read as a
                            // boolean. That lands in the catch below and shows the same failure
                            // toast as a false result.
                            boolean isTrue = jsonObject.getBoolean("success");
                            if(isTrue){
                                // Calls the fragments' onResume directly so the to-do and handled
                                // lists reload. The sent fragment is not reloaded here.
                                myTodoFragmentDaiBan.onResume();
                                myTodoFragmentYiBan.onResume();
                                // true subtracts the whole waiting count from MESSAGENUM. The
                                // getNewsAllWaitTypeNew call that follows then overwrites title[0]
                                // with the database count and rebinds the tabs, so the label is
                                // redrawn.
                                updateNum(true);
                                getData();
                                getNewsAllWaitTypeNew();//重新获取新数量
                            }else{
                                Utils.showShort(mContext,"标记失败");
                            }
                        }catch (Exception e){
                            Utils.showShort(mContext,"标记失败");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Utils.dismissProgressDialog();
                        Utils.CustomToast(OaApplication.application, "网络错误", "error");
                        KLog.e(TAG,e.toString());
                        Utils.dismissProgressDialog();
                    }
                });

    }


    /**
     * NOTIFY_TIP_REFRESH means one item was handled: the counts drop by one and the labels reload.
     * NOTIFY_DAIBAN_XXFL only stores the category for the next mark-read request.
     */
    public void onEventMainThread(Notify.Message message) {
        if (message.code == Notify.NOTIFY_TIP_REFRESH){
            // One handled item: updateNum(false) lowers both counters by one before the labels are
            // read again.
            updateNum(false);
            getData();
            getNewsAllWaitTypeNew();
        }else if(message.code == Notify.NOTIFY_DAIBAN_XXFL){
            // Only stored here. Nothing is sent until setYd runs.
            xxfl = message.msg;
        }
    }

    /**
     * Pages come from mFragments and labels come from title, both by index, so the two must stay
     * in the same order.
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
            return title[position];
        }
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }


    private void getData() {
    }

    /**
     * With shuaxin true, WAITMESSAGENUM is subtracted from MESSAGENUM, so 10 and 4 leave 6. With
     * false, each counter drops by one, so 10 and 4 become 9 and 3. title[0] gets the count unless
     * it is 0, but the tab shows the change only after the next setViewPager call.
     */
    private void updateNum(boolean shuaxin){
        if(shuaxin){
            MESSAGENUM = MESSAGENUM - WAITMESSAGENUM;
        }else {
            MESSAGENUM = MESSAGENUM - 1;
            WAITMESSAGENUM = WAITMESSAGENUM - 1;
        }
        if(MESSAGENUM != 0){
            title[0] = "待办(" + MESSAGENUM + ")";
        }else{
            title[0] = "待办";
        }

    }

    /**
     * Fetches the kind lists for types TYPE_WAIT (待办), TYPE_ALLREADYDO (已办) and TYPE_ALLREADYSEND
     * (已发). Each list gets a leading "全部" total and replaces that type's rows in the database. Any
     * parse error is swallowed, leaving the stored kinds unchanged.
     */
    private void getNewsAllWaitType() {

        Map<String, Object> httpMap = new HashMap<>();
        httpMap.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        httpMap.put("grbh", Utils.getMsg(OaApplication.application, "khbh"));
        httpMap.put("blqd", "app_02");
        httpMap.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        JSONObject jsonObject= new JSONObject(httpMap);
        KLog.i(TAG,jsonObject);

        OkGo.post(OkGoNetManager.APP_URL+OkGoNetManager.DAIBAN_KINDS)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            KLog.e(TAG,s);
                            JSONObject jsonObject1 = new JSONObject(s);
                            // getJSONArray throws if any of the three arrays is absent. One
                            // missing key therefore leaves all three types unchanged in the
                            // database.
                            String dataTodo = jsonObject1.getJSONArray("todo").toString();
                            //完成事项
                            String dataComplete = jsonObject1.getJSONArray("complete").toString();
                            //提交事项
                            String dataByme = jsonObject1.getJSONArray("startByMe").toString();

                            if(!TextUtils.isEmpty(dataTodo)){

                                //待办数据
                                DaiBanItemKindBean daiBanItemKindBean = new DaiBanItemKindBean();
                                daiBanItemKindBean.setProcessName("全部");
                                List<DaiBanItemKindBean> daibanList = new Gson().fromJson(dataTodo,
                                        new TypeToken<List<DaiBanItemKindBean>>() {
                                        }.getType());
                                // The "全部" row carries the sum over all kinds: counts 2, 3 and 5
                                // give 10. It is inserted at index 0 so it is listed first.
                                int all = 0;
                                for (DaiBanItemKindBean daiBanItemKindBean1 : daibanList){
                                    all += daiBanItemKindBean1.getCount();
                                }
                                daiBanItemKindBean.setType(DaiBanKindsManager.TYPE_WAIT);
                                daiBanItemKindBean.setCount(all);
                                daibanList.add(0,daiBanItemKindBean);
                                // Replaces only the TYPE_WAIT rows. Each completion refreshes the
                                // kinds in all three fragments, because they read the same table.
                                daiBanKindsManager.clearAndInsertByType(DaiBanKindsManager.TYPE_WAIT,daibanList,new DaiBanKindsManager.OnCompleteListener(){
                                    @Override
                                    public void onCompleteResult(int daiBanCount, int yiBanCount , int yiFaCount) {
                                        if(myTodoFragmentDaiBan != null){
                                            myTodoFragmentDaiBan.refreshKinds();
                                        }
                                        if(myTodoFragmentYiBan != null){
                                            myTodoFragmentYiBan.refreshKinds();
                                        }
                                        if(myTodoFragmentYiFa != null){
                                            myTodoFragmentYiFa.refreshKinds();
                                        }
                                    }
                                });

                                //已办事项数据
                                daiBanItemKindBean = new DaiBanItemKindBean();
                                daiBanItemKindBean.setProcessName("全部");
                                List<DaiBanItemKindBean> yibanList = new Gson().fromJson(dataComplete,
                                        new TypeToken<List<DaiBanItemKindBean>>() {
                                        }.getType());
                                // all is reset for each list so that totals don't carry over
                                // between types.
                                all = 0;
                                for (DaiBanItemKindBean daiBanItemKindBean1 : yibanList){
                                    all += daiBanItemKindBean1.getCount();
                                }
                                daiBanItemKindBean.setCount(all);
                                daiBanItemKindBean.setType(DaiBanKindsManager.TYPE_ALLREADYDO);
                                yibanList.add(0,daiBanItemKindBean);
                                daiBanKindsManager.clearAndInsertByType(DaiBanKindsManager.TYPE_ALLREADYDO,yibanList,new DaiBanKindsManager.OnCompleteListener(){
                                    @Override
                                    public void onCompleteResult(int daiBanCount, int yiBanCount , int yiFaCount) {
                                        if(myTodoFragmentDaiBan != null){
                                            myTodoFragmentDaiBan.refreshKinds();
                                        }
                                        if(myTodoFragmentYiBan != null){
                                            myTodoFragmentYiBan.refreshKinds();
                                        }
                                        if(myTodoFragmentYiFa != null){
                                            myTodoFragmentYiFa.refreshKinds();
                                        }
                                    }
                                });

                                //已发数据
                                daiBanItemKindBean = new DaiBanItemKindBean();
                                daiBanItemKindBean.setProcessName("全部");
                                List<DaiBanItemKindBean> yifaList = new Gson().fromJson(dataByme,
                                        new TypeToken<List<DaiBanItemKindBean>>() {
                                        }.getType());
                                all = 0;
                                for (DaiBanItemKindBean daiBanItemKindBean1 : yifaList){
                                    all += daiBanItemKindBean1.getCount();
                                }
                                daiBanItemKindBean.setType(DaiBanKindsManager.TYPE_ALLREADYSEND);
                                daiBanItemKindBean.setCount(all);
                                yifaList.add(0,daiBanItemKindBean);
                                daiBanKindsManager.clearAndInsertByType(DaiBanKindsManager.TYPE_ALLREADYSEND,yifaList,new DaiBanKindsManager.OnCompleteListener(){
                                    @Override
                                    public void onCompleteResult(int daiBanCount, int yiBanCount , int yiFaCount) {
                                        if(myTodoFragmentDaiBan != null){
                                            myTodoFragmentDaiBan.refreshKinds();
                                        }
                                        if(myTodoFragmentYiBan != null){
                                            myTodoFragmentYiBan.refreshKinds();
                                        }
                                        if(myTodoFragmentYiFa != null){
                                            myTodoFragmentYiFa.refreshKinds();
                                        }
                                    }
                                });
                            }

                        }catch (Exception e){
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });

    }

    private void getNewsAllWaitTypeNew() {

        // Each of the three queries updates one tab label and rebinds the tab layout in its own
        // callback. Each callback writes only its own title slot, so the order in which they
        // finish doesn't change the final labels.
        daiBanKindsManager.getNewsWaitTypeFromDb(DaiBanKindsManager.TYPE_WAIT, new DaiBanKindsManager.OnCompleteListener() {
            @Override
            public void onCompleteResult(int daiBanCount, int yiBanCount , int yiFaCount) {
                // The listener receives all three counts, but only the one for the queried type is
                // read: daiBanCount here, yiBanCount for TYPE_ALLREADYDO and yiFaCount for
                // TYPE_ALLREADYSEND.
                Log.e("TTT","待办数量" + daiBanCount);
                if(myTodoFragmentDaiBan != null){
                    myTodoFragmentDaiBan.refreshKinds();
                }

                // A count of 5 gives "待办(5)", and 0 gives the bare "待办".
                if(daiBanCount != 0){
                    title[0] = "待办(" + daiBanCount + ")";
                }else{
                    title[0] = "待办";
                }
                // Rebinding makes the tab layout read the changed title through the adapter.
                tabLayout_10.setViewPager(vp_fragment_msg);
            }
        });

        daiBanKindsManager.getNewsWaitTypeFromDb(DaiBanKindsManager.TYPE_ALLREADYDO, new DaiBanKindsManager.OnCompleteListener() {
            @Override
            public void onCompleteResult(int daiBanCount, int yiBanCount , int yiFaCount) {
                Log.e("TTT","已办数量" + yiBanCount);
                if(myTodoFragmentYiBan != null){
                    myTodoFragmentYiBan.refreshKinds();
                }

                if(yiBanCount != 0){
                    title[1] = "已办(" + yiBanCount+")";
                }else{
                    title[1] = "已办";
                }
                tabLayout_10.setViewPager(vp_fragment_msg);
            }
        });

        daiBanKindsManager.getNewsWaitTypeFromDb(DaiBanKindsManager.TYPE_ALLREADYSEND, new DaiBanKindsManager.OnCompleteListener() {
            @Override
            public void onCompleteResult(int daiBanCount, int yiBanCount , int yiFaCount) {
                Log.e("TTT","已发数量" + yiFaCount);
                if(myTodoFragmentYiFa != null){
                    myTodoFragmentYiFa.refreshKinds();
                }
                if(yiFaCount != 0){
                    title[2] = "已发(" + yiFaCount+")";
                }else{
                    title[2] = "已发";
                }
                tabLayout_10.setViewPager(vp_fragment_msg);
            }
        });



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
