/*
 * Owns the app's one RTM client and fans each of its events out to the listeners of the screens
 * that are open. Screens register in order to hear connection changes, peer messages and token
 * expiry, and unregister when they close.
 */
package com.ralvolix.pm.agora_rtc.rtmtutorial;

import android.content.Context;

import com.ralvolix.pm.agora_rtc.Constants;

import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the app's one RTM client. Screens register a listener while they are open, and every
 * event of the client is handed on to each registered listener.
 */
public class ChatManager {

    private final RtmClient mRtmClient;
    /**
     * A copy-on-write list lets a listener register or unregister while an event is being
     * delivered: the loop walks a snapshot, so the change takes effect from the next event.
     * Duplicates are kept, so a listener added twice hears each event twice.
     */
    private final List<RtmClientListener> mListenerList = new CopyOnWriteArrayList<>();

    public ChatManager(Context context) {
        mRtmClient = RtmClient.createInstance(context, Constants.APP_ID, new RtmClientListener() {
            @Override
            public void onConnectionStateChanged(int state, int reason) {
                // Each event reaches the listeners in the order they registered.
                for (RtmClientListener listener : mListenerList) {
                    listener.onConnectionStateChanged(state, reason);
                }
            }

            @Override
            public void onMessageReceived(RtmMessage message, String peerId) {
                for (RtmClientListener listener : mListenerList) {
                    listener.onMessageReceived(message, peerId);
                }
            }

            @Override
            public void onTokenExpired() {
                for (RtmClientListener listener : mListenerList) {
                    listener.onTokenExpired();
                }
            }
        });
    }

    public RtmClient getRtmClient() {
        return mRtmClient;
    }

    public void registerListener(RtmClientListener listener) {
        mListenerList.add(listener);
    }

    public void unregisterListener(RtmClientListener listener) {
        // Removes one registration. A listener that is not present is ignored.
        mListenerList.remove(listener);
    }
}
