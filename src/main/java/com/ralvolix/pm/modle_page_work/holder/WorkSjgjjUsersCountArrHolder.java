/*
 * Caches two nested lists, a title text, a title image, a second text and a top background image
 * for one row, all found once in the constructor.
 */
package com.ralvolix.pm.modle_page_work.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class WorkSjgjjUsersCountArrHolder extends RecyclerView.ViewHolder {

	public RecyclerView rv;
	public TextView tv_title;
	public ImageView iv_title;
	public TextView tv_zhiban;
	public ImageView iv_top_bg;
	public RecyclerView rv_zb;

    public WorkSjgjjUsersCountArrHolder(View itemView) {
		super(itemView);
		rv = itemView.findViewById(R.id.rv_workpage_sjgjj_users_count_arr);
		tv_title = itemView.findViewById(R.id.tv_title);
		iv_title = itemView.findViewById(R.id.iv_title);
		tv_zhiban = itemView.findViewById(R.id.tv_zhiban);
		iv_top_bg = itemView.findViewById(R.id.iv_top_bg);
		// rv_zb is an inner list separate from rv, so one row can carry two lists.
		rv_zb = itemView.findViewById(R.id.rv_zb);
    }
}
