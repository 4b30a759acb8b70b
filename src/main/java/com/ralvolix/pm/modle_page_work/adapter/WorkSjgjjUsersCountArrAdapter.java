/*
 * Shows a single card for one WorkSjgjjUsersCountArr: an optional title bar and, when the group
 * has numbers, a horizontal inner list driven by WorkSjgjjUsersCountAdapter. Tapping the card, or
 * lifting a finger over the inner list, leads to WebActivity only when the group's ret is "0". A
 * group with its own url opens that url directly. Otherwise gettoken posts the stored user details
 * and the group id to the token endpoint and opens the url from the reply. A progress dialog stays
 * up from the request until the success or error callback.
 */
package com.ralvolix.pm.modle_page_work.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lzy.okgo.OkGo;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_work.bean.WorkSjgjjUsersCount;
import com.ralvolix.pm.modle_page_work.bean.WorkSjgjjUsersCountArr;
import com.ralvolix.pm.modle_page_work.holder.WorkSjgjjUsersCountHolder;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkSjgjjUsersCountArrAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String TAG = "WorkSjgjjUsersCountArrAdapter";
    public Context mContext;
    public WorkSjgjjUsersCountArr mWorkSjgjjUsersCountArr;
    /**
     * Number list of the group, read again from mWorkSjgjjUsersCountArr on each bind.
     */
    List<WorkSjgjjUsersCount> list_item;

    public WorkSjgjjUsersCountArrAdapter(WorkSjgjjUsersCountArr workSjgjjUsersCountArr, Context mContext) {
        this.mContext = mContext;
        this.mWorkSjgjjUsersCountArr = workSjgjjUsersCountArr;
    }

    @Override
    public int getItemCount() {
        // Exactly one card is shown, whatever the group holds.
        return 1;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        WorkSjgjjUsersCountHolder myHolder = (WorkSjgjjUsersCountHolder) holder;

        // With recycling off, the listeners and the nested adapter set in this bind stay with this
        // holder.
        holder.setIsRecyclable(false);//标记为不循环

        //Title
        String title = mWorkSjgjjUsersCountArr.getTitle();
        // The title is concatenated onto an empty string before the check, so a null title reaches
        // Utils.haveValue as the text "null" rather than as null.
        if (Utils.haveValue("" + title)) {
            myHolder.tv.setText(title);
            myHolder.rl_title.setVisibility(View.VISIBLE);
        } else {
            myHolder.tv.setText("");
            myHolder.rl_title.setVisibility(View.GONE);
        }

        //Item
        list_item = mWorkSjgjjUsersCountArr.getList_sjgjj_userscount_num();
        // An empty group leaves the inner list without an adapter. A null list from the getter
        // would throw here.
        if (list_item.size() > 0) {
            WorkSjgjjUsersCountAdapter adapter_item = new WorkSjgjjUsersCountAdapter(list_item, mContext);
            LinearLayoutManager llLayoutManager = new LinearLayoutManager(mContext);
            llLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//横向RV布局
            myHolder.rv.setLayoutManager(llLayoutManager);
            myHolder.rv.setAdapter(adapter_item);
        }

        // Listeners are attached even when the inner list is empty, so the card can still be
        // tapped.
        itemClickListener(myHolder, mWorkSjgjjUsersCountArr);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = View.inflate(parent.getContext(), R.layout.item_page_work_sjgjj_users_count, null);

        RecyclerView.ViewHolder viewHolder = null;
        viewHolder = new WorkSjgjjUsersCountHolder(view);

        return viewHolder;
    }

    /**
     * Both listeners below apply the same rule: nothing happens unless ret is "0", a stored url
     * opens directly, and a missing url is fetched through gettoken using the group id.
     */
    private void itemClickListener(final WorkSjgjjUsersCountHolder holder, final WorkSjgjjUsersCountArr msgInfo) {
        //监听
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.e(TAG, msgInfo.url);
                // A missing ret, or any value other than "0", makes the tap do nothing.
                if (Utils.haveValue(msgInfo.ret) && msgInfo.ret.equals("0")) {
                    if (Utils.haveValue(msgInfo.url)) {
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("web_url", msgInfo.getUrl());
                        intent.putExtra("web_title", msgInfo.getJumptitle());
                        intent.putExtra("type", "0001");
                        mContext.startActivity(intent);
                    } else {
                        gettoken(msgInfo.id, msgInfo.jumptitle);
                    }
                }
            }
        });

        //RV监听
        holder.rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KLog.e(TAG, "RV冲突");
                // The inner RecyclerView takes the touches over its area, so the card's click
                // listener would not fire there. This repeats the same decision on ACTION_UP, and
                // any finger lift counts, including the end of a horizontal swipe.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (Utils.haveValue(msgInfo.ret) && msgInfo.ret.equals("0")) {
                        if (Utils.haveValue(msgInfo.url)) {
                            Intent intent = new Intent(mContext, WebActivity.class);
                            intent.putExtra("web_url", msgInfo.getUrl());
                            intent.putExtra("web_title", msgInfo.getJumptitle());
                            intent.putExtra("type", "0001");
                            mContext.startActivity(intent);
                        } else {
                            gettoken(msgInfo.id, msgInfo.jumptitle);
                        }
                    }
                }
                // Returning false leaves the event to the inner list, so horizontal scrolling
                // still works.
                return false;//true 事件只处理一次 |false ACTION_DOWN ACTION_MOVE ACTION_UP都执行
            }
        });


    }


    /**
     * Builds a JSON body from the stored user info plus id and posts it to APP_URL + GETTOKEN. On
     * success it opens the returned url in WebActivity under the given title.
     */
    private void gettoken(String id, final String title) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // get throws JSONException when the stored info does not parse or lacks a required key.
        // The exception is caught, and the request is still sent with only the keys added before
        // the failure, and without id.
        try {
            JSONObject msgInfo = new JSONObject(Utils.getMsg(mContext, "UserXx"));
            paramMap.put("zxbm", msgInfo.get("zxjgbm").toString());
            paramMap.put("userid", msgInfo.get("userid").toString());
            paramMap.put("grbh", msgInfo.get("grbh").toString());
            paramMap.put("jgbm", msgInfo.get("jgbm").toString());
            // qycode is optional in the stored info, and a fixed default is sent when it is
            // absent.
            paramMap.put("qycode", msgInfo.has("qycode") ? msgInfo.get("qycode").toString() : "examplecorp");
            paramMap.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        JSONObject paramJsonObj = new JSONObject(paramMap);
        KLog.d(TAG, paramJsonObj.toString());

        // The dialog is shown before the request, and each callback below dismisses it.
        Utils.showProgressDialog(mContext, "加载中...", true);

        // tag(this) marks the request with this adapter, so OkGo can find it by that tag, for
        // example to cancel it.
        OkGo.post(OkGoNetManager.getInstance().APP_URL + OkGoNetManager.GETTOKEN)
                .tag(this)
                .upJson(paramJsonObj.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Utils.dismissProgressDialog();
                        KLog.d(TAG, s);

                        try {
                            JSONObject msgInfo = new JSONObject(s);
                            // getString throws when the reply has no url key. That exception is
                            // caught below, and nothing opens; an empty url also opens nothing.
                            String url = msgInfo.getString("url");
                            if (Utils.haveValue(url)) {
                                Intent intent = new Intent(mContext, WebActivity.class);
                                intent.putExtra("web_url", url);
                                intent.putExtra("web_title", title);
                                intent.putExtra("type", "0001");
                                mContext.startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // After the superclass handling, the dialog is dismissed and a network
                        // error toast is shown.
                        super.onError(call, response, e);
                        KLog.d(TAG, e.toString());
                        Utils.dismissProgressDialog();
                        Utils.CustomToast(mContext, "网络错误", "error");
                    }

                });
    }

}
