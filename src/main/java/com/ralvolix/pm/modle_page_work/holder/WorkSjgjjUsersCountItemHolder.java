/*
 * Wraps an item view that exposes one text, found once, for an adapter to fill for each position.
 */
package com.ralvolix.pm.modle_page_work.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class WorkSjgjjUsersCountItemHolder extends RecyclerView.ViewHolder {

    public TextView mTextView;

    public WorkSjgjjUsersCountItemHolder(View itemView) {
		super(itemView);
        mTextView = itemView.findViewById(R.id.tv_work_sjgjj_users_count_num);
    }
}
