/*
 * Shows a grid of image URLs loaded with Glide, padding the count up to a multiple of five so the
 * trailing cells stay blank. Tapping a real image opens one shared PhotoDialog with that URL, and
 * tapping the photo inside the dialog closes it.
 */
package com.ralvolix.pm.modle_page_msg.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.ralvolix.pm.R;
import com.ralvolix.pm.dialog.PhotoDialog;
import com.ralvolix.pm.modle_page_msg.holder.MessageMyRemineImageHolder;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.Badge;

public class MessageMyRdmindImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context mContext;
    public String TAG = "WorkBeibeiJobAdapter";
    public List<String> list;
    private Badge badge;
    private PhotoDialog dialog;
    /**
     * Copies the caller's URLs into a new list, so later changes to the caller's list do not alter
     * what this adapter shows.
     */
    public MessageMyRdmindImageAdapter(List<String> list, Context mContext) {
        this.mContext = mContext;
        this.list = new ArrayList<>();
        this.list.addAll(list);
    }

    // 补齐为5的倍数
    @Override
    public int getItemCount() {
        // Example: 7 URLs give 7 % 5 = 2, so 7 + (5 - 2) = 10 cells; 10 URLs stay 10, and an empty
        // list gives 0.
        return list.size() % 5 == 0 ? list.size() : list.size() +(5 - list.size() % 5);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        MessageMyRemineImageHolder NetImageViewHolder = (MessageMyRemineImageHolder) holder;
        // Holders are kept out of the recycle pool, so a padding cell, which returns below without
        // touching its ImageView, is not handed a holder that still shows an image from an earlier
        // binding.
        holder.setIsRecyclable(false);
        // 补齐的空位不加载图片
        if (position >= list.size()) {
            return;
        }
        // 使用Glide加载图片
        Glide.with(mContext)
                .load(list.get(position))
                .into( NetImageViewHolder.iv_img);
        itemClickListener(NetImageViewHolder,list.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_message_my_remind_image_item, null);
        return new MessageMyRemineImageHolder(view);
    }
    /**
     * The dialog is built on the first tap and then reused; each tap resets its URL and its close
     * listener before showing it.
     */
    private void itemClickListener(MessageMyRemineImageHolder holder, String uri){
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog == null) {
                    dialog = new PhotoDialog(mContext);
                }
                dialog.setUrl(uri);
                dialog.setOnphotoOnclickListener(new PhotoDialog.photoOnclickListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }
}
