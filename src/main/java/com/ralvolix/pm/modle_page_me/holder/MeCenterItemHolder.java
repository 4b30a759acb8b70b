/*
 * RecyclerView row holder for one entry: the constructor finds the row's container, logo image and
 * name text once and keeps them in public fields, so binding code need not search the view again.
 */
package com.ralvolix.pm.modle_page_me.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class MeCenterItemHolder extends RecyclerView.ViewHolder
{
    public LinearLayout mLinearLayout;
    public ImageView mImageView;
    public TextView mTextView;

    public MeCenterItemHolder(View itemView)
    {
        super(itemView);
        mLinearLayout = itemView.findViewById(R.id.ll_me_center_info);
        mImageView = itemView.findViewById(R.id.iv_me_center_info_logo);
        mTextView = itemView.findViewById(R.id.tv_me_center_info_name);
    }
}
