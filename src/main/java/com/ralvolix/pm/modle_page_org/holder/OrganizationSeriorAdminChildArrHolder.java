/*
 * View holder for a row that carries a title bar, a title text and its own nested `RecyclerView`.
 * The nested list in each row can show a separate set of child items.
 */
package com.ralvolix.pm.modle_page_org.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class OrganizationSeriorAdminChildArrHolder extends RecyclerView.ViewHolder {
    public TextView tv;
    public RecyclerView rv;
    public RelativeLayout rl_title;

    /**
     * The nested `rv` gets no layout manager or adapter here; binding code has to supply both
     * before it shows anything.
     */
    public OrganizationSeriorAdminChildArrHolder(View view) {
        super(view);
        rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
        tv = (TextView) view.findViewById(R.id.tv_home_buttom_info_project);
        rv = (RecyclerView) view.findViewById(R.id.rv_homepage_buttom_info);
    }
}
