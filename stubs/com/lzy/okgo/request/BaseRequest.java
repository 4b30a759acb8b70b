// Stand-in for OkGo 2 (com.lzy.okgo), written from this app's callers, over OkHttp 3.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the url, tag, headers and parameters of one request and runs it on OkHttp's dispatcher.
 * onBefore runs on the caller's thread before the request is built, so it can still change the
 * request; convertSuccess runs on the background thread; onSuccess and onError are posted to the
 * main thread, unless OkGo.cancelTag has cancelled the request.
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest<R>> {

    public static final OkHttpClient CLIENT = new OkHttpClient();

    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected final Headers.Builder headers = new Headers.Builder();
    private Object tag;

    public BaseRequest(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.set(key, value);
        return (R) this;
    }

    /** A value put again under the same key replaces the earlier one; no caller asks otherwise. */
    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        params.put(key, value);
        return (R) this;
    }

    public R params(HttpParams httpParams) {
        params.urlParamsMap.putAll(httpParams.urlParamsMap);
        params.fileParamsMap.putAll(httpParams.fileParamsMap);
        return (R) this;
    }

    /** Builds the OkHttp request: method, url and body. Headers and tag are added by execute. */
    abstract Request.Builder generateRequest();

    public <T> void execute(final AbsCallback<T> callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        callback.onBefore(this);
        final Call call;
        try {
            Request request = generateRequest().headers(headers.build()).tag(tag).build();
            call = CLIENT.newCall(request);
        } catch (final Exception e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, null, e);
                }
            });
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(mainHandler, callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    final T data = callback.convertSuccess(response);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!call.isCanceled()) callback.onSuccess(data, call, response);
                        }
                    });
                } catch (Exception e) {
                    deliverError(mainHandler, callback, call, response, e);
                }
            }
        });
    }

    private static void deliverError(Handler mainHandler, final AbsCallback<?> callback,
                                     final Call call, final Response response, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (call == null || !call.isCanceled()) callback.onError(call, response, e);
            }
        });
    }
}
