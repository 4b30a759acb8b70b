/*
 * Holds the image and title views of one cell in the chat "+" grid, looked up once when the holder
 * is made so that each bind can reuse them.
 */
package com.ralvolix.pm.modle_chat.function_view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvolix.pm.R;

/**
 *
 * ClassName: ChatAddItemHolder
 */

public class ChatAddItemHolder extends RecyclerView.ViewHolder {

    public ImageView iv_img;
    public TextView tv_name;

    public ChatAddItemHolder(View itemView) {
        super(itemView);
        iv_img = (ImageView) itemView.findViewById(R.id.iv_item_chat_add_img);
        tv_name = (TextView) itemView.findViewById(R.id.tv_item_chat_add_name);
    }
}
