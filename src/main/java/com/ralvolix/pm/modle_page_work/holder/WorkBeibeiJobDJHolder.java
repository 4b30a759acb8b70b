/*
 * Caches a title text, a nested list and two title containers from one row view, so a heading and
 * an inner list can be bound for each row.
 */
package com.ralvolix.pm.modle_page_work.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class WorkBeibeiJobDJHolder extends RecyclerView.ViewHolder {

    public TextView tv;
	public RecyclerView rv;
	public RelativeLayout rl_title;
	public LinearLayout ll_title;

    public WorkBeibeiJobDJHolder(View itemView) {
		super(itemView);
        // The nested list id is the same as in WorkBeibeiJobHolder, but the title text and title
        // layout ids differ.
        tv = itemView.findViewById(R.id.tv_work_bottom_title);
		rv = itemView.findViewById(R.id.rv_homepage_buttom_info);
		ll_title = itemView.findViewById(R.id.ll_work_bottom_title);
		rl_title = itemView.findViewById(R.id.rl_title);
    }
}
