/*
 * Holds an image, a name text and the surrounding container of one item, all found once when the
 * holder is created.
 */
package com.ralvolix.pm.modle_page_work.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class WorkBeibeiJobItemHolder extends RecyclerView.ViewHolder {

    public ImageView mImageView;
    public TextView mTextView;
	public LinearLayout info;

    /**
     * A missing id yields a null field here rather than an error, so the problem shows up only
     * when that field is used.
     */
    public WorkBeibeiJobItemHolder(View itemView) {
		super(itemView);
        mImageView = itemView.findViewById(R.id.iv_item_url);
        mTextView = itemView.findViewById(R.id.tv_item_name);
		info = itemView.findViewById(R.id.info);
    }
}
