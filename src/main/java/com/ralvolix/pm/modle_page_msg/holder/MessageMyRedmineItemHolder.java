/*
 * Holds the single text view of one nested list row, found once by R.id.tv_pj so binding code can
 * set its text directly; a missing id leaves tv_pj null.
 */
package com.ralvolix.pm.modle_page_msg.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class MessageMyRedmineItemHolder extends RecyclerView.ViewHolder{

    public TextView tv_pj;

    public MessageMyRedmineItemHolder(View itemView) {
        super(itemView);
        tv_pj = (TextView) itemView.findViewById(R.id.tv_pj);
    }
}
