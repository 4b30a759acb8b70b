/*
 * Binds a list of DingHistoryItem records to rows showing a person's name, unit and circular
 * avatar, plus one trailing footer row that shows a load-more tip. Each row parses the record's
 * dUserId as a long and looks it up through MailListDaoManager, and the row is filled inside that
 * lookup's callback. The avatar comes from a URL cached in Utils storage under "url" plus the user
 * id. When none is cached, the row shows the default head image and getUserImage posts a request;
 * a non-empty returned path is saved under that key and the row is re-bound, so the next bind
 * loads the path through Glide.
 */
package com.ralvolix.pm.modle_chat.chat_ding;

import android.annotation.SuppressLint;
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
import com.ralvolix.pm.modle_chat.chat_ding.bean.DingHistoryItem;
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

public class DingUserReadStateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * View type for rows backed by an entry in qunZuChengYuans.
     */
    private static final int TYPE_NORMAL = 2;

    /**
     * Footer text; stays empty until setHASMORE supplies one.
     */
    private String TEXT_TIP = "";   //加载更多的提示
    /**
     * View type for the single footer row after the last list entry.
     */
    private static final int TYPE_LOAD_MORE = 3;

    public Context mContext;
    public List<DingHistoryItem> qunZuChengYuans;
    /**
     * Id read from Utils storage under "userid"; a row whose user id matches it takes its name
     * from the stored "name" value and its image from "headimage".
     */
    private String userid;
    private MailListDaoManager mailListDaoManager;

    public DingUserReadStateAdapter(List<DingHistoryItem> qunZuChengYuans, Context mContext)
    {
        this.mContext = mContext;
        this.qunZuChengYuans = qunZuChengYuans;
        userid = Utils.getMsg(mContext, "userid");
        mailListDaoManager = new MailListDaoManager();
    }

    private OnClickCallBack onClickCallBack;

    public interface OnClickCallBack
    {
        void onNormalClick();

        void onMoreClick(int type);
    }

    public void setOnClickCallBackListener(OnClickCallBack callBack)
    {
        this.onClickCallBack = callBack;
    }

    @Override
    public int getItemCount()
    {
        // One extra slot for the footer, so an empty list still yields exactly one row.
        return qunZuChengYuans.size() + 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        // With 3 entries, positions 0 to 2 are normal rows and position 3 is the footer.
        if (position < qunZuChengYuans.size())
        {
            return TYPE_NORMAL;
        }
        else
        {
            return TYPE_LOAD_MORE;
        }

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {

        // Branches on the holder class that onCreateViewHolder built for the view type.
        if (holder instanceof ChatFragmentSearchNormalHolder)
        {
            /** Item布局 */
            final String[] toUserid = {""};
            // Single-element arrays let the anonymous callback below write these values, since
            // captured locals must be effectively final.
            final String[] toUserName = {""};
            final String[] type = {""};
            final ChatFragmentSearchNormalHolder normalHolder = (ChatFragmentSearchNormalHolder) holder;
            // If dUserId is not a number the parse fails and the lookup runs with id 0.
            long id = 0l;
            try
            {
                id = Long.parseLong(qunZuChengYuans.get(position).getdUserId());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            mailListDaoManager.getMailInfoById(id, new MailListDaoManager.OnMailListItem()
            {

                @SuppressLint("SetTextI18n")
                @Override
                public void onMailItemResult(MailItem item)
                {
                    // Holders are recycled, so both heads are hidden and the row is made visible
                    // again before deciding what to show, undoing any earlier bind.
                    normalHolder.getGroup_head().setVisibility(View.GONE);
                    normalHolder.getRound_head().setVisibility(View.GONE);
                    normalHolder.itemView.setVisibility(View.VISIBLE);

                    // A missing contact, or one with no xingming, hides the whole row instead of
                    // showing blanks.
                    if (item != null && item.xingming != null)
                    {
                        toUserid[0] = item.userid + "";
                        toUserName[0] = item.xingming + "";
                        type[0] = "3";
                        normalHolder.getTv_grouptype().setVisibility(View.GONE);
                        normalHolder.getTv_name().setText(item.xingming);
                        // Description is built as qydw, a dash, then ejbm.
                        normalHolder.getTv_describe().setText(item.qydw + "-" + item.ejbm);
                        normalHolder.getRound_head().setVisibility(View.VISIBLE);
                        // Cached avatar URL, written by getUserImage after a successful request.
                        String url = Utils.getMsg(mContext, "url" + item.userid);
                        // Compared as strings because item.userid is numeric while the stored id
                        // is text.
                        if (userid.equals(item.userid + ""))
                        {
                            normalHolder.getTv_describe().setVisibility(View.VISIBLE);
                            normalHolder.getTv_name().setText(Utils.getMsg(mContext, "name"));
                            setUserImage(item.userid, Utils.getMsg(mContext, "headimage"), normalHolder.getRound_head(), position);
                        }
                        else
                        {
                            setUserImage(item.userid, url, normalHolder.getRound_head(), position);
                        }
                    }
                    else
                    {
                        normalHolder.itemView.setVisibility(View.GONE);
                    }

                }
            });


        }
        else if (holder instanceof AdapterFooterHolder)
        {
            /** 将加载更多控件显示出来 */
            AdapterFooterHolder viewHolder = (AdapterFooterHolder) holder;
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.tv_load.setText(TEXT_TIP);
        }
    }

    /**
     * Shows the avatar for one row. A cached URL is loaded through Glide and the method returns at
     * once. Otherwise the default image is set and getUserImage is called to fetch a URL. Any
     * exception during display returns before the fetch.
     */
    private void setUserImage(Long userid, String url, RoundedImageView rv, int position)
    {

        try
        {
            Log.e("TTT", "userid" + userid);
            Log.e("TTT", "url" + url);
            {
                // Glide's error image covers a URL that fails to load; the early return skips the
                // network request.
                if (Utils.haveValue(url))
                {
                    rv.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(url).asBitmap().error(R.mipmap.work_head_img)
                            .centerCrop()
                            .into(getTargetImageView(rv));
                    return;
                }
                else
                {
                    // No URL yet: the default image is shown and control falls through to the
                    // fetch below.
                    rv.setVisibility(View.VISIBLE);
                    rv.setImageResource(R.mipmap.work_head_img);
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }

        try
        {
            // Exceptions from the request setup are swallowed so binding continues.
            getUserImage(userid, position);
        }
        catch (Exception e)
        {

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Any view type other than TYPE_NORMAL gets the footer layout.
        if (viewType == TYPE_NORMAL)
        {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_fragmentchat_search, parent, false);
            return new ChatFragmentSearchNormalHolder(view);
        }
        else
        {
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_loadmore_layout, parent, false);
            return new AdapterFooterHolder(view);
        }

    }

    /**
     * Stores the footer text only; it appears the next time the footer is bound.
     */
    public void setHASMORE(String loadmore)
    {
        TEXT_TIP = loadmore;
    }

    /**
     * Posts a JSON request built from the stored "UserXx" JSON (its zxjgbm, jgbm and grbh fields)
     * plus fixed values and the target userId. If that JSON fails to parse, the request is still
     * sent with whatever keys were added before the failure. On success the first path in the
     * response's data array is cached for the user and the row at position is re-bound.
     */
    public void getUserImage(Long userid, final int position)
    {
        Map<String, Object> map = new HashMap<>();
        {
            try
            {
                JSONObject object = new JSONObject(Utils.getMsg(mContext, "UserXx"));
                map.put("ffbm", "11");
                map.put("zxbm", object.get("zxjgbm").toString());
                map.put("jgbm", object.get("jgbm").toString());
                map.put("ywfl", "09");
                map.put("ywlb", "11");
                map.put("easywfl", "01");
                map.put("easywlb", "0301");
                map.put("khbh", object.get("grbh").toString());
                map.put("ywlsh", object.get("grbh").toString());
                map.put("zhbh", "");
                map.put("blqd", "app_02");
                map.put("materialcode", "01");
                map.put("pxfs", "asc");
                map.put("wjpt", "0");
                map.put("imagesize", "100,100");
                map.put("watermark", "");
                map.put("userId", userid);

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            // Converts the parameter map to the JSON body sent with upJson.
            JSONObject json = new JSONObject(map);
            KLog.i("ChatRvAdapter", json.toString());
            //发送请求
            // Tagging with this adapter lets OkGo cancel these requests by tag.
            PostRequest post = OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.OTHERIMAGE).tag(this)
                    .upJson(json.toString());
            post.execute(new MyArrayCallBack()
            {
                @Override
                public void onSuccess(String data, Call call, Response response)
                {
                    KLog.e("ChatRvAdapter", data);
                    try
                    {
                        // Expects a top-level "data" array; only element 0 is read, and a missing
                        // array or field ends in the JSONException handler.
                        JSONArray array = new JSONObject(data)
                                .getJSONArray("data");
                        //返回头像地址
                        String path = array
                                .getJSONObject(0)
                                .getString("path");
                        String ywlsh = array
                                .getJSONObject(0)
                                .getString("ywlsh");
                        // Saved under the same key that onBindViewHolder reads; only a non-empty
                        // stored value triggers a rebind, so an empty path does not start another
                        // bind and fetch.
                        Utils.saveMsg(mContext, "url" + userid, path);
                        if (!TextUtils.isEmpty(Utils.getMsg(mContext, "url" + userid)))
                        {
                            // Uses the position captured when the request was made; the rebind now
                            // finds the cached URL and loads it through Glide.
                            notifyItemChanged(position);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Call call, Response response, Exception e)
                {
                    KLog.i("ChatRvAdapter", e.toString());
                    super.onError(call, response, e);
                }
            });
        }
    }

    /**
     * Wraps the ImageView in a Glide target that turns each decoded bitmap into a circular
     * RoundedBitmapDrawable before displaying it.
     */
    private BitmapImageViewTarget getTargetImageView(final ImageView rv)
    {
        return new BitmapImageViewTarget(rv)
        {
            @Override
            protected void setResource(Bitmap resource)
            {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                rv.setImageDrawable(circularBitmapDrawable);
            }
        };
    }
}
