/*
 * Caches the views of an outgoing-message row: image, voice, file and video content, the send
 * state and two pairs of read markers. All lookups happen once in the constructor, so binding code
 * only reads these public fields. A field stays null when the inflated layout lacks its id.
 */
package com.ralvolix.pm.modle_chat.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvolix.pm.R;

public class ChatImgOutputHolder extends RecyclerView.ViewHolder {
    public TextView tv_chat_img_out_time, tv_chat_img_out_head_name, tv_chat_img_out_content_name, tv_speechtime, tv_file,
            tv_read_true, tv_read_false, tv_qun_read_false, tv_qun_read_all;
    public ImageView iv_chat_img_out_head, iv_chat_img_out_content, iv_chat_img_out_failimg, iv_file, iv_chat_video_out,
    iv_start_video;
    public View id_recorder_anim;
    /**
     * The holder has two progress bars: pbr_chat_img_out_progress is looked up with the failure
     * image, and progressBar is looked up with the file views.
     */
    public ProgressBar pbr_chat_img_out_progress, progressBar;
    public LinearLayout id_recorder_length, ll_file;
    public RelativeLayout rl_video;

    public ChatImgOutputHolder(View itemView) {
        super(itemView);
        tv_chat_img_out_time = itemView.findViewById(R.id.tv_chat_img_out_time);
        tv_chat_img_out_head_name = (TextView) itemView.findViewById(R.id.tv_chat_img_out_head_name);
        iv_chat_img_out_head = (ImageView) itemView.findViewById(R.id.iv_chat_img_out_head);
        tv_chat_img_out_content_name = (TextView) itemView.findViewById(R.id.tv_chat_img_out_content_name);
        iv_chat_img_out_content = (ImageView) itemView.findViewById(R.id.iv_chat_img_out_content);
        iv_chat_img_out_failimg = itemView.findViewById(R.id.iv_chat_img_out_failimg);
        pbr_chat_img_out_progress = itemView.findViewById(R.id.pbr_chat_img_out_progress);

        // Voice view ids end in _out, and the duration uses a tx_ prefix, so they differ from the
        // ids the input holder reads for the same parts.
        id_recorder_anim = itemView.findViewById(R.id.id_recorder_anim_out);
        id_recorder_length = itemView.findViewById(R.id.id_recorder_length_out);
        tv_speechtime = itemView.findViewById(R.id.tx_speechtime_out);

        // tv_read_true and tv_read_false form one pair of read markers. tv_qun_read_false and
        // tv_qun_read_all, looked up at the end, form a second pair.
        tv_read_true = itemView.findViewById(R.id.tv_read_true);
        tv_read_false = itemView.findViewById(R.id.tv_read_false);


        ll_file = itemView.findViewById(R.id.ll_file);//文件布局
        iv_file = itemView.findViewById(R.id.iv_file);//文件类型
        tv_file = itemView.findViewById(R.id.tv_file);//文件显示信息
        progressBar = itemView.findViewById(R.id.progressBar);//进度条

        iv_chat_video_out = itemView.findViewById(R.id.iv_chat_video_out);//视频
        rl_video = itemView.findViewById(R.id.rl_video);//视频布局
        iv_start_video = itemView.findViewById(R.id.iv_start_video);//播放视频按钮

        tv_qun_read_false = itemView.findViewById(R.id.tv_qun_read_false);
        tv_qun_read_all = itemView.findViewById(R.id.tv_qun_read_all);
    }
}
