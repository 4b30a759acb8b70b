/*
 * Keeps the item view and finds two texts and a layout only when first asked for them, then reuses
 * the found references.
 */
package com.ralvolix.pm.modle_page_work.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class WorkStubTitleHolder extends RecyclerView.ViewHolder {

	public View view;

	public WorkStubTitleHolder(View itemView) {
		super(itemView);
		view = itemView;
	}

	private TextView tv_lineone;
	public TextView getTv_lineone() {
		// A null result, as when the id is absent, is not cached, so the next call searches the
		// view tree again.
		if (tv_lineone == null) {
			tv_lineone = view.findViewById(R.id.tv_lineone);
		}
		return tv_lineone;
	}

	private TextView tv_linetwo;
	public TextView getTv_linetwo() {
		if (tv_linetwo == null) {
			tv_linetwo = view.findViewById(R.id.tv_linetwo);
		}
		return tv_linetwo;
	}

	private LinearLayout ll;
	public LinearLayout getLL() {
		if (ll == null) {
			ll = view.findViewById(R.id.ll);
		}
		return ll;
	}

}
