/*
 * Shows people in a RecyclerView, each row with avatar text, an avatar image, a name and a
 * unit-position line. setupView picks the display name and shows the avatar from a URL cached
 * through Utils. If there is no URL and none has been requested, it marks the user and calls
 * getUserImage. getUserImage posts a JSON request, stores the returned path and ywlsh under
 * per-user keys, then posts a Notify.ChatMsg4 event on EventBus. The stored keys "loadHeadUrl"+id,
 * "url"+id and "grbm"+id are the state shared between binding and the request.
 */
package com.ralvolix.pm.agora_rtc.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.OkGo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvolix.pm.R;
import com.ralvolix.pm.modle_maillist.dao.bean.MailItem;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonAdapter extends RecyclerView.Adapter<PersonAdapter.MyViewHolder>

{
    private List<MailItem> mailItemList;
    private Context mContext;
    private LayoutInflater inflater;

    public PersonAdapter(Context context, List<MailItem> beanList)
    {
        // The context must be an Activity for this cast. It is also kept for Utils storage and for
        // Glide.
        this.inflater = ((Activity) context).getLayoutInflater();
        this.mContext = context;
        this.mailItemList = beanList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = inflater.inflate(R.layout.item_rtc_person_item, parent, false);
        MyViewHolder myHolder = new MyViewHolder(itemView);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        setupView(holder, position);
    }

    @Override
    public int getItemCount()
    {
        return mailItemList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder
    {
        private TextView tv_icon;
        private RoundedImageView iv_icon;
        private TextView tv_name;
        private TextView tv_dept;

        MyViewHolder(View itemView)
        {
            super(itemView);
            tv_icon = (TextView) itemView.findViewById(R.id.tv_icon);
            iv_icon = (RoundedImageView) itemView.findViewById(R.id.iv_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_dept = (TextView) itemView.findViewById(R.id.tv_dept);
        }
    }

    private void setupView(MyViewHolder holder, int position)
    {
        MailItem item = mailItemList.get(position);

        // #创建富文本对象
        SpannableStringBuilder builder = new SpannableStringBuilder();
        //是自己
        boolean isMine = (Utils.getMsg(mContext, "userid").equals(item.id + ""));

        String name = item.xingming;
        if (isMine)
            name = Utils.getMsg(mContext, "name");

        // Avatar text: the last two characters of the name
        String icon = null;
        if (name != null)
        {
            // Names longer than two characters keep only their last two, so "Alice" gives "ce".
            // Shorter names are shown whole.
            if (name.length() > 2)
                icon = name.substring(name.length() - 2, name.length());
            else icon = name;
        }
        holder.tv_icon.setText(icon);

        String loadHeadUrlFlag = Utils.getMsg(mContext, "loadHeadUrl" + item.id);
        String headUrl = Utils.getMsg(mContext, "url" + item.id);

        // Recycled holders may still carry an earlier row's Glide request or image. Clearing both
        // first stops a previous person's avatar from showing or arriving late in this row.
        Glide.clear(holder.iv_icon);
        holder.iv_icon.setImageDrawable(null);

        if (Utils.haveValue(headUrl))
        {
            // The first request only warms Glide's cache at 80x80 with the source cached on disk.
            // The second request, using the same settings, puts the image into the view.
            Glide.with(mContext)
                    .load(headUrl)
                    .override(80, 80)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .preload();

            Glide.with(mContext)
                    .load(headUrl)
                    .override(80, 80)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.iv_icon);
        } else if (!loadHeadUrlFlag.equals("false"))
        {
            // The flag is stored before the request starts, so later binds for the same id skip
            // the request even if it fails. Nothing in this code resets the flag to anything other
            // than "false".
            Utils.saveMsg(mContext, "loadHeadUrl" + item.id, "false");
            getUserImage(item.id);

        }

        holder.tv_name.setText(name);

        // Joins unit and position with a hyphen, so "Sales" and "Clerk" give "Sales-Clerk". A null
        // field appears as "null" through string concatenation.
        String receiveUnit = item.qydw + "-" + item.gwmc;

        holder.tv_dept.setText(receiveUnit);
    }

    public void getUserImage(int userid)
    {
        Map<String, Object> params = new HashMap<>();
        JSONObject js;
        JSONObject object;
        try
        {
            // Sender fields come from the stored "UserXx" JSON (zxjgbm, jgbm, grbh). If parsing
            // fails or a key is missing, the JSONException is caught and only the entries put
            // before it are sent. The request still goes out either way.
            object = new JSONObject(Utils.getMsg(mContext, "UserXx"));
            params.put("ffbm", "11");
            params.put("zxbm", object.get("zxjgbm").toString());
            params.put("jgbm", object.get("jgbm").toString());
            params.put("ywfl", "09");
            params.put("ywlb", "11");
            params.put("easywfl", "01");
            params.put("easywlb", "0301");
            params.put("khbh", object.get("grbh").toString());
            params.put("ywlsh", object.get("grbh").toString());
            params.put("zhbh", "");
            params.put("blqd", "app_02");
            params.put("materialcode", "01");
            params.put("pxfs", "asc");
            params.put("wjpt", "0");
            params.put("imagesize", "100,100");
            params.put("watermark", "");
            // userid is the person whose avatar is requested, as opposed to the sender identified
            // by the fields above.
            params.put("userId", userid);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        js = new JSONObject(params);
        KLog.i("ChatRvAdapter", js.toString());
        String url = OkGoNetManager.APP_URL + OkGoNetManager.OTHERIMAGE;
        // Tagging with the adapter groups these requests under one OkGo tag.
        OkGo.post(url)
                .tag(this)
                .upJson(js.toString())
                .execute(new MyArrayCallBack()
                {
                    @Override
                    public void onSuccess(String s, Call call, Response response)
                    {
                        KLog.e("ChatRvAdapter", s);
                        try
                        {
                            // Only the first element of "data" is used. Its path becomes the
                            // "url"+userid entry that setupView reads. An empty or malformed
                            // response throws JSONException, which is caught, so nothing is saved.
                            JSONObject js = new JSONObject(s);
                            JSONArray jsonArray = js.getJSONArray("data");
                            JSONObject countObject = jsonArray.getJSONObject(0);
                            final String path = countObject.getString("path");
                            final String grbm = countObject.getString("ywlsh");

                            Utils.saveMsg(mContext, "url" + userid, path);
                            Utils.saveMsg(mContext, "grbm" + userid, grbm);
                            Notify.Message message = new Notify.Message(Notify.ChatMsg4);

                            // No notify call is made on the adapter here. The new URL is used only
                            // when a row is bound again, which depends on how this event is
                            // handled elsewhere.
                            EventBus.getDefault().post(message);

                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e)
                    {
                        KLog.i("ChatRvAdapter", e.toString());
                        // The error is logged, then passed to the base callback's handling.
                        super.onError(call, response, e);
                    }
                });
    }
}
