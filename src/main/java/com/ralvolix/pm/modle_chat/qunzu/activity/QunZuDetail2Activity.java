/*
 * Loads the members of one group from the server in pages of 60 and lists them in a RecyclerView
 * through GroupPeopleSearchAdapter. onCreate must run initData before getData2, since getData2
 * relies on the group id vid and on the adapter that initData sets up. Scrolling near the end
 * raises page and calls getData2 again. page, qzrs, ISLOADING and LOADINGCONPLETE are shared
 * between the scroll listener and the request callbacks to keep requests from overlapping and to
 * stop loading after the last page. getUserImage asks the server for one user's avatar and stores
 * its path under per-user keys. onDestroy resets the push tags through AliasAndTags.
 */
package com.ralvolix.pm.modle_chat.qunzu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;
import com.ralvolix.pm.jpush.AliasAndTags;
import com.ralvolix.pm.modle_chat.bean.QunXiangQing;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuChengYuan;
import com.ralvolix.pm.modle_chat.qunzu.utils.QunZuUtils;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class QunZuDetail2Activity extends BasicActivity implements View.OnClickListener {
    private String TAG = "QunZuDetail2Activity";
    private Context mContext = QunZuDetail2Activity.this;
    private ImageView abc_title_back;
    private TextView tv_title;
    private GroupPeopleSearchAdapter groupPeopleSearchAdapter;
    private String userid;
    private List<QunZuChengYuan> qunChengYuanList = new ArrayList<>(); //群组成员
    private RecyclerView rv_chengyuan;
    private String vid = "";
    private int page = 1;
    /**
     * Holds -1 until the first successful response sets the group size; the scroll listener
     * compares the number of loaded members with it.
     */
    private int qzrs = -1;//群组人数
    /**
     * Set when the scroll listener starts a load and cleared when a response arrives or getData2
     * returns early, so only one page request runs at a time.
     */
    private boolean ISLOADING;
    /**
     * Set once a page comes back with fewer than 60 members or the loaded count reaches qzrs;
     * after that getData2 returns without sending a request.
     */
    private boolean LOADINGCONPLETE;
    private String isQunReceive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qun_zu_detail);
        // Stores an empty "xgqz" value when this screen opens; QunZuDelStaffActivity checks the
        // same key when deciding whether to clear QunZuBean.mList_selectAdd.
        Utils.saveMsg(mContext, "xgqz", "");
        initView();
        initData();
        // Requests page 1 straight away; later pages come only from the scroll listener.
        getData2();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_news_title_name);
        abc_title_back = (ImageView) findViewById(R.id.abc_title_back);
        abc_title_back.setOnClickListener(this);
        rv_chengyuan = (RecyclerView) findViewById(R.id.rv_chengyuan);
    }

    private void initData() {
        userid = Utils.getMsg(mContext, "userid");
        // The group id passed in the Intent under "id"; getData2 sends it as the group to query.
        vid = getIntent().getStringExtra("id");
        KLog.e(TAG, "onResume  ID==" + vid);
        groupPeopleSearchAdapter = new GroupPeopleSearchAdapter(qunChengYuanList, mContext);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rv_chengyuan.setLayoutManager(manager);
        rv_chengyuan.setAdapter(groupPeopleSearchAdapter);
        rv_chengyuan.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //加载更多
                if (layoutManager.findLastCompletelyVisibleItemPosition() >= layoutManager.getItemCount() - 2 && dy > 0
                        && !ISLOADING) {
                    ISLOADING = true;
                    // For example, with qzrs 130 and 60 loaded, page 2 is requested; once 130 are
                    // loaded no further page is asked for.
                    if (qunChengYuanList.size() < qzrs) {
                        page++;
                        getData2();
                    } else LOADINGCONPLETE = true;
                }
            }
        });
    }

    //分页查询群组成员
    public void getData2() {
        // Clears ISLOADING before returning so the scroll listener is not left blocked.
        if (LOADINGCONPLETE) {
            ISLOADING = false;
            return;
        }
        Utils.showProgressDialog(mContext, "加载中...", true);
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("ffbm", "12");
        hashMap.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
        hashMap.put("userid", Integer.parseInt(Utils.getMsg(OaApplication.application, "userid")));
        hashMap.put("khbh", "");
        hashMap.put("blqd", "app_02");
        hashMap.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
        hashMap.put("ywfl", "00");
        hashMap.put("ywlb", "00");
        hashMap.put("zqqbh", "");
        hashMap.put("page", page);
        // The page size of 60 must match the 60 tested against groupuser.size() below, or the last
        // page would be detected wrongly.
        hashMap.put("size", 60);
        // The id goes out as a double parsed from vid, or as 0 when Utils.haveValue rejects vid.
        hashMap.put("id", Utils.haveValue(vid) ? Double.parseDouble(vid) : 0);

        JSONObject jsonObject = new JSONObject(hashMap);
        KLog.i(TAG, jsonObject);
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.QUNZU)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Cleared before parsing, so a response that fails to parse still lets the
                        // next scroll start a load.
                        ISLOADING = false;
                        Utils.dismissProgressDialog();
                        KLog.i(TAG, s);
                        try {
                            QunXiangQing groupInfoBean = new Gson().fromJson(s, QunXiangQing.class);
                            // An empty or incomplete response returns without touching qzrs, the
                            // title or LOADINGCONPLETE.
                            if (groupInfoBean == null || groupInfoBean.data == null || groupInfoBean.data.size() <= 0 ||
                                    groupInfoBean.data.get(0).groupuser == null || groupInfoBean.data.get(0).groupuser.size() <= 0)
                                return;
                            qzrs = groupInfoBean.data.get(0).qzrs;
                            tv_title.setText("群组成员(" + qzrs + ")");
                            List<QunXiangQing.DataBean.GroupuserBean> groupuser = groupInfoBean.data.get(0).groupuser;
                            //加载完成加载更多 ...
                            if (groupuser.size() < 60) {
                                if (page > 1) {
                                    groupPeopleSearchAdapter.setHASMORE("加载完成");
                                } else groupPeopleSearchAdapter.setHASMORE("");
                                LOADINGCONPLETE = true;
                            } else {
                                groupPeopleSearchAdapter.setHASMORE("加载中");
                                LOADINGCONPLETE = false;
                            }
                            // Members already in the list, found by id through
                            // QunZuUtils.isContain, are skipped, and members with a null name or
                            // the name "管理员" are left out.
                            for (int i = 0; i < groupuser.size(); i++) {
                                // A groupuserid that is not an integer throws
                                // NumberFormatException, which lands in the catch below and shows
                                // its message.
                                if (!QunZuUtils.isContain(qunChengYuanList, Integer.parseInt(groupuser.get(i).groupuserid))) {
                                    QunZuChengYuan qzcy = new QunZuChengYuan();
                                    qzcy.id = Integer.parseInt(groupuser.get(i).groupuserid);
                                    qzcy.name = groupuser.get(i).username;
                                    if (qzcy.name != null && !qzcy.name.equals("管理员")) {
                                        qunChengYuanList.add(qzcy);
                                    }
                                }
                            }
                            groupPeopleSearchAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            KLog.e(TAG, e.getLocalizedMessage());
                            Utils.showShort(mContext, "服务器数据异常：" + e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        KLog.i(TAG, e.toString());
                        ISLOADING = false;
                        // page goes back one step after a failed later page, so the next scroll
                        // asks for the same page again.
                        if (page > 1) page--;
                        Utils.dismissProgressDialog();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.abc_title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //查询用户头像
    public void getUserImage(final int userid) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();

        try {
            // The stored "UserXx" JSON supplies zxjgbm, jgbm and grbh, and grbh is sent as both
            // khbh and ywlsh.
            JSONObject jo = new JSONObject(Utils.getMsg(mContext, "UserXx"));

            hashMap.put("ffbm", "11");
            hashMap.put("zxbm", jo.get("zxjgbm").toString());
            hashMap.put("jgbm", jo.get("jgbm").toString());
            hashMap.put("ywfl", "09");
            hashMap.put("ywlb", "11");
            hashMap.put("easywfl", "01");
            hashMap.put("easywlb", "0301");
            hashMap.put("khbh", jo.get("grbh").toString());
            hashMap.put("ywlsh", jo.get("grbh").toString());
            hashMap.put("zhbh", "");
            hashMap.put("blqd", "app_02");
            hashMap.put("materialcode", "01");
            hashMap.put("pxfs", "asc");
            hashMap.put("wjpt", "0");
            hashMap.put("imagesize", "100,100");
            hashMap.put("watermark", "");
            hashMap.put("userId", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject1 = new JSONObject(hashMap);
        KLog.i("ChatRvAdapter", jsonObject1.toString());
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.OTHERIMAGE)
                .tag(this)
                .upJson(jsonObject1.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.e("ChatRvAdapter", s);
                        try {
                            JSONObject jo = new JSONObject(s);
                            // Only the first element of the "data" array is read; if "data",
                            // "path" or "ywlsh" is missing, a JSONException is thrown and caught
                            // below.
                            JSONObject job = jo.getJSONArray("data").getJSONObject(0);

                            String url = job.getString("path");
                            String grbh = job.getString("ywlsh");
                            // Values are stored under keys built from the user id, e.g. userid 42
                            // gives "url42" and "grbm42".
                            Utils.saveMsg(mContext, "url" + userid, url);
                            Utils.saveMsg(mContext, "grbm" + userid, grbh);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.showShort(mContext, "服务器数据异常：" + e.getLocalizedMessage());
                            KLog.e(TAG, e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        KLog.i("ChatRvAdapter", e.toString());
                        super.onError(call, response, e);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs AliasAndTags.getIns().setTags() after the activity is torn down.
        AliasAndTags.getIns().setTags();
    }
}
