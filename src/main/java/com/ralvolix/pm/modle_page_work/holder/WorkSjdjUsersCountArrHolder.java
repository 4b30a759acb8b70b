/*
 * Keeps a nested RecyclerView and a LinearLayout from one row, and the nested list id matches the
 * one in WorkSjgjjUsersCountArrHolder.
 */
package com.ralvolix.pm.modle_page_work.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvolix.pm.R;

public class WorkSjdjUsersCountArrHolder extends RecyclerView.ViewHolder {

	public RecyclerView rv;
	public LinearLayout ll;


    public WorkSjdjUsersCountArrHolder(View itemView) {
		super(itemView);
		rv = itemView.findViewById(R.id.rv_workpage_sjgjj_users_count_arr);
		ll = itemView.findViewById(R.id.ll_data_count);
    }
}
