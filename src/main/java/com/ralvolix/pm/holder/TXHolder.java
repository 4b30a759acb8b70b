/*
 * Holds the views of one list row, found once by resource id in the constructor so an adapter can
 * set them on each bind. tv_title is bound to the view with id tv_news_title_name; every other
 * field matches its id.
 */
package com.ralvolix.pm.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class TXHolder extends RecyclerView.ViewHolder {

    public TextView tv_title;
    public ImageView iv_more;
    public TextView tv_type;
    public TextView tv_first_char;
    public ImageView iv_select;

    public TXHolder(View view) {
        super(view);
        tv_title = (TextView) view.findViewById(R.id.tv_news_title_name);
        iv_more = (ImageView) view.findViewById(R.id.iv_more);
        tv_type = (TextView) view.findViewById(R.id.tv_type);
        tv_first_char = (TextView) view.findViewById(R.id.tv_first_char);
        iv_select = (ImageView) view.findViewById(R.id.iv_select);
    }
}
