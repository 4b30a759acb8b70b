/*
 * Binds MailItem entries into ChatFragmentSearchNormalHolder rows showing name, "qydw-ejbm" and a
 * round avatar. The avatar URL is cached in Utils storage under "url" plus the user id. When that
 * entry is present, Glide loads the image into a circular target. Otherwise a default image is
 * shown and getUserImage posts a request, saves the returned path under the same key and calls
 * notifyItemChanged on every row with that user id, so the rebind finds the cached URL. Taps act
 * on the type string as in the other contact adapters and then tell an optional OnClickCallBack.
 * sideLetter builds the letter index that getLetterPosition reads.
 */
package com.ralvolix.pm.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvolix.pm.R;
import com.ralvolix.pm.dialog.WorkWorkingDialogAlert;
import com.ralvolix.pm.modle_chat.ChatActivity;
import com.ralvolix.pm.modle_chat.search.adapter.ChatFragmentSearchNormalHolder;
import com.ralvolix.pm.modle_maillist.dao.bean.MailItem;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.notify.Notify;
import com.ralvolix.pm.utils.Utils;
import com.ralvolix.pm.web.WebActivity;
import com.socks.library.KLog;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Function: 通讯录
 */
public class NewTXLAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String TAG = "TXLAdapter";
    public String type = "type";
    public List<MailItem> list;
    public Context mContext;
    private WorkWorkingDialogAlert workWorkingDialogAlert;
    private HashMap<String, Integer> letterIndexes;
    /**
     * Optional listener; while it is null, taps only perform their own action.
     */
    private OnClickCallBack onClickCallBack;

    public NewTXLAdapter(String type, List<MailItem> list, Context mContext) {
        this.type = type;
        this.mContext = mContext;
        this.list = new ArrayList<>();
        this.list = list;
    }

    public NewTXLAdapter(List<MailItem> list, Context mContext) {
        this.mContext = mContext;
        this.list = new ArrayList<>();
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //当前item的bean
        final ChatFragmentSearchNormalHolder tXHolder = (ChatFragmentSearchNormalHolder) holder;
        // The holder also serves group rows, so the group views are hidden and the round head is
        // shown on every bind.
        tXHolder.getGroup_head().setVisibility(View.GONE);
        tXHolder.getRound_head().setVisibility(View.VISIBLE);
        tXHolder.getTv_grouptype().setVisibility(View.GONE);
        String name = "";
        String userId = "";
        final MailItem mailItem = list.get(position);
        if(mailItem != null){
            // Built by string concatenation, so userId and name are non-empty whenever mailItem is
            // non-null (a null xingming becomes "null"); the check below therefore only skips null
            // items.
            userId = "" + mailItem.userid;
            name =  "" + mailItem.xingming;
            // 通信录
            tXHolder.getTv_name().setText(mailItem.xingming);
            tXHolder.getTv_describe().setText(mailItem.qydw + "-" + mailItem.ejbm);
            // 获得用户有没有缓存的头像信息
            String url = Utils.getMsg(mContext, "url" + mailItem.userid);
            // The user id lets a completed fetch find and refresh this row.
            setUserImage(mailItem.userid, url, tXHolder.getRound_head(), position);
        }
        // Attaches the listener only when the item yields both a user id and a name.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(name)) {
            itemClickListener(tXHolder, list.get(position));
        }
    }

    private void setUserImage(Long userId, String url, RoundedImageView photo, int position) {
        // A cached URL is loaded straight away; the error placeholder covers a URL that fails to
        // load.
        if (Utils.haveValue(url)) {
            photo.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(url)
                    .asBitmap()
                    .error(R.mipmap.work_head_img)
                    .centerCrop()
                    .into(getTargetImageView(photo));
        } else {
            photo.setVisibility(View.VISIBLE);
            // Clearing cancels any Glide load still pending for this recycled view, so an earlier
            // request cannot replace the default image set next.
            Glide.clear(photo);
            photo.setImageResource(R.mipmap.work_head_img);
            //调用获取头像接口
            try {
                // The reply fills the cache and refreshes matching rows; an exception while
                // sending is only logged with the user id.
                getUserImage(userId, position);
            } catch (Exception e) {
                KLog.e(TAG, userId);
            }
        }
    }

    /**
     * Opens ChatActivity with the given ids and chat type, then tells onClickCallBack; failures
     * are printed and swallowed.
     */
    private void itemClickListener(View view, final String toUserId, final String toUserName, final String type) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(v.getContext(), ChatActivity.class);
                    intent.putExtra("toUser", toUserId);
                    intent.putExtra("toUserName", toUserName);
                    intent.putExtra("type", type);
                    v.getContext().startActivity(intent);
                    if(onClickCallBack != null){
                        onClickCallBack.onNormalClick();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same type-driven actions as the other contact adapters, followed by onNormalClick whenever
     * no exception was thrown, even if no type branch matched.
     */
    private void itemClickListener(ChatFragmentSearchNormalHolder holder, final MailItem msgInfo) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HashMap<String, String> params = new HashMap<String, String>();

                try {
                    params.put("userid", msgInfo.id + "");
                    params.put("khbh", msgInfo.grbh);
                    new JSONObject(Utils.getMsg(mContext, "UserXx"));
                    String qyCode = Utils.getQyCode();
                    JSONObject jsonObject_1 = new JSONObject(params);
                    String params2 = jsonObject_1.toString();
                    KLog.e(TAG, "params2==" + params2);
                    if (type.equals("chat")) {
                        Intent intent = new Intent(v.getContext(), ChatActivity.class);
                        intent.putExtra("toUser", msgInfo.id + "");
                        intent.putExtra("toUserName", msgInfo.xingming);
                        intent.putExtra("type", "3");
                        v.getContext().startActivity(intent);
                    } else if (type.equals("msg")) {
                        Intent intent = new Intent(v.getContext(), WebActivity.class);
                        String url = OkGoNetManager.WEB_URL + OkGoNetManager.DANGANNEW + "?organizationcode=" + qyCode;
                        intent.putExtra("web_url", url);
                        intent.putExtra("web_title", "档案信息");
                        intent.putExtra("params2", params2);
                        intent.putExtra("type", "0008");
                        v.getContext().startActivity(intent);
                    } else if (type.equals("dialog")) {
                        EventBus.getDefault().post(new Notify.Message(Notify.REMOVE_EDITTEXT));
                        // The cast keeps only the low 32 bits, so a user id of 4294967297 reaches
                        // the dialog as 1.
                        showDialog(msgInfo.xingming, msgInfo.gwmc, msgInfo.qydw + "/" + msgInfo.ejbm, msgInfo.sjhm, (int) msgInfo.userid, msgInfo.grbh);
                    }
                    if(onClickCallBack != null){
                        onClickCallBack.onNormalClick();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*
     * 获取个人头像
     * */
    public void getUserImage(final Long userid, final int position) {

        // Most values are fixed request codes; zxbm, jgbm, khbh and ywlsh come from the stored
        // UserXx JSON.
        HashMap<String, Object> params = new HashMap<>();
        try {
            JSONObject jsnUserxx = new JSONObject(Utils.getMsg(mContext, "UserXx"));
            params.put("ffbm", "11");
            params.put("zxbm", jsnUserxx.get("zxjgbm").toString());
            params.put("jgbm", jsnUserxx.get("jgbm").toString());
            params.put("ywfl", "09");
            params.put("ywlb", "11");
            params.put("easywfl", "01");
            params.put("easywlb", "0301");
            params.put("khbh", jsnUserxx.get("grbh").toString());
            params.put("ywlsh", jsnUserxx.get("grbh").toString());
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
        JSONObject data_params = new JSONObject(params);
        KLog.i("ChatRvAdapter", data_params.toString());


        // Tagged with this adapter, so OkGo can cancel these requests by tag.
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.OTHERIMAGE)
                .tag(this)
                .upJson(data_params.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.e("ChatRvAdapter", s);
                        try {
                            // Only the first element of "data" is used; an empty array throws
                            // here, and the catch leaves the cache unchanged.
                            JSONArray jsnArray = new JSONObject(s).getJSONArray("data");
                            JSONObject jsnObject = jsnArray.getJSONObject(0);
                            String path = jsnObject.getString("path");
                            // The value is unused, but a missing "ywlsh" throws and skips saving
                            // the path.
                            jsnObject.getString("ywlsh");
                            Utils.saveMsg(mContext, "url" + userid, path);
                            //存入当前头像地址值
                            if (!TextUtils.isEmpty(Utils.getMsg(mContext, "url" + userid))) {
                                // Rows are looked up by user id in the current list, so a
                                // changed list still refreshes the right rows.
                                for (int i = 0; i < list.size(); i++) {
                                    MailItem item = list.get(i);
                                    // Compares by value, so every row for this user is refreshed,
                                    // not just the row that started the request.
                                    if (userid.equals(item.userid)) {
                                        notifyItemChanged(i);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        KLog.i("ChatRvAdapter", e.toString());
                        // Passes the error on to MyArrayCallBack's own handling after logging it.
                        super.onError(call, response, e);
                    }
                });
    }

    /**
     * 设置头像(BitmapImg转换为CircleImg)
     *
     * @param photo:图片
     * @return
     */
    private BitmapImageViewTarget getTargetImageView(final ImageView photo) {
        return new BitmapImageViewTarget(photo) {
            @Override
            protected void setResource(Bitmap srcBitmap) {
                // Wraps the decoded bitmap in a RoundedBitmapDrawable so the avatar is drawn as a
                // circle instead of the plain bitmap.
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(mContext.getResources(), srcBitmap);
                circularBitmapDrawable.setCircular(true);
                photo.setImageDrawable(circularBitmapDrawable);
            }
        };
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent and attachToRoot false, so the row gets its layout params from
        // the RecyclerView, which attaches it itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_fragmentchat_search,parent,false);
        return new ChatFragmentSearchNormalHolder(view);
    }


    /**
     * 根据索引字母拿到了所在位置索引
     *
     * @param letter
     * @return
     */
    public int getLetterPosition(String letter) {
        // A letter with no start index yields -1; letterIndexes is null until sideLetter has run.
        Integer integer = letterIndexes.get(letter);
        return integer == null ? -1 : integer;
    }

    /**
     * 根据分类，循环遍历，设置hashmap的索引
     *
     * @param pinyinExamples
     */
    public void sideLetter(List<MailItem> pinyinExamples) {
        // Expects firstChar groups to be contiguous; for A,B,B,D the map becomes {A:0, B:1, D:3}.
        letterIndexes = new HashMap<>();
        int size = pinyinExamples.size();
        for (int i = 0; i < size; i++) {
            boolean needPutInCollection = i == 0;
            if (!needPutInCollection) {
                if (i > 0) {
                    needPutInCollection =
                            !pinyinExamples.get(i).firstChar.equals(
                                    pinyinExamples.get(i - 1).firstChar);
                }
            }
            if (needPutInCollection) {
                letterIndexes.put(pinyinExamples.get(i).firstChar, i);
            }
        }
    }

    /**
     * Replaces the list without rebuilding the letter index or notifying the RecyclerView; pending
     * avatar replies search whichever list is current.
     */
    public void setData(List<MailItem> list) {
        this.list = list;
    }

    private void showDialog(String name, String gwmc, String dept, String phone, int userid, String grbh) {
        // The dialog is created once and reused for later taps, with its content reset each time.
        if (workWorkingDialogAlert == null) {
            workWorkingDialogAlert = new WorkWorkingDialogAlert(mContext);
        }
        workWorkingDialogAlert.show();
        workWorkingDialogAlert.setContent(name, gwmc, dept, phone, userid, grbh);
    }

    public void setOnClickCallBack(OnClickCallBack onClickCallBack) {
        this.onClickCallBack = onClickCallBack;
    }

    /**
     * onNormalClick runs after a tap's action has finished; onMoreClick takes the position of a
     * row.
     */
    public interface OnClickCallBack{
        void onNormalClick();
        void onMoreClick(int pos);
    }

}
