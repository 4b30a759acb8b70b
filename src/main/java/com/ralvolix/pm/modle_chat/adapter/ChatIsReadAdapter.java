/*
 * Lists group members as rows that show a name, a two-character text icon and an avatar. Clicking
 * a row opens that member's profile page in a WebActivity. Avatar URLs and a grbm value per user
 * are cached in stored settings. On the first bind of each user the cached URL is cleared, which
 * forces getUserImage to fetch the URL again. A successful fetch stores the path and ywlsh, then
 * calls notifyItemChanged so the row binds again and Glide loads the image.
 */
package com.ralvolix.pm.modle_chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_chat.bean.GroupUser;
import com.ralvolix.pm.modle_chat.bean.QunXiangQing;
import com.ralvolix.pm.modle_chat.qunzu.holder.QunZuDetailHolder;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatIsReadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String TAG = "ChatGroupUserPopupAdapter";

    public Context mContext;

    /**
     * Held by reference; each element is one row, with no header or footer.
     */
    public List<QunXiangQing.DataBean.GroupuserBean> list_dept;

    private OnSelect onSelect;



    public ChatIsReadAdapter(List<QunXiangQing.DataBean.GroupuserBean> list_dept ,Context mContext) {
        this.mContext = mContext;
        this.list_dept = list_dept;

    }

    @Override
    public int getItemCount() {
        return list_dept.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        QunZuDetailHolder qunZuDetailHolder = (QunZuDetailHolder) holder;
        String username = list_dept.get(position).username;
        qunZuDetailHolder.tv_name.setText(username);

        // The icon shows the last two characters: "张小明" gives "小明", and a name of two or fewer
        // characters is shown whole.
        String name_sub;
        if (username.length() > 2)
            name_sub = username.substring(username.length() - 2, username.length());
        else
            name_sub = username;

        qunZuDetailHolder.tv_icon.setText(name_sub);
        qunZuDetailHolder.tv_icon.setBackground(mContext.getResources().getDrawable(R.drawable.shap_blue));

        // Appending "" turns the id into the suffix for the url, grbm and loadHeadUrl setting
        // keys.
        String strUserid = list_dept.get(position).groupuserid + "";
        // Until this user's loadHeadUrl flag reads "false", the cached URL is wiped and the flag
        // is set. For example, when user 1024 is first seen, url1024 is cleared, the flag is
        // stored, the URL is empty and getUserImage(1024) runs; its success rebinds the row with
        // the new URL.
        if (!Utils.getMsg(mContext, "loadHeadUrl" + strUserid).equals("false")) {
            Utils.saveMsg(mContext, "url" + strUserid, "");
            Utils.saveMsg(mContext, "loadHeadUrl" + strUserid, "false");
        }

        String url = Utils.getMsg(mContext, "url" + strUserid);
        if (Utils.haveValue(url)) {
            // Preloads the source into Glide's disk cache at 40x40; the next request loads the
            // same size into the head view.
            Glide.with(mContext).load(url)
                    .override(40, 40)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .preload();
            Glide.with(mContext).load(url)
                    .override(40, 40)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(qunZuDetailHolder.iv_chat_head);
        } else {
            // Integer.parseInt throws NumberFormatException if the id is not a decimal int.
            getUserImage(Integer.parseInt(strUserid), position);
        }

        itemClickListener(qunZuDetailHolder.rl_main, list_dept.get(position));
    }

    private void itemClickListener(final View view, final QunXiangQing.DataBean.GroupuserBean data) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // grbm is the ywlsh value that getUserImage caches for this user.
                String grbm = Utils.getMsg(mContext, "grbm" + data.groupuserid);
                Map<String, Object> map = new HashMap<>();

                map.put("userid", data.groupuserid);
                map.put("khbh", grbm);
                //传给详情一个用户ID和业务流水号
                String utils_msg = new JSONObject(map).toString();

                String qyCode = Utils.getQyCode();
                // The profile page gets the organization code in its URL, and the user id and grbm
                // as JSON in params2.
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("web_url", OkGoNetManager.WEB_URL + OkGoNetManager.DANGANNEW
                        + "?organizationcode=" + qyCode);
                intent.putExtra("web_title", "个人信息");
                intent.putExtra("params2", utils_msg);
                intent.putExtra("type", "0008");
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Inflates without a parent, so the item root's layout_ attributes are not applied against
        // the RecyclerView.
        view = View.inflate(parent.getContext(), R.layout.item_qu_zu_xiang_qing, null);
        return new QunZuDetailHolder(view);
    }

    public void setOnSelect(OnSelect onSelect) {
        this.onSelect = onSelect;
    }

    public interface OnSelect {
        void onSelect(GroupUser.DataBean userinfo);
    }

    /**
     * Sends the same request as the popup adapter's getUserImage, but also caches ywlsh as grbm
     * for the click handler, and refreshes the row only when the returned path is non-empty.
     */
    public void getUserImage(final int userid, final int position) {
        final Map<String, Object> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(Utils.getMsg(mContext, "UserXx"));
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
        JSONObject jo = new JSONObject(map);
        KLog.i("ChatRvAdapter", jo.toString());

        String UrlStr = OkGoNetManager.APP_URL + OkGoNetManager.OTHERIMAGE;
        OkGo.<String>post(UrlStr)     // 请求方式和请求url
                .tag(this)             // 请求的 tag, 主要用于取消对应的请求
                .upJson(jo.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.e("ChatRvAdapter", s);
                        try {
                            JSONObject oj = new JSONObject(s);
                            JSONArray ja = oj.getJSONArray("data");
                            // Only data[0] is read; an empty array throws JSONException, which is
                            // printed, and nothing is cached.
                            JSONObject jo = ja.getJSONObject(0);
                            String path = jo.getString("path");
                            String ywlsh = jo.getString("ywlsh");
                            Utils.saveMsg(mContext, "url" + userid, path);
                            Utils.saveMsg(mContext, "grbm" + userid, ywlsh);
                            if (!TextUtils.isEmpty(path)) {
                                notifyItemChanged(position);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        KLog.i("ChatRvAdapter", e.toString());
                        super.onError(call, response, e);
                    }
                });
    }

}
