/*
 * Adds the same four organisation fields to each JSON body request before it is sent. It then
 * delivers the response body as a string and closes the response. Failures while rewriting the
 * body are only logged.
 */
package com.ralvolix.pm.network.callback;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseBodyRequest;
import com.lzy.okgo.request.BaseRequest;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.utils.Utils;
import com.socks.library.KLog;

import java.io.PrintWriter;
import java.io.StringWriter;

import okhttp3.Response;

import okio.Buffer;

import org.json.JSONObject;

public abstract class MyStringJsonArrayCallBack extends AbsCallback<String> {

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        if (request instanceof BaseBodyRequest) {
            try {
                BaseBodyRequest request1 = (BaseBodyRequest) request;
                Buffer buffer = new Buffer();
                // The body is serialised into an in-memory buffer so it can be read back as UTF-8
                // text.
                request1.generateRequestBody().writeTo(buffer);
                JSONObject jsonObject = new JSONObject(buffer.readUtf8());
                jsonObject.put("organizationcode", Utils.getMsg(OaApplication.application, "qycode"));
                jsonObject.put("zxbm", Utils.getMsg(OaApplication.application, "zxjgbm"));
                jsonObject.put("jgbm", Utils.getMsg(OaApplication.application, "jgbm"));
                jsonObject.put("blqd", Utils.getMsg(OaApplication.application, "blqd"));
                // Replaces the original body with the enriched JSON.
                request1.upJson(jsonObject);
            } catch (Exception e) {
                KLog.e(toString(e));
            }
        }
    }

    /**
     * Builds the log text: the message, a newline, then the full stack trace.
     */
    private static String toString(Exception e) {
        StringWriter writer = new StringWriter();
        writer.append(e.getMessage()).append("\n");
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * 解析网络返回的 response 对象,生产onSuccess回调中需要的数据对象
     */
    @Override
    public String convertSuccess(Response response) throws Exception {

        String s = response.body().string();
        // string() has already read the body fully, so closing here loses nothing.
        response.close();


        return s;
    }
}
