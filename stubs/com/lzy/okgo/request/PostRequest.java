// Stand-in for OkGo 2 (com.lzy.okgo), written from this app's callers, over OkHttp 3.
package com.lzy.okgo.request;

import okhttp3.Request;

/**
 * A POST of the request body to the url.
 */
public class PostRequest extends BaseBodyRequest<PostRequest> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    Request.Builder generateRequest() {
        return new Request.Builder().url(url).post(generateRequestBody());
    }
}
