// Plain stand-in for the Aliyun RTC SDK's AliRtcEngineEventListener (a media engine that is not
// rebuilt), written from this app's callers: the results that the engine reports.
package com.alivc.rtc;

public interface AliRtcEngineEventListener {

    void onOccurWarning(int errorCode);

    void onOccurError(int errorCode);

    void onPublishResult(int result, String track);

    void onUnpublishResult(int result);

    void onJoinChannelResult(int result);

    void onLeaveChannelResult(int result);

    void onNetworkQualityChanged(AliRtcEngine.AliRtcNetworkQuality quality);

    void onSubscribeResult(String userId, int result, AliRtcEngine.AliRtcVideoTrack videoTrack,
            AliRtcEngine.AliRtcAudioTrack audioTrack);

    void onUnsubscribeResult(int result, String userId);
}
