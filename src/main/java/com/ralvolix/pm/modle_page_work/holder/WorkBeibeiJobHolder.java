/*
 * Caches a heading text, a nested RecyclerView and two title containers from one row view, so a
 * heading and an inner list can be bound for each row.
 */
package com.ralvolix.pm.modle_page_work.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class WorkBeibeiJobHolder extends RecyclerView.ViewHolder {

    public TextView tv;
	public RecyclerView rv;
	public RelativeLayout rl_title;
	public LinearLayout ll_title;

    /**
     * Lookups run once per holder, so recycled rows reuse these references instead of searching
     * the view tree again.
     */
    public WorkBeibeiJobHolder(View itemView) {
		super(itemView);
        tv = itemView.findViewById(R.id.tv_home_buttom_info_project);
		rv = itemView.findViewById(R.id.rv_homepage_buttom_info);
		ll_title = itemView.findViewById(R.id.ll_title);
		rl_title = itemView.findViewById(R.id.rl_title);
    }
}
