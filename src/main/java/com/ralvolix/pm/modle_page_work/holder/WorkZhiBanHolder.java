package com.ralvolix.pm.modle_page_work.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvolix.pm.R;

/**
 * One row of the duty list (值班值守): two entries side by side, tv1 and tv2.
 */
public class WorkZhiBanHolder extends RecyclerView.ViewHolder {

    public TextView tv1;
    public TextView tv2;

    public WorkZhiBanHolder(View itemView) {
        super(itemView);
        tv1 = itemView.findViewById(R.id.tv1);
        tv2 = itemView.findViewById(R.id.tv2);
    }
}
