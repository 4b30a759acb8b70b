// Stand-in for OkGo 2 (com.lzy.okgo), written from this app's callers, over OkHttp 3.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback of one request. onBefore runs before the request is built, convertSuccess turns the
 * response into the result on the background thread, and onSuccess or onError then runs on the
 * main thread. On an error the call or response is null when the request never got that far.
 */
public abstract class AbsCallback<T> {

    @SuppressWarnings("rawtypes")
    public void onBefore(BaseRequest request) {
    }

    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
    }
}
