/*
 * Renders the member rows of the selection screen plus one footer row, and toggles each member's
 * select flag on tap. Each bind looks the member id up through MailListDaoManager and fills name,
 * unit and round avatar from the hit, or from the list's own username when no entry with a name
 * comes back. Avatars come from a URL stored per user; when none is stored, a default image is
 * shown and getUserImage fetches the path, saves it, and rebinds the row so setUserImage can load
 * it with Glide. The list is the object the activity refills, so taps change the beans the
 * activity reads on confirm.
 */
package com.ralvolix.pm.modle_chat.chat_ding;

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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lzy.okgo.OkGo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvolix.pm.R;
import com.ralvolix.pm.adapter.AdapterFooterHolder;
import com.ralvolix.pm.modle_chat.bean.GroupUser;
import com.ralvolix.pm.modle_maillist.dao.MailListDaoManager;
import com.ralvolix.pm.modle_maillist.dao.bean.MailItem;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.view.GroupHeadImageView;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  可选联系人 adapter
 */

public  class DingSelectUsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * List shared with the activity; its size decides where the footer row starts.
     */
    public List<GroupUser.DataBean>  qunZuChengYuans;
    private static final int TYPE_NORMAL = 2;
    private static final int TYPE_LOAD_MORE = 3;
    /**
     * Footer text, set by setHASMORE and shown on the next bind of the footer.
     */
    private String TEXT_TIP = "";
    public  Context mContext;
    private MailListDaoManager mailListDaoManager;
    private OnClickCallBack onClickCallBack;
    /**
     * Signed-in user's id, read once at construction; rows with this id show the stored own name
     * and head image instead of the looked-up ones.
     */
    private String userid;

    /**
     * Holds one member row and finds each child view on the first getter call, caching it for
     * later binds of the same recycled holder.
     */
    public class SelectItemHolder extends RecyclerView.ViewHolder {
        public View view;
        private RoundedImageView round_head;
        private GroupHeadImageView group_head;
        private TextView tv_name;
        private TextView tv_describe;
        private TextView tv_grouptype;
        private ImageView iv_select;

        public SelectItemHolder(View itemView) {
            super(itemView);
            this.view = itemView;
        }

        public RoundedImageView getRound_head() {
            if (round_head == null) {
                round_head = (RoundedImageView) view.findViewById(R.id.round_head);
            }
            return round_head;
        }

        public GroupHeadImageView getGroup_head() {
            if (group_head == null) {
                group_head = (GroupHeadImageView) view.findViewById(R.id.group_head);
            }
            return group_head;
        }

        public TextView getTv_name() {
            if (tv_name == null) {
                tv_name = (TextView) view.findViewById(R.id.tv_name);
            }
            return tv_name;
        }

        public TextView getTv_describe() {
            if (tv_describe == null) {
                tv_describe = (TextView) view.findViewById(R.id.tv_describe);
            }
            return tv_describe;
        }

        public TextView getTv_grouptype() {
            if (tv_grouptype == null) {
                tv_grouptype = (TextView) view.findViewById(R.id.tv_grouptype);
            }
            return tv_grouptype;
        }

        public ImageView getIv_select() {
            if (iv_select == null) {
                iv_select = (ImageView) view.findViewById(R.id.iv_select);
            }
            return iv_select;
        }
    }


    /**
     * Keeps the caller's list reference instead of copying it, so in-place changes by the activity
     * show here after notifyDataSetChanged.
     */
    public DingSelectUsersAdapter( List<GroupUser.DataBean>  qunZuChengYuans, Context mContext) {
        super();
        this.mContext=mContext;
        this.qunZuChengYuans=qunZuChengYuans;

        userid= Utils.getMsg(mContext,"userid");
        this.mailListDaoManager = new MailListDaoManager();
    }

    /**
     * Every index below the list size is a member row and the one extra index from getItemCount is
     * the footer: with 3 members, positions 0 to 2 are TYPE_NORMAL and 3 is TYPE_LOAD_MORE.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < qunZuChengYuans.size()) {
            return TYPE_NORMAL;
        }
        return TYPE_LOAD_MORE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        if (viewType == TYPE_NORMAL) {
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.view_ding_users_select_item, parent, false);
            holder = new SelectItemHolder(view);
        } else {
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.adapter_loadmore_layout, parent, false);
            // The footer holder exposes tv_load, which onBindViewHolder fills with TEXT_TIP.
            holder = new AdapterFooterHolder(view);
        }
        return holder;
    }
    public void setHASMORE(String tip) {
        TEXT_TIP = tip;
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SelectItemHolder) {
            final String[] toUserid = { "" };
            final String[] toUserName = { "" };
            final String[] type = { "" };
            final SelectItemHolder normalHolder = (SelectItemHolder) holder;
            long groupUserId=0;
            try {
                // A missing or non-numeric id leaves 0 for the lookup.
                groupUserId=Long.parseLong( qunZuChengYuans.get(position).groupuserid);
            }catch (Exception e){
            }
            mailListDaoManager.getMailInfoById(groupUserId, new  MailListDaoManager.OnMailListItem() {
                @Override
                public void onMailItemResult(MailItem mailItem) {
                    // Both branches start by hiding the two head views and then show only
                    // round_head, so group_head stays hidden on every member row.
                    normalHolder.getGroup_head().setVisibility(View.GONE);
                    normalHolder.getRound_head().setVisibility(View.GONE);
                    // A hit with a name supplies the name and a "qydw-ejbm" description; otherwise
                    // the row falls back to the list's username and hides the description.
                    if (mailItem != null && mailItem.xingming != null) {
                        toUserid[0] = mailItem.userid + "";
                        toUserName[0] = mailItem.xingming + "";
                        type[0] = "3";
                        normalHolder.getTv_grouptype().setVisibility(View.GONE);
                        normalHolder.getTv_name().setText(mailItem.xingming);
                        normalHolder.getTv_describe().setText(mailItem.qydw + "-" + mailItem.ejbm);
                        normalHolder.getRound_head().setVisibility(View.VISIBLE);
                        String url = Utils.getMsg(mContext, "url" + mailItem.userid);
                        // For the signed-in user the stored name and head image replace the
                        // looked-up name and per-user URL.
                        if (userid.equals(mailItem.userid + "")) {
                            normalHolder.getTv_describe().setVisibility(View.VISIBLE);
                            normalHolder.getTv_name().setText(Utils.getMsg(mContext, "name"));
                            setUserImage(mailItem.userid, Utils.getMsg(mContext, "headimage"), normalHolder.getRound_head(), position);
                        } else {
                            setUserImage(mailItem.userid, url, normalHolder.getRound_head(), position);
                        }

                    } else {
                        // Id and name stay 0 and empty when the bean's fields cannot be read or
                        // parsed.
                        long memberId = 0;
                        String name = "";
                        try {
                            name = qunZuChengYuans.get(position).username;
                            memberId = Long.parseLong(qunZuChengYuans.get(position).groupuserid);
                        } catch (Exception e) {
                        }
                        try {
                            toUserid[0] = memberId + "";
                            toUserName[0] = name + "";
                            type[0] = "3";
                            normalHolder.getTv_grouptype().setVisibility(View.GONE);
                            normalHolder.getTv_name().setText(name);
                            normalHolder.getTv_describe().setVisibility(View.GONE);
                            normalHolder.getRound_head().setVisibility(View.VISIBLE);
                            String url = Utils.getMsg(mContext, "url" + memberId);
                            if (userid.equals(memberId + "")) {

                                normalHolder.getTv_describe().setVisibility(View.VISIBLE);
                                normalHolder.getTv_name().setText(Utils.getMsg(mContext, "name"));
                                setUserImage(memberId, Utils.getMsg(mContext, "headimage"), normalHolder.getRound_head(), position);
                            } else {
                                setUserImage(memberId, url, normalHolder.getRound_head(), position);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // The icon is taken from the bean's select flag on every bind, so it stays right after
            // the row is recycled or rebound.
            if(qunZuChengYuans.get(position).select)
                normalHolder.getIv_select().setImageResource(R.mipmap.select_yes);
            else
                normalHolder.getIv_select().setImageResource(R.mipmap.select_no);

            normalHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag on the bean itself, which is also the object held in the
                    // activity's seenUsers, then rebinds only this row to redraw the icon.
                    qunZuChengYuans.get(position).select= !qunZuChengYuans.get(position).select;
                    notifyItemChanged(position);
                }
            });
        } else if (holder instanceof AdapterFooterHolder) {
            AdapterFooterHolder footerHolder = (AdapterFooterHolder) holder;
            // The footer is made visible on each bind and shows whatever tip was last set.
            footerHolder.itemView.setVisibility(View.VISIBLE);
            footerHolder.tv_load.setText(TEXT_TIP);
        }
    }

    /**
     * Always leaves round_head visible; the position is passed on so a fetched URL can rebind the
     * right row.
     */
    private void setUserImage(Long userid, String url, RoundedImageView round_head, int position) {
        Log.e("TTT","userid"+userid);
        Log.e("TTT","url"+url);
        // A stored URL is loaded as a bitmap into a circular target, with the default head image
        // used if loading fails.
        if(Utils.haveValue(url)) {
            round_head.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(url).asBitmap()
                    .error(R.mipmap.work_head_img).centerCrop()
                    .into(getTargetImageView(round_head));
        }else {
            round_head.setVisibility(View.VISIBLE);
            //没有头像地址，先显示默认头像再去请求
            round_head.setImageResource(R.mipmap.work_head_img);
            try {
                // Any exception while starting the fetch is ignored and the default image stays.
                getUserImage(userid,position);
            }catch (Exception e){
            }
        }
    }

    public interface OnClickCallBack {
        void onNormalClick(GroupUser.DataBean dataBean);
        void onMoreClick(int position);
    }

    public void setOnClickCallBackListener(OnClickCallBack listener) {
        onClickCallBack = listener;
    }


    /**
     * Builds the image request from the JSON stored under UserXx; if that parse or a key lookup
     * fails, the JSONException is printed and the request is sent with only the keys put before
     * the failure.
     */
    public void getUserImage(final Long userid, int position) {
        HashMap<String, Object> hashMap = new HashMap<>();
        try {
            JSONObject jsonObject1 = new JSONObject(Utils.getMsg(mContext, "UserXx"));
            hashMap.put("ffbm","11");
            hashMap.put("zxbm",jsonObject1.get("zxjgbm").toString());
            hashMap.put("jgbm", jsonObject1.get("jgbm").toString());
            hashMap.put("ywfl", "09");
            hashMap.put("ywlb","11");
            hashMap.put("easywfl","01");
            hashMap.put("easywlb","0301");
            hashMap.put("khbh", jsonObject1.get("grbh").toString());
            hashMap.put("ywlsh", jsonObject1.get("grbh").toString());
            hashMap.put("zhbh", "");
            hashMap.put("blqd",  "app_02");
            hashMap.put("materialcode", "01");
            hashMap.put("pxfs", "asc");
            hashMap.put("wjpt", "0");
            hashMap.put("imagesize", "100,100");
            hashMap.put("watermark", "");
            hashMap.put("userId",userid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject(hashMap);
        KLog.i("ChatRvAdapter", jsonObject.toString());
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.OTHERIMAGE)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        KLog.e("ChatRvAdapter", s);
                        try {
                            JSONObject jsonObject1 = new JSONObject(s);
                            // Only the first entry of data is used, and its path is saved under
                            // "url" plus the user id, so user 57 gets the key url57.
                            JSONArray jsonArray = jsonObject1.getJSONArray("data");
                            final JSONObject jsonObject2 = jsonArray.getJSONObject(0);
                            String path = jsonObject2.getString("path");

                            jsonObject2.getString("ywlsh");
                            Utils.saveMsg(mContext,"url"+String.valueOf(userid),path);

                            // The row is rebound only when the saved value reads back non-empty;
                            // the rebind makes setUserImage find the URL and load it with Glide.
                            if(!TextUtils.isEmpty(Utils.getMsg(mContext,"url"+String.valueOf(userid))))
                                notifyItemChanged(position);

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
     * Wraps the bitmap Glide decodes in a circular RoundedBitmapDrawable before setting it, so
     * avatars render round.
     */
    private BitmapImageViewTarget getTargetImageView(final ImageView imageView) {
        return new BitmapImageViewTarget(imageView){
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                imageView.setImageDrawable(circularBitmapDrawable);
            }
        };
    }




    @Override
    public int getItemCount() {
        // One more than the list size for the footer, so an empty list still shows a single footer
        // row.
        return qunZuChengYuans.size() + 1;
    }
}
