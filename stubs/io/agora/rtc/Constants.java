// Plain stand-in for the Agora RTC SDK's Constants (a media engine that is not rebuilt), written
// from this app's callers. The role values match the literals that NewLiveActivity passes to
// setClientRole: 1 broadcaster, 2 audience.
package io.agora.rtc;

public class Constants {

    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;
}
