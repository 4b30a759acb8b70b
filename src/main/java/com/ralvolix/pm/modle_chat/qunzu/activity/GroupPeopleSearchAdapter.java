/*
 * Adapter for a list of group members followed by one footer row that shows a tip text. Each
 * member row is filled asynchronously: the local mail-list database is queried by member id, and
 * the row shows the stored name and organisation when found, otherwise the member's own name. An
 * avatar URL is looked up in stored values under "url" plus the id; when none exists, a
 * placeholder is shown and getUserImage requests one, saves it and refreshes the row, so the next
 * bind loads it. In select mode, members already in select are locked, while the others toggle in
 * and out of newSelect, and each click reports select plus newSelect through the callback.
 */
package com.ralvolix.pm.modle_chat.qunzu.activity;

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
import com.ralvolix.pm.modle_chat.qunzu.bean.QunZuChengYuan;
import com.ralvolix.pm.modle_chat.qunzu.utils.QunZuUtils;
import com.ralvolix.pm.modle_chat.search.adapter.ChatFragmentSearchNormalHolder;
import com.ralvolix.pm.modle_maillist.dao.MailListDaoManager;
import com.ralvolix.pm.modle_maillist.dao.bean.MailItem;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupPeopleSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context mContext;
    public List<QunZuChengYuan> qunZuChengYuans;
    private String userid;

    /**
     * Members picked in this session, toggled by itemClickListener and read during bind to choose
     * the tick image.
     */
    public List<QunZuChengYuan> newSelect = new ArrayList<>();
    /**
     * Members already chosen beforehand: shown with the locked image and not clickable, and placed
     * first in allSelect. Only the four-argument constructor sets it.
     */
    private List<QunZuChengYuan> select;
    /**
     * Rebuilt on every click; the same list object is handed to the callback each time.
     */
    public List<QunZuChengYuan> allSelect = new ArrayList<>();


    /**
     * 底部提示文字
     */
    private String TEXT_TIP = "";
    /**
     * 普通item
     */
    private static final int TYPE_NORMAL = 2;
    /**
     * 底部加载项
     */
    private static final int TYPE_LOAD_MORE = 3;
    /**
     * Must be set with setOnClickCallBackListener before any row is clicked in select mode,
     * because the click handler calls it directly.
     */
    private OnClickCallBack onClickCallBack;
    /**
     * When false, bind neither shows the tick icon nor attaches a click listener.
     */
    private boolean isSelect = false;


    private MailListDaoManager mailListDaoManager;

    /**
     * Constructor for select mode, where rows show tick icons and can be toggled.
     */
    public GroupPeopleSearchAdapter(List<QunZuChengYuan> qunZuChengYuans, List<QunZuChengYuan> select, boolean isSelect, Context context) {
        this.mContext = context;
        this.qunZuChengYuans = qunZuChengYuans;
        this.isSelect = isSelect;
        this.select = select;
        // The logged-in user's id as stored text, compared with each row's id to find the user's
        // own row.
        userid = Utils.getMsg(mContext, "userid");
        mailListDaoManager = new MailListDaoManager();

    }

    /**
     * Display-only constructor: isSelect stays false and select stays null, so the selection
     * branches in bind are never taken.
     */
    public GroupPeopleSearchAdapter(List<QunZuChengYuan> qunZuChengYuans, Context context) {
        this.mContext = context;
        this.qunZuChengYuans = qunZuChengYuans;
        userid = Utils.getMsg(mContext, "userid");
        mailListDaoManager = new MailListDaoManager();

    }

    @Override
    public int getItemCount() {
        // One extra item for the footer. For example, 5 members give 6 items and position 5 is the
        // footer; an empty list still shows the footer.
        return qunZuChengYuans.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to size-1 map to members; the one past the end is the footer.
        if (position < qunZuChengYuans.size()) {
            return TYPE_NORMAL;
        } else {
            // 最后一项显示底部提示
            return TYPE_LOAD_MORE;
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        //判断当前holder是ChatFragmentSearchNormalHolder的一个实例
        if (holder instanceof ChatFragmentSearchNormalHolder) {
            //定义一些局部变量
            final String[] toUserid = {""};
            final String[] toUserName = {""};
            final String[] type = {""};
            final ChatFragmentSearchNormalHolder normalHolder = (ChatFragmentSearchNormalHolder) holder;


            //通过本地数据库getMailInfoById方法来获得信息
            Log.e("TTT", "当前查询id" + qunZuChengYuans.get(position).id);
            // The row is filled only when this lookup calls back, using the position captured at
            // bind time.
            mailListDaoManager.getMailInfoById(qunZuChengYuans.get(position).id, new MailListDaoManager.OnMailListItem() {
                @Override
                public void onMailItemResult(MailItem items) {
                    //隐藏该项的group_head与round_head
                    normalHolder.getGroup_head().setVisibility(View.GONE);
                    normalHolder.getRound_head().setVisibility(View.GONE);
                    //判断本地数据库是否为空值
                    if (items != null && items.xingming != null) {
                        if (isSelect) {
                            normalHolder.getIv_select().setVisibility(View.VISIBLE);
                            //判断原列表是否已包括该人员
                            if (QunZuUtils.isContain(select, qunZuChengYuans.get(position).id)) {
                                //则禁止再次点击item
                                normalHolder.getIv_select().setImageResource(R.mipmap.select_unyes);
                                normalHolder.itemView.setOnClickListener(null);
                            } else {
                                // The tick image shows whether the member is currently in
                                // newSelect.
                                if (QunZuUtils.isContain(newSelect, qunZuChengYuans.get(position).id)) {
                                    normalHolder.getIv_select().setImageResource(R.mipmap.select_yes);
                                } else {
                                    normalHolder.getIv_select().setImageResource(R.mipmap.select_no);
                                }
                                itemClickListener(normalHolder, qunZuChengYuans.get(position), position);
                            }
                        }
                        toUserid[0] = "" + items.userid;
                        toUserName[0] = "" + items.xingming;
                        type[0] = "3";
                        normalHolder.getTv_grouptype().setVisibility(View.GONE);
                        normalHolder.getTv_name().setText(items.xingming);
                        // Description is the record's qydw and ejbm joined by a hyphen.
                        normalHolder.getTv_describe().setText(items.qydw + "-" + items.ejbm);
                        normalHolder.getTv_describe().setVisibility(View.VISIBLE);
                        normalHolder.getRound_head().setVisibility(View.VISIBLE);
                        // Avatar URL cached by getUserImage under "url" plus the user id.
                        String url = Utils.getMsg(mContext, "url" + items.userid);

                        // For the user's own row, the stored "name" and "headimage" values replace
                        // the record's name and the cached URL.
                        if (userid.equals("" + items.userid)) {
                            normalHolder.getTv_describe().setVisibility(View.VISIBLE);
                            normalHolder.getTv_name().setText(Utils.getMsg(mContext, "name"));
                            setUserImage(items.userid, Utils.getMsg(mContext, "headimage"), normalHolder.getRound_head(), position);
                        } else {
                            setUserImage(items.userid, url, normalHolder.getRound_head(), position);
                        }
                    } else {
                        // Any exception in the fallback path is printed, and the row stays as far
                        // as it got.
                        try {
                            if (isSelect) {
                                normalHolder.getIv_select().setVisibility(View.VISIBLE);
                                if (QunZuUtils.isContain(select, qunZuChengYuans.get(position).id)) {
                                    normalHolder.getIv_select().setImageResource(R.mipmap.select_unyes);
                                    normalHolder.itemView.setOnClickListener(null);
                                } else {
                                    if (QunZuUtils.isContain(newSelect, qunZuChengYuans.get(position).id)) {
                                        normalHolder.getIv_select().setImageResource(R.mipmap.select_yes);
                                    } else {
                                        normalHolder.getIv_select().setImageResource(R.mipmap.select_no);
                                    }
                                    itemClickListener(normalHolder, qunZuChengYuans.get(position), position);
                                }
                            }
                            toUserid[0] = "" + qunZuChengYuans.get(position).id;
                            toUserName[0] = "" + qunZuChengYuans.get(position).name;
                            type[0] = "3";
                            normalHolder.getTv_grouptype().setVisibility(View.GONE);
                            normalHolder.getTv_name().setText(qunZuChengYuans.get(position).name);
                            // Description stays hidden because there is no organisation data
                            // without a database record.
                            normalHolder.getTv_describe().setVisibility(View.GONE);
                            normalHolder.getRound_head().setVisibility(View.VISIBLE);
                            String url = Utils.getMsg(mContext, "url" + qunZuChengYuans.get(position).id);

                            if (userid.equals("" + qunZuChengYuans.get(position).id)) {
                                normalHolder.getTv_describe().setVisibility(View.VISIBLE);
                                normalHolder.getTv_name().setText(Utils.getMsg(mContext, "name"));
                                // The id is widened to long to match setUserImage's Long
                                // parameter.
                                setUserImage((long) qunZuChengYuans.get(position).id, Utils.getMsg(mContext, "headimage")
                                        , normalHolder.getRound_head(), position);
                            } else {
                                setUserImage((long) qunZuChengYuans.get(position).id, url, normalHolder.getRound_head(), position);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
            });
        } else if (holder instanceof AdapterFooterHolder) {
            AdapterFooterHolder hd = (AdapterFooterHolder) holder;
            //显示底部提示
            hd.itemView.setVisibility(View.VISIBLE);
            // Tip text comes from setHASMORE and is empty until that method is called.
            hd.tv_load.setText(TEXT_TIP);
        }
    }

    //设置用户图片
    private void setUserImage(Long id, String headImageUrl, RoundedImageView roundHead, int position) {
        try {
            Long.parseLong(Utils.getMsg(mContext, "userid"));
        } catch (Exception e) {
            e.toString();
        }

        // Glide loads the URL as a centre-cropped bitmap, falls back to the default head on error,
        // and makes it circular through getTargetImageView.
        if (Utils.haveValue(headImageUrl)) {
            roundHead.setVisibility(View.VISIBLE);
            Glide.with(mContext).
                    load(headImageUrl)
                    .asBitmap()
                    .error(R.mipmap.work_head_img)
                    .centerCrop()
                    .into(getTargetImageView(roundHead));
        } else {
            roundHead.setVisibility(View.VISIBLE);
            // The placeholder stays visible while the request runs; exceptions raised while
            // starting it are ignored so binding continues.
            roundHead.setImageResource(R.mipmap.work_head_img);
            //异常处理
            try {
                getUserImage(id, position);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //判断viewType是否是TYPE_NORMAL
        if (viewType == TYPE_NORMAL) {
            //获得列表内部项的View
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_fragmentchat_search, parent, false);
            //返回符合结构的holder
            return new ChatFragmentSearchNormalHolder(view);

        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_loadmore_layout, parent, false);
            return new AdapterFooterHolder(view);
        }

    }


    /**
     * Only stores the text; the footer shows it the next time that row is bound.
     */
    public void setHASMORE(String text_tip) {
        TEXT_TIP = text_tip;

    }

    //获得自定义用户图片
    public void getUserImage(Long userid, final int position) {
        Map<String, Object> map = new HashMap<>();
        try {
            // If "UserXx" is not JSON or lacks a key, the JSONException is printed, and the
            // request is still sent with whatever entries were added.
            JSONObject grJson = new JSONObject(Utils.getMsg(mContext, "UserXx"));
            map.put("ffbm", "11");
            map.put("zxbm", grJson.get("zxjgbm").toString());
            map.put("jgbm", grJson.get("jgbm").toString());
            map.put("ywfl", "09");
            map.put("ywlb", "11");
            map.put("easywfl", "01");
            map.put("easywlb", "0301");
            map.put("khbh", grJson.get("grbh").toString());
            map.put("ywlsh", grJson.get("grbh").toString());
            map.put("zhbh", "");
            map.put("blqd", "app_02");
            map.put("materialcode", "01");
            map.put("pxfs", "asc");
            map.put("wjpt", "0");
            map.put("imagesize", "100,100");
            map.put("watermark", "");
            // Target member whose image is requested; the fields above describe the requesting
            // user.
            map.put("userId", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JSONObject head = new JSONObject(map);
        KLog.i("ChatRvAdapter", head.toString());

        // Tagged with this adapter, so it can be cancelled through OkGo by that tag.
        OkGo.post(OkGoNetManager.APP_URL + OkGoNetManager.OTHERIMAGE)
                .tag(this)
                .upJson(head.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        KLog.e("ChatRvAdapter", body);
                        try {
                            JSONObject result = new JSONObject(body);
                            JSONArray data = result.getJSONArray("data");
                            // Only the first element of data is used; a missing or empty array
                            // throws JSONException, which is printed, and nothing is cached.
                            JSONObject object = data.getJSONObject(0);
                            String path = object.getString("path");
                            object.getString("ywlsh");

                            Utils.saveMsg(mContext, "url" + String.valueOf(userid), path);
                            // The refresh happens only for a non-empty path; an empty one would
                            // rebind with no URL and start another request.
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

    //设置头像 并裁切为圆形
    private BitmapImageViewTarget getTargetImageView(final ImageView imageView) {
        // Overrides setResource so the loaded bitmap is shown as a circular drawable instead of
        // the raw bitmap.
        return new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                imageView.setImageDrawable(circularBitmapDrawable);
            }
        };
    }


    //添加接口
    public interface OnClickCallBack {
        /**
         * Receives allSelect: the earlier members followed by the new picks.
         */
        void onClick(List<QunZuChengYuan> select);
    }

    //设置接口监听
    public void setOnClickCallBackListener(OnClickCallBack onClickCallBack) {
        this.onClickCallBack = onClickCallBack;
    }

    //点击Item
    private void itemClickListener(final ChatFragmentSearchNormalHolder holder, final QunZuChengYuan qunZuChengYuan, final int position) {
        // Each click toggles the member in newSelect, redraws the row and reports the combined
        // selection.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断新选列表是否包括该人员
                if (QunZuUtils.isContain(newSelect, qunZuChengYuan.id)) {
                    //如果该人于列表中则从列表中移除
                    for (int i = 0; i < newSelect.size(); i++) {
                        // Matches entries by id with ==, not by object identity.
                        if (newSelect.get(i).id == qunZuChengYuan.id) {
                            newSelect.remove(i);
                        }
                    }
                } else {
                    //否则添加该对象
                    newSelect.add(qunZuChengYuan);
                }
                //刷新该项
                notifyItemChanged(position);
                //初始化全部选择内容
                allSelect.clear();
                // For example, with 2 earlier members and 1 new pick, the callback receives 3
                // entries, with the earlier members first.
                allSelect.addAll(select);
                allSelect.addAll(newSelect);
                onClickCallBack.onClick(allSelect);
            }
        });
    }


}
