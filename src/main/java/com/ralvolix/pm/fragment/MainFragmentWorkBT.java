/*
 * Runs the home work tab: it lays out a department spinner and a work-item list from cached data
 * first, then refreshes everything over the network. When the view is built, initData fills the
 * spinner from the cached department JSON and the list from the local work store. Each onResume
 * starts a strict chain of POST requests: departments, then welcome text, then recommended news,
 * then the work list. Every step except the last starts the next one whether it succeeds or fails,
 * so one failing request does not block the rest. The fetched work list is written back to the
 * local store, and the department response is written to the cache, for the next initData.
 */
package com.ralvolix.pm.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_news.bean.NewsInfoCs;
import com.ralvolix.pm.modle_page_news.bean.NewsListBean;
import com.ralvolix.pm.modle_page_work.adapter.WorkBeibeiBTArrAdapter;
import com.ralvolix.pm.modle_page_work.bean.SJJGdeptBean;
import com.ralvolix.pm.modle_page_work.bean.WorkBeibeiJob;
import com.ralvolix.pm.modle_page_work.bean.WorkBeibeiJobArr;
import com.ralvolix.pm.modle_page_work.dao.WorkDaoManager;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.network.callback.MyStringJsonArrayCallBack;
import com.ralvolix.pm.utils.ACache;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragmentWorkBT extends FragmentBase {
    private String TAG = "MainFragmentWorkBT";
    public RecyclerView rv;
    /**
     * Set to false in onCreateView; lazyLoad only proceeds when this is true.
     */
    private boolean isPrepared;
    /**
     * Set to true once the news request succeeds, after which lazyLoad returns early.
     */
    private boolean mHasLoadedOnce;
    private Context mContext;
    private AppCompatSpinner acSpn_team;
    private View view = null;
    public TextView tv_tilte;
    public ImageView iv_tilte;
    public WorkBeibeiBTArrAdapter adapter;//主页面列表数据
    public List<WorkBeibeiJobArr> list_buttom;
    public LinearLayoutManager llLayoutManager;
    private ACache mCache;
    /**
     * Spinner labels; each entry at index i is the name of list_dept at index i, unless it is the
     * single placeholder entry.
     */
    public List<String> list_team;
    public List<SJJGdeptBean.DataBean> list_dept;
    private List<NewsInfoCs> list_news;//新闻信息列表
    /**
     * Stays null until a welcome response has at least two elements, and is passed to the adapter
     * as it stands.
     */
    private String welcome_content;//欢迎词
    private WorkDaoManager workDaoManager;

    @Override
    protected void lazyLoad() throws JSONException {
        // Loads only when the view is prepared, the fragment is visible, and news has not yet
        // loaded successfully.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        KLog.d(TAG,"lazyload");
        initData();
    }

    /**
     * Creates a MainFragmentWork (not this class) carrying the page index under the "position"
     * argument key.
     */
    public static MainFragmentWork instantiation(int position) {
        MainFragmentWork fragmentWork = new MainFragmentWork();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragmentWork.setArguments(bundle);
        return fragmentWork;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        mCache = OaApplication.mACache;
        workDaoManager = new WorkDaoManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_fragment_work_bt, container, false);
        acSpn_team = (AppCompatSpinner) view.findViewById(R.id.acSpn_team);
        iv_tilte = (ImageView) view.findViewById(R.id.iv_title);
        tv_tilte = (TextView) view.findViewById(R.id.tv_title);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        isPrepared = false;
        initData();
        return view;
    }

    /**
     * Hides the root view when the menu is hidden and shows it when the menu is shown; before the
     * view exists, only the superclass call runs.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (this.getView() != null) {
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewUtils.inject(this, view);
    }

    /**
     * Every resume restarts the whole request chain, so the data refreshes each time the fragment
     * returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        getSjjgDept();
    }

    /**
     * Rebuilds both lists from scratch on each call, so calling it again discards earlier
     * in-memory data.
     */
    private void initData() {
        //一.单位列表
        list_team = new ArrayList<>();
        list_dept = new ArrayList<>();
        String sjjgdept = mCache.getAsString("sjjgdept");
        if (sjjgdept != null) {
            SJJGdeptBean deptBean = new Gson().fromJson(sjjgdept, SJJGdeptBean.class);
            if (deptBean != null) {
                if (deptBean.getData() != null) {
                    // The parsed department list replaces the empty list, so list_dept and
                    // list_team stay index-aligned.
                    list_dept = deptBean.getData();//二级机构列表list_dept
                    for (int i = 0; i < list_dept.size(); i++) {
                        list_team.add(list_dept.get(i).getDeptname());//二级机构名称
                    }
                }
            }
        }
        // With no cache, unparsable data or an empty data array, the spinner still gets one
        // hardcoded name so it is never empty.
        if (list_team.size() == 0) {
            list_team.add("示例单位");//单位名称,写死
        }
        ArrayAdapter adapter_dept = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, list_team);
        // 为adapter_dept设置样式
        adapter_dept.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 把adapter_dept添加到spinner中
        acSpn_team.setAdapter(adapter_dept);
        acSpn_team.setVisibility(View.VISIBLE);
        iv_tilte.setVisibility(View.GONE);
        tv_tilte.setVisibility(View.GONE);

        //二.工作列表
        list_news = new ArrayList<>();// 初始化消息list
        list_buttom = new ArrayList<>();
        // The adapter receives whatever list_buttom points to when the adapter is built below, so
        // the stored list reaches it only if this callback has already run.
        workDaoManager.getWorkListByType(new WorkDaoManager.OnWorkListListener() {
            @Override
            public void onWorkListListener(List<WorkBeibeiJobArr> list) {
                list_buttom = list;
            }
        });
        // list_news is still empty here and welcome_content may be null; the request chain later
        // fills both through setListNews and setTitle.
        adapter = new WorkBeibeiBTArrAdapter(list_buttom, mContext, list_news, welcome_content);
        llLayoutManager = new LinearLayoutManager(mContext);
        llLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llLayoutManager);
        rv.setAdapter(adapter);
    }

    /**
     * Scans every entry without stopping early and returns true if any project equals value; an
     * empty list gives false, and an entry with a null project throws NullPointerException.
     */
    public static boolean isContain(List<WorkBeibeiJobArr> list, String value) {
        boolean b = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getProject().equals(value)) {
                b = true;
            }
        }
        return b;
    }

    /**
     * 请求工作列表
     * grbh		个人编号
     * blqd		办理渠道
     * userid		 用户健
     * zxbm		执行编码
     */
    public void getWorkShowList() {
        list_buttom = new ArrayList<>();
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("grbh", Utils.getMsg(mContext, "khbh"));
        hashMap.put("blqd", Utils.getMsg(mContext, "blqd"));
        // The stored user id must be a numeric string, otherwise parseInt throws before any
        // request is sent.
        hashMap.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
        hashMap.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));
        JSONObject params = new JSONObject(hashMap);
        KLog.i(TAG, "工作列表：" + params);
        KLog.i(TAG, "APP_URL:" + OkGoNetManager.APP_URL);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.WORK_SHOW_LIST_WNUM)
                .tag(this)
                .upJson(params.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Utils.dismissProgressDialog();
                        KLog.i(TAG, "工作列表" + s);
                        try {
                            // The response can arrive after the fragment has been detached, when
                            // its context and adapter are no longer usable, so nothing is updated
                            // then.
                            if (!isAdded()) return;//Fragment已从Activity detach则直接返回
                            JSONObject json = new JSONObject(s);
                            KLog.d(TAG, json);
                            Log.e("TTT", "结果" + json);
                            JSONArray arr = json.getJSONArray("data");
                            list_buttom = getListCenter(arr);
                            KLog.i(TAG, list_buttom.size());
                            KLog.i(TAG, list_buttom.toString());
                            // The store is overwritten only after parsing and the adapter update
                            // succeed; a parse failure jumps to the catch and leaves both
                            // unchanged.
                            adapter.setList(list_buttom);
                            workDaoManager.clearAndInsertWorkList(list_buttom,"01");
                        } catch (Exception e) {
                            e.printStackTrace();
                            KLog.e(TAG, e.getMessage());
                            Log.e("TTT", "错误描述" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.e(TAG, e.getMessage());
                        Utils.dismissProgressDialog();
                    }
                });
    }

    /**
     * 从json中获取list
     */
    private List<WorkBeibeiJobArr> getListCenter(JSONArray putArray) throws JSONException {
        // Turns each element of the data array into one group. Each group has a title, a bm and a
        // column count, and holds its papi items in order. For example,
        // {"title":"A","bm":"x","cols":4,"papi":[two items]} gives a group with project "A", cols
        // 4 and two jobs.
        List<WorkBeibeiJobArr> arr = new ArrayList<>();
        for (int i = 0; i < putArray.length(); i++) {
            List<WorkBeibeiJob> list_buttom_info = new ArrayList<>();
            WorkBeibeiJobArr workBeibeiJobArr = new WorkBeibeiJobArr();
            JSONObject putArrayJSONObject = putArray.getJSONObject(i);
            // A missing papi array, or a missing bm, mc, imageurl or url in any item, throws
            // JSONException and fails the whole parse.
            JSONArray infoArray = putArrayJSONObject.getJSONArray("papi");
            for (int a = 0; a < infoArray.length(); a++) {
                JSONObject infoObj = infoArray.getJSONObject(a);
                JSONObject job = new JSONObject();
                KLog.json(TAG, infoObj.toString());
                job.put("bm", infoObj.get("bm").toString());// 标识符
                job.put("title", infoObj.get("mc").toString());// 应用名称
                job.put("img_url", infoObj.get("imageurl").toString());// 图片地址
                job.put("url", infoObj.get("url").toString());// 连接地址
                if (infoObj.has("cpbs"))
                    job.put("cpbs", infoObj.get("cpbs").toString());// 产品标识
                if (infoObj.has("tznum"))
                    job.put("tznum", infoObj.get("tznum").toString());
                // The optional sfgzt field is copied under the key "zfgzt", which is the key the
                // job object receives.
                if (infoObj.has("sfgzt"))
                    job.put("zfgzt", infoObj.get("sfgzt").toString());
                WorkBeibeiJob mArr_info = new WorkBeibeiJob(job);
                list_buttom_info.add(mArr_info);
            }
            workBeibeiJobArr.setProject(putArrayJSONObject.get("title").toString());// 标题
            workBeibeiJobArr.setBm(putArrayJSONObject.get("bm").toString());//标识符
            // A missing cols gives 0; a present value is cast to int, so a non-integer JSON number
            // throws ClassCastException.
            workBeibeiJobArr.setCols(putArrayJSONObject.opt("cols") == null ? 0 : (int) putArrayJSONObject.get("cols"));
            workBeibeiJobArr.setList_buttom_info(list_buttom_info);
            arr.add(workBeibeiJobArr);
        }
        return arr;
    }

    /**
     * 请求二级机构信息
     */
    private void getSjjgDept() {
        // Unlike the other requests, userid is sent here as the stored string rather than parsed
        // to an integer.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("userid", Utils.getMsg(mContext, "userid"));
        hashMap.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));
        JSONObject params = new JSONObject(hashMap);
        KLog.i(TAG, params);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.HQBMXX)
                .tag(this)
                .upJson(params.toString())
                .execute(new MyStringJsonArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                        // The raw response is cached for initData to read; the spinner itself is
                        // not rebuilt here, so new departments appear only when the view is next
                        // created.
                        if (s != null)
                            mCache.put("sjjgdept", s);
                        getWelcomeContent();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.e(TAG, e.getMessage());
                        // The chain continues even when the department request fails.
                        getWelcomeContent();
                    }
                });
    }

    /**
     * 从网络请求推荐新闻数据
     */
    public void getData() {
        // Requests the first page of up to 10 recommended news items.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("ffbm", "01");
        hashMap.put("zxbm", Utils.getMsg(getActivity(), "zxjgbm"));
        hashMap.put("size", 10);
        hashMap.put("page", 1);
        hashMap.put("btid", "recommend");
        hashMap.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
        hashMap.put("cxtj", "");
        hashMap.put("kssj", "");
        hashMap.put("jssj", "");
        JSONObject params = new JSONObject(hashMap);
        KLog.i(TAG, params.toString());
        OkGo.<String>post(OkGoNetManager.APP_URL + "/app-web/app/news/display.service")
                .tag(this)
                .upJson(params.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                        // Marking the load as done here makes later lazyLoad calls skip initData.
                        mHasLoadedOnce = true;
                        // Cleared before parsing so repeated resumes replace the news instead of
                        // appending duplicates.
                        list_news.clear();//清空数据
                        NewsListBean newsBean = new Gson().fromJson(s, NewsListBean.class);
                        if (newsBean != null) {
                            if (newsBean.isSuccess()) {
                                List<NewsInfoCs> list = newsBean.getData();
                                getListFormString(list);
                            } else {
                                Utils.showShort(mContext, newsBean.getMsg());
                            }
                        } else {
                            Utils.CustomToast(OaApplication.application, "数据异常", "error");
                        }
                        // Runs on every outcome: success, server-reported failure or null body, so
                        // the adapter always gets the current, possibly empty, news list.
                        adapter.setListNews(list_news);//更新消息
                        // Called from both callbacks, so the work list is always requested last in
                        // the chain.
                        getWorkShowList();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());
                        getWorkShowList();//接口错误，就获取下一个接口
                    }
                });
    }

    /**
     * 获取欢迎词
     */
    public void getWelcomeContent() {
        // Requests welcome entries; only the title of the second array element is used as the
        // greeting.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("ffbm", "03");
        hashMap.put("zxbm", Utils.getMsg(getActivity(), "zxjgbm"));
        hashMap.put("jgbm", Utils.getMsg(getActivity(), "jgbm"));
        hashMap.put("ywfl", "99");
        hashMap.put("ywlb", "99");
        hashMap.put("khbh", Utils.getMsg(getActivity(), "khbh"));
        hashMap.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
        hashMap.put("zhbh", "");
        hashMap.put("blqd", "app_02");
        hashMap.put("tabname", "dj_bm_app_index_ts");
        JSONObject params = new JSONObject(hashMap);
        KLog.i(TAG, params.toString());
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.WELCOME)
                .tag(this)
                .upJson(params.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                        try {
                            JSONArray jsonArr = new JSONArray(s);
                            // With fewer than two elements, or invalid JSON, welcome_content keeps
                            // its earlier value, which may be null.
                            if (jsonArr.length() >= 2) {
                                JSONObject jsonContent = jsonArr.getJSONObject(1);
                                welcome_content = jsonContent.get("title").toString();
                            }
                        } catch (JSONException e) {
                            KLog.i(TAG, e.getMessage());
                            e.printStackTrace();
                        }
                        KLog.i(TAG, welcome_content);
                        // The adapter title is updated and getData is called even after a parse
                        // failure, so the chain always continues.
                        adapter.setTitle(welcome_content);
                        getData();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());
                        getData();
                    }
                });
    }

    /**
     * 添加新闻数据并刷新列表
     */
    public void getListFormString(List<NewsInfoCs> list) {
        // Appends to the existing news list and redraws the whole adapter; getData clears the list
        // first, so each response replaces the earlier news.
        list_news.addAll(list);
        adapter.notifyDataSetChanged();
    }
}
