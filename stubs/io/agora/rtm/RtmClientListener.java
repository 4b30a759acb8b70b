// Plain stand-in for the Agora RTM SDK's RtmClientListener (a messaging engine that is not
// rebuilt), written from this app's callers.
package io.agora.rtm;

public interface RtmClientListener {

    void onConnectionStateChanged(int state, int reason);

    void onMessageReceived(RtmMessage message, String peerId);

    void onTokenExpired();
}
