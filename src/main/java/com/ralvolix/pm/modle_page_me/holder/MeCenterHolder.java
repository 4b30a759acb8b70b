/*
 * RecyclerView row holder that looks up the nested list rv_me_center once, in the constructor, and
 * exposes it as the public rv.
 */
package com.ralvolix.pm.modle_page_me.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvolix.pm.R;

public class MeCenterHolder extends RecyclerView.ViewHolder
{
    public RecyclerView rv;

    public MeCenterHolder(View itemView)
    {
        super(itemView);
        rv = itemView.findViewById(R.id.rv_me_center);
    }
}
