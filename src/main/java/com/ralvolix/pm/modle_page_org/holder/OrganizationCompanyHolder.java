/*
 * View holder for a company row in a `RecyclerView`. It looks up the image and the name and count
 * text views once, when the row is created, so binding code can fill the public fields without
 * further lookups.
 */
package com.ralvolix.pm.modle_page_org.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class OrganizationCompanyHolder extends RecyclerView.ViewHolder {
    public ImageView iv_img;
    public TextView tv_num;
    public TextView tv_name;

    /**
     * If the inflated layout lacks one of these ids, `findViewById` returns `null` for that field.
     */
    public OrganizationCompanyHolder(View view) {
        super(view);
        iv_img = (ImageView) view.findViewById(R.id.iv_item_gongai_img);
        tv_name = (TextView) view.findViewById(R.id.tv_item_gongsi_name);
        tv_num = (TextView) view.findViewById(R.id.tv_item_gongsi_num);
    }
}
