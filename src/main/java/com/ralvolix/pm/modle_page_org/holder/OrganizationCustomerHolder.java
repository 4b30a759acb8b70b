/*
 * View holder for a customer row: a text view for the head label, a `CircleImageView` avatar and a
 * name. It finds them once per row view.
 */
package com.ralvolix.pm.modle_page_org.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvolix.pm.R;
import com.ralvolix.pm.view.CircleImageView;

public class OrganizationCustomerHolder extends RecyclerView.ViewHolder {
    public TextView tv_img_name;
    public CircleImageView iv_head;
    public TextView tv_name;

    /**
     * It uses the same view ids as `OrganizationStaffHolder`, so both holders can bind to layouts
     * that share those ids.
     */
    public OrganizationCustomerHolder(View view) {
        super(view);
        tv_img_name = (TextView) view.findViewById(R.id.tv_me_head_name);
        iv_head = (CircleImageView) view.findViewById(R.id.civ_me_head_img);
        tv_name= (TextView) view.findViewById(R.id.tv_item_name);
    }
}
