/*
 * View holder for a staff row: a head label, a `CircleImageView` avatar, a name and a job title.
 * Binding code writes to the public fields, which are looked up once per row view.
 */
package com.ralvolix.pm.modle_page_org.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvolix.pm.R;
import com.ralvolix.pm.view.CircleImageView;

public class OrganizationStaffHolder extends RecyclerView.ViewHolder {
    public TextView tv_img_name;
    public CircleImageView iv_head;
    public TextView tv_name;
    public TextView tv_job;

    /**
     * The first three ids are the same as in `OrganizationCustomerHolder`; staff rows add only
     * `tv_item_job`.
     */
    public OrganizationStaffHolder(View view) {
        super(view);
        tv_img_name = (TextView) view.findViewById(R.id.tv_me_head_name);
        iv_head = (CircleImageView) view.findViewById(R.id.civ_me_head_img);
        tv_name= (TextView) view.findViewById(R.id.tv_item_name);
        tv_job= (TextView) view.findViewById(R.id.tv_item_job);
    }
}
