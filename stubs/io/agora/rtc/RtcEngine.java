// Plain stand-in for the Agora RTC engine (a media engine that is not rebuilt), written from this
// app's callers. Engines of this process that join the same channel name see each other: the
// joiner gets onJoinChannelSuccess and onUserJoined for each user already there, those already
// there get onUserJoined, and on leaveChannel they get onUserOffline. Callbacks come on the main
// thread. Audio, video, roles and views are no-ops: nothing is captured, sent or rendered.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtcEngine {

    /** Reason given to onUserOffline when a user leaves the channel. */
    private static final int USER_OFFLINE_QUIT = 0;

    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static int lastAssignedUid;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final IRtcEngineEventHandler handler;
    private String channelName;
    private int uid;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    /** Nothing is held between engines here, so there is nothing to release. */
    public static void destroy() {
    }

    /** A uid of 0 lets the engine pick one. */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        final List<RtcEngine> others;
        synchronized (CHANNELS) {
            if (this.channelName != null) {
                leaveChannel();
            }
            this.channelName = channelName;
            this.uid = optionalUid != 0 ? optionalUid : ++lastAssignedUid;
            List<RtcEngine> members = CHANNELS.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                CHANNELS.put(channelName, members);
            }
            others = new ArrayList<>(members);
            members.add(this);
        }
        final String channel = channelName;
        final int joinedUid = uid;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                handler.onJoinChannelSuccess(channel, joinedUid, 0);
                for (RtcEngine other : others) {
                    handler.onUserJoined(other.uid, 0);
                    other.handler.onUserJoined(joinedUid, 0);
                }
            }
        });
        return 0;
    }

    public int leaveChannel() {
        final List<RtcEngine> others;
        final int leftUid = uid;
        synchronized (CHANNELS) {
            List<RtcEngine> members = channelName == null ? null : CHANNELS.get(channelName);
            if (members == null || !members.remove(this)) {
                channelName = null;
                return 0;
            }
            if (members.isEmpty()) {
                CHANNELS.remove(channelName);
            }
            channelName = null;
            others = new ArrayList<>(members);
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (RtcEngine other : others) {
                    other.handler.onUserOffline(leftUid, USER_OFFLINE_QUIT);
                }
            }
        });
        return 0;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setClientRole(int role) {
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int enableAudio() {
        return 0;
    }

    public int disableAudio() {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int disableVideo() {
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }
}
