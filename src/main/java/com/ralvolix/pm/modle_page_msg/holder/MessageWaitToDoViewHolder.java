/*
 * Gives access to six child views of a row through getters, each of which searches the row once
 * and then returns the cached reference. The constructor only stores the row view, so no lookup
 * cost is paid for a view that the binding code never asks for.
 */
package com.ralvolix.pm.modle_page_msg.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvolix.pm.R;

/**
 * Holder whose child views are looked up lazily on first access.
 */
public class MessageWaitToDoViewHolder extends RecyclerView.ViewHolder {
    private RoundedImageView iv_todo;
    private TextView tv_title;
    private TextView tv_db;
    private TextView tv_yf;
    private TextView tv_yb;
    private TextView tv_title_num;
    /**
     * view refers to the same object as itemView from the base class, and each getter searches
     * under it.
     */
    private View view;

    public MessageWaitToDoViewHolder(View itemView) {
        super(itemView);
        this.view = itemView;
    }


    public RoundedImageView getIv_todo() {
        // The null check also serves as the cache test. If the id is absent, every call repeats
        // the search and still returns null.
        if (null == iv_todo)
            iv_todo = (RoundedImageView) view.findViewById(R.id.iv_todo);
        return iv_todo;
    }

    public TextView getTv_title() {
        if (null == tv_title)
            tv_title = (TextView) view.findViewById(R.id.tv_title);
        return tv_title;
    }

    public TextView getTv_db() {
        if (null == tv_db)
            tv_db = (TextView) view.findViewById(R.id.tv_db);
        return tv_db;
    }

    public TextView getTv_yf() {
        if (null == tv_yf)
            tv_yf = (TextView) view.findViewById(R.id.tv_yf);
        return tv_yf;
    }

    public TextView getTv_yb() {
        if (null == tv_yb)
            tv_yb = (TextView) view.findViewById(R.id.tv_yb);
        return tv_yb;
    }

    public TextView getTv_title_num() {
        if (null == tv_title_num)
            tv_title_num = (TextView) view.findViewById(R.id.tv_title_num);
        return tv_title_num;
    }
}
