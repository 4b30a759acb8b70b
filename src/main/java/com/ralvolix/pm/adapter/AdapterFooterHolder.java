/*
 * Wraps a list footer row, hiding it as soon as the holder is built and keeping its tv_load text
 * view for callers to fill and reveal.
 */
package com.ralvolix.pm.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class AdapterFooterHolder extends RecyclerView.ViewHolder{
    public TextView tv_load;
    public AdapterFooterHolder(View view) {
        super(view);
        view.setVisibility(View.GONE);
        tv_load= (TextView) view.findViewById(R.id.tv_load);
    }
}
