/*
 * Holds the section header row of the chat search list, finding its title TextView by id on first
 * request and reusing the cached reference afterwards.
 */
package com.ralvolix.pm.modle_chat.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class ChatFragmentSearchTitleHolder extends RecyclerView.ViewHolder {

    private View view;
    private TextView tv_listtitle;

    public ChatFragmentSearchTitleHolder(View itemView) {
        super(itemView);
        view=itemView;
    }

    public TextView getTv_listtitle() {
        if(tv_listtitle==null){
            tv_listtitle=(TextView) view.findViewById(R.id.tv_listtitle);
        }
        return tv_listtitle;
    }
}
