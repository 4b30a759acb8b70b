// Plain stand-in for the Aliyun RTC SDK's AliRtcEngineNotify (a media engine that is not
// rebuilt), written from this app's callers: what the engine tells about remote users.
package com.alivc.rtc;

import org.webrtc.alirtcInterface.AliParticipantInfo;
import org.webrtc.alirtcInterface.AliSubscriberInfo;

public interface AliRtcEngineNotify {

    void onRemoteUserOnLineNotify(String uid);

    void onRemoteUserOffLineNotify(String uid);

    void onRemoteTrackAvailableNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack,
            AliRtcEngine.AliRtcVideoTrack videoTrack);

    void onSubscribeChangedNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack,
            AliRtcEngine.AliRtcVideoTrack videoTrack);

    void onBye(int code);

    void onFirstFramereceived(String uid, String track, String reqId, int elapsed);

    void onRemoteUserUnPublish(AliRtcEngine engine, String uid);

    void onParticipantUnsubscribeNotify(AliParticipantInfo[] participantInfo, int channelId);

    void onParticipantSubscribeNotify(AliSubscriberInfo[] subscriberInfo, int channelId);
}
