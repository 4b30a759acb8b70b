/*
 * Shows the members of a group, each looked up in the local contact store by its groupuserid,
 * followed by one footer row whose text is set through setHASMORE. Each member row shows name,
 * organisation and department, and a round avatar. Members with no stored name are hidden. The
 * avatar URL is read from saved preferences under "url" plus the user id. When that key is empty,
 * getUserImage posts a request, saves the returned path under the same key and rebinds that row,
 * so the next bind loads the image with Glide.
 */
package com.ralvolix.pm.modle_chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvolix.pm.R;
import com.ralvolix.pm.adapter.AdapterFooterHolder;
import com.ralvolix.pm.modle_chat.bean.QunXiangQing;
import com.ralvolix.pm.modle_chat.search.adapter.ChatFragmentSearchNormalHolder;
import com.ralvolix.pm.modle_maillist.dao.MailListDaoManager;
import com.ralvolix.pm.modle_maillist.dao.bean.MailItem;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReadStateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnClickCallBack onClickCallBack;
    private static final int TYPE_NORMAL = 2;
    private static final int TYPE_LOAD_MORE = 3;
    public Context mContext;
    public List<QunXiangQing.DataBean.GroupuserBean> qunZuChengYuans;
    /**
     * Footer text; stays empty until setHASMORE is called, and is applied on the next bind of the
     * footer.
     */
    private String TEXT_TIP = "";
    /**
     * Current user's id, read once at construction; each row's contact id is compared with it to
     * decide whether to show the user's own saved name and head image.
     */
    private String userid;
    private MailListDaoManager mailListDaoManager;


    public MessageReadStateAdapter(List<QunXiangQing.DataBean.GroupuserBean> qunZuChengYuans, Context context) {
        this.mContext = context;
        this.qunZuChengYuans = qunZuChengYuans;
        userid = Utils.getMsg(mContext, "userid");
        mailListDaoManager = new MailListDaoManager();
    }

    /**
     * The extra item is the footer, so an empty member list still yields a count of 1 and shows
     * only the footer.
     */
    public int getItemCount() {
        return qunZuChengYuans.size() + 1;
    }

    /**
     * With 3 members, positions 0 to 2 are member rows and position 3, equal to size(), is the
     * footer.
     */
    public int getItemViewType(int position) {
        if (position < qunZuChengYuans.size()) {
            return TYPE_NORMAL;
        } else {
            return TYPE_LOAD_MORE;
        }
    }

    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ChatFragmentSearchNormalHolder) {
            // One-element arrays let the anonymous callback below assign values, since captured
            // locals must be effectively final.
            final String[] toUserid = {""};
            final String[] toUserName = {""};
            final String[] type = {""};
            final ChatFragmentSearchNormalHolder normalHolder = ((ChatFragmentSearchNormalHolder) holder);
            Log.e("TTT", "当前userid" + qunZuChengYuans.get(position).userid);
            Log.e("TTT", "当前userid" + qunZuChengYuans.get(position).groupuserid);
            // Stays 0 when groupuserid is null or not a number, and the lookup then runs with 0.
            long groupUserId = 0l;
            try {
                groupUserId = Long.parseLong(qunZuChengYuans.get(position).groupuserid);
            } catch (Exception e) {
            }
            // Every view change for the row happens inside this callback. Both head views are
            // hidden first so a recycled holder does not keep the previous row's avatar, and the
            // round one is shown again only for a found contact.
            mailListDaoManager.getMailInfoById(groupUserId, new MailListDaoManager.OnMailListItem() {
                @Override
                public void onMailItemResult(MailItem item) {
                    normalHolder.getGroup_head().setVisibility(View.GONE);
                    normalHolder.getRound_head().setVisibility(View.GONE);
                    // A missing contact or name hides the row with GONE instead of removing it, so
                    // positions and the item count stay the same.
                    if (null != item && null != item.xingming) {
                        toUserid[0] = item.userid + "";
                        toUserName[0] = item.xingming + "";
                        type[0] = "3";
                        normalHolder.itemView.setVisibility(View.VISIBLE);
                        normalHolder.getTv_grouptype().setVisibility(View.GONE);
                        normalHolder.getTv_name().setText(item.xingming);
                        // Built as qydw + "-" + ejbm, so two values "A" and "B" show as "A-B", and
                        // a null field shows as the text "null".
                        normalHolder.getTv_describe().setText(item.qydw + "-" + item.ejbm);
                        normalHolder.getRound_head().setVisibility(View.VISIBLE);
                        String url = Utils.getMsg(mContext, "url" + item.userid);
                        // The user's own row takes the saved "name", and prefers the saved
                        // "headimage" URL over the per-user "url" key when it has a value.
                        if (userid.equals(item.userid + "")) {
                            normalHolder.getTv_describe().setVisibility(View.VISIBLE);
                            normalHolder.getTv_name().setText(Utils.getMsg(mContext, "name"));
                            String urlImage = Utils.getMsg(mContext,"headimage");
                            setUserImage(item.userid, Utils.haveValue(urlImage) ? urlImage : url, normalHolder.getRound_head(), position);
                        } else {
                            setUserImage(item.userid, url, normalHolder.getRound_head(), position);
                        }
                    } else {
                        normalHolder.itemView.setVisibility(View.GONE);
                    }

                }
            });
        } else if (holder instanceof AdapterFooterHolder) {
            AdapterFooterHolder footerHolder = ((AdapterFooterHolder) holder);
            footerHolder.itemView.setVisibility(View.VISIBLE);
            footerHolder.tv_load.setText(TEXT_TIP);
        }

    }

    /**
     * A non-empty URL is loaded as a bitmap, centre-cropped, with work_head_img on error, and
     * drawn circular through getTargetImageView. Otherwise the default head is shown and
     * getUserImage is started, with any exception thrown while setting it up swallowed so binding
     * still finishes.
     */
    private void setUserImage(Long userid, String url, RoundedImageView roundedImageView, int position) {
        Log.e("TTT", "userid" + userid);
        Log.e("TTT", "url" + url);
        if (Utils.haveValue(url)) {
            roundedImageView.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(url).asBitmap().error(R.mipmap.work_head_img).centerCrop().into(getTargetImageView(roundedImageView));
        } else {
            roundedImageView.setVisibility(View.VISIBLE);
            roundedImageView.setImageResource(R.mipmap.work_head_img);
            try {
                getUserImage(userid, position);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_NORMAL) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_fragmentchat_search, parent, false);
            holder = new ChatFragmentSearchNormalHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_loadmore_layout, parent, false);
            holder = new AdapterFooterHolder(view);
        }
        return holder;
    }


    public void setHASMORE(String TEXT_TIP) {
        this.TEXT_TIP = TEXT_TIP;
    }

    /**
     * Builds the JSON body from the saved "UserXx" JSON (zxjgbm, jgbm, grbh) plus fixed codes and
     * the member's userId. If that JSON fails to parse or lacks a key, the catch keeps only the
     * entries already put, and the request is still sent.
     */
    public void getUserImage(final Long userid, final int position) {
        Map<String, Object> params = new HashMap<>();
        try {
            JSONObject object = new JSONObject(Utils.getMsg(mContext, "UserXx"));
            params.put("ffbm", "11");
            params.put("zxbm", object.get("zxjgbm") + "");
            params.put("jgbm", object.get("jgbm") + "");
            params.put("ywfl", "09");
            params.put("ywlb", "11");
            params.put("easywfl", "01");
            params.put("easywlb", "0301");
            params.put("khbh", object.get("grbh") + "");
            params.put("ywlsh", object.get("grbh") + "");
            params.put("zhbh", "");
            params.put("blqd", "app_02");
            params.put("materialcode", "01");
            params.put("pxfs", "asc");
            params.put("wjpt", "0");
            params.put("imagesize", "100,100");
            params.put("watermark", "");
            params.put("userId", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject(params);
        KLog.i("ChatRvAdapter", jsonObject.toString());
        String url = OkGoNetManager.APP_URL + OkGoNetManager.OTHERIMAGE;
        // tag(this) ties the request to this adapter, so OkGo can cancel every request carrying
        // that tag.
        PostRequest request = OkGo.post(url)
                .tag(this)
                .upJson(jsonObject.toString());
        request.execute(new MyArrayCallBack() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                KLog.e("ChatRvAdapter", s);
                try {
                    // Only the first element of the "data" array is read. An empty array or a
                    // missing "path" or "ywlsh" throws JSONException, so nothing is saved and the
                    // row is not refreshed.
                    JSONObject jsonObject = new JSONObject(s).getJSONArray("data").getJSONObject(0);
                    String path = jsonObject.getString("path");
                    // fails with JSONException when the response carries no "ywlsh"
                    jsonObject.getString("ywlsh");
                    // Saved under the same "url" plus user id key that onBindViewHolder reads, so
                    // the rebind below takes the Glide branch instead of requesting again.
                    Utils.saveMsg(mContext, "url" + String.valueOf(userid), path);
                    // Rebinding only for a non-empty path prevents a loop: an empty path would
                    // make the rebind call getUserImage again.
                    if (!TextUtils.isEmpty(Utils.getMsg(mContext, "url" + String.valueOf(userid)))) {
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

    /**
     * Wraps the loaded bitmap in a RoundedBitmapDrawable with setCircular(true), so the avatar is
     * drawn as a circle whatever shape the view itself has.
     */
    private BitmapImageViewTarget getTargetImageView(ImageView iv) {
        return new BitmapImageViewTarget(iv) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                iv.setImageDrawable(circularBitmapDrawable);
            }
        };
    }

    public void setOnClickCallBackListener(OnClickCallBack onClickCallBack) {
        this.onClickCallBack = onClickCallBack;
    }

    public interface OnClickCallBack {
        void onNormalClick();

        void onMoreClick(int position);
    }
}
