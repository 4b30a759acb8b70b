/*
 * Caches the two text views of a chat row so the list adapter can set them when binding without
 * searching the view tree again.
 */
package com.ralvolix.pm.modle_chat.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class ChatChehuiHolder extends RecyclerView.ViewHolder {

    public TextView tv_chat_time, tv_chehui;

    public ChatChehuiHolder(View itemView) {
        super(itemView);
        // Reads the same id that ChatImgInputHolder uses for its time view.
        tv_chat_time = itemView.findViewById(R.id.tv_chat_img_in_time);
        tv_chehui = itemView.findViewById(R.id.tv_chehui);
    }
}
