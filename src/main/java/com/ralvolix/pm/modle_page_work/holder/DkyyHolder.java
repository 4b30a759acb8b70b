/*
 * Caches three views of one list item so that an adapter can bind a title, a selection image and
 * the item container without looking them up again.
 */
package com.ralvolix.pm.modle_page_work.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class DkyyHolder extends RecyclerView.ViewHolder {

	public RelativeLayout info;
	public TextView tv_title;
	public ImageView iv_select;

    public DkyyHolder(View itemView) {
		super(itemView);
		tv_title = itemView.findViewById(R.id.tv_name);
		iv_select = itemView.findViewById(R.id.iv_select);
		info = itemView.findViewById(R.id.info);
    }
}
