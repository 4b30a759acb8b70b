/*
 * Caches the child views of one list row, all found once in the constructor, so binding code can
 * set text, visibility and listeners without repeated tree searches. The fields are public and
 * mutable. Each cast must match the class of the view under that id in the row layout, or
 * construction fails with ClassCastException.
 */
package com.ralvolix.pm.modle_page_msg.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class MessageMyTodoHolder extends RecyclerView.ViewHolder{

    public TextView tv_danhao;
    public TextView tv_click;
    public ImageView iv_sp;
    public RelativeLayout rl_click;

    public LinearLayout ll_yes_no;
    public TextView tv_yes;
    public TextView tv_no;
    /**
     * rv_content is a nested RecyclerView, so it shows items only after the binding code gives it
     * a layout manager and an adapter.
     */
    public RecyclerView rv_content;
    public TextView tv_time;
    public TextView tv_icon;
    public ImageView iv_zhiding;
    public View v_line;

    public TextView tv_data;
    public TextView tv_todo;
    public RelativeLayout rl_next;


    public MessageMyTodoHolder(View itemView) {
        super(itemView);
        tv_danhao = (TextView) itemView.findViewById(R.id.tv_danhao);
        tv_click = (TextView) itemView.findViewById(R.id.tv_click);
        iv_sp = (ImageView) itemView.findViewById(R.id.iv_sp);
        rl_click = (RelativeLayout) itemView.findViewById(R.id.rl_click);

        ll_yes_no=(LinearLayout) itemView.findViewById(R.id.ll_yes_no);
        tv_yes=(TextView) itemView.findViewById(R.id.tv_yes);
        tv_no=(TextView) itemView.findViewById(R.id.tv_no);
        rv_content=(RecyclerView) itemView.findViewById(R.id.rv_content);
        tv_time=(TextView) itemView.findViewById(R.id.tv_time);
        tv_icon=(TextView) itemView.findViewById(R.id.tv_icon);
        iv_zhiding=(ImageView) itemView.findViewById(R.id.iv_zhiding);
        // v_line is kept as a plain View, so no cast restricts its widget class.
        v_line=itemView.findViewById(R.id.v_line);

        tv_data=(TextView) itemView.findViewById(R.id.tv_data);
        tv_todo=(TextView) itemView.findViewById(R.id.tv_todo);
        rl_next=(RelativeLayout) itemView.findViewById(R.id.rl_next);
    }
}
