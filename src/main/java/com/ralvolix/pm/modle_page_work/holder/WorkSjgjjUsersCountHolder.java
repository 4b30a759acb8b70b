/*
 * Caches a heading text, a nested list and three containers from one row. The heading, list and
 * title ids match those in WorkBeibeiJobHolder.
 */
package com.ralvolix.pm.modle_page_work.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class WorkSjgjjUsersCountHolder extends RecyclerView.ViewHolder {

	public RelativeLayout rl_title;
	public LinearLayout ll_title;
    public TextView tv;
	public RecyclerView rv;
	public RelativeLayout rl_buttom;

    public WorkSjgjjUsersCountHolder(View itemView) {
		super(itemView);
        tv = itemView.findViewById(R.id.tv_home_buttom_info_project);
		rv = itemView.findViewById(R.id.rv_homepage_buttom_info);
		ll_title = itemView.findViewById(R.id.ll_title);
		rl_title = itemView.findViewById(R.id.rl_title);
		// rl_buttom is the one reference this holder keeps beyond the set that WorkBeibeiJobHolder
		// keeps.
		rl_buttom = itemView.findViewById(R.id.rl_homepage_buttom_info);
    }
}
