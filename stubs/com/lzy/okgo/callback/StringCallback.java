// Stand-in for OkGo 2 (com.lzy.okgo), written from this app's callers, over OkHttp 3.
package com.lzy.okgo.callback;

import okhttp3.Response;

/**
 * Hands the response body on as text.
 */
public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertSuccess(Response response) throws Exception {
        return response.body().string();
    }
}
