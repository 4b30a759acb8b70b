/*
 * Binds the views of one department attendance row once by resource id, so an adapter can fill in
 * a container layout, the department name, the tv_cqrsb text and a horizontal progress bar.
 */
package com.ralvolix.pm.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class AntendanceDeptHolder extends RecyclerView.ViewHolder {

    public LinearLayout ll_kaoqin_item;
    public TextView tv_bm_name;
    public TextView tv_cqrsb;
    public ProgressBar pba;


    public AntendanceDeptHolder(View itemView) {
        super(itemView);
        ll_kaoqin_item = (LinearLayout) itemView.findViewById(R.id.ll_kaoqin_item);
        tv_bm_name = (TextView) itemView.findViewById(R.id.tv_bm_name);
        tv_cqrsb = (TextView) itemView.findViewById(R.id.tv_cqrsb);
        // The field name differs from the resource id it looks up, pbr_horizontal.
        pba = (ProgressBar) itemView.findViewById(R.id.pbr_horizontal);
    }
}
