// Plain stand-in for the Aliyun RTC SDK's AliParticipantInfo (a media engine that is not
// rebuilt), written from this app's callers, which only name the type.
package org.webrtc.alirtcInterface;

public class AliParticipantInfo {
}
