/*
 * Keeps the one image view of a nested list row, looked up once by R.id.iv_img, so image-loading
 * code can reach it without searching the row on each bind.
 */
package com.ralvolix.pm.modle_page_msg.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ralvolix.pm.R;

public class MessageMyRemineImageHolder  extends RecyclerView.ViewHolder{

    public ImageView iv_img;

    public MessageMyRemineImageHolder(View itemView) {
        super(itemView);
        iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
    }
}
