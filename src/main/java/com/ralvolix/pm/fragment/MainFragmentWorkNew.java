/*
 * A work page fragment that shows a RecyclerView built by NewWorkPageAdapter, filled first from
 * data cached through WorkDaoManager and then refreshed from JSON POST requests sent with OkGo.
 * initData reads the cached department list and chains DAO callbacks before building the adapter,
 * while onResume asks the server for departments and for the work list. Each success callback
 * stops early if the fragment is no longer added; otherwise it parses the JSON into bean lists,
 * writes them back with a clearAndInsert call, and in some cases rebuilds the adapter. The fields
 * list_buttom, list_top2, list_dept and workStubTitleDatas are shared state that setMainAdapter
 * reads, so the callback that finishes last decides what is shown. A department popup, opened from
 * the adapter's click listener, saves the chosen department's codes with Utils.saveMsg.
 */
package com.ralvolix.pm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_work.adapter.NewWorkPageAdapter;
import com.ralvolix.pm.modle_page_work.adapter.WorkTitlePopupAdapter;
import com.ralvolix.pm.modle_page_work.bean.SJJGdeptBean;
import com.ralvolix.pm.modle_page_work.bean.WorkBeibeiJob;
import com.ralvolix.pm.modle_page_work.bean.WorkBeibeiJobArr;
import com.ralvolix.pm.modle_page_work.bean.WorkShowBean;
import com.ralvolix.pm.modle_page_work.bean.WorkSjgjjUsersCount;
import com.ralvolix.pm.modle_page_work.bean.WorkSjgjjUsersCountArr;
import com.ralvolix.pm.modle_page_work.bean.WorkStubTitleBean;
import com.ralvolix.pm.modle_page_work.bean.WorkWorkingListItem;
import com.ralvolix.pm.modle_page_work.dao.WorkDaoManager;
import com.ralvolix.pm.modle_page_work.holder.WorkSjgjjUsersCountArrHolder;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.network.callback.MyStringJsonArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:工作的页面
 */

public class MainFragmentWorkNew extends FragmentBase {
    private AppCompatSpinner acSpn_team;
    /**
     * Read by lazyLoad as one of its three gates; onCreateView sets it to false.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;

    private String TAG = "MainFragmentWorkNew";
    private View view = null;
    /**
     * Work groups shown in the main list. The DAO callback in initData replaces it, and so do
     * getSybbWorks and getWorkShowList. getList_buttom clears and refills this same object.
     */
    public List<WorkBeibeiJobArr> list_buttom;
    /**
     * Department entries for the popup and the adapter, first from the local cache and then from
     * getDept. showPopupWindow compares this reference with popupDeptList to decide whether to
     * rebuild.
     */
    public List<SJJGdeptBean.DataBean> list_dept;
    public RecyclerView rv;
    public NewWorkPageAdapter adapter;
    private Context mContext;
    public List<String> list_team;
    public List<WorkSjgjjUsersCountArr> list_top;
    public LinearLayoutManager llLayoutManager;
    public List<WorkBeibeiJobArr> list_center;
    /**
     * Holds the single parsed "today's report" bean from getWorkShow. getzgg reads its first
     * element.
     */
    public List<WorkShowBean> list_top2;
    public List<WorkBeibeiJobArr> list_centerone;
    /**
     * True while the department popup is on screen. The adapter click toggles it, and the popup's
     * dismiss listener clears it, so a tap outside the popup also resets it.
     */
    private boolean isShow = false;
    private WorkDaoManager workDaoManager;
    private List<WorkStubTitleBean.Data> workStubTitleDatas;
    private PopupWindow popupWindow;
    /**
     * The list_dept object the cached popup was built with. A different reference means the popup
     * is stale.
     */
    private List<SJJGdeptBean.DataBean> popupDeptList;
    /**
     * The holder whose title the popup listener updates. It is refreshed on every show because the
     * listener itself is created only once per popup.
     */
    private WorkSjgjjUsersCountArrHolder popupHolder;

    /**
     * 供外界调用的创建实例的方法
     */
    public static MainFragmentWorkNew instantiation(int position) {
        // The position goes into the argument bundle so the framework can restore it when it
        // recreates the fragment.
        MainFragmentWorkNew workNew = new MainFragmentWorkNew();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        workNew.setArguments(bundle);
        return workNew;
    }

