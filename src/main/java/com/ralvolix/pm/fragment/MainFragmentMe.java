/*
 * Shows the user's "me" page as a RecyclerView whose MePageAdapter is built from three pieces of
 * shared state: a menu list (list_center), a header (heard) and a balance object (beibi).
 * onCreateView first fills them from ACache so cached content appears at once, while getPersonData
 * separately stores company, team and post in preferences. Every onResume or reload posts to the
 * MINE endpoint, caches the menu items, then starts two USERIMAGE requests, each of which ends by
 * calling getBeiBi. Each success callback checks isAdded before touching views or cache, and the
 * cache keys the callbacks write are the ones initData reads on the next creation.
 */
package com.ralvolix.pm.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.bean.NewUserPersonBean;
import com.ralvolix.pm.modle_page_me.adapter.MePageAdapter;
import com.ralvolix.pm.modle_page_me.bean.BeiBi;
import com.ralvolix.pm.modle_page_me.bean.MeCenter;
import com.ralvolix.pm.modle_page_me.bean.MeCenterArr;
import com.ralvolix.pm.modle_page_me.bean.MeHeard;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.ACache;
import com.ralvolix.pm.utils.StatusBarUtil;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.view.MorePop;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragmentMe extends FragmentBase implements View.OnClickListener {

    /**
     * Set in onAttach and used for preferences, toasts and adapters, so it is in place before
     * onCreateView and every request it starts.
     */
    private Context mContext;

    public MePageAdapter adapter;
    public LinearLayoutManager llLayoutManager;

    /**
     * Empty when no menu items are cached; otherwise it holds one MeCenterArr wrapping all items,
     * as built by getList_center.
     */
    public List<MeCenterArr> list_center;
    /**
     * Header model changed in place by the USERIMAGE callbacks; those changes reach the screen
     * when a later adapter rebuild passes this object again.
     */
    public MeHeard heard;
    public BeiBi beibi;

    /**
     * Application-wide cache; the keys sybbMeItem, sybbMeInfo, headimage and sybbMeBb are written
     * by the network callbacks and read back by initData.
     */
    private ACache mCache;
    public RecyclerView rv;

    private ImageView  iv_message;

    private NewUserPersonBean userPerson;
    private String TAG = "MainFragmentMe";
    private View view = null;

    // 标志位，标志已经初始化完成。
    private boolean isPrepared;
    /**
     * 是否已被加载过一次，第二次就不再去请求数据了
     */
    private boolean mHasLoadedOnce;

    /**
     * Keeping the position in the arguments Bundle lets it survive when the system re-creates the
     * fragment, since arguments are restored with it.
     */
    public static MainFragmentMe instantiation(int position) {
        MainFragmentMe f = new MainFragmentMe();
        Bundle args = new Bundle();
        args.putInt("position", position);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        // Fetched here because onCreateView calls initData, which reads this cache right away.
        mCache = OaApplication.getmACache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_fragment_me, container, false);

        rv = (RecyclerView) view.findViewById(R.id.rv_homepage_me);
        iv_message = (ImageView) view.findViewById(R.id.iv_message);
        iv_message.setOnClickListener(this);

        // lazyLoad only rebuilds from cache while this flag and isVisible are both true.
        isPrepared = false;
        // getPersonData only sends a request; initData then fills the list synchronously from
        // cache, so cached content shows before any response arrives.
        getPersonData();
        initData();
        return view;
    }

    /**
     * 控制fragment显示或隐藏
     */
    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // This can be called before the view exists, hence the null check; GONE also releases the
        // view's layout space.
        if (getView() != null)
            getView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDestroyView; onEventMainThread is the method this
        // EventBus delivers to on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to the page repeats the MINE request and its
        // follow-up chain.
        getData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * 隐藏
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Status bar is changed only on phones: when hidden it becomes transparent with light-mode
        // icons, when shown it gets the primary colour.
        if (!Utils.isPad(mContext)) {
            if (hidden) { //隐藏状态
                StatusBarUtil.transparencyBar(getActivity());
                StatusBarUtil.StatusBarLightMode(getActivity());
            } else { //显示状态
                StatusBarUtil.setStatusBarColor(getActivity(), R.color.colorPrimary);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super stops event delivery before the view is torn down; a
        // recreated view registers again in onActivityCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 事件处理
     *
     * @param message
     */
    public void onEventMainThread(Notify.Message message) {
        // Only Notify.UpMineData reloads the header picture and name; other codes are ignored.
        if (message.code == Notify.UpMineData) {
            getUserImage();
        }
    }

    @Override
    protected void lazyLoad() {
        // 初始化数据
        if (isPrepared && isVisible) {
            // Once the page counts as loaded, later visibility changes return here without
            // rebuilding from cache.
            if (mHasLoadedOnce) {
                return;
            }

            initData();
        }
    }

    private void getPersonData() {
        HashMap map = new HashMap();
        map.put("zxbm", Utils.getMsg(mContext, "zxjgbm"));
        map.put("jgbm", Utils.getMsg(mContext, "jgbm")); //机构编码
        map.put("khbh", Utils.getMsg(mContext, "khbh"));
        // The stored userid must be a decimal integer; otherwise parseInt throws here, outside the
        // callback's try, before any request is sent.
        map.put("userid", Integer.parseInt(Utils.getMsg(mContext, "userid")));
        map.put("ywfl", "00");
        map.put("ywlb", "00");
        map.put("deptlevel", "1");
        map.put("ffbm", "104");
        map.put("zhbh", "");
        map.put("blqd", "app_02");


        JSONObject jsonObject = new JSONObject(map);
        KLog.d(TAG, jsonObject.toString());
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.USERPERSON)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.d(TAG, s);
                        try {
                            // The response can arrive after the fragment is removed; returning
                            // keeps the callback from using the context or preferences then.
                            if(!isAdded()){
                                return;
                            }
                            userPerson = new Gson().fromJson(s, NewUserPersonBean.class);

                            // Only the first entry of data is used; an empty or missing list
                            // leaves the stored company, team and post unchanged.
                            if (null != userPerson && null != userPerson.data && userPerson.data.size() != 0) {

                                String name = userPerson.data.get(0).dname;
                                String company;
                                String team;
                                // A slash-separated name gives company as the first segment and
                                // team as the last, e.g. "HQ/Sales/East" stores company "HQ" and
                                // team "East".
                                if (Utils.haveValue(name) && name.contains("/")) {
                                    String[] namearr = name
                                            .split("/");
                                    // split drops trailing empty strings, so "HQ/" yields ["HQ"]
                                    // and both values become "HQ"; a bare "/" yields an empty
                                    // array, so namearr[0] throws and the catch below shows a
                                    // toast.
                                    if (namearr.length == 1) {
                                        company = namearr[0];
                                        team = namearr[0];
                                        Utils.saveMsg(mContext, "company", company);
                                        Utils.saveMsg(mContext, "team", team);
                                    } else {
                                        company = namearr[0];
                                        team = namearr[namearr.length - 1];
                                        Utils.saveMsg(mContext, "company", company);
                                        Utils.saveMsg(mContext, "team", team);
                                    }
                                } else {
                                    // A name with no slash, or one that haveValue rejects, is
                                    // stored unchanged as both company and team.
                                    Utils.saveMsg(mContext, "company", name);
                                    Utils.saveMsg(mContext, "team", name);
                                }

                                String post = userPerson.data.get(0).zwgw;
                                // post is stored only when haveValue accepts it, so an earlier
                                // stored value is otherwise left in place.
                                if (Utils.haveValue(post)) {
                                    Utils.saveMsg(mContext, "post", post);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception in parsing or saving, Gson errors included, ends here
                            // and is shown as a toast.
                            Utils.showShort(mContext, "服务器数据异常：" + e.getLocalizedMessage());
                            KLog.e(TAG, e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.d(TAG, e.toString());
                    }
                });
    }

    private void initData() {
        //初始化列表list_center
        list_center = new ArrayList<>();
        heard = new MeHeard();
        beibi = new BeiBi();

        JSONArray sybbItem = mCache.getAsJSONArray("sybbMeItem");
        if (sybbItem != null && sybbItem.length() >= 1) {
            list_center = getList_center(sybbItem);
        }

        JSONObject sybbInfo = mCache.getAsJSONObject("sybbMeInfo");
        if (sybbInfo != null) {
            // Fields are read in order, so a missing key stops at that field; e.g. without
            // deptname, image and username are still set.
            try {
                heard.setBase64image(sybbInfo.get("smallbase").toString());
                heard.setUsername(sybbInfo.get("username").toString());
                heard.setDeptname(sybbInfo.get("deptname").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String headimage = mCache.getAsString("headimage");
        heard.setImageurl(headimage);

        // The cast expects what getBeiBi stored under this key; without a cached value the empty
        // BeiBi created above is kept.
        BeiBi sybbMeBb = (BeiBi) mCache.getAsObject("sybbMeBb");
        if (sybbMeBb != null) {
            beibi = sybbMeBb;
        }

        adapter = new MePageAdapter(list_center, heard, beibi, mContext);
        llLayoutManager = new LinearLayoutManager(mContext);
        llLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The layout manager must be set on the RecyclerView along with the adapter, or no rows
        // are laid out.
        rv.setLayoutManager(llLayoutManager);
        rv.setAdapter(adapter);
    }

    /**
     * Clears the list_center field and refills that same instance, so callers assigning the result
     * back to list_center keep one object.
     */
    private List<MeCenterArr> getList_center(JSONArray arrays) {
        list_center.clear();
        List<MeCenter> list = new ArrayList<>();
        try {
            for (int i = 0; i < arrays.length(); i++) {
                JSONObject json = arrays.getJSONObject(i);
                JSONObject jo = new JSONObject();
                jo.put("bm", json.get("bm").toString());
                jo.put("title", json.get("title").toString());
                // The server key imageurl is renamed to imgurl, the key passed to the MeCenter
                // constructor.
                jo.put("imgurl", json.get("imageurl").toString());
                jo.put("url", json.get("url").toString());
                MeCenter c = new MeCenter(jo);
                list.add(c);
            }
            // 从末尾起两项一组比较，标题相同则去掉后一项
            for (int i = list.size() - 1; i > 0; i -= 2) {
                if (list.get(i).title.equals(list.get(i - 1).title)) {
                    list.remove(i);
                }
            }
        } catch (JSONException e) {
            // If an item lacks a key, the items read before it are still wrapped below but the
            // duplicate check is skipped.
            e.printStackTrace();
        }

        // All items go into one group, so list_center ends with exactly one element.
        MeCenterArr a = new MeCenterArr();
        a.setList_center(list);
        list_center.add(a);
        return list_center;
    }

    private void getData() {
        HashMap map = new HashMap();

        try {

            // UserXx is a JSON string kept in preferences; if parsing fails, the request is still
            // sent with only the keys put before the failure.
            JSONObject userInfo = new JSONObject(Utils.getMsg(mContext, "UserXx"));
            map.put("ffbm", "38");
            map.put("zxbm", userInfo.get("zxjgbm").toString());
            // Sent as a string here, while getPersonData sends userid as an integer.
            map.put("userid", Utils.getMsg(mContext, "userid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject(map);

        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.MINE)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.e(TAG,s);
                        //解析数据
                        try {
                            if(!isAdded()){
                                return;
                            }
                            JSONObject json = new JSONObject(s);
                            JSONArray data = json.getJSONArray("data");
                            // Cached before being turned into items, so the next initData shows
                            // this array even if building the list fails.
                            mCache.put("sybbMeItem", data);

                            list_center = getList_center(data);

                            // A new adapter and layout manager replace the old ones instead of
                            // notifying the existing adapter.
                            adapter = new MePageAdapter(list_center, heard, beibi, mContext);
                            llLayoutManager = new LinearLayoutManager(mContext);
                            llLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            rv.setLayoutManager(llLayoutManager);
                            rv.setAdapter(adapter);

                            // The two requests run side by side and each calls getBeiBi when it
                            // succeeds, so one refresh can issue two BeiBi requests and rebuild
                            // the adapter up to three times.
                            getUserImage();
                            getUserImage2();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }



                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.e("个人信息网络或服务器原因调用接口失败");
                    }
                });

    }

    public void getUserImage() {
        HashMap map = new HashMap();

        try {
            JSONObject userInfo = new JSONObject(Utils.getMsg(mContext, "UserXx"));
            // Apart from this ffbm value ("10" there), the body is identical to the one in
            // getUserImage2.
            map.put("ffbm", "5");
            map.put("zxbm", userInfo.get("zxjgbm").toString());
            map.put("jgbm", userInfo.get("jgbm").toString());
            map.put("ywfl", "09");
            map.put("ywlb", "11");
            map.put("easywfl", "01");
            map.put("easywlb", "0301");
            // The same grbh value is sent as both khbh and ywlsh.
            map.put("khbh", userInfo.get("grbh").toString());//grbh
            map.put("ywlsh", userInfo.get("grbh").toString());
            map.put("zhbh", "");
            map.put("blqd", "app_02");
            map.put("materialcode", "01");
            map.put("pxfs", "asc");
            map.put("wjpt", "0");
            map.put("imagesize", "100,100");
            map.put("watermark", "");
            map.put("userid", Utils.getMsg(mContext, "userid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject(map);
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.USERIMAGE)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.e(TAG,s);
                        try {
                            if(!isAdded()){
                                return;
                            }
                            JSONObject json = new JSONObject(s);
                            // equals(true) matches only a JSON boolean true, so a string "true"
                            // takes the failure branch; a missing success key throws, is caught,
                            // and getBeiBi is skipped.
                            if (json.get("success").equals(true)) {
                                JSONArray dataArr = json.getJSONArray("data");
                                // An empty data array makes getJSONObject(0) throw, so neither the
                                // header nor the balance is updated.
                                JSONObject jo = dataArr.getJSONObject(0);
                                // Stored whole so initData can restore image, username and
                                // deptname from it.
                                mCache.put("sybbMeInfo", jo);
                                heard.setBase64image(jo.get("smallbase").toString());
                                heard.setUsername(jo.get("username").toString());
                                heard.setDeptname(jo.get("deptname").toString());

                            } else {
                                // Only the picture data is cleared; username and department keep
                                // their earlier values.
                                heard.setBase64image("");
                            }

                            //获取背币积分余额
                            getBeiBi();


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    public void getUserImage2() {
        HashMap map = new HashMap();

        try {
            JSONObject userInfo = new JSONObject(Utils.getMsg(mContext, "UserXx"));
            map.put("ffbm", "10");
            map.put("zxbm", userInfo.get("zxjgbm").toString());
            map.put("jgbm", userInfo.get("jgbm").toString());
            map.put("ywfl", "09");
            map.put("ywlb", "11");
            map.put("easywfl", "01");
            map.put("easywlb", "0301");
            map.put("khbh", userInfo.get("grbh").toString());//grbh
            map.put("ywlsh", userInfo.get("grbh").toString());
            map.put("zhbh", "");
            map.put("blqd", "app_02");
            map.put("materialcode", "01");
            map.put("pxfs", "asc");
            map.put("wjpt", "0");
            map.put("imagesize", "100,100");
            map.put("watermark", "");
            map.put("userid", Utils.getMsg(mContext, "userid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject(map);
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.USERIMAGE)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.e(TAG,s);
                        try {
                            if(!isAdded()){
                                return;
                            }
                            JSONObject json = new JSONObject(s);
                            if (json.get("success").equals(true)) {
                                JSONArray dataArr = json.getJSONArray("data");
                                JSONObject jo = dataArr.getJSONObject(0);
                                // The path goes to both ACache and preferences; initData reads the
                                // ACache copy.
                                mCache.put("headimage", jo.get("path").toString());
                                Utils.saveMsg(mContext, "headimage", jo.get("path").toString());
                                heard.setImageurl(jo.get("path").toString());

                            } else {
                                // On failure this clears the picture path.
                                heard.setImageurl("");
                            }
                            //获取背币积分余额
                            getBeiBi();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }



                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    public void getBeiBi() {
        HashMap map = new HashMap();

        try {
            JSONObject userInfo = new JSONObject(Utils.getMsg(mContext, "UserXx"));
            map.put("zxbm", userInfo.get("zxjgbm").toString());
            map.put("jgbm", userInfo.get("jgbm").toString());
            map.put("ywfl", "01");
            map.put("ywlb", "02");
            map.put("khbh", userInfo.get("grbh").toString());
            map.put("zhbh", "");
            map.put("blqd", "app_02");
            map.put("ffbm", "09");
            map.put("userid", Utils.getMsg(mContext, "userid"));
            map.put("grbh", userInfo.get("grbh").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject(map);
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.BEIBI)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // No try block here, so the isAdded guard is this callback's only
                        // protection when the fragment has gone.
                        if(!isAdded()){
                            return;
                        }
                        KLog.i(TAG, "-----" + s);
                        beibi = new Gson().fromJson(s, BeiBi.class);
                        // Cached so initData can show the last balance before the next response.
                        mCache.put("sybbMeBb", beibi);
                        // Rebuilding with the current list_center and heard is what makes header
                        // changes from the USERIMAGE callbacks visible.
                        adapter = new MePageAdapter(list_center, heard, beibi, mContext);
                        llLayoutManager = new LinearLayoutManager(mContext);
                        llLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rv.setLayoutManager(llLayoutManager);
                        rv.setAdapter(adapter);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }


    private MorePop popwindows;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_message:
                // A new MorePop is created on each click and anchored to the message icon.
                popwindows = new MorePop(getActivity());
                popwindows.showPopupWindow(iv_message);
                break;
            default:

                break;
        }
    }

    /**
     * 重新加载
     */
    public void reload() {
        // Same path as onResume: MINE first, then the image and balance requests it chains.
        getData();
    }


}
