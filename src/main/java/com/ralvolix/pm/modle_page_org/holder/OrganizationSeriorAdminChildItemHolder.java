/*
 * View holder for a child item inside a nested list. It holds a head label, a name and a job text
 * view, found once when the row view is created.
 */
package com.ralvolix.pm.modle_page_org.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class OrganizationSeriorAdminChildItemHolder extends RecyclerView.ViewHolder {
    public  TextView tv_me_head_name;
    public  TextView tv_item_name;
    public  TextView tv_item_job;

    /**
     * These ids match those used by the staff and customer holders, so the same item layout can
     * serve all three.
     */
    public OrganizationSeriorAdminChildItemHolder(View view) {
        super(view);
        tv_me_head_name = (TextView) view.findViewById(R.id.tv_me_head_name);
        tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
        tv_item_job = (TextView) view.findViewById(R.id.tv_item_job);


    }
}
