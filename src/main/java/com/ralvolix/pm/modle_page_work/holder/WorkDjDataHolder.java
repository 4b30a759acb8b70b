/*
 * Caches two name texts and two value texts from one row, so a single item can show two name and
 * value pairs.
 */
package com.ralvolix.pm.modle_page_work.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class WorkDjDataHolder extends RecyclerView.ViewHolder {

	public TextView tv_name1;
	public TextView tv_name2;
	public TextView tv_value1;
	public TextView tv_value2;

    public WorkDjDataHolder(View itemView) {
		super(itemView);
		tv_name1 = itemView.findViewById(R.id.tv_name1);
		tv_name2 = itemView.findViewById(R.id.tv_name2);
		tv_value1 = itemView.findViewById(R.id.tv_value1);
		tv_value2 = itemView.findViewById(R.id.tv_value2);
    }
}
