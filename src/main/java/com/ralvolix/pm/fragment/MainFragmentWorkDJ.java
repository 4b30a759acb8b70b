/*
 * Shows a work page with a department spinner and a RecyclerView, fills both from an ACache, and
 * then refreshes that cache from the server. onCreateView finds the views and calls initData,
 * which reads the cached arrays and attaches a WorkPageDJAdapter. onResume shows a progress dialog
 * when cached list data is missing, then starts a request chain in which getSjjgDept calls
 * getDJData and getDJData calls getSybbCyWorks. Each of those calls happens on success and on
 * failure alike. getSybbCyWorks caches its array and replaces the adapter. The list fields and
 * cache keys are state shared by the cache path and the network callbacks, and mContext and mCache
 * must be set in onAttach before any of it runs.
 */
package com.ralvolix.pm.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_work.adapter.WorkPageDJAdapter;
import com.ralvolix.pm.modle_page_work.bean.DjDataBean;
import com.ralvolix.pm.modle_page_work.bean.SJJGdeptBean;
import com.ralvolix.pm.modle_page_work.bean.WorkBeibeiJob;
import com.ralvolix.pm.modle_page_work.bean.WorkBeibeiJobArr;
import com.ralvolix.pm.modle_page_work.bean.WorkSjgjjUsersCount;
import com.ralvolix.pm.modle_page_work.bean.WorkSjgjjUsersCountArr;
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

/**
 * 工作
 */
public class MainFragmentWorkDJ extends FragmentBase {

    /**
     * Spinner of department names, filled in initData from the cached "sjjgdept" response.
     */
    private AppCompatSpinner acSpn_team;
    /**
     * One of three flags lazyLoad checks; onCreateView sets it to false.
     */
    private boolean isPrepared;
    /**
     * lazyLoad calls initData only while this is false.
     */
    private boolean mHasLoadedOnce;
    /**
     * Application-wide cache assigned in onAttach; initData and onResume read it and the success
     * callbacks write to it, so it must be set before onCreateView runs.
     */
    private ACache mCache;
    private String TAG = "MainFragmentWorkDJ";

