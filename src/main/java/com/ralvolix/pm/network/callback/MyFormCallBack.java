/*
 * Callback whose onBefore adds nothing to OkGo's default and whose conversion passes the body
 * through as a string.
 */
package com.ralvolix.pm.network.callback;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseRequest;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class MyFormCallBack extends AbsCallback<String> {

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);

    }

    /**
     * 解析网络返回的 response 对象,生产onSuccess回调中需要的数据对象
     */
    @Override
    public String convertSuccess(Response response) throws Exception {

        String s = response.body().string();
        // 返回内容必须是json对象，否则抛出异常
        JSONObject jsonObject = new JSONObject(s);

        // The parsed object is discarded; the raw text is returned unchanged.
        return s;

    }
}
