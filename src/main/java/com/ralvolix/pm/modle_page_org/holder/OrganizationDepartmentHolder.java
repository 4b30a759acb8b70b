/*
 * View holder for a department row in a `RecyclerView`. It holds three text views (head label,
 * name and count), looked up once when the row view is created.
 */
package com.ralvolix.pm.modle_page_org.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class OrganizationDepartmentHolder extends RecyclerView.ViewHolder {
   public TextView tv_img_name;
    public  TextView tv_name;
    public  TextView tv_num;

    /**
     * Any id missing from the inflated layout leaves its field `null`.
     */
    public OrganizationDepartmentHolder(View view) {
        super(view);
        tv_img_name = (TextView) view.findViewById(R.id.tv_bumen_head_name);
        tv_name = (TextView) view.findViewById(R.id.tv_item_bumen_name);
        tv_num = (TextView) view.findViewById(R.id.tv_item_bumen_num);
    }
}
