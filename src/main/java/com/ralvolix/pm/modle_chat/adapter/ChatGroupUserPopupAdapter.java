/*
 * Lists group members in a RecyclerView, followed by one footer row that shows a caller-set text.
 * Each member row is filled asynchronously: the member id is looked up in the local mail-list
 * database, and the row shows either the directory entry or the member's own name as a fallback.
 * Avatars are read from URLs cached in stored settings. When no URL is cached, getUserImage posts
 * a request for it, saves the returned path and calls notifyItemChanged, so the row binds again
 * and setUserImage then finds the URL. Row clicks pass the bound member to the registered
 * OnClickCallBack.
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
import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvolix.pm.R;
import com.ralvolix.pm.adapter.AdapterFooterHolder;
import com.ralvolix.pm.modle_chat.bean.GroupUser;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatGroupUserPopupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context mContext;

    /**
     * Held by reference, so later changes by the caller appear after a notify call; every position
     * below its size is a member row.
     */
    public List<GroupUser.DataBean> qunZuChengYuans;

    private static final int TYPE_LOAD_MORE = 0x03;

    private static final int TYPE_NORMAL = 0x02;

    private OnClickCallBack onClickCallBack;

    /**
     * Footer text, empty until setHASMORE sets it; the footer reads it only when the footer is
     * bound.
     */
    private String  TEXT_TIP = "";
    /**
     * The logged-in user's id, read once here; a row whose id matches it shows the locally stored
     * name and head image instead of the directory's.
     */
    private String  userid  = "";
    private MailListDaoManager mailListDaoManager;
    public ChatGroupUserPopupAdapter(List<GroupUser.DataBean> qunZuChengYuans ,Context mContext) {
        this.mContext = mContext;
        this.qunZuChengYuans = qunZuChengYuans;
        userid = Utils.getMsg(mContext, "userid");
        mailListDaoManager = new MailListDaoManager();
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer, so an empty list still yields one footer row at position
        // 0.
        return qunZuChengYuans.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 members, positions 0 to 4 are TYPE_NORMAL and position 5 is TYPE_LOAD_MORE.
        if(position < qunZuChengYuans.size()){
            return TYPE_NORMAL;
        }else{
            return TYPE_LOAD_MORE;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Dispatches on holder class; onCreateViewHolder pairs TYPE_NORMAL with this holder and
        // every other type with the footer holder.
        if(holder instanceof ChatFragmentSearchNormalHolder){
            final ChatFragmentSearchNormalHolder  normalHolder = (ChatFragmentSearchNormalHolder) holder;
            // One-element arrays let the anonymous lookup callback assign these values, because
            // Java lets inner classes capture only effectively final locals.
            final String[] toUserid = {""};
            final String[] toUserName = {""};
            final String[] type = {""};

            Log.e("TTT", "当前userid"+qunZuChengYuans.get(position).userid);
            Log.e("TTT", "当前userid"+qunZuChengYuans.get(position).groupuserid);

            //取自sqlite数据库, 判断是不是在人员表中
            long useridsql = 0;
            // A missing or non-numeric groupuserid leaves the lookup id at 0.
            try {
                useridsql = Long.parseLong(qunZuChengYuans.get(position).groupuserid);
            }catch (Exception e){

            }

            // The row is filled only inside this callback, so its contents depend on which branch
            // the lookup result selects.
            mailListDaoManager.getMailInfoById(useridsql, new MailListDaoManager.OnMailListItem() {
                @Override
                public void onMailItemResult(MailItem mailItem)
                {
                    // Both head views are hidden first, so a recycled row does not keep the
                    // previous member's visibility; only round_head is shown again.
                    normalHolder.getGroup_head().setVisibility(View.GONE);
                    normalHolder.getRound_head().setVisibility(View.GONE);

                    // A directory entry with a name wins: its name is shown, and its unit and
                    // department are joined as qydw + "-" + ejbm in the description.
                    if (mailItem != null && mailItem.xingming != null)
                    {
                        toUserid[0] = mailItem.userid + "";
                        toUserName[0] = mailItem.xingming;
                        type[0] = "3";
                        normalHolder.getTv_grouptype().setVisibility(View.GONE);
                        normalHolder.getTv_name().setText(mailItem.xingming);
                        normalHolder.getTv_describe().setText(mailItem.qydw + "-" + mailItem.ejbm);
                        normalHolder.getTv_describe().setVisibility(View.VISIBLE);
                        normalHolder.getRound_head().setVisibility(View.VISIBLE);

                        // Cached avatar URLs are stored under "url" plus the user id; getUserImage
                        // fills this key.
                        String head_url = Utils.getMsg(mContext, "url" + mailItem.userid);

                        if (userid.equals(mailItem.userid + "")) {
                            normalHolder.getTv_describe().setVisibility(View.VISIBLE);
                            normalHolder.getTv_name().setText(Utils.getMsg(mContext, "name"));
                            setUserImage(mailItem.userid, Utils.getMsg(mContext, "headimage"), normalHolder.getRound_head() , position);
                        } else {
                            setUserImage(mailItem.userid, head_url, normalHolder.getRound_head() , position);
                        }
                    } else {
                        // The fallback uses the member's own username and id; an unparseable id
                        // stays 0, so the cache key becomes "url0".
                        Long toID = 0L;
                        String toName = "";
                        try {
                            toName = qunZuChengYuans.get(position).username;
                            toID = Long.parseLong(qunZuChengYuans.get(position).groupuserid);
                        }catch (Exception e){

                        }

                        toUserid[0] = toID + "";
                        toUserName[0] = toName + "";
                        type[0] = "3";
                        normalHolder.getTv_grouptype().setVisibility(View.GONE);

                        normalHolder.getTv_name().setText(toName);
                        normalHolder.getTv_describe().setVisibility(View.GONE);

                        normalHolder.getRound_head().setVisibility(View.VISIBLE);

                        String head_url = Utils.getMsg(mContext, "url" + toID);
                        if (userid.equals(toID + "")) {
                            normalHolder.getTv_describe().setVisibility(View.VISIBLE);
                            normalHolder.getTv_name().setText(Utils.getMsg(mContext, "name"));
                            setUserImage(toID, Utils.getMsg(mContext, "headimage"), normalHolder.getRound_head() , position);
                        } else {
                            setUserImage(toID, head_url, normalHolder.getRound_head() , position);
                        }
                    }
                }
            });

            // The click reads the list at the position captured when this row was bound.
            normalHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onClickCallBack != null){
                            onClickCallBack.onNormalClick(qunZuChengYuans.get(position));
                    }
                }
            });
        }
        else if(holder instanceof AdapterFooterHolder){
            AdapterFooterHolder holderFooter = (AdapterFooterHolder) holder;
            // The footer is made visible on every bind and shows whatever TEXT_TIP holds at that
            // moment.
            holderFooter.itemView.setVisibility(View.VISIBLE);
            holderFooter.tv_load.setText(TEXT_TIP);
        }
    }

    /**
     * With a URL, loads it as a bitmap, center-cropped into a circle, with the default head as
     * error image. Without a URL, shows the default head and fetches one; a successful fetch
     * rebinds the row, so this method runs again with the cached value.
     */
    private void setUserImage(Long userid , String url , RoundedImageView view , int position)
    {
        Log.e("TTT", "userid"+userid);
        Log.e("TTT", "url"+url);
        if (Utils.haveValue(url))
        {
            view.setVisibility(View.VISIBLE);

            Glide.with(mContext)
                    .load(url)
                    .asBitmap()
                    .error(R.mipmap.work_head_img)
                    .centerCrop()
                    .into(getTargetImageView(view));


        } else
        {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(R.mipmap.work_head_img);

            // Exceptions thrown while starting the fetch are dropped, so binding finishes with the
            // default head.
            try
            {
                getUserImage(userid, position);
            } catch (Exception ee)
            {

            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_NORMAL){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_fragmentchat_search,parent,false);
            return new ChatFragmentSearchNormalHolder(view);
        }
        else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_loadmore_layout,parent,false);
            return new com.ralvolix.pm.adapter.AdapterFooterHolder(view);
        }
    }

    /**
     * Only stores the text; the footer (position equal to the list size) shows it after it is
     * bound again.
     */
    public void setHASMORE(String message){
        TEXT_TIP = message;
    }

    public interface OnClickCallBack{
        void onMoreClick(int position);
        void onNormalClick(GroupUser.DataBean dataBean);
    }

    /**
     * Builds the request from fields of the current user's cached "UserXx" JSON plus the target
     * userId, posts it to the other-image endpoint, and on success caches the first returned path
     * under "url" plus userid and refreshes the row at position.
     */
    public void getUserImage(final Long userid , final int position) {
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
            // If "UserXx" cannot be parsed or lacks a field, the map keeps only the entries added
            // before the failure (userId, added last, is among those lost), and the request is
            // still sent.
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
                            // Only the first element of data is used; an empty array throws
                            // JSONException, which is printed, and the row keeps the default head.
                            JSONObject jo = ja.getJSONObject(0);
                            String path = jo.getString("path");
                            String ywlsh = jo.getString("ywlsh");

                            Utils.saveMsg(mContext, "url" + userid, path);
                            // The saved value is read back before refreshing, so an empty path
                            // causes no rebind.
                            if (!TextUtils.isEmpty(Utils.getMsg(mContext, "url" + userid))) {
                                // Rebinds the row that was at position when the request started;
                                // binding then reads the cached URL.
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
     * 处理Glide加载的image为圆形header
     * @param imageView
     * @return
     */
    private BitmapImageViewTarget getTargetImageView(final ImageView imageView){
        // Sets a circular RoundedBitmapDrawable of the loaded bitmap, in place of the plain
        // bitmap.
        return new BitmapImageViewTarget(imageView){
            @Override
            protected void setResource(Bitmap resource) {
                //Create a new RoundedBitmapDrawable
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                //Set the image to be rounded as circular
                circularBitmapDrawable.setCircular(true);
                imageView.setImageDrawable(circularBitmapDrawable);

            }
        };
    }


    public void setOnClickCallBackListener(OnClickCallBack onClickCallBackListener){
        this.onClickCallBack = onClickCallBackListener;
    }
}
