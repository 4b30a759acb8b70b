package com.ralvolix.pm.agora_rtc.activities;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ralvolix.pm.BasicActivity;
import com.ralvolix.pm.agora_rtc.Constants;
import com.ralvolix.pm.agora_rtc.EngineConfig;
import com.ralvolix.pm.agora_rtc.stats.StatsManager;
import com.ralvolix.pm.utils.Utils;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * Base of the Agora video screens. It owns the screen's RTC engine, joins the channel that the
 * subclass put into config() before calling super.onCreate, under the logged-in user's id as uid,
 * and leaves it in onDestroy. The engine's events are handed to the subclass through the abstract
 * callbacks below, on the engine's thread.
 */
public abstract class RtcBaseActivity extends BasicActivity {

    /** Filled before onCreate, since subclasses set the channel name first. */
    private final EngineConfig mConfig = new EngineConfig();
    private final StatsManager mStatsManager = new StatsManager(Constants.SHOW_VIDEO_STATS);
    private RtcEngine mRtcEngine;

    private final IRtcEngineEventHandler mEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            RtcBaseActivity.this.onJoinChannelSuccess(channel, uid, elapsed);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            RtcBaseActivity.this.onUserJoined(uid, elapsed);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            RtcBaseActivity.this.onUserOffline(uid, reason);
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            RtcBaseActivity.this.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }

        @Override
        public void onLocalVideoStats(LocalVideoStats stats) {
            RtcBaseActivity.this.onLocalVideoStats(stats);
        }

        @Override
        public void onRtcStats(RtcStats stats) {
            RtcBaseActivity.this.onRtcStats(stats);
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            RtcBaseActivity.this.onNetworkQuality(uid, txQuality, rxQuality);
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {
            RtcBaseActivity.this.onRemoteVideoStats(stats);
        }

        @Override
        public void onRemoteAudioStats(RemoteAudioStats stats) {
            RtcBaseActivity.this.onRemoteAudioStats(stats);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports the first layout of the window, that is, of the content view that the subclass
        // sets after this returns.
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                onGlobalLayoutCompleted();
            }
        });
        mRtcEngine = RtcEngine.create(getApplicationContext(), Constants.APP_ID, mEventHandler);
        mRtcEngine.enableVideo();
        mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                Constants.VIDEO_DIMENSIONS[mConfig.getVideoDimenIndex()],
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30, 0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
        mRtcEngine.joinChannel(null, mConfig.getChannelName(), "", localUid());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRtcEngine.leaveChannel();
        RtcEngine.destroy();
    }

    /**
     * The logged-in user's id, which the screens also use as the local video's uid; 0 (the engine
     * picks one) when it is missing or not numeric.
     */
    private int localUid() {
        try {
            return Integer.parseInt(Utils.getMsg(this, "userid"));
        } catch (Exception e) {
            return 0;
        }
    }

    protected RtcEngine rtcEngine() {
        return mRtcEngine;
    }

    protected StatsManager statsManager() {
        return mStatsManager;
    }

    protected EngineConfig config() {
        return mConfig;
    }

    /**
     * A new view bound to the local camera, or to the video of remote user uid.
     */
    protected SurfaceView prepareRtcVideo(int uid, boolean local) {
        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        if (local) {
            mRtcEngine.setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        } else {
            mRtcEngine.setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
        return surface;
    }

    /** Unbinds the view of the local camera, or of remote user uid. */
    protected void removeRtcVideo(int uid, boolean local) {
        if (local) {
            mRtcEngine.setupLocalVideo(null);
        } else {
            mRtcEngine.setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
    }

    protected abstract void onGlobalLayoutCompleted();

    public abstract void onJoinChannelSuccess(String channel, int uid, int elapsed);

    public abstract void onUserJoined(int uid, int elapsed);

    public abstract void onUserOffline(int uid, int reason);

    public abstract void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    public abstract void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats);

    public abstract void onRtcStats(IRtcEngineEventHandler.RtcStats stats);

    public abstract void onNetworkQuality(int uid, int txQuality, int rxQuality);

    public abstract void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats);

    public abstract void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats);
}
