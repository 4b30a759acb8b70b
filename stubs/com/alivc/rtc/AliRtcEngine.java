// Plain stand-in for the Aliyun RTC engine (a media engine that is not rebuilt), written from
// this app's callers. It joins and leaves a channel, reporting each result to the listener on
// the main thread; preview, publishing and views are no-ops, and nothing is rendered.
package com.alivc.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.webrtc.sdk.SophonSurfaceView;

/**
 * getInstance gives one shared engine. Join and leave only post a result of 0 on the main thread
 * to the listener set at call time, or nothing without one. Muting the camera only flips
 * isCameraOn, getUserInfo uses the uid as display name, and view, preview, publish and switch do
 * nothing.
 */
public class AliRtcEngine {

    public enum AliRtcVideoTrack {
        AliRtcVideoTrackNo, AliRtcVideoTrackCamera, AliRtcVideoTrackScreen, AliRtcVideoTrackBoth
    }

    public enum AliRtcAudioTrack {
    }

    public enum AliRtcRenderMode {
        AliRtcRenderModeAuto
    }

    public enum AliRtcNetworkQuality {
    }

    public static class AliVideoCanvas {
        public SophonSurfaceView view;
        public AliRtcRenderMode renderMode;
    }

    public static class AliRtcRemoteUserInfo {
        private final String displayName;

        AliRtcRemoteUserInfo(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    private static AliRtcEngine instance;
    private static int h5CompatibleMode;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AliRtcEngineEventListener eventListener;
    private boolean cameraMuted;

    private AliRtcEngine() {
    }

    public static synchronized AliRtcEngine getInstance(Context context) {
        if (instance == null) {
            instance = new AliRtcEngine();
        }
        return instance;
    }

    public static void setH5CompatibleMode(int mode) {
        h5CompatibleMode = mode;
    }

    public static int getH5CompatibleMode() {
        return h5CompatibleMode;
    }

    public void setRtcEngineEventListener(AliRtcEngineEventListener listener) {
        eventListener = listener;
    }

    public void setRtcEngineNotify(AliRtcEngineNotify notify) {
    }

    public void joinChannel(AliRtcAuthInfo authInfo, String displayName) {
        reportResult(true);
    }

    public void leaveChannel() {
        reportResult(false);
    }

    private void reportResult(final boolean join) {
        final AliRtcEngineEventListener listener = eventListener;
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (join) {
                    listener.onJoinChannelResult(0);
                } else {
                    listener.onLeaveChannelResult(0);
                }
            }
        });
    }

    public void publish() {
    }

    public void startPreview() {
    }

    public void stopPreview() {
    }

    public void setLocalViewConfig(AliVideoCanvas canvas, AliRtcVideoTrack track) {
    }

    public void setRemoteViewConfig(AliVideoCanvas canvas, String uid, AliRtcVideoTrack track) {
    }

    public void muteLocalCamera(boolean mute, AliRtcVideoTrack track) {
        cameraMuted = mute;
    }

    public boolean isCameraOn() {
        return !cameraMuted;
    }

    public void switchCamera() {
    }

    public AliRtcRemoteUserInfo getUserInfo(String uid) {
        return new AliRtcRemoteUserInfo(uid);
    }
}
