/*
 * Lists selectable options for one message and colours red the option whose bm equals the current
 * choice ypj. A tap on any option sends two independent POST requests: a log callback built from
 * the option, the message's pcid and the signed-in user's stored profile, then a mark-read request
 * with the message id. Neither request waits for the other, successes are only logged, and a
 * failure shows a network error toast.
 */
package com.ralvolix.pm.modle_page_msg.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lzy.okgo.OkGo;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_page_msg.bean.MessageMeBean;
import com.ralvolix.pm.modle_page_msg.bean.MessagePjBean;
import com.ralvolix.pm.modle_page_msg.holder.MessageMyRedmineItemHolder;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageMyRemindPJAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context mContext;
    public String TAG = "MessageMyRemindPJAdapter";
    public List<MessagePjBean> list;
    public MessageMeBean.DataBean dataBean;
    public String ypj;
    /**
     * Text colours of a freshly inflated row, saved before any row can be turned red, used to
     * reset rows that no longer match ypj.
     */
    private ColorStateList defaultColors;
    public MessageMyRemindPJAdapter(List<MessagePjBean> list, String ypj, MessageMeBean.DataBean dataBean, Context mContext) {
        this.mContext = mContext;
        this.dataBean = dataBean;
        this.ypj = ypj;
        this.list = new ArrayList<>();
        this.list = list;
    }
    /**
     * Keeps the given list itself rather than a copy, as the constructor does, so clearALL and
     * addAll change the caller's list; none of these methods notify the RecyclerView.
     */
    public void setList(List<MessagePjBean> list){
        this.list = list;
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        MessageMyRedmineItemHolder redmineItemHolder = (MessageMyRedmineItemHolder) holder;
        redmineItemHolder.tv_pj.setText(list.get(position).name);
        // Rebinding must reset the colour in the else branch, otherwise a reused red row would
        // keep its colour.
        if (Utils.haveValue(list.get(position).bm) && list.get(position).bm.equals(ypj)){
            redmineItemHolder.tv_pj.setTextColor(ContextCompat.getColor(mContext, R.color.red));
        } else if (defaultColors != null) {
            redmineItemHolder.tv_pj.setTextColor(defaultColors);
        }
        redmineItemHolder.tv_pj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int ret;
                String flag = "";
                String wdplbm = "";
                String rzid;
                String ywlsh;
                // The mark-as-read option sends ret 1 with empty flag and wdplbm; any other option
                // sends ret 0 and its own bm as wdplbm.
                if (list.get(position).name.equals("标为已读")) {
                    ret = 1;
                    rzid = list.get(position).rzid;
                    ywlsh = dataBean.pcid;
                } else {
                    ret = 0;
                    wdplbm = list.get(position).bm;
                    rzid = list.get(position).rzid;
                    ywlsh = dataBean.pcid;
                    // flag is only set when the message has an expend value: "3" when the tapped
                    // option is the current choice, "1" when a different choice exists, "0" when
                    // ypj is empty; e.g. ypj "A" and tapping bm "B" gives "1".
                    if (Utils.haveValue(dataBean.expend)) {
                        if (Utils.haveValue(ypj)) {
                            flag = ypj.equals(list.get(position).bm) ? "3" : "1";
                        } else {
                            flag = "0";
                        }
                    }
                }
                rizhihuidiao( ret,  ywlsh,  rzid,  flag,  wdplbm);
                // The mark-read request is sent after every tap, whichever branch built the log
                // callback.
                biaoweiyidu(dataBean.id);
            }
        });
    }
    /**
     * Posts {"id": id} to the read endpoint; the response body is only logged.
     */
    private void biaoweiyidu(String id){
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        JSONObject jsonObject = new JSONObject(map);
        KLog.e(TAG,jsonObject);
        OkGo.<String>post(OkGoNetManager.APP_URL+ OkGoNetManager.XXTXREAD)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    public void onSuccess(String responses, okhttp3.Call call, okhttp3.Response response) {
                        KLog.i(TAG,responses);
                    }
                    // 请求错误回调方法
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        Utils.CustomToast(mContext, "网络错误", "error");
                        KLog.i(TAG,e.toString());
                    }
                });
    }
    /**
     * Builds the log callback body from the stored UserXx profile plus fixed codes and the tapped
     * option's values; sfpl carries the flag chosen in the click handler.
     */
    private void rizhihuidiao(int ret, String ywlsh, String rzid, String sfpl, String wdplbm){
        Map<String, Object> map = new HashMap<>();
        String zxbm;
        String khbh;
        String userId;
        String jgbm;
        try {
            // JSONObject.get throws JSONException when a key is missing, and a parse failure lands
            // in the same catch; the request is then still sent with whatever entries were put
            // before the failure, possibly none.
            JSONObject jsonObject1 = new JSONObject(Utils.getMsg(mContext, "UserXx"));
            zxbm = jsonObject1.get("zxjgbm").toString();
            map.put("zxbm", zxbm);
            userId = jsonObject1.get("userid").toString();
            map.put("userid", userId);
            khbh = jsonObject1.get("grbh").toString();
            map.put("grbh", khbh);
            jgbm = jsonObject1.get("jgbm").toString();
            map.put("jgbm", jgbm);
            map.put("ywfl","13");
            map.put("ywlb","1310");
            // The profile's grbh is sent twice, as grbh and as khbh, and zhbh always goes empty.
            map.put("khbh", khbh);
            map.put("zhbh", "");
            map.put("ffbm","344");
            map.put("rzid",rzid);
            map.put("sfpl",sfpl);
            map.put("wdplbm",wdplbm);
            map.put("czlx","1");
            map.put("ywlsh",ywlsh);
            map.put("ret",ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject(map);
        KLog.e(TAG,jsonObject);
        OkGo.<String>post(OkGoNetManager.APP_URL+ OkGoNetManager.XXTXRZHD)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    public void onSuccess(String responses, okhttp3.Call call, okhttp3.Response response) {
                        KLog.i(TAG,responses);
                    }
                    // 请求错误回调方法
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        Utils.CustomToast(mContext, "网络错误", "error");
                        KLog.i(TAG,e.toString());
                    }
                });
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_message_me_pj, null);
        MessageMyRedmineItemHolder itemHolder = new MessageMyRedmineItemHolder(view);
        // Only the first created holder supplies defaultColors, taken before any binding could
        // have turned its text red.
        if (defaultColors == null) {
            defaultColors = itemHolder.tv_pj.getTextColors();
        }
        return itemHolder;
    }
    // 清除所有数据
    public void clearALL(){
        list.clear();
    }
    public void addAll(List<MessagePjBean> l){
        list.addAll(l);
    }
}
