/*
 * Feeds a RecyclerView grid of group members. Each member is a blue tile with the last two
 * characters of the name and, once known, a 40×40 avatar, followed by an add tile and, when
 * isCreate is set, a delete tile. Avatar URLs and a per-user code are kept in Utils message
 * storage under "url"+id and "grbm"+id. Binding reads these values and getUserImage fills them
 * from the server. Binding position 0 starts initImage, which walks the members in order
 * requesting missing avatars, and each finished request lowers sum and calls initImage again to
 * continue the walk. setAddClick must be called before the add or delete tile is tapped.
 */
package com.ralvolix.pm.modle_chat.qunzu.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuChengYuan;
import com.ralvolix.pm.modle_chat.qunzu.holder.QunZuDetailHolder;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class QunZuDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String TAG = "QunZuDetailAdapter";

    public Context mContext;

    /**
     * Private copy made in each constructor, so later changes to the caller's list are not seen by
     * this adapter.
     */
    public List<QunZuChengYuan> list;

    /**
     * Adds the delete tile after the add tile; getItemCount reads it and onBindViewHolder draws
     * whichever tile positions exist.
     */
    public boolean isCreate = false;
    private QunZuDetailAdapter.AddClick addClick;
    /**
     * Number of avatar requests that have not yet finished. initImage raises it and both callbacks
     * of getUserImage lower it.
     */
    private int sum = 0;
    /**
     * Index of the next member initImage will examine; it only grows, so each member is checked at
     * most once per adapter instance.
     */
    private int position_num = 0;
    /**
     * When 1, getItemCount returns only the members, so neither the add tile nor the delete tile
     * is shown.
     */
    private int xiangqing = -1;
    /**
     * When true, the group-head label shows on the first tile only.
     */
    private boolean isShowMain = false;

    public QunZuDetailAdapter(Context mContext, List<QunZuChengYuan> list) {
        this.mContext = mContext;
        this.list = new ArrayList<>();
        this.list.addAll(list);
    }

    public QunZuDetailAdapter(Context mContext, List<QunZuChengYuan> list,int xiangqing) {
        this.mContext = mContext;
        this.list = new ArrayList<>();
        this.list.addAll(list);
        this.xiangqing = xiangqing;
    }

    public QunZuDetailAdapter(Context mContext, List<QunZuChengYuan> list, boolean isCreate) {
        this.mContext = mContext;
        this.list = new ArrayList<>();
        this.list.addAll(list);
        this.isCreate = isCreate;

    }

    public QunZuDetailAdapter(Context mContext, List<QunZuChengYuan> list, boolean isCreate, boolean isShowMain) {
        this.mContext = mContext;
        this.list = new ArrayList<>();
        this.list.addAll(list);
        this.isCreate = isCreate;
        this.isShowMain = isShowMain;

    }

    @Override
    public int getItemCount() {
        // Example: 3 members give 3 items when xiangqing is 1 and 4 otherwise, or 5 with isCreate,
        // where positions 3 and 4 are the add and delete tiles.
        if (xiangqing==1){
            return list.size();
        }
        return isCreate ? list.size() + 2 : list.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QunZuDetailHolder holder1 = (QunZuDetailHolder) holder;
        // Recycling is turned off for each holder, so a bound view is never handed to another
        // position with stale visibility or listeners.
        holder.setIsRecyclable(false);
        // Rebinding position 0, including after each notifyDataSetChanged from getUserImage, calls
        // initImage again; that call returns at once when position_num has passed the last member.
        if (position == 0) {
            initImage();
        }
        if (isShowMain && position == 0) {
            holder1.tv_grouphead.setVisibility(View.VISIBLE);
        } else {
            holder1.tv_grouphead.setVisibility(View.GONE);
        }
        if (position < list.size()) {
            holder1.tv_name.setVisibility(View.VISIBLE);
            holder1.iv_chat_head.setVisibility(View.VISIBLE);
            String iconsTitle = list.get(position).name;
            // Keeps the last two characters, so "abcd" becomes "cd"; names of two characters or
            // fewer are shown whole.
            if (iconsTitle.length() > 2) {
                iconsTitle = iconsTitle.substring(iconsTitle.length() - 2, iconsTitle.length());
            }
            holder1.tv_icon.setText(iconsTitle);
            holder1.tv_icon.setBackground(mContext.getResources().getDrawable(R.drawable.shap_blue));
            holder1.tv_name.setText(list.get(position).name);
            String userId = list.get(position).id + "";
            // The first time a user is seen (flag not yet "false"), any stored avatar URL is
            // cleared and the flag is set, so the URL is requested again rather than reused.
            if (!Utils.getMsg(mContext, "loadHeadUrl" + userId).equals("false")) {
                Utils.saveMsg(mContext, "url" + userId, "");
                Utils.saveMsg(mContext, "loadHeadUrl" + userId, "false");
            }
            String chathead = Utils.getMsg(mContext, "url" + userId);
            // With no stored URL the avatar view is hidden and only the name tile shows; the URL
            // arrives later through getUserImage followed by notifyDataSetChanged.
            if (Utils.haveValue(chathead)) {
                Glide.with(mContext).load(chathead).override(40, 40).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder1.iv_chat_head);
            } else {
                holder1.iv_chat_head.setVisibility(View.GONE);
            }
            String grbm = Utils.getMsg(mContext, "grbm" + userId);
            itemClickListener(holder1.tv_icon, userId, grbm, position);
            itemClickListener(holder1.iv_chat_head, userId, grbm, position);
        } else if (position == list.size()) {
            holder1.tv_icon.setBackground(mContext.getResources().getDrawable(R.drawable.padd1));
            holder1.tv_icon.setText("");
            holder1.iv_chat_head.setVisibility(View.GONE);
            holder1.tv_name.setVisibility(View.GONE);
            holder1.tv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 0 tells the listener from setAddClick that the add tile was tapped; the
                    // delete tile sends 1.
                    addClick.onClick(0);
                }
            });
        } else if (position == list.size() + 1) {
            holder1.tv_icon.setBackground(mContext.getResources().getDrawable(R.drawable.pdelet));
            holder1.tv_icon.setText("");
            holder1.iv_chat_head.setVisibility(View.GONE);
            holder1.tv_name.setVisibility(View.GONE);
            holder1.tv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addClick.onClick(1);
                }
            });
        }
        // The progress dialog closes when the last member is bound; with an empty list this index
        // is -1 and never matches.
        if (position==list.size()-1){
            Utils.dismissProgressDialog();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = View.inflate(parent.getContext(), R.layout.item_qu_zu_xiang_qing, null);
        return new QunZuDetailHolder(inflate);
    }


    private void itemClickListener(View clj, final String userid, final String grbm, final int pos) {
        clj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click also refreshes this user's avatar and code in the background, but the
                // page opens with the grbm read at bind time, not the refreshed one.
                getUserImage(Integer.parseInt(userid));
                Map<String, String> mapActivity2 = new HashMap<>();
                mapActivity2.put("userid", userid);
                mapActivity2.put("khbh", grbm);
                String json2 = new JSONObject(mapActivity2).toString();
                String orgcode = Utils.getQyCode();
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("web_url", OkGoNetManager.WEB_URL + OkGoNetManager.DANGANNEW + "?organizationcode=" + orgcode);
                intent.putExtra("web_title", "档案信息");
                intent.putExtra("params2", json2);
                intent.putExtra("type", "0008");
                mContext.startActivity(intent);
            }
        });
    }


    /**
     * Posts one avatar query for userid, built from the logged-in user's stored "UserXx" JSON plus
     * fixed codes. If that JSON fails to parse or lacks a key, the request is still sent with only
     * the fields put before the failure. On success the first result's path and ywlsh are stored
     * as "url"+userid and "grbm"+userid, the image is preloaded into Glide's cache, and the list
     * is rebound.
     */
    public void getUserImage(final int userid) {
        Map<String, Object> listmap = new HashMap<>();
        try {
            JSONObject object_xx = new JSONObject(Utils.getMsg(mContext, "UserXx"));
            listmap.put("ffbm", "11");
            listmap.put("zxbm", object_xx.get("zxjgbm").toString());
            listmap.put("jgbm", object_xx.get("jgbm").toString());
            listmap.put("ywfl", "09");
            listmap.put("ywlb", "11");
            listmap.put("easywfl", "01");
            listmap.put("easywlb", "0301");
            listmap.put("khbh", object_xx.get("grbh").toString());
            listmap.put("ywlsh", object_xx.get("grbh").toString());
            listmap.put("zhbh", "");
            listmap.put("blqd", "app_02");
            listmap.put("materialcode", "01");
            listmap.put("pxfs", "asc");
            listmap.put("wjpt", "0");
            listmap.put("imagesize", "100,100");
            listmap.put("watermark", "");
            listmap.put("userId", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject(listmap);
        KLog.i("ChatRvAdapter", jsonObject.toString());
        OkGo.<String>post(OkGoNetManager.getInstance().APP_URL + OkGoNetManager.OTHERIMAGE)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.e("ChatRvAdapter", s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Only the first entry of "data" is used. A missing or empty array
                            // throws here and is caught below.
                            JSONObject jsonObject2 = jsonObject.getJSONArray("data").getJSONObject(0);
                            String path = jsonObject2.getString("path");
                            String ywlsh = jsonObject2.getString("ywlsh");
                            Utils.saveMsg(mContext, "url" + userid, path);
                            Utils.saveMsg(mContext, "grbm" + userid, ywlsh);
                            Glide.with(mContext).load(path).override(40, 40).diskCacheStrategy(DiskCacheStrategy.RESULT).preload();
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // sum drops once per finished request, whether or not it parsed.
                        sum--;
                        initImage();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        KLog.i("ChatRvAdapter", e.toString());
                        super.onError(call, response, e);
                        // Errors also free a slot, so the initImage walk does not stall once 20
                        // requests are pending.
                        sum--;
                        initImage();
                    }
                });
    }

    public void setAddClick(QunZuDetailAdapter.AddClick c) {
        addClick = c;
    }

    public interface AddClick {
        void onClick(int position);
    }


    /**
     * Each call handles one member and then recurses, skipping members that already have a URL and
     * requesting the rest. It stops when 20 requests are pending or the list ends. Example: with
     * 25 uncached members the first call sends 20 requests, and each completion sends one more
     * until position_num reaches 25.
     */
    private void initImage() {
        // at most 20 avatar requests are pending at a time
        if (sum < 20 && position_num < list.size()) {
            String userId = list.get(position_num).id + "";
            // Same first-seen reset as in binding, because initImage can reach members that have
            // not been bound yet.
            if (!Utils.getMsg(mContext, "loadHeadUrl" + userId).equals("false")) {
                Utils.saveMsg(mContext, "url" + userId, "");
                Utils.saveMsg(mContext, "loadHeadUrl" + userId, "false");
            }
            String chathead = Utils.getMsg(mContext, "url" + userId);
            if (!Utils.haveValue(chathead)) {
                getUserImage(Integer.parseInt(userId));
                sum++;
                position_num++;
                initImage();
            } else {
                position_num++;
                initImage();
            }
        }
    }
}
