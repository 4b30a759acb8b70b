/*
 * Caches the child views of one list row once at construction, so binding code can set them
 * without repeated searches. The ids and field names match MessagePageGroupItemHolder. Here,
 * though, tv_msg is a plain TextView, so this holder also accepts a layout whose tv_alert is any
 * TextView subclass.
 */
package com.ralvolix.pm.modle_page_msg.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvolix.pm.R;
import com.ralvolix.pm.view.GroupHeadImageView;

public class MessagePageItemHolder extends RecyclerView.ViewHolder{

    public TextView tv_name;
    public TextView tv_msg;
    public TextView tv_time;
    public TextView tv_icon;
    public ImageView iv_red;
    public RoundedImageView iv_alert;
    public TextView tv_ryzt;
    public ImageView iv_select;
    public GroupHeadImageView iv_headlist;
    public TextView tv_num;
    public View v;

    public LinearLayout ll_main;
    public ImageView iv_zhiding;
    public TextView tv_weidu;

    public MessagePageItemHolder(View itemView) {
        super(itemView);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        // tv_msg and tv_time come from R.id.tv_alert and R.id.tv_news_time, ids that differ from
        // the field names, so renaming either id in the layout must be matched here.
        tv_msg = (TextView) itemView.findViewById(R.id.tv_alert);
        tv_time = (TextView) itemView.findViewById(R.id.tv_news_time);
        tv_icon=(TextView) itemView.findViewById(R.id.tv_icon);
        iv_red=(ImageView) itemView.findViewById(R.id.iv_red);
        iv_alert=(RoundedImageView) itemView.findViewById(R.id.iv_alert);
        tv_ryzt=(TextView) itemView.findViewById(R.id.tv_ryzt);
        iv_select=(ImageView) itemView.findViewById(R.id.iv_select);
        iv_headlist=(GroupHeadImageView) itemView.findViewById(R.id.iv_headlist);
        tv_num=(TextView) itemView.findViewById(R.id.tv_num);
        v=itemView.findViewById(R.id.v);
        ll_main=(LinearLayout) itemView.findViewById(R.id.ll_main);

        iv_zhiding=(ImageView) itemView.findViewById(R.id.iv_zhiding);
        tv_weidu=(TextView) itemView.findViewById(R.id.tv_weidu);

    }
}
