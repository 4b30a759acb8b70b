/*
 * Gives cached, on-demand access to a rounded image and two texts of one item, and can resize the
 * item view to a fixed height.
 */
package com.ralvolix.pm.modle_page_work.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvolix.pm.R;

public class WorkWorkListItemHolder extends RecyclerView.ViewHolder {

	public View view;

	public WorkWorkListItemHolder(View itemView) {
		super(itemView);
		view = itemView;
	}

	private RoundedImageView im_item;

	/**
	 * Each getter looks up its view once and keeps it, unless the lookup returns null, in which
	 * case the next call tries again.
	 */
	public RoundedImageView getIm_item() {
		if (im_item == null) {
			im_item = view.findViewById(R.id.im_item);
		}
		return im_item;
	}

	private TextView tv_itemname;

	public TextView getTv_itemname() {
		if (tv_itemname == null) {
			tv_itemname = view.findViewById(R.id.tv_itemname);
		}
		return tv_itemname;
	}

	private TextView tv_worktype;

	public TextView getTv_worktype() {
		if (tv_worktype == null) {
			tv_worktype = view.findViewById(R.id.tv_worktype);
		}
		return tv_worktype;
	}

	/**
	 * A height of zero or less returns without changing anything, while setItemHeight(120) makes
	 * the item 120 pixels tall and sets its width to wrap its content. The cast requires the
	 * item's params to be RecyclerView.LayoutParams, and setLayoutParams is called again so the
	 * new size takes effect.
	 */
	public void setItemHeight(int height) {
		if (height <= 0) {
			return;
		}
		RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
		layoutParams.height = height;
		layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		view.setLayoutParams(layoutParams);
	}

}
