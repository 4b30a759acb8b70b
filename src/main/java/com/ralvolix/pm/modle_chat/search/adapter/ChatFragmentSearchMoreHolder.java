/*
 * ViewHolder for the "more" row of each search section. It exposes the row view so the adapter can
 * attach a click listener, and it looks up the caption TextView once and caches it.
 */
package com.ralvolix.pm.modle_chat.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvolix.pm.R;

/**
 * 最近联系人、联系人、群聊  显示的更多
 */

public class ChatFragmentSearchMoreHolder extends RecyclerView.ViewHolder {

    public View view;
    private TextView tv_more;

    public ChatFragmentSearchMoreHolder(View itemView) {
        super(itemView);
        this.view = itemView;
    }

    public TextView getTv_more() {
        if(tv_more == null){
            tv_more = (TextView) view.findViewById(R.id.tv_more);
        }
        return tv_more;
    }
}
