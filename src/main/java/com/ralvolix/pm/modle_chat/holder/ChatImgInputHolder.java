/*
 * Holds references to every view of an incoming-message row, covering image, voice, file and video
 * content in one holder. The views are looked up once in the constructor, so binding code only
 * reads these public fields. Which parts of the row are shown is left to the code that binds it.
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

public class ChatImgInputHolder extends RecyclerView.ViewHolder {

    public TextView tv_chat_img_in_time, tv_chat_img_in_head_name, tv_chat_img_in_content_name, tv_speechtime,
            tv_file, tv_zt;
    public ImageView iv_chat_img_in_head, iv_chat_img_in_content, iv_file, iv_chat_video_in,
    iv_start_video;
    public View id_recorder_anim;
    public LinearLayout id_recorder_length, ll_file;
    public RelativeLayout rl_video;
    public ProgressBar progressBar;

    /**
     * Each findViewById call returns null when the inflated row has no view with that id, so a
     * field is only filled if the layout passed in defines it.
     */
    public ChatImgInputHolder(View itemView) {
        super(itemView);
        tv_chat_img_in_time = itemView.findViewById(R.id.tv_chat_img_in_time);//消息发送时间
        tv_chat_img_in_head_name = itemView.findViewById(R.id.tv_chat_img_in_head_name);//姓名
        iv_chat_img_in_head = itemView.findViewById(R.id.iv_chat_img_in_head);//头像
        tv_chat_img_in_content_name = itemView.findViewById(R.id.tv_chat_img_in_content_name);
        iv_chat_img_in_content = itemView.findViewById(R.id.iv_chat_img_in_content);//图片

        // Voice part: the animation view, the layout around it and the duration text. These ids
        // have no in or out marker, unlike the output holder's voice ids.
        id_recorder_anim = itemView.findViewById(R.id.id_recorder_anim);//语音动画
        id_recorder_length = itemView.findViewById(R.id.id_recorder_length);//语音布局
        tv_speechtime = itemView.findViewById(R.id.tv_speechtime);//持续时间

        ll_file = itemView.findViewById(R.id.ll_file);//文件布局
        iv_file = itemView.findViewById(R.id.iv_file);//文件类型
        tv_file = itemView.findViewById(R.id.tv_file);//文件显示信息

        progressBar = itemView.findViewById(R.id.progressBar);//进度条
        tv_zt = itemView.findViewById(R.id.tv_zt);//状态

        iv_chat_video_in = itemView.findViewById(R.id.iv_chat_video_in);//视频
        rl_video = itemView.findViewById(R.id.rl_video);//视频布局
        iv_start_video = itemView.findViewById(R.id.iv_start_video);//播放视频按钮

    }
}
