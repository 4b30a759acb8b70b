/*
 * Keeps the icon text, name, rounded image and outer layout of one list row, found once when the
 * holder is built.
 */
package com.ralvolix.pm.modle_chat.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvolix.pm.R;

public class ChatIsReadHolder extends RecyclerView.ViewHolder {

    public TextView tv_icon;
    public TextView tv_name;
    public RoundedImageView iv_icon;
    public LinearLayout ll_main;


    /**
     * The explicit casts must match the widget types in the row layout, or a ClassCastException is
     * thrown when the holder is created.
     */
    public ChatIsReadHolder(View itemView) {
        super(itemView);
        tv_icon = (TextView) itemView.findViewById(R.id.tv_icon);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        iv_icon = (RoundedImageView) itemView.findViewById(R.id.iv_icon);
        ll_main = itemView.findViewById(R.id.ll_main);
    }
}
