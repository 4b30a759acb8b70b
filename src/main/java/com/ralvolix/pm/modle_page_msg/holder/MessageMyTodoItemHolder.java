/*
 * Caches the views of one row in a nested list, all looked up once when the holder is built, so
 * binding code can fill the text, head image and click areas directly. An id missing from the row
 * layout leaves its field null. A view whose class differs from its cast throws ClassCastException
 * at construction.
 */
package com.ralvolix.pm.modle_page_msg.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class MessageMyTodoItemHolder extends RecyclerView.ViewHolder{

    public TextView tv_content;
    public TextView tv_content2;
    public LinearLayout rl_click;

    public TextView tv_head;
    public ImageView iv_head;
    public RelativeLayout rl_head;
    public LinearLayout ll_name;
    public TextView tv_name;
    public TextView tv_dangyuan;
    public TextView tv_dept;
    public TextView tv_address;
    public TextView tv_time;
    public LinearLayout ll_text;


    public MessageMyTodoItemHolder(View itemView) {
        super(itemView);
        tv_content=(TextView) itemView.findViewById(R.id.tv_content);
        tv_content2=(TextView) itemView.findViewById(R.id.tv_content2);
        // rl_click is cast to LinearLayout, so the view with id rl_click in this row must be a
        // LinearLayout or a subclass of it.
        rl_click=(LinearLayout) itemView.findViewById(R.id.rl_click);

        tv_head=(TextView) itemView.findViewById(R.id.tv_head);
        iv_head=(ImageView) itemView.findViewById(R.id.iv_head);
        rl_head=(RelativeLayout) itemView.findViewById(R.id.rl_head);
        ll_name=(LinearLayout) itemView.findViewById(R.id.ll_name);
        tv_name=(TextView) itemView.findViewById(R.id.tv_name);
        tv_dangyuan=(TextView) itemView.findViewById(R.id.tv_dangyuan);
        tv_dept=(TextView) itemView.findViewById(R.id.tv_dept);
        tv_address=(TextView) itemView.findViewById(R.id.tv_address);
        // tv_time is searched only within this row's own itemView. It is separate from the tv_time
        // field of MessageMyTodoHolder even though the id matches.
        tv_time=(TextView) itemView.findViewById(R.id.tv_time);
        ll_text=(LinearLayout) itemView.findViewById(R.id.ll_text);
    }
}
