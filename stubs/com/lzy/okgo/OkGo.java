// Stand-in for OkGo 2 (com.lzy.okgo), written from this app's callers, over OkHttp 3.
package com.lzy.okgo;

import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

/**
 * Entry point: starts a GET or POST request to the given url, and cancels requests by tag.
 */
public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    /** Cancels the queued and running requests tagged with tag; their callbacks no longer run. */
    public void cancelTag(Object tag) {
        for (okhttp3.Call call : BaseRequest.CLIENT.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (okhttp3.Call call : BaseRequest.CLIENT.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
