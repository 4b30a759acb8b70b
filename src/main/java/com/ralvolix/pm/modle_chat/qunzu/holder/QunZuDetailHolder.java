/*
 * Holds the views of one group detail row: the avatar, the name, the main container and two text
 * views, tv_icon and tv_grouphead. All are found once by id when the holder is built, for reuse
 * while binding.
 */
package com.ralvolix.pm.modle_chat.qunzu.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class QunZuDetailHolder extends RecyclerView.ViewHolder {
    public ImageView iv_chat_head;
    public TextView tv_name;
    public RelativeLayout rl_main;
    public TextView tv_icon;
    public TextView tv_grouphead;

    public QunZuDetailHolder(View itemView) {
        super(itemView);
        tv_icon = (TextView) itemView.findViewById(R.id.tv_icon);
        iv_chat_head = (ImageView) itemView.findViewById(R.id.iv_chat_head);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        rl_main = (RelativeLayout) itemView.findViewById(R.id.rl_main);
        tv_grouphead = (TextView) itemView.findViewById(R.id.tv_grouphead);

    }
}
