/*
 * Looks up the views of one attendance list row once, when the holder is created, so each bind can
 * set them without searching the view tree again. The fields are a container layout, a head-name
 * text and text views for name, department and kqzt.
 */
package com.ralvolix.pm.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class AntendanceInfoHolder extends RecyclerView.ViewHolder {

    public RelativeLayout rl_info;
    public TextView tv_me_head_name;
    public TextView tv_name;
    public TextView tv_dept;
    public TextView tv_kqzt;


    public AntendanceInfoHolder(View view) {
        super(view);
        rl_info = (RelativeLayout) view.findViewById(R.id.rl_info);
        tv_me_head_name = (TextView) view.findViewById(R.id.tv_me_head_name);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_dept = (TextView) view.findViewById(R.id.tv_dept);
        tv_kqzt = (TextView) view.findViewById(R.id.tv_kqzt);
    }
}
