/*
 * Wraps an item whose only cached view is a nested RecyclerView, so each row can hold its own
 * inner list.
 */
package com.ralvolix.pm.modle_page_work.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvolix.pm.R;

public class WorkBeibeiJobArrHolder extends RecyclerView.ViewHolder {

	public RecyclerView rv;

	public WorkBeibeiJobArrHolder(View itemView) {
		super(itemView);
		rv = itemView.findViewById(R.id.rv_homepage_buttom);
	}
}
