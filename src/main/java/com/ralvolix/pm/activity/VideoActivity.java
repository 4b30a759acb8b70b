/*
 * Plays the video given by the "url" intent extra in a VideoView that has standard MediaController
 * playback controls. onCreate looks up the view first, because initBind and initData both use the
 * video field that initView sets. It then attaches the controller, and finally sets the path and
 * starts playback.
 */
package com.ralvolix.pm.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lidroid.xutils.ViewUtils;
import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.R;

public class VideoActivity extends BasicActivity {

    private Context mContext = VideoActivity.this;
    private String TAG = "VideoActivity";

    private VideoView video;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ViewUtils.inject(this);
        initView();
        initBind();
        initData();
    }

    private void initView() {
        video = (VideoView) findViewById(R.id.video);
    }

    private void initBind() {
        //创建MediaController对象
        MediaController mediaController = new MediaController(this);
        //VideoView与MediaController建立关联
        video.setMediaController(mediaController);
        //让MediaController与VideoView建立关联
        mediaController.setMediaPlayer(video);
    }

    private void initData() {
        // A missing extra leaves url null, and that null is passed straight to setVideoPath.
        url = getIntent().getStringExtra("url");

        //设置VideoView引用网络资源
        video.setVideoPath(url);
        //VideoView获取焦点
        video.requestFocus();
        //开发播放视频
        video.start();
    }
}