    @Override
    protected void lazyLoad() throws JSONException {
        // All three must hold (prepared, visible, not yet loaded), otherwise the call does
        // nothing.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            KLog.d(TAG, "lazyload");

            initData();
        }
    }

    /**
     * Creates a MainFragmentWork, not a MainFragmentWorkDJ, with the index stored under "position"
     * in its arguments.
     */
    public static MainFragmentWork instantiation(int index) {
        MainFragmentWork mainFragmentWork = new MainFragmentWork();
        Bundle bundle = new Bundle();
        bundle.putInt("position", index);
        mainFragmentWork.setArguments(bundle);
        return mainFragmentWork;
    }

    private Context mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity serves as context for the adapter, dialogs and toasts; onAttach runs before
        // onCreateView, so both fields are ready when initData uses them.
        mContext = activity;
        mCache = OaApplication.mACache;
    }

    private View view = null;
    public ImageView iv_tilte;
    public TextView tv_tilte;
    public RecyclerView rv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching (false) because the fragment manager adds the returned view
        // itself.
        view = inflater.inflate(
                R.layout.layout_fragment_work, container, false);
        acSpn_team = (AppCompatSpinner) view.findViewById(R.id.acSpn_team);
        iv_tilte = (ImageView) view.findViewById(R.id.iv_title);
        tv_tilte = (TextView) view.findViewById(R.id.tv_title);
        rv = (RecyclerView) view.findViewById(R.id.rv_homepage);
        // Cleared on every view creation; initData is called directly below instead of waiting for
        // lazyLoad.
        isPrepared = false;
        // initData needs the views found above and mCache from onAttach; it only reads the cache
        // and makes no request.
        initData();
        return view;
    }

    /**
     * Hides the whole root view when the menu is made invisible and shows it again when visible;
     * before the view exists nothing is changed.
     */
    public void setMenuVisibility(boolean menuVisibility) {
        super.setMenuVisibility(menuVisibility);
        if (this.getView() != null) {
            this.getView().setVisibility(menuVisibility ? View.VISIBLE : View.GONE);
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // xUtils injection runs against the view kept from onCreateView, so onCreateView must have
        // run first.
        ViewUtils.inject(this, view);
    }

    @Override
    public void onResume() {
        super.onResume();

        JSONArray djWorksJsonArray = mCache.getAsJSONArray("djworkdata");
        JSONArray sybbArrayBg = mCache.getAsJSONArray("sybbworks");

        // && binds tighter than ||, so this means "either array is missing or empty"; e.g.
        // djworkdata cached with 3 items but sybbworks absent shows the dialog, while both
        // non-empty leaves cached content on screen without a dialog.
        if (djWorksJsonArray == null ||
                djWorksJsonArray != null && djWorksJsonArray.length() == 0 ||
                sybbArrayBg == null || sybbArrayBg != null && sybbArrayBg.length() == 0) {

            // A later callback in the chain closes it: getDJData's error path or either callback
            // of getSybbCyWorks.
            Utils.showProgressDialog(mContext, "加载中...", true);
        }


        // Runs the whole refresh chain on every resume, even when the cache is already full.
        getSjjgDept();


    }

    /**
     * Department beans in the same order as the names in list_team, so spinner position i matches
     * list_dept.get(i).
     */
    public List<SJJGdeptBean.DataBean> list_dept;
    /**
     * Builds the screen from mCache alone and recreates the lists and adapter on each call; a
     * missing entry, or an array whose parsing throws JSONException, leaves that list empty or
     * partly filled instead of failing.
     */
    private void initData() {
        list_team = new ArrayList<>();
        list_dept = new ArrayList<>();
        String sjjgdept = mCache.getAsString("sjjgdept");
        // Null means nothing cached yet; a null bean or null data after Gson parsing also leaves
        // the spinner without names.
        if (sjjgdept != null) {
            SJJGdeptBean sjjGdeptBean = new Gson().fromJson(sjjgdept,SJJGdeptBean.class);
            if (sjjGdeptBean != null && sjjGdeptBean.getData() != null) {
                list_dept = sjjGdeptBean.getData();
                for (int i = 0; i < list_dept.size(); i ++) {
                    list_team.add(list_dept.get(i).getDeptname());
                }
            }
        }

        // Placeholder so the spinner always has at least one entry.
        if (list_team.size() == 0) {
            list_team.add("示例公司");
        }

        ArrayAdapter<String> myAdapter_team = new ArrayAdapter<>(mContext,
                android.R.layout.simple_spinner_item,
                list_team);
        myAdapter_team.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        acSpn_team.setAdapter(myAdapter_team);
        acSpn_team.setVisibility(View.VISIBLE);
        // The spinner takes the place of the title image and text in the header.
        iv_tilte.setVisibility(View.GONE);
        tv_tilte.setVisibility(View.GONE);


        list_center = new ArrayList<>();
        list_buttom = new ArrayList<>();
        list_dj = new ArrayList<>();
        // Cached by getSjgjjUsers, getSybbCyWorks or getSybbWorks, and getDJData respectively.
        JSONArray sjgjUsersArray = mCache.getAsJSONArray("sjgjjusers");
        JSONArray sybbArray = mCache.getAsJSONArray("sybbworks");
        JSONArray djWorksArray = mCache.getAsJSONArray("djworkdata");

        // Only a non-empty array is parsed; since getList_center fills list_center in place, items
        // added before an exception stay in the list.
        if (sjgjUsersArray != null && sjgjUsersArray.length() >= 1) {
            try {

                list_center = getList_center(sjgjUsersArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (djWorksArray != null && djWorksArray.length() >= 1) {
            try {
                // Same in-place rule: on a JSONException list_dj keeps the entries built so far.
                list_dj = getList_dj(djWorksArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (sybbArray != null && sybbArray.length() >= 1) {
            try {
                list_buttom = getList_buttom(sybbArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // The adapter receives list_dj and list_buttom and is shown in a vertical list.
        adapter = new WorkPageDJAdapter(list_dj,list_buttom,mContext);
        llLayoutManager = new LinearLayoutManager(mContext);

        llLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rv.setLayoutManager(llLayoutManager);
        rv.setAdapter(adapter);


    }

    /**
     * Shared by initData and the network callbacks; each getList_ builder clears and refills
     * whatever list object its field holds at that moment.
     */
    public List<String> list_team;
    public List<WorkSjgjjUsersCountArr> list_center;
    public List<DjDataBean> list_dj;
    public WorkPageDJAdapter adapter;
    public LinearLayoutManager llLayoutManager;
    public List<WorkBeibeiJobArr> list_buttom;

    /**
     * Clears list_center, refills that same object and returns it. Any missing key throws
     * JSONException and stops the loop with earlier elements kept.
     */
    private List<WorkSjgjjUsersCountArr> getList_center(JSONArray array) throws JSONException {

        list_center.clear();
        for (int i = 0; i < array.length(); i++) {

            List<WorkSjgjjUsersCount> list_sjgjj_userscount_num = new ArrayList<>();

            WorkSjgjjUsersCountArr workSjgjjUsersCountArr = new WorkSjgjjUsersCountArr();
            JSONObject jb = array.getJSONObject(i);

            // Each character of "value" becomes its own "num" entry; e.g. value "305" gives three
            // entries "3", "0" and "5".
            char[] arrs = jb.getString("value").toCharArray();
            for (int j = 0; j < arrs.length; j++) {
                JSONObject job = new JSONObject();
                job.put("num", ("" + arrs[j]));
                list_sjgjj_userscount_num.add(new WorkSjgjjUsersCount(job));
            }

            // get(...).toString() accepts any JSON type, so a number 7 is stored as "7".
            workSjgjjUsersCountArr.setTitle(jb.get("title").toString());
            workSjgjjUsersCountArr.setRet(jb.get("ret").toString());
            workSjgjjUsersCountArr.setId(jb.get("id").toString());
            workSjgjjUsersCountArr.setUrl(jb.get("url").toString());
            workSjgjjUsersCountArr.setJumptitle(jb.get("jumptitle").toString());

            workSjgjjUsersCountArr.setList_sjgjj_userscount_num(list_sjgjj_userscount_num);

            list_center.add(workSjgjjUsersCountArr);

        }

        return list_center;
    }

    /**
     * Maps each {key, value} object to a DjDataBean; e.g. {"key":"a","value":2} gives name "a" and
     * value "2", since getString converts numbers and throws when a key is missing.
     */
    private List<DjDataBean> getList_dj(JSONArray dataArray) throws JSONException {

        list_dj.clear();
        for (int i = 0; i < dataArray.length(); i++) {

            DjDataBean djDataBean = new DjDataBean();

            String key = dataArray.getJSONObject(i).getString("key");
            String value = dataArray.getJSONObject(i).getString("value");

            djDataBean.setName(key);
            djDataBean.setValue(value);

            list_dj.add(djDataBean);
        }

        return list_dj;
    }

    /**
     * Groups papi entries by title into list_buttom, which is cleared once and then keeps growing
     * across all items. Example: papi titles [A, B, A] give groups A and B, with A holding entries
     * 1 and 3 and B entry 2. A later item with title A adds to that existing A group. Every item
     * needs a "papi" array, or JSONException ends the build.
     */
    private List<WorkBeibeiJobArr> getList_buttom(JSONArray array) throws JSONException {

        list_buttom.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            List<WorkBeibeiJob> workBeibeiJobs = new ArrayList<>();

            JSONArray papiArray = item.getJSONArray("papi");

            // first pass: one group per distinct title
            for (int w = 0; w < papiArray.length(); w++) {
                JSONObject papiItem = papiArray.getJSONObject(w);
                JSONObject job = new JSONObject();

                // Both branches add a new group; isContain is only needed once at least one group
                // exists.
                if (list_buttom.size() != 0) {
                    if (!isContain(list_buttom, papiItem.get("title").toString())) {
                        WorkBeibeiJobArr workBeibeiJobArr = new WorkBeibeiJobArr();

                        workBeibeiJobArr.setProject(papiItem.get("title").toString());
                        List<WorkBeibeiJob> workBeibeiJobs2 = new ArrayList<WorkBeibeiJob>();
                        workBeibeiJobArr.setList_buttom_info(workBeibeiJobs2);
                        list_buttom.add(workBeibeiJobArr);
                    }
                } else {
                    WorkBeibeiJobArr workBeibeiJobArr = new WorkBeibeiJobArr();

                    workBeibeiJobArr.setProject(papiItem.get("title").toString());
                    List<WorkBeibeiJob> workBeibeiJobs2 = new ArrayList<WorkBeibeiJob>();
                    workBeibeiJobArr.setList_buttom_info(workBeibeiJobs2);
                    list_buttom.add(workBeibeiJobArr);
                }
            }

            // second pass: put each entry into the group with its title
            for (int w = 0; w < papiArray.length(); w++) {
                JSONObject papiItem = papiArray.getJSONObject(w);
                JSONObject job = new JSONObject();
                KLog.json(TAG, papiItem.toString()+"");

                for (int g = 0; g < list_buttom.size(); g++) {
                    // After the first pass titles are unique among groups, so each entry matches
                    // exactly one group. Fields are renamed: "mc" becomes "title" and "imageurl"
                    // becomes "img_url", while bm, url and tznum keep their names, all as strings.
                    if (papiItem.get("title").toString().equals(list_buttom.get(g).getProject())) {
                            job.put("bm", papiItem.get("bm").toString());
                            job.put("title", papiItem.get("mc").toString());
                            job.put("img_url",papiItem.get("imageurl").toString());
                            job.put("url",papiItem.get("url").toString());
                            job.put("tznum", papiItem.get("tznum").toString());

                        workBeibeiJobs.clear();
                        workBeibeiJobs.add(new WorkBeibeiJob(job));
                        // Inserting at index size appends, so entries keep their papi order inside
                        // a group.
                        list_buttom.get(g).getList_buttom_info().add(list_buttom.get(g).getList_buttom_info().size(),new WorkBeibeiJob(job));
                    }
                }

            }

        }
        KLog.i(TAG,list_buttom.size());

        return list_buttom;
    }

    /**
     * True when any group's project equals p; it scans the whole list on every call without
     * stopping early.
     */
    public static boolean isContain(List<WorkBeibeiJobArr> list_buttom, String p) {
        boolean flag = false;

        for (int i = 0; i < list_buttom.size(); i++) {
            if (list_buttom.get(i).getProject().equals(p)) {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * 三级公积金统计数
     */
    private void getSjgjjUsers() {

        // Starts from a fresh list that getList_center then clears and fills.
        list_center = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();

        try {
            // User fields come from the stored "UserXx" JSON, with zxjgbm sent as zxbm and qycode
            // falling back to a fixed default when absent. If parsing fails, the map keeps what
            // was put before the exception and the request is still sent.
            JSONObject j_user = new JSONObject(Utils.getMsg(getActivity(), "UserXx"));
            map.put("zxbm", j_user.get("zxjgbm").toString());
            map.put("userid", j_user.get("userid").toString());
            map.put("grbh", j_user.get("grbh").toString());
            map.put("jgbm", j_user.get("jgbm").toString());
            map.put("qycode", j_user.has("qycode") ? j_user.get("qycode").toString() : "exampleco");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject(map);
        KLog.i(TAG, "jsonObject" + jsonObject.toString());
        KLog.i(TAG, "url" + (OkGoNetManager.APP_URL + OkGoNetManager.SJGJJUSERS));
        // tag(this) ties the request to this fragment so it can be cancelled by tag; upJson sends
        // the map as a JSON body.
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.SJGJJUSERS)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyStringJsonArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, "success" + s);
                        try {
                            // This endpoint answers with a bare array, unlike the endpoints read
                            // through a "data" field; it is cached for initData and then
                            // getSybbCyWorks is started.
                            JSONArray jsonArray = new JSONArray(s);
                            KLog.i(TAG, "success2" + jsonArray);
                            mCache.put("sjgjjusers", jsonArray);
                            list_center = getList_center(jsonArray);
                            getSybbCyWorks();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG,"error" + e.getMessage());
                        // On failure the dialog is closed and getSybbCyWorks is not started.
                        Utils.CustomToast(mContext, "网络错误", "error");
                        Utils.dismissProgressDialog();
                    }
                });


    }

    /**
     * 党建工作数据
     */
    private void getDJData() {
        // Works on a copy, so the clear in getList_dj acts on a new list rather than the instance
        // given to the current adapter.
        list_dj = new ArrayList<>(list_dj);
        Map<String, Object> map = new HashMap<>();

        try {
            JSONObject j_user = new JSONObject(Utils.getMsg(getActivity(), "UserXx"));
            map.put("zxbm", j_user.get("zxjgbm").toString());
            map.put("userid", j_user.get("userid").toString());
            map.put("grbh", j_user.get("grbh").toString());
            map.put("jgbm", j_user.get("jgbm").toString());
            // Fixed parameters sent with every request alongside the user fields; zhbh is sent
            // empty.
            map.put("ffbm", "11");
            map.put("ywfl", "101");
            map.put("ywlb", "1010101");
            map.put("zhbh", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject(map);
        KLog.i(TAG, "jsonObject" + jsonObject.toString());
        KLog.i(TAG, "url" + (OkGoNetManager.APP_URL + OkGoNetManager.DJWORK));
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.DJWORK)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyStringJsonArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, "success" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // The response is an object whose "data" array is cached under
                            // "djworkdata" and turned into list_dj.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            mCache.put("djworkdata", jsonArray);
                            list_dj = getList_dj(jsonArray);
                            getSybbCyWorks();
                        } catch (JSONException e) {
                            // getSybbCyWorks is started on success, on a JSON failure and on a
                            // network error alike, so the last step of the chain always runs.
                            getSybbCyWorks();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        getSybbCyWorks();
                        KLog.i(TAG,"error" + e.getMessage());
                        Utils.CustomToast(mContext, "网络错误", "error");
                        // The dialog is closed here without waiting for the getSybbCyWorks request
                        // started above.
                        Utils.dismissProgressDialog();
                    }
                });
    }

    /**
     * 首页办办数据
     */
    public void getSybbWorks() {

        // Posts fixed codes plus the stored userid and zxjgbm as strings to MINE; on success it
        // replaces list_buttom and the adapter just as getSybbCyWorks does, under the same
        // "sybbworks" key.
        list_buttom = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();


        map.put("ffbm", "300");
        map.put("bm", "01");
        map.put("czlx", "01");
        map.put("paraent", "0");
        map.put("userid", Utils.getMsg(mContext, "userid"));
        map.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));

        JSONObject jsonObject = new JSONObject(map);
        KLog.i(TAG, jsonObject);


        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.MINE)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String strarr, Call call, Response response) {

                        // Closed before parsing, so the dialog goes away even when the body cannot
                        // be parsed.
                        Utils.dismissProgressDialog();
                        KLog.i(TAG, strarr);

                        try {

                            JSONObject jsonObject = new JSONObject(strarr);
                            KLog.d(TAG, jsonObject);
                            try {
                                JSONArray array = jsonObject.getJSONArray("data");

                                mCache.put("sybbworks", array);
                                list_buttom = getList_buttom(array);
                                // A new adapter and layout manager are built and set on rv,
                                // replacing what was shown; notifyDataSetChanged runs on the new
                                // adapter before it is attached.
                                adapter = new WorkPageDJAdapter(list_dj,list_buttom,mContext);
                                adapter.notifyDataSetChanged();
                                llLayoutManager = new LinearLayoutManager(mContext);

                                llLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                                rv.setLayoutManager(llLayoutManager);
                                rv.setAdapter(adapter);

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
     * 常用功能
     */
    public void getSybbCyWorks() {

        // Last step of the refresh chain; it posts to CYGN and rebuilds the bottom list from the
        // response.
        list_center = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();

        map.put("ffbm", "300");
        map.put("bm", "01");
        map.put("czlx", "01");
        map.put("paraent", "0");
        // The stored userid must be a decimal integer string: parseInt throws
        // NumberFormatException on null or non-numeric text before any request is sent, and
        // nothing here catches it.
        map.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
        map.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));

        JSONObject jsonObject = new JSONObject(map);
        KLog.i(TAG, jsonObject);


        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.CYGN)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String strarr, Call call, Response response) {

                        Utils.dismissProgressDialog();
                        KLog.i(TAG, strarr);

                        try {
                            JSONObject jsonObject = new JSONObject(strarr);
                            KLog.d(TAG, jsonObject);
                            try {
                                JSONArray array = jsonObject.getJSONArray("data");
                                // Stored under "sybbworks", the key onResume checks for the dialog
                                // and initData reads into list_buttom.
                                mCache.put("sybbworks", array);
                                list_buttom = getList_buttom(array);
                                adapter = new WorkPageDJAdapter(list_dj,list_buttom,mContext);
                                adapter.notifyDataSetChanged();
                                llLayoutManager = new LinearLayoutManager(mContext);

                                llLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                                rv.setLayoutManager(llLayoutManager);
                                rv.setAdapter(adapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On failure only the dialog is closed; the screen keeps its current lists
                        // and adapter.
                        super.onError(call, response, e);
                        KLog.e(TAG, e.getMessage());

                        Utils.dismissProgressDialog();

                    }
                });
    }

    /**
     * Posts userid and zxbm and caches the raw response under "sjjgdept"; the spinner is not
     * rebuilt here, so the new departments appear only when initData runs again.
     */
    private void getSjjgDept() {

        Map<String, Object> map = new HashMap<>();

        map.put("userid", Utils.getMsg(mContext, "userid"));
        map.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));

        JSONObject jsonObject = new JSONObject(map);
        KLog.i(TAG, jsonObject);


        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.HQBMXX)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyStringJsonArrayCallBack() {
                    @Override
                    public void onSuccess(String strarr, Call call, Response response) {

                        KLog.i(TAG, strarr);

                        if (strarr != null) {

                            mCache.put("sjjgdept", strarr);

                        }

                        // Called from both outcomes so the chain goes on to getDJData even when
                        // this request fails.
                        getDJData();

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.e(TAG, e.getMessage());


                        getDJData();

                    }
                });
    }

}
