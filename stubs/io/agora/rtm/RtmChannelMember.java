// Plain stand-in for the Agora RTM SDK's RtmChannelMember (a messaging engine that is not
// rebuilt), written from this app's callers: a user who joined a channel.
package io.agora.rtm;

public class RtmChannelMember {

    private final String userId;

    RtmChannelMember(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
