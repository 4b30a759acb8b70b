package com.ralvolix.pm.modle_page_work.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvolix.pm.R;

/**
 * The header row of the work page: greeting, title, the latest news item (rl_news, clickable) and
 * the nested list of button groups.
 */
public class WorkBeibeiBTHolder extends RecyclerView.ViewHolder {

    public TextView tv_name;
    public TextView tv_content;
    public TextView tv_news_title;
    public TextView tv_news_content;
    public RelativeLayout rl_news;
    public RecyclerView rv;

    public WorkBeibeiBTHolder(View itemView) {
        super(itemView);
        tv_name = itemView.findViewById(R.id.tv_name);
        tv_content = itemView.findViewById(R.id.tv_content);
        tv_news_title = itemView.findViewById(R.id.tv_news_title);
        tv_news_content = itemView.findViewById(R.id.tv_news_content);
        rl_news = itemView.findViewById(R.id.rl_news);
        rv = itemView.findViewById(R.id.rv);
    }
}
