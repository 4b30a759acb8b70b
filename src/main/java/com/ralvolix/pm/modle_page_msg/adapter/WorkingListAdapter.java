/*
 * Shows a list of WorkWorkingListItem rows, each with a two-character text badge, an avatar image
 * and buttons that open a chat or the phone dialer. Avatar URLs are read back through Utils.getMsg
 * under keys built from the user id. When no URL is stored, a getUserImage request starts unless
 * that user's "loadHeadUrl" flag is "false". A successful request stores the URL and rebinds the
 * row, so the next bind loads it with Glide. A failed request writes an empty flag, so a later
 * bind tries again.
 */
package com.ralvolix.pm.modle_page_msg.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_chat.ChatActivity;
import com.ralvolix.pm.modle_chat.bean.QunZuItemInfoBean;
import com.ralvolix.pm.modle_page_msg.holder.MessagePageGroupItemHolder;
import com.ralvolix.pm.modle_page_msg.holder.WorkingListHolder;
import com.ralvolix.pm.modle_page_work.bean.WorkWorkingListItem;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;
    /**
     * This is the caller's list itself, not a copy, so changes show only after a notify call; it
     * must not be null, since getItemCount reads its size.
     */
    public List<WorkWorkingListItem> list;

    public WorkingListAdapter(List<WorkWorkingListItem> list, Context context) {
        mContext = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder creates only WorkingListHolder instances.
        final WorkingListHolder workingHolder = (WorkingListHolder) holder;
        //设置名称
        workingHolder.tv_name.setText(list.get(position).getXingming());
        //设置消息
        workingHolder.tv_message.setText(list.get(position).getZblx());

        String xingming = list.get(position).getXingming();
        //处理图像(有图像显示图像，没有图像显示名称后两个字)
        if (xingming.length() > 2) {
            xingming = xingming.substring(xingming.length() - 2, xingming.length());
        }
        workingHolder.tv_icon.setText(xingming);
        //如果图片未设置过
        String userId = list.get(position).getUserid() + "";
        // Both reads are keyed by the user id, so rows for the same user share one cached URL and
        // one request flag.
        String isloadUrl = Utils.getMsg(mContext, "loadHeadUrl" + userId);
        String url = Utils.getMsg(mContext, "url" + userId);
        if (Utils.haveValue(url)) {  //如果包含url
            //保存状态
            Utils.saveMsg(mContext, "loadHeadUrl" + userId, "false");
            // The preload uses the same 80x80 size and SOURCE disk strategy as the load below, so
            // both go through the same cached original.
            Glide.with(mContext).load(url).override(80, 80).diskCacheStrategy(DiskCacheStrategy.SOURCE).preload();
            Glide.with(mContext).load(url).override(80, 80).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(workingHolder.iv_icon);
        } else {
            // A recycled holder may still show another user's avatar; clearing the pending Glide
            // request and the drawable keeps it off this row.
            Glide.clear(workingHolder.iv_icon);
            workingHolder.iv_icon.setImageDrawable(null);
            // Any value other than "false", such as the empty value written after a failed
            // request, leads to a fetch.
            if (!isloadUrl.equals("false")) {
                //联网获取头像
                getUserImage(Integer.parseInt(userId), position);
                // Written right after the request starts, so later binds of the same user send no
                // second request; the failure paths in getUserImage reset it to empty.
                Utils.saveMsg(mContext, "loadHeadUrl" + userId, "false");
            }
        }

        //发送消息
        workingHolder.iv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id and the getXingming value from the position captured at bind time go
                // to ChatActivity with type "3".
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("type", "3");
                intent.putExtra("toUser", list.get(position).getUserid() + "");
                intent.putExtra("toUserName", list.get(position).getXingming());
                mContext.startActivity(intent);
            }
        });

        //打电话
        workingHolder.iv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = list.get(position).getSjhm();
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                mContext.startActivity(intent);
            }
        });
    }


    /**
     * Opens ChatActivity for a group, passing type "4" and the group's id and name in the same
     * extras used for a single user.
     */
    private void itemClickListener(MessagePageGroupItemHolder holder, final QunZuItemInfoBean msgInfo) {
        //进入群组聊天
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("toUser", "" + msgInfo.id);
                intent.putExtra("toUserName", msgInfo.groupname);
                intent.putExtra("type", "4");
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // viewType is ignored, so every row uses this one layout and holder.
        int layoutId = R.layout.item_page_message_working_list_info;
        // attachToRoot is false because RecyclerView adds the view to the parent itself.
        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        holder = new WorkingListHolder(view);
        return holder;
    }

    //联网获取用户头像路径
    public void getUserImage(final int userid, final int position) {
        // The request body holds fixed codes plus fields from the login JSON stored under
        // "UserXx"; grbh fills both khbh and ywlsh, and userId stays a number in the JSON.
        Map<String, Object> map = new HashMap<>();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(Utils.getMsg(mContext, "UserXx"));  //登录信息
            map.put("ffbm", "11");
            map.put("zxbm", jsonObject.get("zxjgbm").toString());
            map.put("jgbm", jsonObject.get("jgbm").toString());
            map.put("ywfl", "09");
            map.put("ywlb", "11");
            map.put("easywfl", "01");
            map.put("easywlb", "0301");
            map.put("khbh", jsonObject.get("grbh").toString());
            map.put("ywlsh", jsonObject.get("grbh").toString());
            map.put("zhbh", "");
            map.put("blqd", "app_02");
            map.put("materialcode", "01");
            map.put("pxfs", "asc");
            map.put("wjpt", "0");
            map.put("imagesize", "100,100");
            map.put("watermark", "");
            map.put("userId", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jObject = new JSONObject(map);
        KLog.i("ChatRvAdapter", jObject.toString());
        PostRequest request = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.OTHERIMAGE)
                .tag(this)
                .upJson(jObject.toString());
        request.execute(new MyArrayCallBack() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                KLog.e("ChatRvAdapter", s);
                JSONObject jobject;
                try {
                    jobject = new JSONObject(s);
                    JSONArray array = jobject.getJSONArray("data");
                    // Only the first element of "data" is used; an empty array makes getJSONObject
                    // throw, and the catch below handles it.
                    jobject = array.getJSONObject(0);
                    String path = jobject.getString("path");
                    String id = jobject.getString("ywlsh");
                    //保存图片路径到本地
                    Utils.saveMsg(mContext, ("url" + userid), path);
                    Utils.saveMsg(mContext, "grbm" + userid, id);
                    //刷新该条目
                    notifyItemChanged(position);
                } catch (JSONException e) {
                    // Clearing the flag on an unreadable reply lets a later bind retry instead of
                    // staying at "false".
                    Utils.saveMsg(mContext, "loadHeadUrl" + userid, "");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                KLog.i("ChatRvAdapter", e.toString());
                // The same reset on a network failure, so the next bind of this user sends the
                // request again.
                Utils.saveMsg(mContext, "loadHeadUrl" + userid, "");
                super.onError(call, response, e);
            }
        });
    }
}
