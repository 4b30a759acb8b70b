/*
 * Shows a work page for a supervising organization. A title bar holds a department picker, and a
 * RecyclerView uses WorkPageJGAdapter to show a flat list of name/value figures and a list of
 * grouped function entries. When the view is created it draws from the ACache copies of earlier
 * responses. Each onResume starts a chain of POST requests: departments, then figures, then common
 * functions, then main functions, where each step calls the next on both success and error. Each
 * response is cached, parsed into the shared list fields, and the adapter is rebuilt. Picking a
 * department in the popup saves its codes with Utils.saveMsg and restarts the same chain.
 */
package com.ralvolix.pm.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_work.adapter.WorkPageJGAdapter;
import com.ralvolix.pm.modle_page_work.adapter.WorkTitlePopupAdapter;
import com.ralvolix.pm.modle_page_work.bean.JGSJBean;
import com.ralvolix.pm.modle_page_work.bean.SJJGdeptBean;
import com.ralvolix.pm.modle_page_work.bean.WorkBeibeiJob;
import com.ralvolix.pm.modle_page_work.bean.WorkBeibeiJobArr;
import com.ralvolix.pm.modle_page_work.bean.WorkSjgjjUsersCount;
import com.ralvolix.pm.modle_page_work.bean.WorkSjgjjUsersCountArr;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.network.callback.MyStringJsonArrayCallBack;
import com.ralvolix.pm.network.callback.MyStringJsonArrayCallBackNew;
import com.ralvolix.pm.utils.ACache;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragmentWorkJG extends FragmentBase {
    private String TAG = "MainFragmentWork";
    private View view = null;
    private AppCompatSpinner acSpn_team;
    public RecyclerView rv;
    public RelativeLayout rv_title;
    public WorkPageJGAdapter adapter;
    public ImageView iv_tilte;
    private boolean isShow = false;//显示状态，true为显示
    public PopupWindow popupWindow;
    public LinearLayoutManager llLayoutManager;
    public TextView tv_tilte;
    public List<SJJGdeptBean.DataBean> list_dept;//监管机构部门数据列表
    /**
     * Rows built by getList_center, each holding its "value" string split into single characters.
     */
    public List<WorkSjgjjUsersCountArr> list_center;
    /**
     * Function groups for the main list; getList_buttom clears and refills this very object and
     * returns it, so any field assigned its result shares the object.
     */
    public List<WorkBeibeiJobArr> list_buttom;
    /**
     * Flat name/value figures from getList_sjjg, 14 per server record.
     */
    public List<JGSJBean> list_center2;
    /**
     * Common-function groups; getList_buttom places them ahead of the filtered main groups.
     */
    public List<WorkBeibeiJobArr> list_center3;
    private Context mContext;
    private ACache mCache;
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    /**
     * The department list the current popup was built from, compared by reference in
     * showPopupWindow.
     */
    private List<SJJGdeptBean.DataBean> popupDeptList;


    @Override
    protected void lazyLoad() throws JSONException {
        // Runs initData only when the view is marked prepared, the fragment is visible and nothing
        // has loaded yet; onCreateView sets isPrepared to false and calls initData itself.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        KLog.d(TAG, "lazyload");
        initData();
    }

    /**
     * Creates a MainFragmentWork carrying the page position in its arguments under "position".
     */
    public static MainFragmentWork instantiation(int position) {
        MainFragmentWork sf = new MainFragmentWork();
        Bundle args = new Bundle();
        args.putInt("position", position);
        sf.setArguments(args);
        return sf;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The context and the application cache are kept here because initData, which uses both,
        // runs later from onCreateView.
        mContext = activity;
        mCache = OaApplication.mACache;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_fragment_work, container, false);
        acSpn_team = (AppCompatSpinner) view.findViewById(R.id.acSpn_team);
        rv = (RecyclerView) view.findViewById(R.id.rv_homepage);
        iv_tilte = (ImageView) view.findViewById(R.id.iv_title);
        iv_tilte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // list_dept is already assigned by initData, which onCreateView calls before any
                // click can happen; with one department or none there is nothing to pick, so the
                // tap is ignored.
                if (list_dept.size() > 1) {
                    // isShow makes the arrow a toggle: a second tap closes the open popup.
                    if (isShow) {
                        popupWindow.dismiss();
                        isShow = false;
                    } else {
                        showPopupWindow();
                    }
                }
            }
        });
        tv_tilte = (TextView) view.findViewById(R.id.tv_title);

        isPrepared = false;
        initData();
        return view;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Ties the root view's visibility to menu visibility, using GONE when hidden.
        if (this.getView() != null)
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewUtils.inject(this, this.view);
    }

    @Override
    public void onResume() {
        super.onResume();
        JSONArray sjgjjusers = mCache.getAsJSONArray("sjgjjusers");
        JSONArray sybbworks = mCache.getAsJSONArray("sybbworks");
        JSONArray sjjgdata = mCache.getAsJSONArray("sjjgdata");

        // The loading dialog appears only when the cached figures or main function groups are
        // absent or empty, so a page drawn from cache refreshes without it; later steps of the
        // chain close it.
        if (sjjgdata == null || sjjgdata != null && sjjgdata.length() == 0 || sybbworks == null || sybbworks != null && sybbworks.length() == 0) {
            Utils.showProgressDialog(mContext, "加载中...", true);
        }
        // Starts the request chain; each step hands on to the next.
        getSjjgDept();
    }

    private void initData() {

        // Starts empty so the arrow click handler's size check works even when no departments are
        // cached.
        list_dept = new ArrayList<>();

        /**************************监管机构title******************************/
        String sjjgdept = mCache.getAsString("sjjgdept");
        // The department list is cached as a raw JSON string, so it is parsed with Gson rather
        // than read as a JSONArray.
        if (sjjgdept != null) {
            Gson gson = new Gson();
            SJJGdeptBean bean = gson.fromJson(sjjgdept, SJJGdeptBean.class);
            if (bean != null && bean.getData() != null) {
                list_dept = bean.getData();
                // Sets the title from the saved selection or, failing that, from the first
                // department.
                putTitle();
            }
        }
        /**************************监管机构title******************************/


        list_center = new ArrayList<>();
        list_buttom = new ArrayList<>();
        list_center2 = new ArrayList<>();
        list_center3 = new ArrayList<>();
        // Cached arrays are parsed in a set order: sybbcyworks must go before sybbworks, because
        // getList_buttom prepends list_center3 to the main groups.
        JSONArray sjgjjusers = mCache.getAsJSONArray("sjgjjusers");
        JSONArray sybbworks = mCache.getAsJSONArray("sybbworks");
        JSONArray sjjgdata = mCache.getAsJSONArray("sjjgdata");
        JSONArray sybbcyworks = mCache.getAsJSONArray("sybbcyworks");
        if (sjgjjusers != null && sjgjjusers.length() >= 1) {
            try {
                list_center = getList_center(sjgjjusers);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (sybbcyworks != null && sybbcyworks.length() >= 1) {
            try {
                // Copied because getList_buttom returns the list_buttom object itself, which the
                // next parse clears; list_center3 is still empty here, so nothing is prepended to
                // the common groups.
                list_center3 = new ArrayList<>(getList_buttom(sybbcyworks));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (sybbworks != null && sybbworks.length() >= 1) {
            try {
                list_buttom = getList_buttom(sybbworks);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (sjjgdata != null && sjjgdata.length() >= 1) {
            try {
                list_center2 = getList_sjjg(sjjgdata);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The adapter is built even when the caches were empty, so the list is attached before any
        // response arrives.
        adapter = new WorkPageJGAdapter(list_center2, list_buttom, mContext);
        llLayoutManager = new LinearLayoutManager(mContext);
        llLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llLayoutManager);
        rv.setAdapter(adapter);

    }

    /**
     * Turns each record into a WorkSjgjjUsersCountArr and splits its "value" string into one
     * WorkSjgjjUsersCount per character; for example, "1024" yields four entries: "1", "0", "2"
     * and "4". list_center is cleared, refilled and returned as the same object. A missing
     * "value", "title", "ret", "id", "url" or "jumptitle" key throws JSONException, leaving
     * list_center holding the records read so far.
     */
    private List<WorkSjgjjUsersCountArr> getList_center(JSONArray sjgjjusers) throws JSONException {

        list_center.clear();
        for (int i = 0; i < sjgjjusers.length(); i++) {
            List<WorkSjgjjUsersCount> list_sjgjj_userscount_num = new ArrayList<>();
            WorkSjgjjUsersCountArr bean = new WorkSjgjjUsersCountArr();
            JSONObject object1 = sjgjjusers.getJSONObject(i);
            char[] nums = object1.getString("value").toCharArray();
            for (int j = 0; j < nums.length; j++) {
                JSONObject object2 = new JSONObject();
                object2.put("num", nums[j] + "");
                WorkSjgjjUsersCount bean_num = new WorkSjgjjUsersCount(object2);
                list_sjgjj_userscount_num.add(bean_num);
            }
            bean.setTitle(object1.get("title").toString());
            bean.setRet(object1.get("ret").toString());
            bean.setId(object1.get("id").toString());
            bean.setUrl(object1.get("url").toString());
            bean.setJumptitle(object1.get("jumptitle").toString());
            bean.setList_sjgjj_userscount_num(list_sjgjj_userscount_num);
            list_center.add(bean);
        }

        return list_center;
    }

    /**
     * Builds one WorkBeibeiJobArr per group, each holding one WorkBeibeiJob per entry of its
     * "papi" array, with "mc" passed on as "title" and "imageurl" as "img_url". A missing key
     * throws JSONException partway through. list_buttom is cleared, refilled and returned as the
     * same object.
     */
    private List<WorkBeibeiJobArr> getList_buttom(JSONArray sybbworks) throws JSONException {
        list_buttom.clear();
        for (int i = 0; i < sybbworks.length(); i++) {
            List<WorkBeibeiJob> work_beibeijob = new ArrayList<>();
            WorkBeibeiJobArr work_beibeijob_info = new WorkBeibeiJobArr();
            JSONObject object = sybbworks.getJSONObject(i);
            JSONArray joapidata = object.getJSONArray("papi");
            for (int j = 0; j < joapidata.length(); j++) {
                JSONObject object1 = joapidata.getJSONObject(j);
                JSONObject object2 = new JSONObject();
                KLog.json(TAG, object1.toString());
                object2.put("bm", object1.get("bm").toString());
                object2.put("title", object1.get("mc").toString());
                object2.put("img_url", object1.get("imageurl").toString());
                object2.put("url", object1.get("url").toString());
                object2.put("tznum", object1.get("tznum").toString());
                WorkBeibeiJob beibeijob_info = new WorkBeibeiJob(object2);
                work_beibeijob.add(beibeijob_info);
            }
            work_beibeijob_info.setProject(object.get("title").toString());
            work_beibeijob_info.setBm(object.get("bm").toString());
            work_beibeijob_info.setList_buttom_info(work_beibeijob);
            list_buttom.add(work_beibeijob_info);
        }


        //过滤

        List<WorkBeibeiJobArr> list = new ArrayList<>();
        // Filtering runs only when there are two or more groups. In that case only groups whose
        // "bm" is "01" are kept, and list_center3 goes in front. For example, groups with bm "01",
        // "02", "01" become list_center3 followed by the first and third groups. A single group is
        // returned as it is, without list_center3.
        if (list_buttom.size() > 1) {
            for (int i = 0; i < list_buttom.size(); i++) {
                if (list_buttom.get(i).getBm().equals("01")) {
                    list.add(list_buttom.get(i));
                }
            }

            list_buttom.clear();
            list_buttom.addAll(list_center3);
            list_buttom.addAll(list);
        }


        return list_buttom;
    }

    /**
     * Flattens each record into 14 JGSJBean pairs read from dataname1/datavalue1 through
     * dataname14/datavalue14, so two records give 28 beans in record order. A null array returns a
     * fresh list and leaves list_center2 unchanged. Otherwise list_center2 is cleared, refilled
     * and returned, and a missing key throws JSONException.
     */
    private List<JGSJBean> getList_sjjg(JSONArray sjjgdata) throws JSONException {

        if (sjjgdata == null) {
            return new ArrayList<>();
        }
        list_center2.clear();
        for (int i = 0; i < sjjgdata.length(); i++) {
            List<JGSJBean> beanList = new ArrayList<>();
            JSONObject object = sjjgdata.getJSONObject(i);
            for (int j = 1; j < 15; j++) {
                JGSJBean bean = new JGSJBean();
                bean.setName(object.getString("dataname" + j));
                bean.setValue(object.getString("datavalue" + j));
                beanList.add(bean);
            }
            list_center2.addAll(beanList);

        }
        return list_center2;
    }

    /**
     * Posts the user's codes read from the stored "UserXx" JSON, sending a fixed default when that
     * JSON has no "qycode". A JSONException while reading leaves the map with the keys read so
     * far, and the request is still sent. On success the array is cached under "sjgjjusers",
     * parsed into list_center, and getSybbWorks is called; on error only the dialog is closed.
     */
    private void getSjgjjUsers() {
        list_center = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();

        JSONObject jolocmsg = null;
        try {
            jolocmsg = new JSONObject(Utils.getMsg(getActivity(), "UserXx"));
            map.put("zxbm", jolocmsg.get("zxjgbm").toString());
            map.put("userid", jolocmsg.get("userid").toString());
            map.put("grbh", jolocmsg.get("grbh").toString());
            map.put("jgbm", jolocmsg.get("jgbm").toString());
            map.put("qycode", jolocmsg.has("qycode") ? jolocmsg.get("qycode").toString() : "ralvolix");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject(map);
        KLog.i(TAG, "jsonObject" + jsonObject);
        KLog.i(TAG, "url" + OkGoNetManager.APP_URL + OkGoNetManager.SJGJJUSERS);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.SJGJJUSERS)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyStringJsonArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, "success" + s);

                        try {
                            JSONArray joapidata = new JSONArray(s);
                            KLog.i(TAG, "success2" + joapidata);
                            mCache.put("sjgjjusers", joapidata);
                            list_center = getList_center(joapidata);
                            getSybbWorks();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, "error" + e.getMessage());
                        Utils.dismissProgressDialog();
                    }
                });
    }

    /**
     * Fetches the common-function groups. userid is sent as a number here, so the stored value
     * must parse as an int, or Integer.parseInt throws before any request is made.
     */
    public void getSybbCyWorks() {
        list_center = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>();

        map.put("ffbm", "85");
        map.put("bm", "01");
        map.put("czlx", "02");
        map.put("paraent", "0");
        map.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
        map.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));

        JSONObject jsonObject = new JSONObject(map);
        KLog.i(TAG, jsonObject);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.CYGN)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String responseData, Call call, okhttp3.Response response) {
                        Utils.dismissProgressDialog();
                        KLog.i(TAG, responseData);
                        try {
                            JSONObject jsonObject1 = new JSONObject(responseData);
                            KLog.d(TAG, jsonObject1);
                            try {
                                JSONArray joapidata = jsonObject1.getJSONArray("data");
                                mCache.put("sybbcyworks", joapidata);
                                // During the getList_buttom call below, list_center3 is this empty
                                // list, so nothing is prepended; afterwards list_center3 refers to
                                // the returned list_buttom object.
                                list_center3 = new ArrayList<>();
                                list_center3 = getList_buttom(joapidata);

                                // Shows the figures with the common groups until getSybbWorks
                                // replaces the adapter.
                                adapter = new WorkPageJGAdapter(list_center2, list_center3, mContext);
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
                        // Runs whether or not parsing succeeded, and the error path below does the
                        // same, so the main groups always load next.
                        getSybbWorks();

                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.e(TAG, e.getMessage());

                        Utils.dismissProgressDialog();
                        getSybbWorks();

                    }
                });
    }

    public void getSybbWorks() {
        // A new list here separates list_buttom from list_center3, which after getSybbCyWorks
        // refers to the same object; without it, the clear in getList_buttom would empty
        // list_center3 before it is prepended.
        list_buttom = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>();
        map.put("ffbm", "301");
        map.put("bm", "01");
        map.put("czlx", "01");
        map.put("paraent", "0");
        // userid is sent as a string here, unlike in getSybbCyWorks.
        map.put("userid", Utils.getMsg(mContext, "userid"));
        map.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));

        JSONObject jsonObject = new JSONObject(map);
        KLog.i(TAG, jsonObject);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.MINE)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String responseData, Call call, okhttp3.Response response) {
                        Utils.dismissProgressDialog();
                        KLog.i(TAG, responseData);
                        try {
                            JSONObject jsonObject1 = new JSONObject(responseData);
                            KLog.d(TAG, jsonObject1);
                            try {
                                JSONArray joapidata = jsonObject1.getJSONArray("data");
                                mCache.put("sybbworks", joapidata);

                                // When the response has two or more groups, this yields
                                // list_center3 followed by the groups whose bm is "01".
                                list_buttom = getList_buttom(joapidata);
                                adapter = new WorkPageJGAdapter(list_center2, list_buttom, mContext);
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
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.e(TAG, e.getMessage());

                        Utils.dismissProgressDialog();
                    }
                });
    }

    /**
     * Requests the figures for the current year. For department level "02", the organization code
     * is the first entry of the comma-separated zjbzxbmstr saved at selection; for example, "A,B,"
     * gives "A". Any other level sends jgjgbm and the saved qycode instead.
     */
    private void getSjjgData() {
        HashMap<String, Object> map = new HashMap<>();
        Calendar now = null;
        now = Calendar.getInstance();
        int nian = now.get(Calendar.YEAR);
        String y = nian + "";
        // bmjb, zjbzxbmstr, jgjgbm and qycode are written by putTitle or by a popup selection.
        if (Utils.getMsg(mContext, "bmjb").equals("02")) {
            String s = Utils.getMsg(mContext, "zjbzxbmstr");
            String[] str = s.split(",");
            String zxbm = str[0];
            map.put("jgbm", "");
            map.put("zjhm", "");
            map.put("zxjgbm", "");
            map.put("username", Utils.getMsg(mContext, "name"));
            map.put("userid", Utils.getMsg(mContext, "userid"));
            map.put("grbh", Utils.getMsg(mContext, "khbh"));
            map.put("deptid", "");
            map.put("deptname", "");
            map.put("jgmc", "");
            map.put("nd", y);
            map.put("datamessage", new Date());
            map.put("organizationcode", zxbm);
        } else {
            map.put("jgbm", Utils.getMsg(mContext, "jgjgbm"));
            KLog.i(TAG, Utils.getMsg(mContext, "jgjgbm"));
            map.put("zjhm", "");
            map.put("zxjgbm", "");
            map.put("username", Utils.getMsg(mContext, "name"));
            map.put("userid", Utils.getMsg(mContext, "userid"));
            map.put("grbh", Utils.getMsg(mContext, "khbh"));
            map.put("deptid", "");
            map.put("deptname", "");
            map.put("jgmc", "");
            map.put("nd", y);
            Date date = new Date();
            map.put("datamessage", new Date());
            map.put("organizationcode", Utils.getMsg(mContext, "qycode"));
        }
        JSONObject jsonObject = new JSONObject(map);
        KLog.i(TAG, "jsonObject" + jsonObject);
        KLog.i(TAG, "url" + OkGoNetManager.APP_URL + OkGoNetManager.JGSJ);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.JGSJ)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyStringJsonArrayCallBackNew() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, response.toString());
                        KLog.i(TAG, s);

                        try {
                            JSONObject jo = new JSONObject(s);
                            // This response is an object whose "data" array holds the records,
                            // unlike the plain array parsed in getSjgjjUsers.
                            JSONArray sjjgdata = jo.getJSONArray("data");
                            mCache.put("sjjgdata", sjjgdata);
                            list_center2 = getList_sjjg(sjjgdata);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Called after the try block, so a parse failure still moves the chain on.
                        getSybbCyWorks();
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, "error" + e.getMessage());

                        // The chain continues on error too; the dialog is closed here and again by
                        // getSybbCyWorks.
                        getSybbCyWorks();
                        Utils.dismissProgressDialog();
                    }
                });

    }

    /**
     * 从服务器获取数据
     */
    private void getSjjgDept() {
        // Sends the user id and center code to get the departments offered in the title popup.
        HashMap<String, Object> map = new HashMap<>();
        map.put("userid", Utils.getMsg(mContext, "userid"));
        map.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));

        JSONObject jsonObject = new JSONObject(map);
        KLog.i(TAG, jsonObject);
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.HQBMXX)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyStringJsonArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.i(TAG, s);
                        if (null != s) {
                            SJJGdeptBean bean;
                            Gson gson = new Gson();
                            bean = gson.fromJson(s, SJJGdeptBean.class);
                            // The raw response is cached even when it holds no departments, and
                            // initData reads it back the next time the view is created.
                            mCache.put("sjjgdept", s);
                            // An empty or missing data list keeps the current list_dept and title.
                            if (bean != null && bean.getData() != null && bean.getData().size() != 0) {
                                list_dept = bean.getData();
                                putTitle();
                            }
                        }
                        // Always moves on to the figures, on both success and error.
                        getSjjgData();
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.e(TAG, e.getMessage());
                        getSjjgData();
                    }
                });
    }

    /**
     * The popup and its adapter are built on the first call and again whenever list_dept has been
     * replaced; other calls reuse them and only show the popup again.
     */
    private void showPopupWindow() {
        isShow = true;
        if (null == popupWindow || popupDeptList != list_dept) {
            //加载弹出框的布局
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_page_work_title_data_count_arr, null, false);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_title);
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);

            if (null == list_dept) {
                list_dept = new ArrayList<>();
            }
            // Records which list this popup was built from, so the reference check above can tell
            // when a response has replaced list_dept.
            popupDeptList = list_dept;

            final WorkTitlePopupAdapter adapter = new WorkTitlePopupAdapter(list_dept, mContext);
            recyclerView.setAdapter(adapter);
            //回调，改变title中的text
            adapter.setOnTitleChanged(new WorkTitlePopupAdapter.OnTitleChanged() {
                @Override
                public void onTitleChanged(SJJGdeptBean.DataBean bean) {
                    String str = bean.getDeptname();
                    // Names longer than 12 characters are cut to their first 12 followed by "...";
                    // for example, a 15-character name shows 12 characters and the ellipsis.
                    if (bean.getDeptname().length() > 12) {
                        str = bean.getDeptname().substring(0, 12) + "...";
                    }

                    tv_tilte.setText(str);
                    popupWindow.dismiss();
                    // Saves the same keys putTitle saves for its default, so getSjjgData and later
                    // title setup read this selection.
                    Utils.saveMsg(mContext, "jgjgbm", bean.getYwzxbm());
                    KLog.i(TAG, bean.getYwzxbm());
                    Utils.saveMsg(mContext, "jgzxjgbm", bean.getYwzxbm());
                    Utils.saveMsg(mContext, "jgtitlename", bean.getDeptname());
                    Utils.saveMsg(mContext, "qycode", bean.getZjbzxbm());

                    Utils.saveMsg(mContext, "bmjb", bean.getBmjb());
                    KLog.i(TAG, bean.getBmjb());
                    String zjbzxbmstr = "";
                    String zjbzxmcstr = "";
                    // For level "02", the code string joins the codes of every level "03"
                    // department, each followed by a comma; two such departments with codes A and
                    // B give "A,B,". Any other level saves only the picked department's own code
                    // and name.
                    if (bean.getBmjb().equals("02")) {
                        for (int j = 0; j < list_dept.size(); j++) {
                            if (list_dept.get(j).getBmjb().equals("03")) {
                                zjbzxbmstr += list_dept.get(j).getZjbzxbm() + ",";
                                zjbzxmcstr += list_dept.get(j).getDeptname() + ",";
                            }
                        }
                    } else {
                        zjbzxbmstr = bean.getZjbzxbm();
                        zjbzxmcstr = bean.getDeptname();
                    }
                    Utils.saveMsg(mContext, "zjbzxbmstr", zjbzxbmstr);
                    Utils.saveMsg(mContext, "zjbzxmc", zjbzxmcstr);

                    KLog.d(TAG, "zjbzxbmstr:" + Utils.getMsg(mContext, "zjbzxbmstr") + "; zjbzxmc:" + Utils.getMsg(mContext, "zjbzxmc"));
                    // Replaces the cached figures with an empty string before reloading the whole
                    // chain with the new selection.
                    mCache.put("sjjgdata", "");
                    getSjjgDept();
                }
            });

            //宽为match_parent，高为wrap_content
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        //设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // A transparent background is set along with outside touchability, so a touch outside the
        // popup can close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        //设置可触摸
        popupWindow.setTouchable(true);

        // Resets isShow on every dismissal, including outside touches and selections, so the
        // arrow's toggle stays in step.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShow = false;
            }
        });
        // Opens the popup anchored below the arrow image.
        popupWindow.showAsDropDown(iv_tilte);
    }

    /**
     * Shows the arrow only when there is more than one department. A saved title takes priority
     * and is shown cut to 12 characters plus "...". With no saved title, the first department
     * becomes the default and its codes are saved under the keys a popup selection uses, so
     * getSjjgData has values to send.
     */
    private void putTitle() {
        String sjxm = Utils.getMsg(mContext, "jgtitlename");
        if (list_dept != null && list_dept.size() > 1) {
            iv_tilte.setVisibility(View.VISIBLE);
        } else iv_tilte.setVisibility(View.GONE);
        if (Utils.haveValue(sjxm)) {
            if (sjxm.length() > 12) {
                sjxm = sjxm.substring(0, 12) + "...";
            }
            tv_tilte.setText(sjxm);
        } else {
            if (list_dept != null && list_dept.size() != 0) {
                String str = list_dept.get(0).getDeptname();
                if (list_dept.get(0).getDeptname().length() > 12) {
                    str = list_dept.get(0).getDeptname().substring(0, 12) + "...";
                }
                tv_tilte.setText(str);
                Utils.saveMsg(mContext, "jgjgbm", list_dept.get(0).getYwzxbm());
                Utils.saveMsg(mContext, "jgzxjgbm", list_dept.get(0).getYwzxbm());
                Utils.saveMsg(mContext, "jgtitlename", list_dept.get(0).getDeptname());
                Utils.saveMsg(mContext, "qycode", list_dept.get(0).getZjbzxbm());
                Utils.saveMsg(mContext, "bmjb", list_dept.get(0).getBmjb());
                String zjbzxbmstr = "";
                String zjbzxmcstr = "";
                // Same level rule as a popup selection: level "02" joins the codes and names of
                // all level "03" departments, each with a trailing comma.
                if (list_dept.get(0).getBmjb().equals("02")) {
                    for (int j = 0; j < list_dept.size(); j++) {
                        if (list_dept.get(j).getBmjb().equals("03")) {
                            zjbzxbmstr += list_dept.get(j).getZjbzxbm() + ",";
                            zjbzxmcstr += list_dept.get(j).getDeptname() + ",";
                        }
                    }
                } else {
                    zjbzxbmstr = list_dept.get(0).getZjbzxbm();
                    zjbzxmcstr = list_dept.get(0).getDeptname();
                }
                Utils.saveMsg(mContext, "zjbzxbmstr", zjbzxbmstr);
                Utils.saveMsg(mContext, "zjbzxmc", zjbzxmcstr);
            }
        }
    }

}
