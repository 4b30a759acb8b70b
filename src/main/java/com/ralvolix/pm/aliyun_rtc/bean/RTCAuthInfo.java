package com.ralvolix.pm.aliyun_rtc.bean;

import java.io.Serializable;

/**
 * The RTC auth server's answer: the credentials in data that AliRtcChatActivity hands to the
 * engine to join a channel. Serializable because it is passed to that activity in a Bundle.
 */
public class RTCAuthInfo implements Serializable {

    public DataBean data;

    public static class DataBean implements Serializable {
        public String appid;
        public String userid;
        public String nonce;
        public long timestamp;
        public String token;
        public String[] gslb;
    }
}
