/*
 * Gives on-demand access to a title text, a nested RecyclerView and an image. Each is looked up in
 * the stored item view on its first request and cached after that.
 */
package com.ralvolix.pm.modle_page_work.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class WorkWorkListHolder extends RecyclerView.ViewHolder {

	public View view;

	public WorkWorkListHolder(View itemView) {
		super(itemView);
		view = itemView;
	}

	private TextView tv_item_title;
	public TextView getTv_item_title() {
		if (tv_item_title == null) {
			tv_item_title = view.findViewById(R.id.tv_item_title);
		}
		return tv_item_title;
	}

	private RecyclerView rv_workinglist;
	/**
	 * Because lookups happen only on request, a holder that never asks for a view never searches
	 * for it, and a null result is looked up again on the next call.
	 */
	public RecyclerView getRv_workinglist() {
		if (rv_workinglist == null) {
			rv_workinglist = view.findViewById(R.id.rv_workinglist);
		}
		return rv_workinglist;
	}

	private ImageView im_expand;
	public ImageView getIm_expand() {
		if (im_expand == null) {
			im_expand = view.findViewById(R.id.im_expand);
		}
		return im_expand;
	}

}
