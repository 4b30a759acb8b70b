/*
 * Holds one chat participant's uid, video track and local-user flag.
 */
package com.ralvolix.pm.aliyun_rtc.bean;

import com.alivc.rtc.AliRtcEngine;

public class AliRtcChatBean {
    public String uid;
    public AliRtcEngine.AliRtcVideoTrack aliRtcVideoTrack;
    public boolean isMe ;
}
