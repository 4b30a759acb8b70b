/*
 * Supplies a ListView-style BaseAdapter of group members using the same tile layout. Each member
 * is a blue tile with the last two characters of the name and an avatar, followed by an add tile
 * and, when isCreate is set, a delete tile. It works on the caller's list directly, so changes to
 * that list appear after notifyDataSetChanged. Avatar URLs live in Utils message storage under
 * "url"+id. getView requests a missing URL through getUserImage whenever it draws that member, and
 * a successful reply stores the URL and triggers a redraw that finds it.
 */
package com.ralvolix.pm.modle_chat.qunzu.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuChengYuan;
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

public class QunZuXiangQingAdapter extends BaseAdapter {

    public Context mContext;

    public List<QunZuChengYuan> list;

    public boolean isCreate = false;

    public QunZuXiangQingAdapter(Context mContext, List<QunZuChengYuan> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public QunZuXiangQingAdapter(Context mContext, List<QunZuChengYuan> list, boolean isCreate) {
        this.mContext = mContext;
        this.list = list;
        this.isCreate = isCreate;
    }

    @Override
    public int getCount() {
        // Example: 4 members give 5 rows, or 6 with isCreate, where index 4 is the add tile and
        // index 5 the delete tile.
        return isCreate ? list.size() + 2 : list.size() + 1;
    }

    @Override
    public QunZuChengYuan getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row looks up its views once and keeps them in a Holder on the tag; a recycled row
        // reuses that Holder.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_qu_zu_xiang_qing, null);
            holder.tv_icon = (TextView) convertView.findViewById(R.id.tv_icon);
            holder.iv_chat_head = (ImageView)convertView.findViewById(R.id.iv_chat_head);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (position < list.size()) {
            // Set back to visible because a recycled row may come from a tile position that hid
            // it.
            holder.iv_chat_head.setVisibility(View.VISIBLE);
            String iconsTitle = list.get(position).name;
            // Keeps the last two characters, so "abcd" becomes "cd"; shorter names are shown
            // whole.
            if (iconsTitle.length() > 2) {
                iconsTitle = iconsTitle.substring(iconsTitle.length() - 2, iconsTitle.length());
            }
            holder.tv_icon.setText(iconsTitle);
            holder.tv_icon.setBackground(mContext.getResources().getDrawable(R.drawable.shap_blue));
            String userId = list.get(position).id + "";
            // The first time a user is seen, any stored URL is dropped so that it is requested
            // anew below.
            if (!Utils.getMsg(mContext, "loadHeadUrl" + userId).equals("false")) {
                Utils.saveMsg(mContext, "url" + userId, "");
                Utils.saveMsg(mContext, "loadHeadUrl" + userId, "false");
            }
            String chathead = Utils.getMsg(mContext, "url" + userId);
            if (Utils.haveValue(chathead)) {
                // Loads the 40×40 image into the row with the source image cached on disk.
                Glide.with(mContext).load(chathead).override(40, 40).diskCacheStrategy(DiskCacheStrategy.SOURCE).preload();
                Glide.with(mContext).load(chathead).override(40, 40).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.iv_chat_head);
            } else {
                // Cancels any Glide load on this view and clears the old image, so a recycled row
                // does not show another member's avatar while this member's URL is fetched.
                Glide.clear(holder.iv_chat_head);
                holder.iv_chat_head.setImageDrawable(null);
                getUserImage(Integer.parseInt(userId));
            }
            Utils.getMsg(mContext, "grbm" + userId);
        }else if (position == list.size()) {
            holder.tv_icon.setBackground(mContext.getResources().getDrawable(R.drawable.padd1));
            holder.tv_icon.setText("");
            holder.iv_chat_head.setVisibility(View.GONE);
        } else if (position == list.size() + 1) {
            holder.tv_icon.setBackground(mContext.getResources().getDrawable(R.drawable.pdelet));
            holder.tv_icon.setText("");
            holder.iv_chat_head.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void itemClickListener(View view, final String userid, final String grbm) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Sends the same avatar query as QunZuDetailAdapter, built from the stored "UserXx" JSON. It
     * has no limit on pending requests and does no preload; success stores "url"+userid and
     * "grbm"+userid.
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
                            JSONObject jsonObject2 = jsonObject.getJSONArray("data").getJSONObject(0);
                            String path = jsonObject2.getString("path");
                            String ywlsh = jsonObject2.getString("ywlsh");
                            Utils.saveMsg(mContext, "url" + userid, path);
                            Utils.saveMsg(mContext, "grbm" + userid, ywlsh);
                            // Rebinding only for a non-empty path avoids a loop: an empty URL
                            // would send getView straight back into getUserImage for this member.
                            if (!TextUtils.isEmpty(path)) {
                                notifyDataSetChanged();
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

    /**
     * Per-row view cache stored as the row's tag and created once per inflated row.
     */
    class Holder {
        TextView tv_icon;
        ImageView iv_chat_head;
    }
}
