/*
 * Caches a container and two name and value text pairs from one row, using the same text ids as
 * WorkDjDataHolder plus the ll_sjjg layout.
 */
package com.ralvolix.pm.modle_page_work.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class WorkSjjgDataHolder extends RecyclerView.ViewHolder {

	public LinearLayout ll_sjjg;
	public TextView tv_name1;
	public TextView tv_name2;
	public TextView tv_value1;
	public TextView tv_value2;
    public WorkSjjgDataHolder(View itemView) {
		super(itemView);
		tv_name1 = itemView.findViewById(R.id.tv_name1);
		tv_name2 = itemView.findViewById(R.id.tv_name2);
		tv_value1 = itemView.findViewById(R.id.tv_value1);
		tv_value2 = itemView.findViewById(R.id.tv_value2);
		ll_sjjg = itemView.findViewById(R.id.ll_sjjg);
    }
}
