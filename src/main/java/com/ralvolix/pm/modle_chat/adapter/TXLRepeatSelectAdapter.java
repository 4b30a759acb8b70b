/*
 * Backs a contact picker list. Each contact row shows a name, a unit line, a round avatar and,
 * when type is "1", a check mark. The check mark is on when some Message in mList has a toUserId
 * equal to the contact's id. Tapping a row builds a new Message and hands it to the OnClick
 * callback, so the caller owns the selection and must update mList and refresh. An avatar URL is
 * looked up in the Utils store under "url"+userid; if none is found, getUserImage posts a request,
 * stores the returned path and rebinds the row. sideLetter and getLetterPosition build and query a
 * table that maps first letters to list positions.
 */
package com.ralvolix.pm.modle_chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.ralvolix.pm.bean.TongXuLuBean;
import com.ralvolix.pm.modle_chat.bean.Message;
import com.ralvolix.pm.modle_chat.holder.ChatTXLRepeatSelectHolder;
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

public class TXLRepeatSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public String TAG = "TXLRepeatSelectAdapter";

    public Context mContext;
    public List<MailItem> list;
    public OnClick onClick;
    /**
     * Only "1" shows the selection icon; "0", null-free other values and anything else hide it.
     */
    public String type;
    /**
     * Messages marking the selected contacts. They are matched by toUserId against MailItem.id as
     * a string.
     */
    public List<Message> mList;
    /**
     * Stays null until sideLetter runs, so getLetterPosition needs sideLetter called first.
     */
    private HashMap<String, Integer> letterIndexes;
    /**
     * Logged-in user id, read once in the constructor. It is compared as a string with each row's
     * userid to recognise the user's own row.
     */
    private String userid;

    public TXLRepeatSelectAdapter(List<MailItem> list, Context mContext, String type, List<Message> mList) {
        this.mContext = mContext;
        this.list = list;
        this.type = type;
        this.mList = mList;
        userid = Utils.getMsg(mContext, "userid");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ChatTXLRepeatSelectHolder chatTXLRepeatSelectHolder = (ChatTXLRepeatSelectHolder) holder;
        if (type.equals("0")) {
            chatTXLRepeatSelectHolder.iv_select.setVisibility(View.GONE);
        } else if (type.equals("1")) {
            chatTXLRepeatSelectHolder.iv_select.setVisibility(View.VISIBLE);
        } else {
            chatTXLRepeatSelectHolder.iv_select.setVisibility(View.GONE);
        }
        // Scans all of mList on every bind. The id is turned into text before the compare, so id
        // 42 matches toUserId "42". The match uses MailItem.id, while the avatar code uses
        // MailItem.userid.
        boolean isContain = false;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).toUserId.equals(list.get(position).id + "")) {
                isContain = true;
            }
        }
        if (!isContain) {
            KLog.e(TAG, "取消");
            chatTXLRepeatSelectHolder.iv_select.setImageResource(R.mipmap.select_no);
        } else {
            KLog.e(TAG, "选中");
            chatTXLRepeatSelectHolder.iv_select.setImageResource(R.mipmap.select_yes);
        }
        // These views are set on every bind, so a reused holder never keeps a group-style layout
        // from a row it showed earlier.
        chatTXLRepeatSelectHolder.group_head.setVisibility(View.GONE);
        chatTXLRepeatSelectHolder.round_head.setVisibility(View.VISIBLE);
        chatTXLRepeatSelectHolder.tv_grouptype.setVisibility(View.GONE);

        MailItem mailItem = list.get(position);
        if (mailItem != null) {
            String id = mailItem.userid + "";
            String user = mailItem.xingming + "";
            chatTXLRepeatSelectHolder.tv_name.setText(mailItem.xingming);
            // String concatenation turns a null qydw or ejbm into the text "null", for example
            // "null-Sales".
            chatTXLRepeatSelectHolder.tv_describe.setText(mailItem.qydw + "-" + mailItem.ejbm);
            // getUserImage writes this key when a fetch succeeds, so a row loads from the network
            // only until a URL has been stored.
            String headUrl = Utils.getMsg(mContext, "url" + mailItem.userid);
            setUserImage(mailItem.userid, headUrl, chatTXLRepeatSelectHolder.round_head, position);
            // The user's own row hides the unit line.
            if (userid.equals(mailItem.userid + "")) {
                chatTXLRepeatSelectHolder.tv_describe.setVisibility(View.GONE);
            } else {
                chatTXLRepeatSelectHolder.tv_describe.setVisibility(View.VISIBLE);
            }
        }

        // The listener is attached again on each bind, so the position it captures matches the row
        // the holder now shows.
        itemClickListener(chatTXLRepeatSelectHolder, list.get(position), position);
    }

    private void setUserImage(Long userid, String headUrl, RoundedImageView round_head, int position) {
        long userId = 0;
        try {
            // Any parse failure leaves userId at 0, and 0 turns off the fixed-avatar branch.
            userId = Long.parseLong(Utils.getMsg(mContext, "userid"));
        } catch (Exception e) {
        }
        if (userId != 0 && (userId == userid)) {
            // the logged-in user gets a fixed avatar
            Glide.with(mContext).load(R.mipmap.wjxzs).asBitmap().error(R.mipmap.work_head_img).centerCrop().into(getTargetImageView(round_head));
        } else if (Utils.haveValue(headUrl)) {
            round_head.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(headUrl).asBitmap().error(R.mipmap.work_head_img).centerCrop().into(getTargetImageView(round_head));
        } else {
            round_head.setVisibility(View.VISIBLE);
            round_head.setImageResource(R.mipmap.work_head_img);
            // The placeholder is shown at once, and the fetch result arrives later through
            // notifyItemChanged. Exceptions thrown while building the request are logged with the
            // user id.
            try {
                getUserImage(userid, position);
            } catch (Exception e) {
                KLog.e(TAG, userid);
            }
        }
    }

    private BitmapImageViewTarget getTargetImageView(ImageView iv_icon) {
        // Glide hands over the decoded bitmap here, and it is shown as a circular drawable instead
        // of a square.
        BitmapImageViewTarget imageViewTarget = new BitmapImageViewTarget(iv_icon) {
            @Override
            protected void setResource(Bitmap resource) {
                //此处没有处理监听
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
                        .create(mContext.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                iv_icon.setImageDrawable(circularBitmapDrawable);
            }
        };
        return imageViewTarget;
    }

    /**
     * Builds the request body from the stored UserXx profile plus fixed codes and posts it to
     * OTHERIMAGE. The request is tagged with this adapter so OkGo can cancel it by tag.
     */
    public void getUserImage(Long userid, int position) {
        Map<String, Object> map = new HashMap<>();
        // If UserXx is not valid JSON or lacks a key, the catch leaves the map holding only the
        // entries put before the failure, and that partial body is still sent.
        try {
            JSONObject UserXx = new JSONObject(Utils.getMsg(mContext, "UserXx"));

            map.put("ffbm", "11");
            map.put("zxbm", UserXx.get("zxjgbm").toString());
            map.put("jgbm", UserXx.get("jgbm").toString());
            map.put("ywfl", "09");
            map.put("ywlb", "11");
            map.put("easywfl", "01");
            map.put("easywlb", "0301");
            map.put("khbh", UserXx.get("grbh").toString());
            map.put("ywlsh", UserXx.get("grbh").toString());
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

        final JSONObject jsonObject = new JSONObject(map);
        KLog.i("ChatRvAdapter", jsonObject.toString());
        PostRequest imagePostRequest = OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.OTHERIMAGE).tag(this).upJson(jsonObject.toString());
        imagePostRequest.execute(new MyArrayCallBack() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                KLog.e("ChatRvAdapter", s);
                try {
                    JSONObject j = new JSONObject(s);
                    // Only the first entry of data is used. An empty array throws JSONException,
                    // which is caught, so the row is not refreshed.
                    JSONObject jsonObject1 = j.getJSONArray("data").getJSONObject(0);
                    final String url = jsonObject1.getString("path");
                    String grbh = jsonObject1.getString("ywlsh");
                    Utils.saveMsg(mContext, "url" + userid, url + "");
                    // The row is refreshed only when a non-empty URL was stored. Rebinding without
                    // a usable URL would take the fetch branch and send the request again.
                    if (!TextUtils.isEmpty(Utils.getMsg(mContext, "url" + userid))) {
                        // The position is the one captured at bind time. If the list changes
                        // before the reply arrives, this refreshes whatever row now sits at that
                        // index.
                        notifyItemChanged(position);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                KLog.i("ChatRvAdapter", e.toString());
                // Calling the superclass keeps the base callback's own error handling.
                super.onError(call, response, e);
            }
        });
    }

    private void itemClickListener(final ChatTXLRepeatSelectHolder chatTXLRepeatSelectHolder, final MailItem mailItem, final int position) {
        chatTXLRepeatSelectHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap creates a new Message. Its toUserId comes from the same id field that
                // onBindViewHolder checks, so the caller can add it to mList or remove it from
                // mList and then rebind.
                Message msg = new Message();
                msg.toUserId = "" + mailItem.id;
                msg.toUserName = mailItem.xingming;
                msg.type = "3";

                // setOnclick must be called before any row is tapped.
                onClick.click(msg, position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false with the parent applies the parent's layout params, and the RecyclerView
        // attaches the view itself.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_fragmentchat_search, parent, false);
        return new ChatTXLRepeatSelectHolder(inflate);
    }

    public int getLetterPosition(String letter) {
        Integer integer = letterIndexes.get(letter);
        // Returns -1 for a letter that has no entry.
        int index = integer == null ? -1 : integer;
        return index;
    }

    /**
     * Records the index where each run of equal firstChar starts, so the input must be sorted by
     * firstChar. For example, A,A,B,C,C gives {A:0, B:2, C:3}. A letter that appears in two
     * separate runs keeps the later index. The indexes refer to this TongXuLuBean list and match
     * adapter rows only if both lists use the same order.
     */
    public void sideLetter(List<TongXuLuBean.DataBean> list) {
        letterIndexes = new HashMap<>();
        for (int i = 0, length = list.size(); i < length; i++) {
            if (i == 0 || (i > 0 && !list.get(i).firstChar.equals(list.get(i - 1).firstChar))) {
                letterIndexes.put(list.get(i).firstChar, i);
            }
        }
    }

    /**
     * Replaces the list without notifying, so the caller must trigger a refresh.
     */
    public void setData(List<MailItem> list) {
        this.list = list;
    }

    public void setOnclick(OnClick onclick) {
        this.onClick = onclick;
    }

    public interface OnClick {
        void click(Message msg, int position);
    }
}
