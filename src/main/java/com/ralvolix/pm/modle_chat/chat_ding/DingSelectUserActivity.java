/*
 * Lets the user pick members of a group and returns the picks to the caller. onCreate finds the
 * views, then initData reads the group id and the preselected ids from the Intent and loads the
 * full member list, and each edit of the search box reloads the list filtered by name.
 * getGroupUser refills the list it shares with DingSelectUsersAdapter, and seenUsers keeps the
 * latest bean for every member shown so far, so selections toggled in the adapter survive later
 * searches. confirmSelect reads the selections from seenUsers rather than from the visible list,
 * then finishes with RESULT_CODE.
 */
package com.ralvolix.pm.modle_chat.chat_ding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_chat.bean.GroupUser;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.utils.autosize.utils.LogUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 *   可选联系人
 */

public class DingSelectUserActivity extends BasicActivity implements View.OnClickListener {

    private Context mContext = this;
    private RecyclerView rv_select;
    private TextView tv_confirm;
    private EditText et_search;

    private String TAG="DingSelectUserActivity";
    /**
     * Group id from the WINDOWID extra, parsed to a long for each request and left out of the
     * request when it is null or not numeric.
     */
    private String windowId;
    /**
     * Ids from the SELECTID extra, split on any run of non-digits; a member is preselected from it
     * only the first time its id is seen.
     */
    private String userIds;

    private DingSelectUsersAdapter dingSelectUsersAdapter;
    /**
     * Same list object the adapter renders, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<GroupUser.DataBean> qunZuChengYuans=new ArrayList<>();
    /**
     * Keyed by groupuserid as a string, it holds the most recent bean for each member seen in any
     * response, so the adapter's toggles on that bean are what confirmSelect reads.
     */
    private HashMap<String,GroupUser.DataBean> seenUsers=new HashMap<>();

    /**
     * Result code passed to setResult when at least one member is confirmed.
     */
    public static final int RESULT_CODE=2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_ding_groupselect_activity);
        // Views must be found before initData attaches the adapter and initListener attaches the
        // listeners.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        rv_select=(RecyclerView)findViewById(R.id.rv_select);
        tv_confirm=(TextView)findViewById(R.id.tv_confirm);
        et_search=(EditText)findViewById(R.id.et_search);
        et_search.setHint("请输入姓名");

    }

    private void initData() {
        windowId=getIntent().getStringExtra("WINDOWID");
        userIds=getIntent().getStringExtra("SELECTID");
        dingSelectUsersAdapter=new DingSelectUsersAdapter(qunZuChengYuans,mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rv_select.setAdapter(dingSelectUsersAdapter);
        rv_select.setLayoutManager(linearLayoutManager);
        // An empty name key loads all members, and only this first load shows the progress dialog.
        getGroupUser("",true);
    }

    private void initListener() {
      findViewById(R.id.abc_title_back).setOnClickListener(this);
      tv_confirm.setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String strSearch=et_search.getText().toString().trim();
                // Every edit sends a new request, and the response for the current text replaces the whole list.
                getGroupUser(strSearch,false);
            }
        });
    }

    private void getGroupUser(final String strKey,boolean showDialog) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("ywfl", "99");
        hashMap.put("ywlb", "9901");
        hashMap.put("zhbh","");
        hashMap.put("khbh", Utils.getMsg(mContext,"khbh"));
        hashMap.put("blqd",  Utils.getMsg(mContext,"blqd"));
        hashMap.put("ffbm","09");
        hashMap.put("zxbm", Utils.getMsg(mContext,"zxjgbm"));
        hashMap.put("userid", Integer.parseInt(Utils.getMsg(mContext,"userid")));
        try {
            // When this parse throws, the exception is printed and the request goes out without
            // groupid.
            hashMap.put("groupid", Long.parseLong(windowId));
        }catch (Exception e){
            e.printStackTrace();
        }
        hashMap.put("username",strKey);
        hashMap.put("jgbm", Utils.getMsg(mContext,"jgbm"));
        JSONObject jsonObject = new JSONObject(hashMap);
        KLog.i(TAG, jsonObject);
        if(showDialog) {
            Utils.showProgressDialog(mContext, "加载中..", false);
        }
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.QUNZU)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Utils.dismissProgressDialog();
                        // Drops a response whose search key no longer matches the box, so a late
                        // reply to an older keystroke cannot overwrite newer results.
                        if(!strKey.equals(et_search.getText().toString().trim()))
                            return;
                        KLog.i(TAG, s);
                        GroupUser  groupUser=new Gson().fromJson(s, GroupUser.class);
                        if (groupUser != null) {
                            if (groupUser.data != null) {
                                qunZuChengYuans.clear();
                                qunZuChengYuans.addAll(groupUser.data);
                                // Position of the signed-in user in the new list, or -1 when
                                // absent.
                                int index=-1;
                                for(int i=0;i<qunZuChengYuans.size();i++){
                                    String id=""+qunZuChengYuans.get(i).groupuserid;
                                    GroupUser.DataBean known=seenUsers.get(id);
                                    // A member seen before keeps its earlier choice, and only a
                                    // new one is checked against SELECTID: for example, "12,34"
                                    // splits into 12 and 34, so member 34 starts selected.
                                    if(known!=null)
                                        qunZuChengYuans.get(i).select=known.select;
                                    else if(Arrays.asList(userIds.split("\\D+")).contains(id))
                                        qunZuChengYuans.get(i).select=true;
                                    // Storing the new bean replaces the old one, so later taps act
                                    // on the object now in the list.
                                    seenUsers.put(id,qunZuChengYuans.get(i));
                                    try {
                                        if(qunZuChengYuans.get(i).groupuserid.equals(Utils.getMsg(mContext,"userid")))
                                            index=i;
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        LogUtils.e(e.getMessage());
                                    }
                                }
                                // The signed-in user is removed from both the list and seenUsers,
                                // so they are neither shown nor returned.
                                if(index>=0)
                                    seenUsers.remove(""+qunZuChengYuans.remove(index).groupuserid);
                                dingSelectUsersAdapter.notifyDataSetChanged();

                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Utils.dismissProgressDialog();
                        KLog.e(TAG, e.getMessage());
                        Utils.dismissProgressDialog();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.abc_title_back:
                finish();
                break;
            case R.id.tv_confirm:
                confirmSelect();
                break;
        }
    }

    private void confirmSelect() {
        Intent intent=new Intent();
        HashMap<String,Integer> mapSelect=new HashMap<>();
        // Iterates every member seen across searches, so picks hidden by the current filter still
        // count.
        for(GroupUser.DataBean dataBean:seenUsers.values()){
            // Keys are usernames, so two selected members with the same username yield one entry.
            if(dataBean.select)
                mapSelect.put(dataBean.username,Integer.parseInt(dataBean.groupuserid));
        }
        // With nothing selected a toast is shown and the screen stays open with no result set.
        if(mapSelect.size()<=0) {
            Utils.showShort(mContext, "至少选择一个人");
            return;
        }
        // The result is a JSON object mapping each username to its numeric id, such as one pair
        // per selected member.
        JSONObject jsonObject = new JSONObject(mapSelect);
        intent.putExtra("SELECTED",jsonObject.toString());
        setResult(RESULT_CODE,intent);
        finish();
    }
}
