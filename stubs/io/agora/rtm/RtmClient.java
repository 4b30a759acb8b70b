// Plain stand-in for the Agora RTM client (a messaging engine that is not rebuilt), written from
// this app's callers. It works in this process only: login takes the user id, and the channels
// that it creates meet the channels of other clients of this process under the same channel id
// (see RtmChannel). Results come on the main thread.
package io.agora.rtm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RtmClient {

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String userId;

    private RtmClient() {
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) {
        return new RtmClient();
    }

    public void login(String token, String userId, final ResultCallback<Void> callback) {
        this.userId = userId;
        succeed(callback, null);
    }

    public void logout(ResultCallback<Void> callback) {
        userId = null;
        succeed(callback, null);
    }

    String getUserId() {
        return userId;
    }

    public RtmChannel createChannel(String channelId, RtmChannelListener listener) {
        return new RtmChannel(this, channelId, listener);
    }

    public RtmMessage createMessage() {
        return new RtmMessage();
    }

    static <T> void succeed(final ResultCallback<T> callback, final T result) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    static void fail(final ResultCallback<?> callback, final int code, final String description) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(new ErrorInfo(code, description));
            }
        });
    }
}
