/*
 * Holds the views of a selectable list row. The row has a rounded single-image head and a
 * GroupHeadImageView head, plus name, description and group-type text and a selection image.
 */
package com.ralvolix.pm.modle_chat.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvolix.pm.R;
import com.ralvolix.pm.view.GroupHeadImageView;

public class ChatTXLRepeatSelectHolder extends RecyclerView.ViewHolder {
    public RoundedImageView round_head;
    public GroupHeadImageView group_head;
    public TextView tv_name;
    public TextView tv_describe;
    public TextView tv_grouptype;
    public ImageView iv_select;

    public ChatTXLRepeatSelectHolder(View itemView) {
        super(itemView);

        // Both head views are looked up here. Which one appears is left to the binding code.
        round_head = (RoundedImageView) itemView.findViewById(R.id.round_head);
        group_head = (GroupHeadImageView) itemView.findViewById(R.id.group_head);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        tv_describe = (TextView) itemView.findViewById(R.id.tv_describe);
        tv_grouptype = (TextView) itemView.findViewById(R.id.tv_grouptype);
        iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
    }
}
