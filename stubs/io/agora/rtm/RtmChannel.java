// Plain stand-in for the Agora RTM channel (a messaging engine that is not rebuilt), written from
// this app's callers. The channels of this process that joined the same channel id form one
// in-memory bus: a message sent on one is delivered to the listeners of the others, joining and
// leaving are told to the others, and getMembers lists the users who joined. Callbacks come on
// the main thread.
package io.agora.rtm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtmChannel {

    private static final Map<String, List<RtmChannel>> JOINED = new HashMap<>();

    private final RtmClient client;
    private final String channelId;
    private final RtmChannelListener listener;
    private RtmChannelMember member;

    RtmChannel(RtmClient client, String channelId, RtmChannelListener listener) {
        this.client = client;
        this.channelId = channelId;
        this.listener = listener;
    }

    public void join(ResultCallback<Void> callback) {
        if (client.getUserId() == null) {
            RtmClient.fail(callback, RtmStatusCode.JoinChannelError.JOIN_CHANNEL_ERR_NOT_LOGGED_IN,
                    "not logged in");
            return;
        }
        final RtmChannelMember joined;
        List<RtmChannel> others;
        synchronized (JOINED) {
            if (member != null) {
                RtmClient.succeed(callback, null);
                return;
            }
            member = new RtmChannelMember(client.getUserId());
            joined = member;
            List<RtmChannel> channels = JOINED.get(channelId);
            if (channels == null) {
                channels = new ArrayList<>();
                JOINED.put(channelId, channels);
            }
            others = new ArrayList<>(channels);
            channels.add(this);
        }
        RtmClient.succeed(callback, null);
        for (final RtmChannel other : others) {
            RtmClient.MAIN.post(new Runnable() {
                @Override
                public void run() {
                    other.listener.onMemberJoined(joined);
                }
            });
        }
    }

    public void leave(ResultCallback<Void> callback) {
        final RtmChannelMember left;
        List<RtmChannel> others;
        synchronized (JOINED) {
            left = member;
            List<RtmChannel> channels = JOINED.get(channelId);
            if (left == null || channels == null) {
                RtmClient.succeed(callback, null);
                return;
            }
            channels.remove(this);
            if (channels.isEmpty()) {
                JOINED.remove(channelId);
            }
            member = null;
            others = new ArrayList<>(channels);
        }
        RtmClient.succeed(callback, null);
        for (final RtmChannel other : others) {
            RtmClient.MAIN.post(new Runnable() {
                @Override
                public void run() {
                    other.listener.onMemberLeft(left);
                }
            });
        }
    }

    /** Leaves the channel if it is still joined; the channel is not used after this. */
    public void release() {
        leave(null);
    }

    public void sendMessage(final RtmMessage message, ResultCallback<Void> callback) {
        final RtmChannelMember sender;
        List<RtmChannel> others;
        synchronized (JOINED) {
            sender = member;
            if (sender == null) {
                RtmClient.fail(callback, RtmStatusCode.ChannelMessageError.CHANNEL_MESSAGE_ERR_FAILURE,
                        "not in channel");
                return;
            }
            others = new ArrayList<>(JOINED.get(channelId));
            others.remove(this);
        }
        for (final RtmChannel other : others) {
            RtmClient.MAIN.post(new Runnable() {
                @Override
                public void run() {
                    other.listener.onMessageReceived(message, sender);
                }
            });
        }
        RtmClient.succeed(callback, null);
    }

    public void getMembers(ResultCallback<List<RtmChannelMember>> callback) {
        List<RtmChannelMember> members = new ArrayList<>();
        synchronized (JOINED) {
            List<RtmChannel> channels = JOINED.get(channelId);
            if (channels != null) {
                for (RtmChannel channel : channels) {
                    members.add(channel.member);
                }
            }
        }
        RtmClient.succeed(callback, members);
    }
}