    @Override
    protected void lazyLoad() throws JSONException {
        // Loads only when all three conditions hold: the view is prepared, the fragment is visible
        // (isVisible comes from FragmentBase), and nothing has been loaded yet.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }

        KLog.d(TAG, "lazyload");
        initData();//执行数据加载操作

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity serves as the Context for Utils.getMsg/saveMsg, toasts and inflation.
        // onAttach runs before onCreateView, so it is set before initData needs it.
        this.mContext = activity;

        // Created here because initData, which runs from onCreateView, needs the DAO right away.
        workDaoManager = new WorkDaoManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        view = inflater.inflate(R.layout.layout_fragment_worknew, container, false);
        acSpn_team = (AppCompatSpinner) view.findViewById(R.id.acSpn_team);
        rv = (RecyclerView) view.findViewById(R.id.rv_homepage);
        isPrepared = false;
        // Shows cached data at once, before the server requests that onResume starts have
        // answered.
        initData();
        return view;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The framework can call setMenuVisibility before the view exists. Without this check
        // getView() would be null.
        if (getView() == null) {
            return;
        }
        // Hiding the root as GONE removes the page from layout, not just from sight.
        getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binds any xUtils-annotated fields of this fragment to views inside the inflated layout.
        ViewUtils.inject(this, view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the page fetches departments and the work list
        // again.
        getDept();
        getWorkShowList();
    }

    private void initData() {
        list_dept = new ArrayList<>();
        // The empty list above is replaced at once by the cached department list from the DAO.
        list_dept = workDaoManager.getCenterList();
        // These fresh lists keep setMainAdapter and the parsers from meeting null lists before any
        // response arrives.
        list_top = new ArrayList<>();
        list_center = new ArrayList<>();
        list_buttom = new ArrayList<>();
        list_top2 = new ArrayList<>();
        list_centerone = new ArrayList<>();
        //加载固定入口列表
        workDaoManager.getStubTitleList(new WorkDaoManager.OnSubTitleListener() {
            @Override
            public void onSubTitleListener(List<WorkStubTitleBean.Data> datas) {
                workStubTitleDatas = datas;
                //工作列表获取
                workDaoManager.getWorkWoringListFromDb(new WorkDaoManager.OnWorkWorkingListListener() {
                    @Override
                    public void onWorkListListener(List<WorkWorkingListItem> list) {
                        //获取数据库内的工作列表
                        workDaoManager.getWorkListByType(new WorkDaoManager.OnWorkListListener() {
                            @Override
                            public void onWorkListListener(List<WorkBeibeiJobArr> list) {
                                list_buttom = list;
                                setMainAdapter();
                            }
                        });
                    }
                });
            }
        });
    }


    //设置商机概况参数
    private List<WorkSjgjjUsersCountArr> getList_top(JSONArray jso) throws JSONException {
        // Clears and refills the shared list_top and returns that same object, so callers and the
        // field always point to one list.
        list_top.clear();
        for (int i = 0; i < jso.length(); i++) {
            List<WorkSjgjjUsersCount> list=new ArrayList<>();
            WorkSjgjjUsersCountArr wscaItem = new WorkSjgjjUsersCountArr();
            //判断取出的值是多少位数
            JSONObject jsonobject=jso.getJSONObject(i);
            // The value string is split into single characters, and each is wrapped as {"num":
            // char}. For example, value "305" yields three entries with num "3", "0" and "5".
            char[] arr=jsonobject.getString("value").toCharArray();
            for(int j=0;j<arr.length;j++){
                JSONObject json=new JSONObject();
                json.put("num",arr[j]+"");
                list.add(new WorkSjgjjUsersCount(json));
            }
            wscaItem.setValue(jsonobject.getString("value"));
            // title, ret, id, url and jumptitle are required. get throws JSONException when one is
            // missing, which aborts the whole array and leaves list_top partly filled.
            wscaItem.setTitle(jsonobject.get("title").toString());
            wscaItem.setRet(jsonobject.get("ret").toString());
            wscaItem.setId(jsonobject.get("id").toString());
            wscaItem.setUrl(jsonobject.get("url").toString());
            wscaItem.setJumptitle(jsonobject.get("jumptitle").toString());
            wscaItem.setList_sjgjj_userscount_num(list);
            list_top.add(wscaItem);
        }
        return list_top;
    }

    /**
     * 获取列表数据
     */
    private List<WorkBeibeiJobArr> getList_buttom(JSONArray jso) throws JSONException {
        // Clears the shared list in place. setMainAdapter copies list_buttom before handing it to
        // the adapter, so this clear does not empty a list already on screen.
        list_buttom.clear();
        // Walks the array backwards, so the server's last group comes first. For example, groups
        // [A, B, C] become [C, B, A].
        for (int i = jso.length() - 1; i >= 0; i--) {
            List<WorkBeibeiJob> list = new ArrayList<>();
            WorkBeibeiJobArr jobArrItem = new WorkBeibeiJobArr();
            JSONObject item = jso.getJSONObject(i);
            // Each group must carry a "papi" array. Its items are renamed for WorkWorkingJob: mc
            // becomes title and imageurl becomes img_url.
            JSONArray papiArr = item.getJSONArray("papi");
            for (int j = 0; j < papiArr.length(); j++) {
                JSONObject papiItem = papiArr.getJSONObject(j);
                JSONObject json = new JSONObject();
                KLog.json(TAG, papiItem.toString());
                json.put("bm", papiItem.get("bm").toString());
                json.put("title", papiItem.get("mc").toString());
                json.put("img_url", papiItem.get("imageurl").toString());
                json.put("url", papiItem.get("url").toString());
                // tznum is optional here. A missing key throws JSONException, which is logged, and
                // the item is still added without it.
                try {
                    json.put("tznum", papiItem.get("tznum").toString());
                } catch (Exception e) {
                    KLog.e(TAG, e.getMessage());
                }
                WorkBeibeiJob wbjItem = new WorkBeibeiJob(json);
                list.add(wbjItem);
            }
            //获取title的名称
            jobArrItem.setProject(item.get("title").toString());
            jobArrItem.setBm(item.get("bm").toString());
            jobArrItem.setList_buttom_info(list);
            list_buttom.add(jobArrItem);
        }
        return list_buttom;
    }

    private List<WorkBeibeiJobArr> getListCenter(JSONArray jso) throws JSONException {
        // Builds and returns a new list and touches no field, keeping the server's order.
        List<WorkBeibeiJobArr> center = new ArrayList<>();
        for (int i = 0; i < jso.length(); i++) {
            List<WorkBeibeiJob> list = new ArrayList<>();
            WorkBeibeiJobArr wbjArr = new WorkBeibeiJobArr();
            JSONObject item = jso.getJSONObject(i);
            JSONArray papiArr = item.getJSONArray("papi");
            for (int j = 0; j < papiArr.length(); j++) {
                JSONObject papiItem = papiArr.getJSONObject(j);
                JSONObject json = new JSONObject();
                KLog.json(TAG, papiItem.toString());
                json.put("bm", papiItem.get("bm").toString());
                json.put("title", papiItem.get("mc").toString());
                json.put("img_url", papiItem.get("imageurl").toString());
                json.put("url", papiItem.get("url").toString());
                // Optional keys are copied only when present. The server's sfgzt value is stored
                // under the key zfgzt.
                if (papiItem.has("cpbs")) {
                    json.put("cpbs", papiItem.get("cpbs").toString());
                }
                if (papiItem.has("tznum")) {
                    json.put("tznum", papiItem.get("tznum").toString());
                }
                if (papiItem.has("sfgzt")) {
                    json.put("zfgzt", papiItem.get("sfgzt").toString());
                }
                WorkBeibeiJob wbjItem = new WorkBeibeiJob(json);
                list.add(wbjItem);
            }
            wbjArr.setProject(item.get("title").toString());
            wbjArr.setBm(item.get("bm").toString());
            // opt returns null when cols is absent, giving 0. Otherwise the value is cast to int,
            // which needs org.json to have parsed it as an Integer; a value such as 3.0 arrives as
            // Double and throws ClassCastException.
            wbjArr.setCols(item.opt("cols") == null ? 0 : (int) item.get("cols"));
            wbjArr.setList_buttom_info(list);
            center.add(wbjArr);
        }
        return center;
    }

    /**
     * 解析今日报表
     */
    private List<WorkShowBean> getList_top2(JSONObject jsonobject) throws JSONException {
        // Clears the shared list. The result always holds exactly one WorkShowBean.
        list_top2.clear();
        // "data" is required; without it the whole parse throws before anything is added.
        JSONObject data = jsonobject.getJSONObject("data");
        WorkShowBean wsbean = new WorkShowBean();


        //第一层字段
        if (jsonobject.has("results")) {

            JSONArray results = jsonobject.getJSONArray("results");
            List<WorkShowBean.DataBean> dataBeanList = new ArrayList<>();
            //面板中的今日报表
            if (results != null) {
                // Orders results by their sx field. Pass i collects entries whose sx equals i+1,
                // so sx values "2", "1", "3" come out in order 1, 2, 3. Entries with sx outside
                // 1..n are dropped, and duplicate sx values are both kept.
                for (int i = 0; i < results.length(); i++) {
                    WorkShowBean.DataBean bean;
                    for (int j = 0; j < results.length(); j++) {
                        // A non-numeric sx throws NumberFormatException, not JSONException, so it
                        // escapes this method's declared exception.
                        if (Integer.parseInt(results.getJSONObject(j).getString("sx")) == i + 1) {
                            bean = new WorkShowBean.DataBean();
                            //需要对迭代的数据按照顺序排列
                            bean.setBm(results.getJSONObject(j).getString("bm"));

                            bean.setSx(results.getJSONObject(j).getString("sx"));

                            bean.setTitle(results.getJSONObject(j).getString("title"));


                            dataBeanList.add(bean);

                        }
                    }
                }
            }


            wsbean.setDataBeans(dataBeanList);
        }

        // The panel entries sit at data.papi.papi. Each needs mc and title.
        if (data.has("papi")) {
            JSONObject papijson = data.getJSONObject("papi");
            if (papijson.has("papi")) {
                JSONArray papi = papijson.getJSONArray("papi");

                List<WorkShowBean.PapiBean> papiBeanList = new ArrayList<>();
                WorkShowBean.PapiBean papiBean;
                if (papi != null) {
                    for (int k = 0; k < papi.length(); k++) {
                        papiBean = new WorkShowBean.PapiBean();
                        papiBean.setMc(papi.getJSONObject(k).getString("mc"));
                        papiBean.setTitle(papi.getJSONObject(k).getString("title"));

                        papiBeanList.add(papiBean);
                    }
                }

                wsbean.setPapiBeans(papiBeanList);
            }
        }

        // url is optional and defaults to the empty string; zbry and tzurl below are required.
        if (data.has("url")) {
            wsbean.setUrl(data.getString("url"));
        } else {
            wsbean.setUrl("");
        }
        wsbean.setZbry(data.getString("zbry"));

        wsbean.setTzurl(data.getString("tzurl"));
        list_top2.add(wsbean);
        return list_top2;
    }


    //商机概况
    private void getSjgjjUsers() {

        // A fresh list is assigned before the request. The old list object is left as it was.
        list_top = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        try {
            // User info is stored as a JSON string under "UserXx". If parsing or any key lookup
            // fails, the map stays partly filled and the request is still sent.
            JSONObject jso = new JSONObject(Utils.getMsg(getActivity(), "UserXx"));
            map.put("zxbm", jso.get("zxjgbm").toString());
            map.put("userid", jso.get("userid").toString());
            map.put("grbh", jso.get("grbh").toString());
            map.put("jgbm", jso.get("jgbm").toString());
            // qycode falls back to "acmesoft" when the stored user info has none.
            map.put("qycode", (jso.has("qycode")) ? jso.get("qycode").toString() : "acmesoft");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject(map);
        KLog.i(TAG, "jsonObject" + jsonObject);
        KLog.i(TAG, "url" + OkGoNetManager.APP_URL + OkGoNetManager.SJGJJUSERS);
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.SJGJJUSERS)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyStringJsonArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, "success" + s);
                        try {
                            if (!isAdded()) {
                                return;
                            }
                            JSONArray jsonArray = new JSONArray(s);
                            KLog.i(TAG, "success2" + jsonArray);
                            // Only list_top is replaced here. No cache write and no adapter
                            // rebuild follow.
                            list_top = getList_top(jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, "error" + e.getMessage());
                        // A network failure shows an error toast and closes any open progress
                        // dialog.
                        Utils.CustomToast(mContext, "网络错误", "error");
                        Utils.dismissProgressDialog();
                    }
                });

    }


    /**
     * 获取中部的创业三招 软件工作等界面
     */
    public void getSybbCyWorks() {
        list_center = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Fixed request values for this endpoint are sent together with the stored user and centre
        // codes.
        map.put("ffbm", "85");
        map.put("bm", "01");
        map.put("czlx", "02");
        map.put("paraent", "0");
        // userid is sent as an int here. Integer.parseInt throws NumberFormatException before the
        // request if the stored value is not an integer string.
        map.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
        map.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));
        JSONObject jsonObject = new JSONObject(map);
        KLog.i(TAG, jsonObject);
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.CYGN)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The progress dialog is closed before the isAdded check, so it closes
                        // even if the fragment has been detached.
                        Utils.dismissProgressDialog();
                        KLog.i(TAG, s);
                        try {
                            if (!isAdded()) {
                                return;
                            }
                            //在创业三招的数据的时候再进行保存本地数据库
                            JSONObject jso = new JSONObject(s);
                            KLog.d(TAG, jso);
                            JSONArray result = null;
                            try {
                                result = jso.getJSONArray("data");
                                //解析jsonarray
                                list_center = getListCenter(result);
                                /**
                                 * 批量插入数据
                                 */
                                workDaoManager.clearAndInsertWorkList(list_center, "02");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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


    public void getSybbWorks() {
        list_buttom = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("ffbm", "301");
        map.put("bm", "01");
        map.put("czlx", "01");
        map.put("paraent", "0");
        // userid is sent as a string here, unlike the int used by getSybbCyWorks and
        // getWorkShowList.
        map.put("userid", Utils.getMsg(mContext, "userid"));
        map.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));
        JSONObject jsonObject = new JSONObject(map);
        KLog.i(TAG, jsonObject);
        KLog.i(TAG, OkGoNetManager.APP_URL);
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.MINE)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Utils.dismissProgressDialog();
                        KLog.i(TAG, s);
                        try {
                            if (!isAdded()) {
                                return;
                            }
                            JSONObject jso = new JSONObject(s);

                            KLog.d(TAG, jso);
                            JSONArray result = null;
                            try {
                                result = jso.getJSONArray("data");
                                //解析
                                list_buttom = getList_buttom(result);
                                /**
                                 * 保存数据到table
                                 */
                                workDaoManager.clearAndInsertWorkList(list_buttom, "01");
                                setMainAdapter();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
     * 获取底部工作列表
     */
    public void getWorkShowList() {
        list_centerone = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("grbh", Utils.getMsg(mContext, "khbh"));
        map.put("blqd", Utils.getMsg(mContext, "blqd"));
        // Same int parse as in getSybbCyWorks: a non-numeric stored userid throws before the
        // request.
        map.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
        map.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));
        JSONObject jsonObject = new JSONObject(map);

        KLog.i(TAG, "工作列表：" + jsonObject);
        KLog.i(TAG, "APP_URL:" + OkGoNetManager.APP_URL);
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.WORK_SHOW_LIST_WNUM)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Utils.dismissProgressDialog();
                        KLog.i(TAG, "工作列表" + s);
                        try {
                            if (!isAdded()) {
                                return;
                            }
                            JSONObject jso = new JSONObject(s);
                            KLog.d(TAG, jso);
                            Log.e("TTT", "结果" + jso);
                            JSONArray result = jso.getJSONArray("data");

                            //获取底部的工作
                            list_buttom = getListCenter(result);
                            workDaoManager.clearAndInsertWorkList(list_buttom, "01");

                            setMainAdapter();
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

    public void getWorkShow() {
        list_top2 = new ArrayList<>();//今日报表
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userid", Utils.getMsg(mContext, "userid"));
        map.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));
        JSONObject jsonObject = new JSONObject(map);
        KLog.i(TAG, jsonObject);
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.XXCX)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                        try {
                            if (!isAdded()) {
                                return;
                            }
                            JSONObject jso = new JSONObject(s);
                            KLog.d(TAG, jso);
                            //解析
                            list_top2 = getList_top2(jso);
                            //保存本地数据库
                            workDaoManager.clearAndInsertWorkShowList(list_top2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The centre request follows whether or not parsing succeeded, and onError
                        // calls it too. A detached fragment returns above and skips it.
                        getSybbCyWorks();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.e(TAG, e.getMessage());
                        getSybbCyWorks();
                    }
                });
    }

    /**
     * 获取头部的组织机构
     **/
    private void getDept() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userid", Utils.getMsg(mContext, "userid"));
        map.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));

        JSONObject jsonObject = new JSONObject(map);

        KLog.i(TAG, jsonObject);

        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.HQBMXX)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyStringJsonArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                        try {
                            if (!isAdded()) {
                                return;
                            }
                            // The body is mapped with Gson. list_dept and the cache change only
                            // when data is non-null. The new reference makes showPopupWindow
                            // rebuild the popup next time.
                            if (s != null) {
                                SJJGdeptBean bean = new Gson().fromJson(s, SJJGdeptBean.class);
                                if (bean != null) {
                                    if (bean.getData() != null) {
                                        list_dept = bean.getData();
                                        //保存数据到数据库
                                        workDaoManager.clearAndInsertCenter(bean);
                                    }
                                }

                            }
                        } catch (Exception e) {
                            // Any failure, such as malformed JSON, shows the error's message in a
                            // short toast.
                            Utils.showShort(mContext, "服务器数据异常:" + e.getLocalizedMessage());
                            KLog.e(TAG, e.getLocalizedMessage());
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.e(TAG, e.getMessage());
                    }
                });

    }

    /**
     * 初始化显示popupwindow的方法
     */
    private void showPopupWindow(final WorkSjgjjUsersCountArrHolder holder) {
        // Set before the popup is shown. The click handler reads it to decide between opening and
        // dismissing.
        isShow = true;
        popupHolder = holder;

        // The popup, its list and its click listener are built on the first call and again whenever
        // list_dept has been replaced. Other calls reuse them, and the adapter keeps the list object
        // it was given here.
        if (popupWindow == null || popupDeptList != list_dept) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_page_work_title_data_count_arr, null, false);
            RecyclerView rv_title = (RecyclerView) view.findViewById(R.id.rv_title);

            LinearLayoutManager llLayoutManager = new LinearLayoutManager(mContext);
            llLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_title.setLayoutManager(llLayoutManager);

            // A null list is replaced by an empty one so the adapter always gets a list.
            // popupDeptList then records this new object.
            if (list_dept == null) {
                list_dept = new ArrayList<>();
            }
            popupDeptList = list_dept;
            WorkTitlePopupAdapter wtpAdapter = new WorkTitlePopupAdapter(list_dept, mContext);

            rv_title.setAdapter(wtpAdapter);
            wtpAdapter.setOnTitleChanged(new WorkTitlePopupAdapter.OnTitleChanged() {
                @Override
                public void onTitleChanged(SJJGdeptBean.DataBean bean) {
                    //更改标题
                    String titleName = bean.getDeptname();

                    // Names longer than 12 characters are cut. For example, a 15-character name
                    // shows its first 12 characters followed by "...".
                    if (bean.getDeptname().length() > 12) {
                        titleName = bean.getDeptname().substring(0, 12) + "...";
                    }

                    // Uses popupHolder instead of the holder parameter because this listener
                    // outlives the call that created it and must update the most recent holder.
                    popupHolder.tv_title.setText(titleName);
                    popupWindow.dismiss();
                    //切换机构
                    Utils.saveMsg(mContext, "jgjgbm", bean.getYwzxbm());
                    Utils.saveMsg(mContext, "jgzxjgbm", bean.getYwzxbm());
                    Utils.saveMsg(mContext, "jgtitlename", bean.getDeptname());
                    Utils.saveMsg(mContext, "qycode", bean.getZjbzxbm());
                    //判断是否是二级菜单：如果是将下面所有的三级都处理成zjbzxbmstr
                    String zjbzxbmstr = "";
                    String zjbmxmc = "";
                    // For a level "02" department, every level "03" entry in list_dept is joined
                    // into comma-separated code and name strings, each with a trailing comma. Two
                    // such entries with codes a and b give "a,b,". Any other level saves just its
                    // own code and name.
                    if (bean.getBmjb().equals("02")) {
                        for (int i = 0; i < list_dept.size(); i++) {
                            if (list_dept.get(i).getBmjb().equals("03")) {
                                zjbzxbmstr += list_dept.get(i).getZjbzxbm() + ",";
                                zjbmxmc += list_dept.get(i).getDeptname() + ",";
                            }
                        }
                    } else {
                        zjbzxbmstr = bean.getZjbzxbm();
                        zjbmxmc = bean.getDeptname();
                    }
                    Utils.saveMsg(mContext, "zjbzxbmstr", zjbzxbmstr);
                    Utils.saveMsg(mContext, "zjbzxmc", zjbmxmc);
                    KLog.d(TAG, "zjbzxbmstr:" + Utils.getMsg(mContext, "zjbzxbmstr") + "; zjbzxmc:" + Utils.getMsg(mContext, "zjbzxmc"));
                }
            });

            popupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        // These settings and the dismiss listener are applied on every show, whether the popup was
        // rebuilt or reused.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Anchored under the holder's title icon, with full width and content height as set at
        // construction.
        popupWindow.showAsDropDown(holder.iv_title);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets the flag however the popup closes, so the next click opens it again.
                isShow = false;
            }
        });
    }

    private void setMainAdapter() {
        // Copies list_buttom so that later clears or reassignments of that field do not change the
        // list the adapter holds.
        List<WorkBeibeiJobArr> workList = new ArrayList<>();
        workList.addAll(list_buttom);

        // A new adapter and a new layout manager are made on every call, so each rebuild redraws
        // the whole list from the current shared fields.
        adapter = new NewWorkPageAdapter(workStubTitleDatas, null, list_top2, workList, list_dept, mContext);
        adapter.setOnClickListener(new NewWorkPageAdapter.OnClickListener() {
            @Override
            public void onClick(WorkSjgjjUsersCountArrHolder workSjgjjUsersCountArrHolder, String cpbs) {
                KLog.i(TAG, "onclick");
                // Only cpbs "01" acts, and only when there is more than one department to choose
                // from. A second tap while the popup is open dismisses it.
                if (cpbs.equals("01")) {
                    //表示机构
                    //显示popupwindow
                    if (list_dept.size() > 1) {
                        if (isShow) {
                            isShow = false;
                            popupWindow.dismiss();
                        } else {
                            showPopupWindow(workSjgjjUsersCountArrHolder);
                        }
                    }
                }
            }
        });
        llLayoutManager = new LinearLayoutManager(mContext);
        llLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llLayoutManager);
        rv.setAdapter(adapter);

    }

    private void getzgg() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userid", Utils.getMsg(mContext, "userid"));
        JSONObject jsonObject = new JSONObject(map);

        KLog.i(TAG, jsonObject);

        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.ISZGG)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Utils.dismissProgressDialog();
                        try {
                            if (!isAdded()) {
                                return;
                            }
                            JSONObject jso = new JSONObject(s);
                            KLog.d(TAG, jso);
                            String ret = null;
                            try {
                                ret = jso.getString("ret");
                                KLog.d(TAG, "ret===" + ret);
                                // A ret of "0" opens WebActivity on the report's tzurl. list_top2
                                // must already hold the report, because get(0) on an empty list
                                // throws IndexOutOfBoundsException, which the JSONException
                                // handlers do not catch.
                                if (Utils.haveValue(ret)) {
                                    if (ret.equals("0")) {
                                        Intent intent = new Intent(mContext, WebActivity.class);
                                        intent.putExtra("web_url", list_top2.get(0).getTzurl());
                                        intent.putExtra("web_title", "经营管理");
                                        intent.putExtra("bm", "05");
                                        intent.putExtra("type", "0003");
                                        mContext.startActivity(intent);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
     * 调取接口获取标题类型
     */
    private void getSubTitle() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userid", Utils.getMsg(mContext, "userid"));
        map.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));
        map.put("szwz", "gz");
        JSONObject jsonObject = new JSONObject(map);
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.WORKTITLE)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            if (!isAdded()) {
                                return;
                            }
                            KLog.e(TAG, s);
                            WorkStubTitleBean titleBean = new Gson().fromJson(s, WorkStubTitleBean.class);
                            // On success the titles replace workStubTitleDatas, are cached and the
                            // page is rebuilt. A bean that is not successful shows the server's
                            // msg instead.
                            if (titleBean != null && titleBean.isSuccess()) {
                                workStubTitleDatas = titleBean.getData();
                                if (workStubTitleDatas != null) {
                                    //保存到数据库
                                    workDaoManager.clearAndInsertStubTitleList(titleBean);
                                    //通知更新
                                    setMainAdapter();
                                }
                            } else if (titleBean != null) {
                                Utils.showShort(mContext, titleBean.getMsg());
                            }
                        } catch (Exception e) {
                            // Gson errors and null values from the body end up here and show a
                            // format-error toast.
                            Log.e("TTT", e.getMessage());
                            Utils.showShort(mContext, "接口数据格式错误");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.e("网络错误");
                    }
                });
    }

}
