/*
 * Holds the selection icon, avatar, name and the tv_zw text of one staff row, found once by id
 * when the holder is built, so an adapter can bind a member without repeated lookups.
 */
package com.ralvolix.pm.modle_chat.qunzu.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class QunZuAddStaffholder extends RecyclerView.ViewHolder {

    public ImageView iv_select;
    public ImageView iv_head;
    public TextView tv_name;
    public TextView tv_zw;

    public QunZuAddStaffholder(View itemView) {
        super(itemView);
        iv_select = (ImageView) itemView.findViewById(R.id.iv_item_select);
        tv_name = (TextView) itemView.findViewById(R.id.tv_item_name);
        tv_zw = (TextView) itemView.findViewById(R.id.tv_item_zw);
        iv_head = (ImageView) itemView.findViewById(R.id.iv_item_touxiang);
    }
}
