/*
 * Shows a paged, refreshable list of notices for one category (btid), backed by a local GreenDao
 * cache. onCreateView inflates the layout and calls initData, which first shows cached rows for
 * btid and then requests page 1. From there, scrolling near the end fetches the next page, and
 * pull-to-refresh, search and searchTime restart at page 1. Every getData call sends the shared
 * filter fields cxtj, kssj and jssj. Read-state changes arrive from the adapter listener or from
 * EventBus; each is saved on a pool thread, and the unread count is posted to
 * MainFragmentNews.handler.
 */
package com.ralvolix.pm.modle_page_news.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.fragment.FragmentBase;
import com.ralvolix.pm.fragment.MainFragmentNews;
import com.ralvolix.pm.modle_chat.dao.NewsInfoCsDao;
import com.ralvolix.pm.modle_chat.dao.helper.GreenDaoHelper;
import com.ralvolix.pm.modle_chat.manager.CustomLinearLayoutManager;
import com.ralvolix.pm.modle_page_news.adapter.HomeNoticeAdapterNew3;
import com.ralvolix.pm.modle_page_news.bean.NewsInfoCs;
import com.ralvolix.pm.modle_page_news.bean.NewsListBean;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.utils.async.ThreadPoolManager;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class FragmentNewsTzggNew3 extends FragmentBase {

    private String TAG = "FragmentNewsTzggNew3";

    private Context mContext;

    private View view = null;

    public SwipeRefreshLayout srl;
    public RecyclerView rv;

    /**
     * The adapter is built with this same list object, so later loads change it in place with
     * clear and addAll and then notify the adapter, rather than assigning a new list.
     */
    public List<NewsInfoCs> list_news;

    public HomeNoticeAdapterNew3 adapter;
    public LinearLayoutManager llLayoutManager;

    /**
     * Sent as a request parameter and also used as the key that separates this tab's rows in the
     * local cache.
     */
    private String btid;
    private String btmc;

    /**
     * Starts at 1 and is raised before each load-more request; onError lowers it again for a
     * failed load-more.
     */
    int int_index = 1; //当前页码

    public FragmentNewsTzggNew3() {}

    /**
     * POSITION becomes Message.what in sendMessageToMainNews, which is how the parent tells this
     * tab apart.
     */
    public FragmentNewsTzggNew3(String btid,int POSITION,String btmc) {
        this.btid = btid;
        this.POSITION = POSITION;
        this.btmc = btmc;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    /**
     * 声明包含FragmentViewpager的父Fragment对象
     */
    private MainFragmentNews mainFragmentNews;

    /**
     * Blocks a second scroll-triggered request; set before a load-more and cleared on its success
     * or on any error.
     */
    private boolean ISLOADING = false;

    /**
     * Set only when a load-more returns an empty page; refresh, search and searchTime reset it so
     * paging can resume.
     */
    private boolean LOADINGCOMPLETE = false; //数据加载完成

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.layout_fragment_news_tzggnew3, container, false);
        isPrepared = true;

        // Registered here so onEventMainThread receives Notify.Message; the matching unregister is
        // in onDestroy.
        EventBus.getDefault().register(this);

        initData();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles only NEWSREFSH messages, and position -999 skips all work, including the count
     * update. For example, position 2 with sfyd "0" and an id equal to newsId sets sfyd to "1" and
     * ydrs from "5" to "6".
     */
    public void onEventMainThread(Notify.Message message){

        KLog.d(TAG,message.code);
        KLog.d(TAG,message.msg);

        if (message.code == Notify.NEWSREFSH){

            KLog.i(TAG,"code:"+message.code);

            if (message.position != -999){

                if (message.position >= 0 && message.position < list_news.size()){
                    NewsInfoCs newsInfoCs = list_news.get(message.position);
                    try{

                        if (newsInfoCs.sfyd.equals("0") && newsInfoCs.id.longValue() == message.newsId){
                            list_news.get(message.position).sfyd = "1";
                            // parseInt throws on a non-numeric ydrs. The catch then skips
                            // notifyItemChanged, but sfyd has already been set to "1" and is still
                            // saved below.
                            list_news.get(message.position).ydrs = String.valueOf(Integer.parseInt(list_news.get(list_news.indexOf(newsInfoCs)).ydrs) + 1);
                        }
                        adapter.notifyItemChanged(message.position);
                    }catch (Exception e){
                        KLog.e(TAG, "更新列表已读状态失败");
                    }

                    // Runs whether or not the ids matched, so it writes whatever sfyd the item
                    // holds now.
                    updateLocalDb(newsInfoCs);
                }
                sendMessageToMainNews(Action_Update_Count);
            }

        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    public void initData(){

        srl = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);
        rv = (RecyclerView)view.findViewById(R.id.rv_homepage);
        // initListener uses srl and rv, so both must be looked up first.
        initListener();

        list_news = new ArrayList<NewsInfoCs>();
        // loadDataFromDb never returns null, so the adapter always gets a list.
        list_news = loadDataFromDb();
        adapter = new HomeNoticeAdapterNew3(mContext,list_news);
        llLayoutManager = new CustomLinearLayoutManager(mContext);
        llLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llLayoutManager);
        rv.setAdapter(adapter);
        // Only the upper bound of pos is checked before saving; the count message is sent either
        // way.
        adapter.setOnReadStateChangeListener(new HomeNoticeAdapterNew3.OnReadStateChangeListener() {
            @Override
            public void onReadStateChange(int pos) {
                if (list_news.size() > pos){
                    NewsInfoCs newsInfoCs = list_news.get(pos);
                    updateLocalDb(newsInfoCs);
                }
                sendMessageToMainNews(Action_Update_Count);
            }
        });

        // Json数据获取公告数据(默认获取第一页)
        int_index = 1;
        setRefresh(true);
        getData(int_index + "", true);
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {

        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh clears the text and date filters as well as resetting paging.
                int_index = 1;
                LOADINGCOMPLETE = false;
                cxtj = "";
                kssj = "";
                jssj = "";

                // On the "全部" tab the parent is asked to reset its calendar; a null or different
                // parent fails in the cast or call and is only logged.
                if ("全部".equals(btmc)){
                    try {
                        mainFragmentNews = (MainFragmentNews) getParentFragment();
                        mainFragmentNews.calendarResetTime();
                    }catch (Exception e){
                        KLog.i(TAG,e.toString());
                    }
                }
                getData(int_index + "", true);
            }
        });

        rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager =(LinearLayoutManager) recyclerView.getLayoutManager();

                int lastVisibleItem =layoutManager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // Triggers when scrolling down within three rows of the end. For example, with 10
                // rows, the last fully visible index 7 meets 7 >= 10 - 3 and requests the next
                // page.
                if(lastVisibleItem >= totalItemCount - 3 && dy > 0) {
                    if(!ISLOADING && !LOADINGCOMPLETE) {
                        ISLOADING = true;
                        int_index = int_index+1;
                        getData(int_index + "", false);
                    }
                }
            }
        });
    }

    private String cxtj = "";
    private String kssj = "";
    private String jssj = "";

    /**
     * 输入搜索框搜索模糊查询
     */
    private void onInputTextChange(String cxtj){
        // Unlike search, this leaves int_index and LOADINGCOMPLETE unchanged.
        this.cxtj = cxtj;
        // Json数据获取公告数据(获取第一页)
        String pageIndex = "1";
        getData(pageIndex,true);
    }


    /**
     * 搜索查询公告信息
     * @param cxtj 模糊查询条件
     *
     */
    public void search(String cxtj){
        // kssj and jssj are kept, so text and date filters combine.
        this.cxtj = cxtj;
        int_index = 1;
        LOADINGCOMPLETE = false;
        // Json数据获取公告数据(获取第一页)
        String pageIndex = "1";
        getData(pageIndex,true);
    }


    /**
     * 搜索查询公告信息
     * @param kssj 开始时间
     * @param jssj 结束时间
     *
     */
    public void searchTime(String kssj,String jssj){
        // cxtj is kept, so the date range combines with any text filter.
        this.kssj = kssj;
        this.jssj = jssj;
        int_index = 1;
        LOADINGCOMPLETE = false;
        // Json数据获取公告数据(获取第一页)
        String pageIndex = "1";
        getData(pageIndex,true);
    }


    /**
     * Showing is posted to the view's queue; hiding happens directly and only if the spinner is
     * showing.
     */
    private void setRefresh(final boolean refreshing){
        if(refreshing && !srl.isRefreshing()){
            srl.post(new Runnable() {
                @Override
                public void run() {
                    srl.setRefreshing(true);
                }
            });
        }else if(srl.isRefreshing()){
            srl.setRefreshing(false);
        }
    }

    /**
     * Sent as the page size for every request.
     */
    private static final int PAGE_SIZE = 10;
    private static final int NEWS_START_INDEX = 1;

    //获取公告列表数据
    public void getData(final String pageIndex, final boolean isRefresh){

        // userid and pageIndex go through parseInt here, so a non-numeric value throws before any
        // request is sent.
        HashMap<String,Object> params = new HashMap();
        params.put("ffbm","01");
        params.put("zxbm", Utils.getMsg(getActivity(),"zxjgbm"));
        params.put("size", PAGE_SIZE);
        params.put("page", Integer.parseInt(pageIndex));
        params.put("btid", btid);
        params.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
        params.put("cxtj", this.cxtj);
        params.put("kssj", this.kssj);
        params.put("jssj", this.jssj);

        JSONObject jsonObject = new JSONObject(params);
        KLog.i(TAG,jsonObject.toString());
        // The request is tagged with this fragment object.
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.NEWSLIST3)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack(){
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG,s);
                        mHasLoadedOnce = true;

                        // A refresh empties the list before parsing, so a failed or unsuccessful
                        // response leaves it empty. A load-more only clears ISLOADING here.
                        if(isRefresh)
                            list_news.clear();
                        else
                            ISLOADING = false;

                        // A null bean (for example, empty input) shows a generic error toast
                        // instead of the server message.
                        NewsListBean newsListBean = new Gson().fromJson(s,NewsListBean.class);
                        if(null != newsListBean) {
                            if (newsListBean.isSuccess()) {
                                List<NewsInfoCs> list = newsListBean.getData();
                                getListFormString(list, isRefresh);
                            }else {
                                Utils.showShort(mContext,newsListBean.getMsg());
                            }
                        }else{
                            Utils.CustomToast(OaApplication.application, "数据异常", "error");
                        }
                        setRefresh(false);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG,e.toString());
                        // A failed page 3 steps int_index back to 2, so the next qualifying scroll
                        // asks for page 3 again.
                        if (!isRefresh)
                            int_index = int_index - 1;
                        ISLOADING = false;
                        setRefresh(false);
                    }

                });

    }

    public void getListFormString(List<NewsInfoCs> list, boolean isRefresh) {

        // This condition reduces to an empty page on a load-more. An empty refresh goes to the
        // else branch and shows the empty view.
        if (list.size() <= PAGE_SIZE && list.size() <= 0 && !isRefresh) {
            LOADINGCOMPLETE = true;
            Utils.showShort(getActivity(), "没有更多数据");
        }
        else {
            list_news.addAll(list); //加入到公告集合中
            adapter.notifyDataSetChanged();
            // Action_Last is sent after every refresh and every non-empty page, carrying the
            // current unread count.
            sendMessageToMainNews(Action_Last);
            if (isRefresh){
                // The copy gives the pool thread its own list of the same elements, so later
                // changes to list_news don't affect its loop.
                insertAndClearDb(new ArrayList<NewsInfoCs>(list_news));
            }
            if (list_news.size() <= 0){
                view.findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
            }else {
                view.findViewById(R.id.ll_empty).setVisibility(View.GONE);
            }

        }
    }

    /**
     * 清空本地公告标题对应列表本地缓存，插入后台获取的最新列表
     */
    private void insertAndClearDb(final List<NewsInfoCs> list){
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // All cached rows for btid are deleted, then the full refreshed list is
                    // inserted. Each entity is tagged with btid so loadDataFromDb finds it again.
                    // An exception midway leaves whatever was already written.
                    GreenDaoHelper.getDaoSession().getNewsInfoCsDao().queryBuilder().where(NewsInfoCsDao.Properties.Btid.eq(btid)).buildDelete().executeDeleteWithoutDetachingEntities();
                    for(NewsInfoCs newsInfoCs : list){
                        newsInfoCs.setBtid(btid);
                        GreenDaoHelper.getDaoSession().insertOrReplace(newsInfoCs);
                    }
                }catch (Exception e){
                    KLog.e(e);
                }

            }
        });
    }

    /**
     * 从本地数据库获取对应标题类型列表的缓存
     */
    private List<NewsInfoCs> loadDataFromDb(){

        // Any query failure or null result becomes an empty list.
        List<NewsInfoCs> listDatas = null;
        try{
            listDatas = GreenDaoHelper.getDaoSession().getNewsInfoCsDao().queryBuilder().where(NewsInfoCsDao.Properties.Btid.eq(btid)).build().list();
        }catch (Exception e){
            KLog.e(e);
        }
        if(listDatas == null)
            listDatas = new ArrayList<>();
        return listDatas;
    }


    /**
     * Identifies this tab to the parent handler, and is set by the three-argument constructor.
     */
    private int POSITION = 0;
    /**
     * The two action codes travel in Message.arg2.
     */
    private final int Action_Last = 0;
    private final int Action_Update_Count = 1;

    private void sendMessageToMainNews(final int action){

        // The count is read on the calling thread before the handoff; only the send runs on the
        // pool.
        final int waitReadCount = getWaitReadCount();
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // With no handler set, the message is dropped.
                if (MainFragmentNews.handler != null) {
                    Message msg = new Message();
                    msg.what = POSITION;
                    msg.arg1 = waitReadCount;
                    msg.arg2 = action;
                    MainFragmentNews.handler.sendMessage(msg);
                }
            }
        });

    }

    private boolean mHasLoadedOnce;
    private boolean isPrepared;

    @Override
    protected void lazyLoad() {
    }

    /**
     * Only an sfyd of exactly "0" counts as unread. For example, values "0", "1", "" and "0" give
     * 2.
     */
    public int getWaitReadCount(){

        int waitReadCount = 0;
        try{
            for (NewsInfoCs newsInfoCs : list_news){
                String sfyd = newsInfoCs.sfyd;
                if (!TextUtils.isEmpty(sfyd) && sfyd.equals("0")){
                    waitReadCount++;
                }
            }
        }catch (Exception e){

            KLog.e(TAG, e.getMessage());
        }

        return waitReadCount;
    }

    /**
     * Rebuilds the list from the cache alone, with no network request, and tells the parent the
     * new count.
     */
    public void reload(){

        try{
            list_news.clear();
            list_news.addAll(loadDataFromDb());
            adapter.notifyDataSetChanged();
            sendMessageToMainNews(Action_Last);
        }catch (Exception e){
            KLog.e(e.getMessage());
        }
    }

    private void updateLocalDb(final NewsInfoCs newsInfoCs){

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // Items without an id can't be matched, so nothing is written.
                if (newsInfoCs.id == null)
                    return;

                // The match is by id only, so the same notice cached under several btid values
                // gets all its rows updated.
                List<NewsInfoCs> list = GreenDaoHelper.getDaoSession().queryBuilder(NewsInfoCs.class).where(NewsInfoCsDao.Properties.Id.eq(newsInfoCs.id)).build().list();
                for (int position = 0; position < list.size(); position++) {

                    list.get(position).setSfyd(newsInfoCs.sfyd);
                }

                // All matched rows are written back in one transaction.
                GreenDaoHelper.getDaoSession().getNewsInfoCsDao().updateInTx(list);
            }
        });
    }

}
