/*
 * Keeps a container and two title and value text pairs from one item view, all found once when the
 * holder is created.
 */
package com.ralvolix.pm.modle_page_work.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class NewWorkSjgjjUsersCountHolder extends RecyclerView.ViewHolder {

	public LinearLayout ll_title;
	public TextView tv_title;
	public TextView tv_value;
	public TextView tv_title2;
	public TextView tv_value2;
    /**
     * Any id that the inflated layout lacks leaves its field null.
     */
    public NewWorkSjgjjUsersCountHolder(View itemView) {
		super(itemView);
		tv_title = itemView.findViewById(R.id.tv_title);
		tv_value = itemView.findViewById(R.id.tv_value);
		ll_title = itemView.findViewById(R.id.ll_work_sjgjj);
		tv_title2 = itemView.findViewById(R.id.tv_title2);
		tv_value2 = itemView.findViewById(R.id.tv_value2);
    }
}
