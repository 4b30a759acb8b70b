// Plain stand-in for the Agora RTM SDK's ResultCallback (a messaging engine that is not
// rebuilt), written from this app's callers.
package io.agora.rtm;

public interface ResultCallback<T> {

    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
