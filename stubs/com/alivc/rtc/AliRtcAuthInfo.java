// Plain stand-in for the Aliyun RTC SDK's AliRtcAuthInfo (a media engine that is not rebuilt),
// written from this app's callers: the credentials and the channel (conference id) to join.
package com.alivc.rtc;

public class AliRtcAuthInfo {

    String appid;
    String nonce;
    long timestamp;
    String userId;
    String[] gslb;
    String token;
    String conferenceId;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGslb(String[] gslb) {
        this.gslb = gslb;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }
}
