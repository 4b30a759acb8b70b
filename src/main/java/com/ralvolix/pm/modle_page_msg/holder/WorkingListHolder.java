package com.ralvolix.pm.modle_page_msg.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvolix.pm.R;

/**
 * One person on duty: avatar (image, or the name's last two characters in tv_icon), name, duty
 * type, and the message and call buttons.
 */
public class WorkingListHolder extends RecyclerView.ViewHolder {

    public TextView tv_name;
    public TextView tv_message;
    public TextView tv_icon;
    public ImageView iv_icon;
    public ImageView iv_message;
    public ImageView iv_call;

    public WorkingListHolder(View itemView) {
        super(itemView);
        tv_name = itemView.findViewById(R.id.tv_name);
        tv_message = itemView.findViewById(R.id.tv_message);
        tv_icon = itemView.findViewById(R.id.tv_icon);
        iv_icon = itemView.findViewById(R.id.iv_icon);
        iv_message = itemView.findViewById(R.id.iv_message);
        iv_call = itemView.findViewById(R.id.iv_call);
    }
}
