/*
 * Holds the single text of one item, found once so that binding only has to set its content.
 */
package com.ralvolix.pm.modle_page_work.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class WorkTitlePopupHolder extends RecyclerView.ViewHolder {

    public TextView tv;

    public WorkTitlePopupHolder(View itemView) {
		super(itemView);
        tv = itemView.findViewById(R.id.tv_title);
    }
}
