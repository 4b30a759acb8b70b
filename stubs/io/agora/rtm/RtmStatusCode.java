// Plain stand-in for the Agora RTM SDK's RtmStatusCode (a messaging engine that is not rebuilt),
// written from this app's callers, with the codes that the stand-in client itself reports.
package io.agora.rtm;

public class RtmStatusCode {

    public static class ConnectionState {
        public static final int CONNECTION_STATE_RECONNECTING = 4;
        public static final int CONNECTION_STATE_ABORTED = 5;
    }

    public static class JoinChannelError {
        public static final int JOIN_CHANNEL_ERR_NOT_LOGGED_IN = 1;
    }

    public static class ChannelMessageError {
        public static final int CHANNEL_MESSAGE_ERR_FAILURE = 1;
        public static final int CHANNEL_MESSAGE_ERR_TIMEOUT = 2;
    }
}
