/*
 * Caches references to the child views of one list row, so an adapter can fill them and show or
 * hide them without searching the view tree on every bind. All lookups run once in the constructor
 * against the row view passed in. Every field is public and writable, so the code that binds the
 * row reads and changes these views directly. The nested RecyclerView fields rv_msg and rv_img
 * show items only after that code gives each one a layout manager and an adapter.
 */
package com.ralvolix.pm.modle_page_msg.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class MessageMyRedmineHolder extends RecyclerView.ViewHolder{

    public TextView tv_danhao;
    public TextView tv_msg;
    public RelativeLayout rl_message_me;
    public LinearLayout ll_more;

    public ImageView iv_msg_read;
    public TextView tv_read;
    public LinearLayout ll_read;

    public TextView tv1;
    public TextView tv2;
    public TextView tv3;
    public TextView tv4;
    public ImageView iv2;
    public RelativeLayout rv1;
    public RelativeLayout rv2;
    public RelativeLayout rv3;
    public RelativeLayout rv4;
    public RelativeLayout rv_read;
    public RecyclerView rv_msg;
    public RelativeLayout rl_top;
    public RecyclerView rv_img;
    public View view_read;
    public LinearLayout ll_next;
    public TextView tv_data;
    public TextView tv_todo;
    public RelativeLayout rl_next;

    /**
     * Each cast must match the view class declared in the row layout, or construction throws
     * ClassCastException. An id that is absent from itemView leaves its field null instead of
     * raising an error.
     */
    public MessageMyRedmineHolder(View itemView) {
        super(itemView);
        tv_danhao = (TextView) itemView.findViewById(R.id.tv_danhao);
        // tv_msg is bound to R.id.tv_alert, and iv2 further down is bound to R.id.imageView2, so
        // renaming either id in the layout must be matched here.
        tv_msg= (TextView) itemView.findViewById(R.id.tv_alert);
        rl_message_me = (RelativeLayout) itemView.findViewById(R.id.rl_message_me);
        ll_more= (LinearLayout) itemView.findViewById(R.id.ll_more);
        iv_msg_read= (ImageView) itemView.findViewById(R.id.iv_msg_read);
        tv_read= (TextView) itemView.findViewById(R.id.tv_read);
        ll_read= (LinearLayout) itemView.findViewById(R.id.ll_read);
        tv1= (TextView) itemView.findViewById(R.id.tv1);
        tv2= (TextView) itemView.findViewById(R.id.tv2);
        tv3= (TextView) itemView.findViewById(R.id.tv3);
        tv4= (TextView) itemView.findViewById(R.id.tv4);
        iv2= (ImageView)  itemView.findViewById(R.id.imageView2);
        rv1= (RelativeLayout) itemView.findViewById(R.id.rv1);
        rv2= (RelativeLayout) itemView.findViewById(R.id.rv2);
        rv3= (RelativeLayout) itemView.findViewById(R.id.rv3);
        rv4= (RelativeLayout) itemView.findViewById(R.id.rv4);
        rv_read= (RelativeLayout) itemView.findViewById(R.id.rv_read);
        rv_msg= (RecyclerView) itemView.findViewById(R.id.rv_msg);
        rl_top= (RelativeLayout) itemView.findViewById(R.id.rl_top);
        rv_img= (RecyclerView) itemView.findViewById(R.id.rv_img);
        // view_read is kept as a plain View, so no cast restricts its widget class.
        view_read=itemView.findViewById(R.id.view_read);

        // These four fields use the same ids as the matching fields in MessageMyTodoHolder.
        ll_next=(LinearLayout)itemView.findViewById(R.id.ll_next);
        tv_data=(TextView) itemView.findViewById(R.id.tv_data);
        tv_todo=(TextView) itemView.findViewById(R.id.tv_todo);
        rl_next=(RelativeLayout) itemView.findViewById(R.id.rl_next);
    }
}
