/*
 * Shows a list of title and value pairs in two columns, one RecyclerView row per pair of list
 * entries. The constructor fixes the row count as the entry count divided by two, rounded up, and
 * the bind maps each row to two neighbouring entries. itemClickListener wires a row so that, when
 * the entry's ret is "0", it opens a web page straight from the entry's URL, or else asks gettoken
 * to fetch one from the server. gettoken builds its request body from the stored user record and
 * shows a progress dialog until the reply or error arrives.
 */
package com.ralvolix.pm.modle_page_work.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_work.bean.WorkShowBean;
import com.ralvolix.pm.modle_page_work.bean.WorkSjgjjUsersCount;
import com.ralvolix.pm.modle_page_work.bean.WorkSjgjjUsersCountArr;
import com.ralvolix.pm.modle_page_work.holder.NewWorkSjgjjUsersCountHolder;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NewWorkSjgjjUsersCountArrAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    public String TAG = "WorkSjgjjUsersCountArrAdapter";
    List<WorkSjgjjUsersCount> list_item;//全部item布局的数据
    public List<WorkShowBean.DataBean> list_top;//上面的item布局的数据
    public Context mContext;
    /**
     * Row count set in the constructor and not recomputed when list_top changes.
     */
    private int num;

    public NewWorkSjgjjUsersCountArrAdapter(List<WorkShowBean.DataBean> list_top, Context mContext) {
        this.mContext = mContext;
        // The caller's list is kept by reference, so later edits to it change what rows show but
        // not the row count.
        this.list_top = list_top;
        // Rounds up: 4 entries give 2 rows and 5 entries give 5/2 + 1 = 3 rows.
        if(list_top.size()%2==0){
            num=list_top.size()/2;
        }else {
            num=list_top.size()/2+1;
        }
    }

    @Override
    public int getItemCount() {
        return num;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        NewWorkSjgjjUsersCountHolder holder2=(NewWorkSjgjjUsersCountHolder)holder;
        // Keeping the holder out of the recycle pool means a half-filled last row never receives
        // another row's old right-hand text.
        holder.setIsRecyclable(false);
        // Row p shows entry 2p on the left and entry 2p+1 on the right: row 2 shows entries 4 and
        // 5.
        holder2.tv_title.setText(list_top.get(position*2).getTitle());
        holder2.tv_value.setText(list_top.get(position*2).getBm());
        // 奇数个时最后一行只有左侧一项
        if (position*2+1 < list_top.size()) {
            holder2.tv_title2.setText(list_top.get(position*2+1).getTitle());
            holder2.tv_value2.setText(list_top.get(position*2+1).getBm());
        }
    }

    /**
     * The click and the lifted touch on the title run the same steps: no action unless ret has a
     * value and equals "0", then a direct open when url is set, otherwise a token request with the
     * entry's id and jump title.
     */
    private void itemClickListener(final NewWorkSjgjjUsersCountHolder holder, final WorkSjgjjUsersCountArr msgInfo) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.e(TAG, msgInfo.url);
                if (!Utils.haveValue(msgInfo.ret)) {
                    return;
                }
                if (msgInfo.ret.equals("0")) {
                    if (Utils.haveValue(msgInfo.url)) {
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("web_url", msgInfo.getUrl());
                        intent.putExtra("web_title", msgInfo.getJumptitle());
                        intent.putExtra("type", "0001");
                        mContext.startActivity(intent);
                    }else {
                        gettoken(msgInfo.id,msgInfo.jumptitle);
                    }
                }
            }
        });
        holder.ll_title.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KLog.e(TAG, "RV冲突");
                if (event.getAction()==MotionEvent.ACTION_UP){
                    if (!Utils.haveValue(msgInfo.ret)) {
                        return false;
                    }
                    if (msgInfo.ret.equals("0")) {
                        if (Utils.haveValue(msgInfo.url)) {
                            Intent intent = new Intent(mContext, WebActivity.class);
                            intent.putExtra("web_url", msgInfo.getUrl());
                            intent.putExtra("web_title", msgInfo.getJumptitle());
                            intent.putExtra("type", "0001");
                            mContext.startActivity(intent);
                        }else {
                            gettoken(msgInfo.id,msgInfo.jumptitle);
                        }
                    }
                }
                // Returning false leaves the touch to the row, so the item click above can still
                // fire after ACTION_UP.
                return false;
            }
        });
    }

    private void gettoken(String id, final String title) {
        Map<String, String> map = new HashMap<>();
        try {
            // The body fields come from the stored user record; a missing field throws and skips
            // the puts after it, including id, and the request is still sent with what was added.
            JSONObject json2 = new JSONObject(Utils.getMsg(mContext, "UserXx"));
            map.put("zxbm", json2.get("zxjgbm").toString());
            map.put("userid", json2.get("userid").toString());
            map.put("grbh", json2.get("grbh").toString());
            map.put("jgbm", json2.get("jgbm").toString());
            // Sends "examplecorp" when the stored record has no qycode.
            map.put("qycode", json2.has("qycode") ? json2.get("qycode").toString() : "examplecorp");
            map.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject json = new JSONObject(map);
        KLog.d(TAG, json.toString());

        // Shown before posting and dismissed in both callbacks.
        Utils.showProgressDialog(mContext, "加载中...", true);
        PostRequest request = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.GETTOKEN).tag(this);
        request.upJson(json.toString())
                .execute(new MyArrayCallBack() {

                    @Override
                    public void onSuccess(String data, Call call, Response response) {
                        Utils.dismissProgressDialog();
                        KLog.d(TAG, data);
                        try {
                            JSONObject json = new JSONObject(data);
                            // A reply without "url" throws and is only logged, so nothing opens;
                            // an empty url is also ignored.
                            String url=json.getString("url");
                            if (Utils.haveValue(url)){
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
                        super.onError(call, response, e);
                        KLog.d(TAG, e.toString());
                        Utils.dismissProgressDialog();
                        // Network failures leave the user on the current screen with an error
                        // toast.
                        Utils.CustomToast(mContext, "网络错误", "error");
                    }
                });
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Only one row type exists, so the view type argument is not checked.
        View view = View.inflate(viewGroup.getContext(), R.layout.item_page_work_sjgjj_users_count_whitenew, null);
            return new NewWorkSjgjjUsersCountHolder(view);
    }

}
