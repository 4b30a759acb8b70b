/*
 * Caches the views of an outgoing text row: the content and sender views, a failure icon and
 * progress bar, two pairs of read markers, and a recipients line inside its own layout. Lookups
 * happen once in the constructor, and binding code reads the public fields.
 */
package com.ralvolix.pm.modle_chat.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class ChatTextOutputHolder extends RecyclerView.ViewHolder {
    public TextView tv_chat_text_out_time, tv_chat_text_out_head_name, tv_chat_text_out_content_name,
            tv_chat_text_out_content, tv_read_true, tv_read_false, tv_qun_read_false, tv_qun_read_all,tv_sendUsers;
    public ImageView iv_chat_text_out_head, iv_chat_text_out_failimg;
    public RelativeLayout rl_send;
    public ProgressBar pbr_chat_text_out_progress;

    public ChatTextOutputHolder(View itemView) {
        super(itemView);
        tv_chat_text_out_time = itemView.findViewById(R.id.tv_chat_text_out_time);
        tv_chat_text_out_head_name = (TextView) itemView.findViewById(R.id.tv_chat_text_out_head_name);
        iv_chat_text_out_head = (ImageView) itemView.findViewById(R.id.iv_chat_text_out_head);
        tv_chat_text_out_content_name = (TextView) itemView.findViewById(R.id.tv_chat_text_out_content_name);
        tv_chat_text_out_content = (TextView) itemView.findViewById(R.id.tv_chat_text_out_content);
        iv_chat_text_out_failimg = itemView.findViewById(R.id.iv_chat_text_out_failimg);
        pbr_chat_text_out_progress = itemView.findViewById(R.id.pbr_chat_text_out_progress);

        // All four read-marker ids must exist in the row layout, or the matching fields stay null.
        tv_read_true = itemView.findViewById(R.id.tv_read_true);
        tv_read_false = itemView.findViewById(R.id.tv_read_false);

        tv_qun_read_false = itemView.findViewById(R.id.tv_qun_read_false);
        tv_qun_read_all = itemView.findViewById(R.id.tv_qun_read_all);
        // The field name differs from the id it reads, tv_send, so search by the id when changing
        // the layout.
        tv_sendUsers = itemView.findViewById(R.id.tv_send);//接收人
        rl_send = itemView.findViewById(R.id.rl_send);
    }
}
