/*
 * Caches the time, sender name, avatar, content-name and message text views of an incoming text
 * row, looked up once so binding needs no further findViewById calls.
 */
package com.ralvolix.pm.modle_chat.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class ChatTextInputHolder extends RecyclerView.ViewHolder {
    public TextView tv_chat_text_in_time, tv_chat_text_in_head_name, tv_chat_text_in_content_name, tv_chat_text_in_content;
    public ImageView iv_chat_text_in_head;

    public ChatTextInputHolder(View itemView) {
        super(itemView);
        // Only this lookup has no cast. The generic findViewById infers TextView from the field
        // type, so both forms give the same result.
        tv_chat_text_in_time = itemView.findViewById(R.id.tv_chat_text_in_time);
        tv_chat_text_in_head_name = (TextView) itemView.findViewById(R.id.tv_chat_text_in_head_name);
        iv_chat_text_in_head = (ImageView) itemView.findViewById(R.id.iv_chat_text_in_head);
        tv_chat_text_in_content_name = (TextView) itemView.findViewById(R.id.tv_chat_text_in_content_name);
        tv_chat_text_in_content = (TextView) itemView.findViewById(R.id.tv_chat_text_in_content);
    }
}
