/*
 * Holds the views of one staff row in a removal list: the container, avatar, name and the tv_yc
 * text. They are found once by id at construction, so the binding code can set them directly.
 */
package com.ralvolix.pm.modle_chat.qunzu.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class QunZuDelStaffholder extends RecyclerView.ViewHolder {
    public  RelativeLayout rl;
    public ImageView iv_head;
    public TextView tv_name;
    public TextView tv_yc;

    public QunZuDelStaffholder(View itemView) {
        super(itemView);
        rl = (RelativeLayout) itemView.findViewById(R.id.info);
        iv_head = (ImageView) itemView.findViewById(R.id.iv_item_touxiang);
        tv_name = (TextView) itemView.findViewById(R.id.tv_item_name);
        tv_yc = (TextView) itemView.findViewById(R.id.tv_item_yc);
    }
}
