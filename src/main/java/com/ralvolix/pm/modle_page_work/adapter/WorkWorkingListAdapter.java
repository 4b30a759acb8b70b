/*
 * Shows each person's name, type and circular avatar, and lets the rows past the first rowCount
 * collapse or expand together with an animation. Holders bound at or beyond rowCount are kept in
 * workHolderList. expandList animates them between full height and zero and stores the state
 * through Utils under ISEXPAND, which the constructor reads back. Avatar URLs are cached through
 * Utils under "url" plus the user id. When none is stored, getUserImage posts a request, saves the
 * returned path and rebinds the row so Glide loads it. Tapping a row opens one shared detail
 * dialog.
 */
package com.ralvolix.pm.modle_page_work.adapter;

import android.animation.ValueAnimator;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lzy.okgo.OkGo;
import com.ralvolix.pm.R;
import com.ralvolix.pm.dialog.WorkWorkingDialogAlert;
import com.ralvolix.pm.modle_page_work.bean.WorkWorkingListItem;
import com.ralvolix.pm.modle_page_work.holder.WorkWorkListItemHolder;
import com.ralvolix.pm.network.OkGoNetManager;
import com.ralvolix.pm.network.callback.MyArrayCallBack;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkWorkingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Key of the stored expand state: an empty value means collapsed and "true" means expanded.
     */
    private static final String ISEXPAND = "ISWORKINGEXPAND";
    private List<WorkWorkingListItem> list_item;
    public Context mContext;
    public boolean isExpand = true;
    /**
     * Natural height of one row, measured once from the first collapsible row that is bound; it
     * stays 0 until then.
     */
    private int itemHeight = 0;
    /**
     * Number of leading rows that never collapse; it becomes 4 when the caller passes 0 or less.
     */
    private int rowCount;

    private WorkWorkingDialogAlert workWorkingDialogAlert;
    /**
     * Holders currently bound at or beyond rowCount; these are the ones expandList animates.
     */
    private List<WorkWorkListItemHolder> workHolderList;

    public WorkWorkingListAdapter(List<WorkWorkingListItem> list_item, int rowCount, Context mContext) {
        this.mContext = mContext;
        this.list_item = list_item;
        this.rowCount = rowCount;
        if (rowCount <= 0)
            this.rowCount = 4;
        workHolderList = new ArrayList<>();
        // Restores the state last saved by expandList, so the list opens collapsed or expanded as
        // it was left.
        if (TextUtils.isEmpty(Utils.getMsg(mContext, ISEXPAND)))
            isExpand = false;
        else
            isExpand = true;
    }

    @Override
    public int getItemCount() {
        return list_item.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WorkWorkListItemHolder myholder = (WorkWorkListItemHolder) holder;

        myholder.getTv_itemname().setText(list_item.get(position).getXingming());
        myholder.getTv_worktype().setText(list_item.get(position).getZblx());

        // A holder can be rebound to another position, so it is removed first. This keeps it from
        // being listed twice and drops it from the animation when it now shows one of the first
        // rowCount rows.
        workHolderList.remove(myholder);
        if (position >= rowCount) {
            workHolderList.add(myholder);
            // Unspecified width and height let the row report its natural height without a parent
            // constraint.
            if (itemHeight == 0) {
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                myholder.view.measure(w, h);
                itemHeight = myholder.view.getMeasuredHeight();
            }
            if (!isExpand) {
                // A collapsed row is shrunk to 1 while bound: with rowCount 4 and 10 people, rows
                // 4 to 9 get this height.
                myholder.setItemHeight(1);
            } else {
                myholder.setItemHeight(itemHeight);
            }
        } else if (itemHeight != 0) {
            myholder.setItemHeight(itemHeight);
        }

        final WorkWorkingListItem data = list_item.get(position);

        // The avatar is fetched only while no URL is stored for this user. The Glide call below
        // uses whatever is stored now, and the fetch rebinds the row when its path arrives.
        if (TextUtils.isEmpty(Utils.getMsg(mContext, "url" + data.getUserid()))) {
            getUserImage(list_item.get(position).getUserid(), position);
        }
        Glide.with(mContext).load(Utils.getMsg(mContext, "url" + data.getUserid()))
                .asBitmap()
                .centerCrop()
                .placeholder(mContext.getResources().getDrawable(R.mipmap.work_head_img))
                .into(getTargetImageView(myholder.getIm_item()));

        myholder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(data.getXingming(), data.getZblx(), data.getBmmc(), data.getSjhm(), data.getUserid(), data.getKhbh());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_page_work_workinglist_item, parent, false);
        WorkWorkListItemHolder holder = new WorkWorkListItemHolder(view);
        return holder;
    }

    //获取用户头像地址并缓存
    public void getUserImage(final int userid, final int position) {
        // The request is built from the JSON stored under UserXx, using its zxjgbm, jgbm and grbh
        // values plus fixed codes. A parse failure is only printed, and the request is still sent
        // with the entries put before it.
        HashMap<String, Object> map = new HashMap<>();
        try {
            JSONObject obj = new JSONObject(Utils.getMsg(mContext, "UserXx"));
            map.put("ffbm", "11");
            map.put("zxbm", obj.get("zxjgbm").toString());
            map.put("jgbm", obj.get("jgbm").toString());
            map.put("ywfl", "09");
            map.put("ywlb", "11");
            map.put("easywfl", "01");
            map.put("easywlb", "0301");
            map.put("khbh", obj.get("grbh").toString());
            map.put("ywlsh", obj.get("grbh").toString());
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
        JSONObject json = new JSONObject(map);
        KLog.i("ChatRvAdapter", json.toString());
        OkGo.<String>post(OkGoNetManager.APP_URL + OkGoNetManager.OTHERIMAGE)
                .tag(this)
                .upJson(json.toString())
                .execute(new MyArrayCallBack() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        KLog.e("ChatRvAdapter", s);
                        String img = null;
                        try {
                            JSONObject fileObject = new JSONObject(s);
                            // Takes the path of the first element of the response's data array. A
                            // missing or empty array throws and is caught below, so nothing is
                            // stored.
                            img = fileObject.getJSONArray("data").getJSONObject(0).getString("path");
                            Utils.saveMsg(mContext, "url" + userid, img);
                            // Loads a 40 by 40 copy into Glide's cache before the row is rebound.
                            Glide.with(mContext).load(img).override(40, 40).diskCacheStrategy(DiskCacheStrategy.RESULT).preload();
                            if (!TextUtils.isEmpty(img)) {
                                // Rebinding this position lets onBindViewHolder find the stored
                                // URL and load it.
                                notifyItemChanged(position);
                            }
                        } catch (Exception e) {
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
     * The dialog is created on first use and reused for every later tap. It is shown first and
     * then given the tapped person's details.
     */
    private void showDialog(String xingming, String zblx, String bmmc, String sjhm, int userid, String khbh) {
        if (workWorkingDialogAlert == null) {
            workWorkingDialogAlert = new WorkWorkingDialogAlert(mContext);
        }
        workWorkingDialogAlert.show();
        workWorkingDialogAlert.setContent(xingming, zblx, bmmc, sjhm, userid, khbh);
    }

    /**
     * Wraps each loaded bitmap in a circular drawable so avatars appear round.
     */
    private BitmapImageViewTarget getTargetImageView(final ImageView im_item) {
        return new BitmapImageViewTarget(im_item) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                im_item.setImageDrawable(circularBitmapDrawable);
            }
        };
    }

    /**
     * Toggles all tracked collapsible rows. When expanded, they shrink from full height to 0 and
     * an empty value is stored; otherwise they grow from 0 to full height and "true" is stored.
     * The flag flips afterwards, so later binds use the new state.
     */
    public void expandList(int animationDuration) {
        if (isExpand) {
            itemAnimation(1f, 0f, animationDuration);
            Utils.saveMsg(mContext, ISEXPAND, "");
        } else {
            itemAnimation(0f, 1f, animationDuration);
            Utils.saveMsg(mContext, ISEXPAND, "true");
        }
        isExpand = !isExpand;
    }

    /**
     * Starts one animator per tracked holder, each turning its fraction into a pixel height: with
     * itemHeight 120, a value of 0.5 gives 60. Rows bound later are not animated; onBindViewHolder
     * sets their height from isExpand.
     */
    private void itemAnimation(float startSize, float endSize, int animationDuration) {
        for (int i = 0; i < workHolderList.size(); i++) {
            final WorkWorkListItemHolder workWorkListItemHolder = workHolderList.get(i);
            ValueAnimator anim = ValueAnimator.ofFloat(startSize, endSize);
            anim.setDuration(animationDuration);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float animatedValue = (float) animator.getAnimatedValue();
                    int height = (int) (animatedValue * itemHeight);
                    workWorkListItemHolder.setItemHeight(height);
                }
            });
            anim.start();
        }
    }
}
